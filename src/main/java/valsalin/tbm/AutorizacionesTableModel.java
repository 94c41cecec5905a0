/*
 * Lists Autorizaciones entities in a four-column table of name, code, key and state. Each row's
 * entity is taken from the StructTable wrapper at that index of dataList, for both reading and
 * writing. Every edit marks its row through setUpdate, and the idautorizacion key identifies the
 * row to the base DynamicTableModel. Keys are stored as GenCod.Code of the typed text, and
 * getValueAt returns that stored form rather than the typed text.
 */
package valsalin.tbm;

import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.tools.utl.GenCod;

import valsalin.com.DBM;
import valsalin.ent.Autorizaciones;
import valsalin.enu.TipoEstado;

public class AutorizacionesTableModel extends DynamicTableModel{

    public AutorizacionesTableModel() {
        setVarList(Autorizaciones.class, DBM.getDataBaseManager(), false);
        columnNames = new String[]{"Nombre","Codigo","Clave","Estado"};
        columnTitles = columnNames;
        setIdKey("idautorizacion");
    }
    
    @Override
    public Class getColumnClass(int column) {
        // Only column 3 reports TipoEstado, so the table can pick an enum-aware editor for it;
        // every other column reports String.
        switch(column){
            case 2:
                return String.class;
            case 3:
                return TipoEstado.class;
            default:
                return String.class;
        }
    }
    
    @Override
    public Object getValueAt(int row, int column){
        Autorizaciones autorizacion = (Autorizaciones)((StructTable)dataList.get(row)).getObject();
        switch(column){
            case 0:
                return autorizacion.getNombre();
            case 1:
                return autorizacion.getCodigo();
            case 2:
                return autorizacion.getClave();
            case 3:
                return autorizacion.getEstado();
            default:
                return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column){
        Autorizaciones autorizacion = (Autorizaciones)((StructTable)dataList.get(row)).getObject();
        switch(column){
            case 0:
                autorizacion.setNombre(value.toString());
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 1:
                autorizacion.setCodigo(value.toString());
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 2:
                // A later read of column 2 returns this coded form, not the text the user typed.
                autorizacion.setClave(GenCod.Code(value.toString(), false));
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 3:
                // The cast requires the state editor to supply a TipoEstado value.
                autorizacion.setEstado((TipoEstado)value);
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            default:
        }
    }
}
