/*
 * Presents income entries (InformacionEconomica) as an editable four-column table of source type,
 * description, amount and currency. Rows are loaded through the inherited cargarDatos(Query). That
 * is either the entries with no assignment or those of one client, in both cases only entries
 * whose income is above zero, sorted by source type and then description. Each accepted edit
 * writes into the entity, calls setUpdate for the row, refreshes the cell and raises the savenew
 * flag, which clearData lowers again. getDetalleList then hands back the entities of rows in NEW
 * or UPDATE state for the caller to persist.
 */
package valsalin.tbm;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.InformacionEconomica;
import valsalin.enu.TipoMoneda;
import valsalin.ive.TipoFuentes;

public class DetalleIngresosTableModel extends DynamicTableModel{

    /**
     * True once any cell edit has been applied since the last clearData; callers read it through
     * isSaveNew.
     */
    private boolean savenew;

    public DetalleIngresosTableModel() {

        setVarList(InformacionEconomica.class, DBM.getDataBaseManager(), false);
        
        columnNames = new String[4];
        columnNames[0] = "Tipo";
        columnNames[1] = "Descripcion";
        columnNames[2] = "Monto";
        columnNames[3] = "Moneda";

        columnTitles = columnNames;

        setIdKey("idinfo");        
    }

    @Override
    public Class getColumnClass(int column) {
        // Only Monto is declared numeric, so the table treats the type and currency columns as
        // String-class values.
        switch (column) {
            case 2:
                return Double.class;
            default:
                return String.class;
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        // Resets the edit flag along with the rows, so a fresh load starts out as unchanged.
        savenew = false;
    }
    
    @Override
    public Object getValueAt(final int row, final int column) {
        InformacionEconomica info = (InformacionEconomica) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 0: return info.getTipoFuente();
            case 1: return info.getDescripcion();
            case 2: return info.getIngreso();
            case 3: return info.getMoneda();
            default: return null;
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        InformacionEconomica info = (InformacionEconomica) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 0:
                // The value is cast, so the editor must supply a TipoFuentes or null; any other
                // type throws ClassCastException.
                info.setTipoFuente((TipoFuentes)value);
                setUpdate(row);
                fireTableCellUpdated(row, column);
                savenew = true;
                break;
            case 1:
                if (value != null) {
                    info.setDescripcion(value.toString());
                }else {
                    info.setDescripcion(null);
                }
                setUpdate(row);
                fireTableCellUpdated(row, column);
                savenew = true;
                break;
            case 2:
                // A null amount is ignored entirely: no change, no setUpdate and no flag.
                // Otherwise the text is parsed, e.g. "1500.50" becomes 1500.5, and text that is
                // not a number throws NumberFormatException.
                if (value != null) {                    
                    info.setIngreso(Double.valueOf(value.toString()));
                    setUpdate(row);
                    fireTableCellUpdated(row, column);
                    savenew = true;
                }
                break;
            case 3:
                info.setMoneda((TipoMoneda)value);
                setUpdate(row);
                fireTableCellUpdated(row, column);
                savenew = true;
                break;
        }
    }

    @Override
	public void cargarDatos () {
        // Loads entries tied to no assignment; since ingreso must be above zero, a row saved with
        // amount 0 does not come back on reload.
        Query qr = DBM.getEntityManager().createQuery("SELECT i FROM InformacionEconomica i WHERE i.idasignacion IS NULL AND i.ingreso > 0 ORDER BY i.tipof, i.descripcion", InformacionEconomica.class);

        super.cargarDatos(qr);
	}

    public void cargarDatos (Clientes cliente) {
        // A null client leaves the current rows untouched rather than clearing them.
        if (cliente != null) {
            Query qr = DBM.getEntityManager().createQuery("SELECT i FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente AND i.ingreso > 0 ORDER BY i.tipof, i.descripcion", InformacionEconomica.class);
            qr.setParameter("cliente", cliente);
            super.cargarDatos(qr);
        }
    }

    public String getModelName() {
        return "DetIngresosFEIC";
    }

    public boolean isSaveNew() {
        return savenew;
    }

    public List<InformacionEconomica> getDetalleList () {
        List<InformacionEconomica> resultlist = new ArrayList<InformacionEconomica>();
        for (int i = 0; i < dataList.size(); i ++) {
            // Rows in any other state, such as unchanged loaded ones, are left out, so the list
            // holds only what needs saving.
            if (((StructTable)dataList.get(i)).getState() == DataState.NEW || ((StructTable)dataList.get(i)).getState() == DataState.UPDATE) {
                resultlist.add((InformacionEconomica)((StructTable)dataList.get(i)).getObject());
            }
        }
        return resultlist;
    }

}
