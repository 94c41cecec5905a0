/* Stand-in for the maker's nescer library: renderer that shows a password cell as a mask, the
 * same length whatever the password, and blank when it is empty. */
package nescer.table.utl;

import javax.swing.table.DefaultTableCellRenderer;

public class PassworCelldRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        setText(value == null || value.toString().isEmpty() ? "" : "********");
    }
}
