/*
 * Edits the deduction lines of an account definition, always followed by one empty row for new
 * entries. cargarDatos with a definition loads that definition's stored lines as unchanged rows;
 * without one, the table holds only the empty row. Save links every row to the given definition
 * and then runs the inherited save.
 */
package valsalin.tbm;

import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Deducciones;
import valsalin.ent.DefinicionCuenta;
import valsalin.ent.DetalleDeducciones;

public class DetalleDeduccionesTableModel extends DynamicTableModel {

    public DetalleDeduccionesTableModel() {
        this.setVarList(DetalleDeducciones.class, DBM.getDataBaseManager(), false);
        this.columnNames = new String[2];
        this.columnNames[0] = "Deducción";
        this.columnNames[1] = "Monto";

        this.columnTitles = columnNames;
        this.setIdKey("iddetalle");
    }
@Override
    public Class getColumnClass(int column) {
        if (column == 1) {
            return Double.class;
        } else {
            return String.class;
        }
    }
    @Override
    public Object getValueAt(int row, int column) {
        DetalleDeducciones detalle = (DetalleDeducciones) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                // Rows without a deduction, such as the trailing empty row, show a blank cell
                // instead of calling getDescripcion on null.
                if (detalle.getDeduccion() != null) {
                    return detalle.getDeduccion().getDescripcion();
                } else {
                    return null;
                }
            case 1:
                return detalle.getMonto();
        }
        return null;
    }
@Override
    public void setValueAt(Object value, int row, int column) {
        DetalleDeducciones detalle = (DetalleDeducciones) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                // The cell shows only the description text, but the value written back must be a
                // Deducciones object, or the cast throws ClassCastException.
                detalle.setDeduccion((Deducciones) value);
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;
            case 1:
                // The amount is parsed from the value's text, so non-numeric input throws
                // NumberFormatException and leaves the row unchanged.
                detalle.setMonto(Double.parseDouble(value.toString()));
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;
        }
    }
    @Override
    public void cargarDatos() {
        obtenerDatos(null);
    }

    public void cargarDatos(DefinicionCuenta definicion) {
        obtenerDatos(definicion);
    }

    public void Save(DefinicionCuenta definicion) {
        // Every row, the trailing empty one included, gets the definition before super.Save runs,
        // so lines added since loading are tied to it as well.
        for (int i = 0; i < dataList.size(); i++) {
            DetalleDeducciones detalle = (DetalleDeducciones) ((StructTable) dataList.get(i)).getObject();
            detalle.setDefinicion(definicion);
        }
        super.Save();
    }

    private void obtenerDatos(DefinicionCuenta definicion) {
        this.clearData();
        // Detaches managed entities so the lines are read fresh from the database.
        DBM.getEntityManager().clear();

        if (definicion != null) {
            Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleDeducciones d WHERE d.iddefinicion = :definicion");
            qr.setParameter("definicion", definicion);

            List<DetalleDeducciones> detalleList = qr.getResultList();
            for (DetalleDeducciones detalle : detalleList) {
                this.addRow(detalle, DataState.NONE);
            }
        }
        // Appended whether or not a definition was given, so cargarDatos() with no argument leaves
        // just this one row.
        this.addRow(new DetalleDeducciones(), DataState.EMPTY);
    }
}
