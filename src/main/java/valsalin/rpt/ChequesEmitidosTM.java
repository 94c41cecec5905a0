/*
 * A read-only Swing table model listing every MovBanco bank movement dated within a range, with no
 * filter on movement type. cargarDatos clears the shared entity manager, queries the range ordered
 * by account, date and id, and replaces the backing list. getValueAt shows each movement as
 * account label, date, number, payee, description, egreso amount and state. No change event is
 * fired on load, so the caller must refresh any attached view.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.com.DBM;
import valsalin.ent.MovBanco;

public class ChequesEmitidosTM extends AbstractTableModel
{    
    protected String columnNames[];
    List<MovBanco> chequesList;

    public ChequesEmitidosTM()
    {
        //Aquí colocamos el nombre de las columnas
        super();
        columnNames = new String[7];
        columnNames[0] = "Cuenta";
        columnNames[1] = "Fecha";
        columnNames[2] = "Numero";
        columnNames[3] = "Nombre";
        columnNames[4] = "Descripcion";
        columnNames[5] = "Monto";
        columnNames[6] = "Estado";  
        chequesList = new ArrayList<>();
    }
    
    @Override
    public String getColumnName(int column)
    {
        // Negative columns give an empty header. Out-of-range positive columns throw from the
        // array.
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
        // Typed columns let the table sort the number numerically and right-align the amount. The
        // rest are text.
        switch (column)
        {
            case 1:
                return Date.class;
            case 2:
                return Long.class;
            case 5:
                return Double.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        MovBanco cheque = chequesList.get(row);

        switch (column)
        {
            case 0:
                // The account label joins name and number, for example "Ahorros, 1234".
                return cheque.getCuenta().getNombreCuenta()+", "+cheque.getCuenta().getNumero();
            case 1:
                return cheque.getFecha();
            case 2:
                return cheque.getNumero();
            case 3:
                return cheque.getNombre();
            case 4:
                return cheque.getDescripcion();
            case 5:
                // Only the egreso side is shown as Monto, so movements that are pure deposits
                // display their egreso value.
                return cheque.getEgreso();
            case 6:
                return cheque.getEstado().toString();
        }
        return null;
    }

    
    /**
     * Left empty because no cell is editable.
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        
    }

    @Override
    public int getRowCount()
    {
        return chequesList.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    public void cargarDatos(Date fecha1,Date fecha2)
    {
        // Clearing the persistence context forces the movements and their accounts to be read
        // fresh.
        DBM.getEntityManager().clear();
        // Ordering by account first groups each account's movements, with date and id ordering
        // them inside the group.
        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.fecha BETWEEN :fechaini AND :fechafin ORDER BY m.idcuenta, m.fecha, m.idmovbanco", MovBanco.class);
        qr.setParameter("fechaini", fecha1);
        qr.setParameter("fechafin", fecha2);
        // The new list replaces the old one, so each call shows just the requested range.
        chequesList = (List<MovBanco>)qr.getResultList();
    }

}
