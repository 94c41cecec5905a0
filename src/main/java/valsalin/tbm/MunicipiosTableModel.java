/*
 * Lists the localities that have a parent as municipalities, with code and name columns plus a
 * leading filter column. The filter value is stored on the row wrapper (StructTable) rather than
 * on the Localidades entity. Code and name edits go into the entity and mark the row through
 * setUpdate. Codes are kept prefixed with the parent's code.
 */
package valsalin.tbm;

import javax.persistence.Query;

import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Localidades;

public class MunicipiosTableModel extends DynamicTableModel{

    public MunicipiosTableModel() {

        setVarList(Localidades.class, DBM.getDataBaseManager(), false);
        
        columnNames = new String[3];
        columnNames[0] = "filtro";
        columnNames[1] = "C\u00f3digo";
        columnNames[2] = "Municipio";

        columnTitles = columnNames;

        setIdKey("idlocalidad");        
    }

    @Override
    public Class getColumnClass(int column) {
        // Every column, the filter included, is reported as String.
        return String.class;
    }    

    @Override
    public Object getValueAt(final int row, final int column) {
        // Column 0 reads the wrapper's filter id, not the entity.
        if (column == 0) {
            return ((StructTable)dataList.get(row)).getIdfiltro();
        }
        Localidades localidad = (Localidades) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 1: return localidad.getCodigo();
            case 2: return localidad.getDescripcion();
            default: return null;
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        Localidades localidad = (Localidades) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 0:
                ((StructTable)dataList.get(row)).setIdfiltro(value.toString());
                break;
            case 1:
                // The code entered is appended to the parent's code, so parent "01" plus "05"
                // stores "0105"; a stored code, which the editor starts from, already holds that
                // prefix. A locality without a parent throws.
                String raiz = localidad.getIdraiz().getCodigo();
                String codigo = value.toString();
                // A new locality, whose code is still null, always gets the prefix: with parent
                // "01", typing "0105" stores "010105".
                localidad.setCodigo(localidad.getCodigo() != null && codigo.startsWith(raiz) ? codigo : raiz + codigo);
                setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 2:
                localidad.setDescripcion(value.toString());
                setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
        }
    }

    @Override
	public void cargarDatos () {
        // Only localities with a parent are loaded, which lets column 1 read the parent's code for
        // every row shown.
        Query qr = DBM.getEntityManager().createQuery("SELECT l FROM Localidades l WHERE l.idraiz IS NOT NULL", Localidades.class);
        super.cargarDatos(qr);
	}

}
