/* Stand-in for the maker's nescer library: cell editor that types a password in a masked field and
 * yields the clear text. The field starts empty; with nothing typed the edit ends without a value. */
package nescer.table.utl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

public class PasswordCellEditor extends DefaultCellEditor {

    private final JPasswordField clave;

    public PasswordCellEditor() {
        super(new JPasswordField());
        clave = (JPasswordField) getComponent();
        clave.setBorder(new LineBorder(Color.black));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return super.getTableCellEditorComponent(table, "", isSelected, row, column);
    }

    /**
     * Nothing typed cancels the edit, so the cell keeps its password.
     */
    @Override
    public boolean stopCellEditing() {
        if (clave.getPassword().length == 0) {
            cancelCellEditing();
            return true;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return new String(clave.getPassword());
    }
}
