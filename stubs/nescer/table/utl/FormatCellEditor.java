/* Stand-in for the maker's nescer library: text cell editor that hands back plain text (numbers without grouping) for the model to parse. */
package nescer.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Editor de texto; en columnas numericas devuelve el numero sin separadores, o null si queda vacio,
 * y no deja terminar con un numero invalido
 */
public class FormatCellEditor extends DefaultCellEditor {

    //Clase de la columna en edicion
    private Class<?> clase = Object.class;

    public FormatCellEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        clase = table.getColumnClass(column);
        JTextField campo = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
            campo.setText(new BigDecimal(value.toString()).toPlainString());
        }
        campo.setHorizontalAlignment(isNumero() ? SwingConstants.RIGHT : SwingConstants.LEFT);
        campo.setBorder(new LineBorder(Color.black));
        return campo;
    }

    @Override
    public Object getCellEditorValue() {
        String texto = ((JTextField) getComponent()).getText().trim();
        if (isNumero()) {
            texto = texto.replace(",", "");
            if (texto.isEmpty()) {
                return null;
            }
        }
        return texto;
    }

    @Override
    public boolean stopCellEditing() {
        Object value = getCellEditorValue();
        if (value != null && isNumero()) {
            try {
                if (clase == Double.class || clase == Float.class || clase == BigDecimal.class) {
                    Double.parseDouble(value.toString());
                } else {
                    Long.parseLong(value.toString());
                }
            } catch (NumberFormatException ex) {
                ((JTextField) getComponent()).setBorder(new LineBorder(Color.red));
                return false;
            }
        }
        return super.stopCellEditing();
    }

    private boolean isNumero() {
        return Number.class.isAssignableFrom(clase);
    }
}
