/* Stand-in for the maker's nescer library: renderer of a span table; labels on the panel colour
 * ("~TEXT~" centred and bold, ">TEXT >" right-aligned and bold), data formatted by type, and
 * renderers set for single cells. */
package nescer.table.utl;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import nescer.table.spn.SpanModel;

public class SpanCellRenderer extends DefaultTableCellRenderer {

    private record Celda(int fila, int columna) {
    }

    private final Map<Celda, TableCellRenderer> renderers = new HashMap<>();
    private final DecimalFormat formatoDecimal = new DecimalFormat("#,##0.00");
    private final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");

    public void setRenderer(int row, int col, TableCellRenderer renderer) {
        renderers.put(new Celda(row, col), renderer);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        TableCellRenderer renderer = renderers.get(new Celda(row, column));
        if (renderer != null) {
            return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        boolean etiqueta = table.getModel() instanceof SpanModel
                && ((SpanModel) table.getModel()).isLabelCell(row, table.convertColumnIndexToModel(column));
        super.getTableCellRendererComponent(table, value, isSelected && !etiqueta, hasFocus && !etiqueta, row, column);
        setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
        if (etiqueta) {
            setBackground(UIManager.getColor("Panel.background"));
            String texto = value == null ? "" : value.toString();
            if (texto.length() > 1 && texto.startsWith("~") && texto.endsWith("~")) {
                setText(texto.substring(1, texto.length() - 1));
                setHorizontalAlignment(SwingConstants.CENTER);
                setFont(getFont().deriveFont(Font.BOLD));
            } else if (texto.startsWith(">")) {
                setText(texto.replace(">", "").trim() + " ");
                setHorizontalAlignment(SwingConstants.RIGHT);
                setFont(getFont().deriveFont(Font.BOLD));
            }
        } else if (!isSelected) {
            setBackground(table.getBackground());
        }
        return this;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
            setText(formatoDecimal.format(value));
        } else if (value instanceof Date) {
            setText(formatoFecha.format((Date) value));
        } else {
            setText(value == null ? "" : value.toString());
        }
    }
}
