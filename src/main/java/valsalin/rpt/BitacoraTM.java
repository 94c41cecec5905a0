/*
 * A read-only Swing table model that lists Bitacora log entries within a date range. cargarDatos
 * clears the shared entity manager, runs a JPQL query ordered by date, time and id, and swaps in
 * the resulting list. The Swing getters read that list: getRowCount uses its size, and getValueAt
 * turns each entry into date, formatted time, user, terminal and description. No table event is
 * fired on reload, so the caller must refresh any view.
 */
package valsalin.rpt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.com.DBM;
import valsalin.ent.Bitacora;

public class BitacoraTM extends AbstractTableModel
{    
    protected String columnNames[];
    List<Bitacora> dataList;
    /**
     * "HH" gives a 24-hour hour, so morning and evening times stay distinct.
     */
    SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");

    public BitacoraTM()
    {
        //Aquí colocamos el nombre de las columnas
        super();
        columnNames = new String[5];
        columnNames[0] = "Fecha";
        columnNames[1] = "Hora";
        columnNames[2] = "Usuario";
        columnNames[3] = "Terminal";
        columnNames[4] = "Descripcion";  
        dataList = new ArrayList<>();
    }

    @Override
    public String getColumnName(int column)
    {
        // Negative indexes return an empty header. Indexes past the fifth column are not guarded
        // and throw from the array access.
        if(column >= 0)
        {
            return columnNames[column];
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    @Override
    public Class getColumnClass(int column)
    {
        // Column 0 is typed Date for date rendering and sorting. Every other column, including the
        // preformatted time, is treated as String.
        switch (column)
        {
            case 0:
                return Date.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        Bitacora bitacora = dataList.get(row);

        switch (column)
        {
            case 0:
                return bitacora.getFecha();
            case 1:
                // The time comes back as HH:mm:ss text, for example 21:15:00, so it sorts as a
                // string.
                return format.format(bitacora.getHora());
            case 2:
                // A missing user gives a null cell.
                if(bitacora.getUsuario()!=null)
                    return bitacora.getUsuario().getNombre();
                else
                    return null;
            case 3:
                // A missing terminal likewise gives a null cell rather than an exception.
                if(bitacora.getTerminal()!=null)
                    return bitacora.getTerminal().getNombre();
                else
                    return null;
            case 4:
                return bitacora.getDescripcion();
        }
        return null;
    }

    
    /**
     * Nothing is written back, because no cell is ever editable.
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        //Aqui iria el codigo para cuando sea posible editar
    }

    @Override
    public int getRowCount()
    {
        return dataList.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    public void cargarDatos(Date fecha1,Date fecha2)
    {
        // Detaching all managed entities first makes the query rebuild objects from current
        // database rows.
        DBM.getEntityManager().clear();
        // BETWEEN is inclusive on both ends. The trailing idbitacora key orders entries that share
        // the same date and time.
        Query qr = DBM.getEntityManager().createQuery("SELECT b FROM Bitacora b WHERE "
                + "b.fecha BETWEEN :fechaini AND :fechafin"
                + " ORDER BY b.fecha, b.hora, b.idbitacora", Bitacora.class);
        qr.setParameter("fechaini", fecha1);
        qr.setParameter("fechafin", fecha2);
        
        // The list reference is replaced wholesale, so rows from an earlier range do not survive a
        // reload.
        dataList = (List<Bitacora>)qr.getResultList();
    }

}
