/*
 * Edits top-level Localidades, those with no idraiz, as a two-column table of code and description
 * sorted by code. Each edit stores the value's text in the entity and passes the row to setUpdate
 * before firing the cell change to listeners.
 */
package valsalin.tbm;

import javax.persistence.Query;

import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Localidades;

public class DepartamentosTableModel extends DynamicTableModel {

    public DepartamentosTableModel() {
        this.setVarList(Localidades.class, DBM.getDataBaseManager(), false);
        this.columnNames = new String[2];
        this.columnNames[0] = "Código";
        this.columnNames[1] = "Departamento";
        this.columnTitles = columnNames;
        this.setIdKey("idlocalidad");
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {

            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Localidades localidad = (Localidades) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                return localidad.getCodigo();
            case 1:
                return localidad.getDescripcion();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Localidades localidad = (Localidades) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                // The cell value is stored through toString, so whatever object the editor returns
                // is kept as its text form.
                localidad.setCodigo(value.toString());
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;
            case 1:
                localidad.setDescripcion(value.toString());
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;
        }
    }

    @Override
    public void cargarDatos() {
        // idraiz IS NULL keeps only root entries, so Localidades placed under another one are not
        // listed. The prepared query is run by the inherited cargarDatos.
        Query qr = DBM.getEntityManager().createQuery("SELECT l FROM Localidades l WHERE l.idraiz IS NULL ORDER BY l.codigo", Localidades.class);
        super.cargarDatos(qr);
    }
}
