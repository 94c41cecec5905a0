/*
 * A read-only Swing table model that lists BitacoraIVE log entries falling between two dates, one
 * entity per row. cargarDatos clears the shared entity manager, queries the range ordered by date,
 * time and id, and replaces the row list. getValueAt then maps each entity to five columns: date,
 * formatted time, user name, client and description. cargarDatos fires no change event, so a view
 * only shows new rows once it is notified.
 */
package valsalin.rpt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.com.DBM;
import valsalin.ent.BitacoraIVE;

public class BitacoraIveTM extends AbstractTableModel
{    
    protected String columnNames[];
    List<BitacoraIVE> dataList;
    /**
     * The "HH" pattern is a 24-hour clock, so 09:15:00 and 21:15:00 show as distinct times.
     */
    SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");

    public BitacoraIveTM()
    {
        //Aquí colocamos el nombre de las columnas
        super();
        columnNames = new String[5];
        columnNames[0] = "Fecha";
        columnNames[1] = "Hora";
        columnNames[2] = "Usuario";
        columnNames[3] = "Cliente";
        columnNames[4] = "Descripcion";  
        dataList = new ArrayList<>();
    }

    @Override
    public String getColumnName(int column)
    {
        // A negative index gives an empty header, but an index of 5 or more still reads the array
        // and throws ArrayIndexOutOfBoundsException.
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
        // Only the date column is typed Date, so the table can render and sort it as a date. The
        // time is already formatted text, so it is String.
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
        BitacoraIVE bitacora = dataList.get(row);

        switch (column)
        {
            case 0:
                return bitacora.getFecha();
            case 1:
                return format.format(bitacora.getHora());
            case 2:
                // Entries without a user yield a null cell instead of failing.
                if(bitacora.getUsuario()!=null)
                    return bitacora.getUsuario().getNombre();
                else
                    return null;
            case 3:
                // Unlike the user column, there is no null guard here, so both the asignacion and
                // its client must be present.
                return bitacora.getAsignacion().getCliente().toString();
            case 4:
                return bitacora.getDescripcion();
        }
        return null;
    }

    
    /**
     * isCellEditable always returns false, so a JTable never routes edits here.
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
        // Clearing detaches every cached entity, so the query returns rows freshly read from the
        // database rather than stale managed instances.
        DBM.getEntityManager().clear();
        // BETWEEN includes both bounds, so passing the same date twice lists that day's entries.
        // Ties on date and time are broken by id, which keeps the order stable.
        Query qr = DBM.getEntityManager().createQuery("SELECT b FROM BitacoraIVE b WHERE "
                + "b.fecha BETWEEN :fechaini AND :fechafin"
                + " ORDER BY b.fecha, b.hora, b.idbitacora", BitacoraIVE.class);
        qr.setParameter("fechaini", fecha1);
        qr.setParameter("fechafin", fecha2);
        
        // The previous list is discarded, not appended to, so getRowCount reflects only this
        // range.
        dataList = (List<BitacoraIVE>)qr.getResultList();
    }

}
