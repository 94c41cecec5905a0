/*
 * A table model over all clients, built on DynamicTableModel with each Clientes entity wrapped in
 * a StructTable. Constructed with select true, the last column becomes an editable checkbox bound
 * to each client's select flag instead of showing the estado. Every mode check compares that
 * header text with "Seleccion". cargarDatos reloads the clients sorted by nombres and sets
 * isnumeric, which decides whether the code column is typed and returned as Integer. selectRows
 * and isRowSelect then read or set the selection flags on the loaded entities.
 */
package valsalin.rpt;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.tools.utl.NsrTools;

import valsalin.com.DBM;
import valsalin.ent.Clientes;

public class ClientesTM extends DynamicTableModel
{
    private DecimalFormat df;
    private Date fecha;   
    /**
     * Set true during cargarDatos when at least one client code parses as an integer. Column 0
     * then switches to Integer for the whole table.
     */
    private boolean isnumeric; 
    
    public ClientesTM()
    {
        // The default constructor shows Estado rather than a selection column.
        this(false);
    }

    public ClientesTM(boolean select)
    {
        //poblamos las variables
        super.setVarList(Clientes.class, DBM.getDataBaseManager(),false);
        columnNames = new String[9];
        columnNames[0] = "Codigo";
        columnNames[1] = "Nombre";
        columnNames[2] = "Genero";
        columnNames[3] = "Fecha Nac.";
        columnNames[4] = "DPI";
        columnNames[5] = "NIT";
        columnNames[6] = "Direccion";
        columnNames[7] = "Telefonos";
        columnNames[8] = "Estado";
        // Selection mode is recorded only through this header text. isCellEditable,
        // getColumnClass, getValueAt and setValueAt all test the string "Seleccion", so changing
        // it disables the checkbox behaviour.
        if(select)
            columnNames[8] = "Seleccion";
        //asignamos las columnas
        super.columnTitles = super.columnNames;
        super.setIdKey("idcliente");       
        isnumeric=false; 
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        //En esta parte decidimos que columnas son o no editables
        if (column == 8 && columnNames[8].equals("Seleccion"))
        {
            return true;
        }
        return false;
    }

    @Override
    public Class getColumnClass(int column)
    {
        switch (column)
        {
            case 0:
                // Integer typing makes codes sort numerically, so 10 sorts after 9 instead of
                // between 1 and 2.
                if (isnumeric)
                {
                    return Integer.class;
                }
                else
                    return String.class;
            case 3:
                return Date.class;
            case 8:
                if (columnNames[8].equals("Seleccion"))
                {
                    return Boolean.class;
                }
                return String.class;
        }
        return String.class;
    }
    

    @Override
    public Object getValueAt(int row, int column)
    {
        Clientes cliente=(Clientes)((StructTable)dataList.get(row)).getObject();

        switch (column)
        {
            case 0:
                // With isnumeric on, each code goes through NsrTools.convertInteger so the value
                // matches the Integer column class.
                if (isnumeric)
                    return NsrTools.convertInteger(cliente.getCodigo());
                else
                    return cliente.getCodigo();
            case 1:               
                return cliente.toString();
            case 2:               
                return cliente.getGenero().toString();
            case 3:               
                return cliente.getFechanac();
            case 4:             
                return cliente.getDPI();
            case 5:               
                return cliente.getNit();
            case 6:               
                return cliente.getDireccion();
            case 7:               
                return cliente.getTelefono();
            case 8:
                if (columnNames[8].equals("Seleccion"))
                {
                    // Boolean values are what make the table render and edit a checkbox here.
                    return cliente.isSelect();
                }
                return cliente.getEstado().toString();
        }
        return "";
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        //solo la columna de seleccion alterna su valor
        if (column == 8 && columnNames[8].equals("Seleccion"))
        {
            Clientes cliente=(Clientes)((StructTable)dataList.get(row)).getObject();
            cliente.setSelect(!cliente.isSelect());
            this.fireTableCellUpdated(row, column);
        }
    }
    
    @Override
    public void clearData()
    {
        super.clearData();
    }  
    
    @Override
    public void cargarDatos()
    {
        // Clearing the entity manager discards cached clients, so select flags and edits from a
        // previous load are not carried over.
        DBM.getEntityManager().clear();
        super.clearData();
        // The flag is reset before each load so a numeric code from an earlier load cannot leave
        // it set.
        isnumeric = false;
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c ORDER BY c.nombres");
        // An empty result leaves the model with no rows and isnumeric false.
        if (qr.getResultList().isEmpty() == false)
        {
            List<Clientes> clientesList = (List<Clientes>) qr.getResultList();
            for (Clientes cliente : clientesList)
            {
                if(NsrTools.isInteger(cliente.getCodigo()))
                    isnumeric=true;
                super.addRow(cliente,DataState.NONE);
            }
        }        
    }   
    
    public boolean isRowSelect(int row)
    {
        // Reads the same select flag that the checkbox column shows.
        Clientes cliente=(Clientes)((StructTable)dataList.get(row)).getObject();
        return cliente.isSelect();
    }
    
    public void selectRows(boolean value)
    {
        // Every loaded client is set to the same value, and then a single data-changed event
        // refreshes the whole table.
        for(int i=0;i<dataList.size();i++)
        {
            ((Clientes)((StructTable)dataList.get(i)).getObject()).setSelect(value);
        }
        this.fireTableDataChanged();
    }
    
}
