/* Stand-in for the maker's nescer library: table cell renderer that formats amounts, whole numbers and dates; a component value is drawn as itself. */
package nescer.table.utl;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Decimales con dos cifras y separador de miles, enteros y fechas; numeros a la derecha
 */
public class FormatCellRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat decimal = new DecimalFormat("#,##0.00");
    private final SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        //Un boton u otro componente se dibuja tal cual
        if (value instanceof Component) {
            return (Component) value;
        }
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
        return this;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
            setText(decimal.format(value));
        } else if (value instanceof Date) {
            setText(fecha.format((Date) value));
        } else {
            super.setValue(value);
        }
    }
}
