/*
 * Edits expense lines of InformacionEconomica: a description, an egreso amount and a currency.
 * Lines are loaded either for records with no asignacion or for one client's asignacion, and in
 * both cases only where egreso is above zero. Each accepted edit sets savenew, which clearData
 * resets, so isSaveNew tells whether any cell was changed since the last clear. getDetalleList
 * collects the new and updated rows for saving.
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

public class DetalleEgresosTableModel extends DynamicTableModel {

    /**
     * True once any cell edit has been applied since the last clearData. An edit with a null
     * amount does not set it.
     */
    private boolean savenew;

    public DetalleEgresosTableModel() {
        this.setVarList(InformacionEconomica.class, DBM.getDataBaseManager(), false);
        this.columnNames = new String[3];
        this.columnNames[0] = "Descripcion";
        this.columnNames[1] = "Monto";
        this.columnNames[2] = "Moneda";

        this.columnTitles = columnNames;
        this.setIdKey("idinfo");
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 1:
                return Double.class;

        }
        return String.class;
    }

    @Override
    public void clearData() {
        super.clearData();
        // Reset after the inherited clear, so isSaveNew reports false until the next applied edit.
        savenew = false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        InformacionEconomica info = (InformacionEconomica) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                return info.getDescripcion();
            case 1:
                return info.getEgreso();
            case 2:
                return info.getMoneda();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        InformacionEconomica info = (InformacionEconomica) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                // A null description is stored as null rather than as text, and it still counts as
                // an edit.
                if (value != null) {
                    info.setDescripcion(value.toString());
                } else {
                    info.setDescripcion(null);
                }
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                savenew = true;
                break;
            case 1:
                // A null amount leaves egreso, the row update and savenew untouched. Other values
                // are parsed with Double.valueOf, so non-numeric text throws
                // NumberFormatException.
                if (value != null) {
                    info.setEgreso(Double.valueOf(value.toString()));
                    setUpdate(row);
                    this.fireTableCellUpdated(row, column);
                    savenew = true;
                }
                break;
            case 2:
                // The currency must arrive as a TipoMoneda, because the value is cast directly.
                info.setMoneda((TipoMoneda) value);
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                savenew = true;
                break;
        }
    }

    @Override
    public void cargarDatos() {
        // idasignacion IS NULL selects records not linked to any asignacion. Rows with zero or
        // negative egreso are left out here and in the client query.
        Query qr = DBM.getEntityManager().createQuery("SELECT i FROM InformacionEconomica i WHERE i.idasignacion IS NULL AND i.egreso > 0 ORDER BY i.descripcion", InformacionEconomica.class);
        super.cargarDatos(qr);
    }

    public void cargarDatos(Clientes cliente) {
        // With a null client no query runs, and the rows already in the table stay as they are.
        if (cliente != null) {
            Query qr = DBM.getEntityManager().createQuery("SELECT i FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente AND i.egreso > 0 ORDER BY i.descripcion", InformacionEconomica.class);
            qr.setParameter("cliente", cliente);
            super.cargarDatos(qr);
        }
    }

    public String getModelName() {
        return "DetEgresosFEIC";
    }

    public boolean isSaveNew() {
        return savenew;
    }

    //Obtiene una lista de los elementos nuevos o modificados.
    public List<InformacionEconomica> getDetalleList() {

        List<InformacionEconomica> resultlist = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Only NEW and UPDATE rows are collected; NONE, EMPTY and any other state are skipped.
            // For example, a loaded row that was edited is included once its state is UPDATE.
            if (((StructTable) dataList.get(i)).getState() == DataState.NEW || ((StructTable) dataList.get(i)).getState() == DataState.UPDATE) {
                resultlist.add((InformacionEconomica) ((StructTable) dataList.get(i)).getObject());
            }
        }
        // A new list is built on each call, so adding to or removing from it does not change the
        // table's rows.
        return resultlist;
    }
}
