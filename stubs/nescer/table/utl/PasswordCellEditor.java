/* Stand-in for the maker's nescer library: cell editor that types a password in a masked field and
 * yields the clear text. */
package nescer.table.utl;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.border.LineBorder;

public class PasswordCellEditor extends DefaultCellEditor {

    private final JPasswordField clave;

    public PasswordCellEditor() {
        super(new JPasswordField());
        clave = (JPasswordField) getComponent();
        clave.setBorder(new LineBorder(Color.black));
    }

    @Override
    public Object getCellEditorValue() {
        return new String(clave.getPassword());
    }
}
