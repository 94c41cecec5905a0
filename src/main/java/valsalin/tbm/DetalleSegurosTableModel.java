/*
 * Builds a grid of insurance amounts for an account definition, with exactly one row per Seguros
 * record in their orden sequence. obtenerDatos reads every Seguros and, when a DefinicionCuenta is
 * given, that definition's saved DetalleSeguros. It reuses a saved detail where one matches and
 * otherwise creates a blank one. Only the amount and observations are edited. Save then walks all
 * rows, not just changed ones, and decides per row whether to create, update or delete the detail,
 * based on its amount and on whether it already has an id.
 */
package valsalin.tbm;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.DefinicionCuenta;
import valsalin.ent.DetalleSeguros;
import valsalin.ent.Seguros;

public class DetalleSegurosTableModel extends DynamicTableModel{

    public DetalleSegurosTableModel() {

        setVarList(DetalleSeguros.class, DBM.getDataBaseManager(), false);
        
        columnNames = new String[3];
        columnNames[0] = "Descripci\u00f3n";
        columnNames[1] = "Monto";
        columnNames[2] = "Observaciones";

        columnTitles = columnNames;

        setIdKey("iddetalle");
        
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        // The description column comes from the linked Seguros and is never editable; the other
        // columns follow the read-only setting.
        return (!isReadOnly() && column != 0);
    }
    
    @Override
    public Class getColumnClass(int column) {
        if (column == 1)
            return Double.class;
        return String.class;
    }    

    @Override
    public Object getValueAt(final int row, final int column) {
        DetalleSeguros detalle = (DetalleSeguros) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 0:
                if (detalle.getSeguro() != null)
                    return detalle.getSeguro().getDescripcion();
                else
                    return null;
            case 1: return detalle.getMonto();
            case 2: return detalle.getObservaciones();
            default: return null;
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        DetalleSeguros detalle = (DetalleSeguros) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 1:
                // Any value whose text parses as a double is accepted, e.g. "250" stores 250.0.
                detalle.setMonto(Double.parseDouble(value.toString()));
                setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 2:
                detalle.setObservaciones(value.toString());
                setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
        }
    }

    @Override
	public void cargarDatos () {
        obtenerDatos(null);
	}

    public void cargarDatos (DefinicionCuenta definicion) {
        obtenerDatos(definicion);
    }

    public void Save(DefinicionCuenta definicion) {
        for (int i = 0; i < dataList.size(); i ++)
        {
            DetalleSeguros detalle = (DetalleSeguros)((StructTable)dataList.get(i)).getObject();
            // Every row is tied to the given definition before saving, including the blank rows
            // built in obtenerDatos.
            detalle.setDefinicion(definicion);
            Double monto = 0.0;
            if (detalle.getMonto() != null)
                monto = detalle.getMonto();
            
            // A missing amount counts as 0. Example: amount 300 with no id creates a record, 300
            // with id 12 updates it, and 0 with id 12 deletes record 12. A zero amount without an
            // id, or any negative amount, is skipped, so untouched blank rows are never stored.
            if (monto > 0 && detalle.getIddetalle() == null)
                DBM.getJpaController(DetalleSeguros.class).create(detalle);
            else if (monto > 0 && detalle.getIddetalle() != null)
                DBM.getJpaController(DetalleSeguros.class).edit(detalle);
            else if (monto == 0 && detalle.getIddetalle() != null)
                DBM.getJpaController(DetalleSeguros.class).destroy(detalle.getIddetalle());
        }
    }

    private void obtenerDatos(DefinicionCuenta definicion) {
        clearData();

        // Detaches every entity the EntityManager holds, so the queries below return entities read
        // anew instead of earlier instances that may carry unsaved edits.
        DBM.getEntityManager().clear();

        Query qr = DBM.getEntityManager().createQuery("SELECT s FROM Seguros s ORDER BY s.orden");
        List<Seguros> segurosList = qr.getResultList();        
        List<DetalleSeguros> detalleList = new ArrayList<DetalleSeguros>();
        
        // Without a definition the detail list stays empty, so every row becomes a blank detail.
        if (definicion != null) {
            qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleSeguros d WHERE d.iddefinicion = :definicion");
            qr.setParameter("definicion", definicion);
            detalleList = qr.getResultList();
        }

        for (Seguros seguro : segurosList) {
            DetalleSeguros detalle = new DetalleSeguros(seguro);
            for (DetalleSeguros detalleseg : detalleList) {
                // The first saved detail whose Seguros equals this one replaces the blank; any
                // later detail for the same insurance is not shown.
                if (detalleseg.getSeguro().equals(seguro)) {
                    detalle = detalleseg;
                    break;
                }
            }
            // Rows enter as NONE whether they hold a saved or a blank detail; Save does not rely
            // on row state.
            addRow(detalle, DataState.NONE);
        }
    }

}
