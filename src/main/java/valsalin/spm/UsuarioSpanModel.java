/*
 * Form for changing a user's password: row 0 shows the user name, and rows 1 to 3 take the current
 * key, the new key and its confirmation. The three typed keys live in fields of this model, not in
 * the Usuarios entity, until Save checks them. Save requires all three to be non-blank, requires
 * the current key to equal GenCod.Deco of the stored key, and requires the new key to equal the
 * confirmation. Only then does it store GenCod.Code of the new key, persist the entity through the
 * JPA controller and clear the fields. Each failed check shows an error dialog and leaves the
 * typed values in place.
 */
package valsalin.spm;

import javax.swing.JOptionPane;

import nescer.table.spn.SpanModel;
import nescer.table.utl.PassworCelldRenderer;
import nescer.table.utl.PasswordCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;
import nescer.tools.utl.GenCod;

import valsalin.com.DBM;
import valsalin.ent.Usuarios;

public class UsuarioSpanModel extends SpanModel{
    /**
     * The entity shown in row 0, and the one whose key Save replaces and persists.
     */
    private final Usuarios usuario;
    /**
     * Typed keys, kept outside the entity. The constructor's clearData call sets them to "" so
     * Save can trim them without a null check.
     */
    private String claveactual;
    private String confirclave;
    private String nuevaclave;

    public UsuarioSpanModel(Usuarios usuario) {
        super(new String[]{"Col1", "Col2"},Usuarios.class);
        this.addToLabelMap(0, 0, " Usuario:");
        this.addToDataMap(0, 1, "usuario");
        this.addToLabelMap(1, 0, " Clave Actual:");
        this.addToDataMap(1, 1, "claveactual");
        this.addToLabelMap(2, 0, " Nueva Clave:");
        this.addToDataMap(2, 1, "nuevaclave");
        this.addToLabelMap(3, 0, " Confirmar Clave:");
        this.addToDataMap(3, 1, "confirclave");
        this.usuario = usuario;
        setCellEditor();
        setCellRenderer();
        clearData();
    }
    
    @Override
    public int getRowCount() {
        return 4;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if(isLabelCell(row, column))return getLabelMap(row, column);
        String dato = (String)getDataMap(row, column);
        if(dato == null) return null;
        switch(dato){
            case "usuario":
                return usuario.getUsuario();
            case "claveactual":
                return claveactual;
            case "nuevaclave":
                return nuevaclave;
            case "confirclave":
                return confirclave;
            default:
                return super.getValueAt(row, column);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String dato = (String)getDataMap(row, column);
        if(dato == null) return;
        switch(dato){
            case "usuario":
                // toString is called on value directly, so this branch expects a non-null value.
                // Each case fires a row update here and a cell update after the switch.
                usuario.setUsuario(value.toString());
                fireTableRowsUpdated(row, row);
            break;
            case "claveactual":
                claveactual = value.toString();
                fireTableRowsUpdated(row, row);
            break;
            case "nuevaclave":
                nuevaclave = value.toString();
                fireTableRowsUpdated(row, row);
            break;
            case "confirclave":
                confirclave = value.toString();
                fireTableRowsUpdated(row, row);
            break;
            default:
                super.setValueAt(value, row, column);
        }
        fireTableCellUpdated(row, column);
    }

    @Override
    public void clearData() {
        super.clearData();
        // These are reset to empty strings rather than null, which the trim checks in Save rely
        // on.
        claveactual = "";
        confirclave = "";
        nuevaclave = "";
    }
    
    public void setCellEditor(){
        cellEditor = new SpanCellEditor();
        // Rows 1 to 3 in column 1, the three key cells, get password editors. The user name cell
        // keeps the SpanCellEditor default.
        cellEditor.setEditor(1, 1, new PasswordCellEditor());
        cellEditor.setEditor(2, 1, new PasswordCellEditor());
        cellEditor.setEditor(3, 1, new PasswordCellEditor());
    }
    
    @Override
    public void setCellRenderer(){
        cellRenderer = new SpanCellRenderer();
        cellRenderer.setRenderer(1, 1, new PassworCelldRenderer());
        cellRenderer.setRenderer(2, 1, new PassworCelldRenderer());
        cellRenderer.setRenderer(3, 1, new PassworCelldRenderer());
    }
    
    public void Save(){
        // Whitespace-only input counts as empty; for example, "   " fails this check.
        if(claveactual.trim().isEmpty() || nuevaclave.trim().isEmpty() || confirclave.trim().isEmpty()){
            JOptionPane.showMessageDialog(null, "Debe llenar los campos requeridos.", 
                "Editar Usuario", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The comparison uses the untrimmed typed text, so "abc " does not match a stored key that
        // GenCod.Deco returns as "abc".
        if(claveactual.equals(GenCod.Deco(usuario.getClave(), false))){
            if(nuevaclave.equals(confirclave)){
                usuario.setClave(GenCod.Code(nuevaclave, false));
                // The fields are cleared only after the edit call returns, so a failed save keeps
                // the typed keys.
                DBM.getJpaController(Usuarios.class).edit(usuario);
                clearData();
            }else{
                JOptionPane.showMessageDialog(null, "Nueva clave y confirmar clave son diferentes.", 
                    "Editar Usuario", JOptionPane.ERROR_MESSAGE);
            }
        }else{
            JOptionPane.showMessageDialog(null, "Clave de usuario actual no válida", 
                    "Editar Usuario", JOptionPane.ERROR_MESSAGE);
        }
    }
}
