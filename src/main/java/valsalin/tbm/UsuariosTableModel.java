/*
 * Backs an editable users table on DynamicTableModel, whose rows wrap each Usuarios entity in a
 * StructTable. Each cell edit writes to the wrapped entity and then marks the row with setUpdate.
 * The edited cell is then announced to listeners, so pending changes are tracked per row under the
 * id key idusuario. Passwords go through GenCod.Code before being stored, so the password column
 * shows the stored coded value rather than the typed text.
 */
package valsalin.tbm;

import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.tools.utl.GenCod;

import valsalin.com.DBM;
import valsalin.ent.GrupoUsuarios;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoEstado;

/**
    Funcion: Clase utilizada para cargar la lista de usuarios
*/

public class UsuariosTableModel extends DynamicTableModel {

    public UsuariosTableModel() {
        this.setVarList(Usuarios.class, DBM.getDataBaseManager(), false);
        columnNames = new String[5];
        columnNames[0] = "Nombre";
        columnNames[1] = "Usuario";
        columnNames[2] = "Clave";
        columnNames[3] = "Grupo";
        columnNames[4] = "Estado";
        this.columnTitles = columnNames;
        this.setIdKey ("idusuario");
    }
    
    @Override
    public Class getColumnClass(int column) {
        // The state column reports TipoEstado, so editors must supply TipoEstado values;
        // setValueAt casts them directly.
        if (column == 4)
            return TipoEstado.class;
        
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Rows hold StructTable wrappers, not entities, so the entity has to be unwrapped before
        // any field is read.
        Usuarios usuario = (Usuarios) ((StructTable) dataList.get(row)).getObject();
        
        switch (column) {
            case 0: return usuario.getNombre();
            case 1: return usuario.getUsuario();
            case 2: return usuario.getClave();
            case 3:
                // Users without a group show an empty group cell instead of failing.
                if (usuario.getGrupo() != null)
                    return usuario.getGrupo().getDescripcion();
                else
                    return null;
            case 4: return usuario.getEstado();
            default: return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        Usuarios usuario = (Usuarios) ((StructTable) dataList.get(row)).getObject();
        
        switch (column) {
            case 0:
                usuario.setNombre(value.toString());
                this.setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 1:
                usuario.setUsuario(value.toString());
                this.setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 2:
                // The typed password is stored only after passing through GenCod.Code, never as
                // entered.
                usuario.setClave(GenCod.Code(value.toString(), false));
                this.setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 3:
                // The editor for this column must hand over a GrupoUsuarios object even though
                // getValueAt displays the group's description; any other value fails the cast.
                usuario.setGrupo((GrupoUsuarios) value);
                this.setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 4:
                usuario.setEstado((TipoEstado) value);
                this.setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
        }
    } 
}
