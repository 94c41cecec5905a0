/* Stand-in for the maker's nescer library: cell editor of a span table, holding one editor per
 * (row, column); cells without one are edited as plain text. */
package nescer.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class SpanCellEditor extends DefaultCellEditor {

    private record Celda(int fila, int columna) {
    }

    private final Map<Celda, TableCellEditor> editores = new HashMap<>();
    private TableCellEditor activo;

    /**
     * Passes the events of the cell's own editor on to the table, which listens to this editor.
     */
    private final CellEditorListener relevo = new CellEditorListener() {
        @Override
        public void editingStopped(ChangeEvent e) {
            fireEditingStopped();
            soltar();
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
            fireEditingCanceled();
            soltar();
        }
    };

    public SpanCellEditor() {
        super(new JTextField());
        ((JTextField) getComponent()).setBorder(new LineBorder(Color.black));
    }

    /**
     * A later call on the same cell replaces the editor; one editor may serve several cells.
     */
    public void setEditor(int row, int col, TableCellEditor editor) {
        editores.put(new Celda(row, col), editor);
    }

    public TableCellEditor getEditor(int row, int col) {
        return editores.get(new Celda(row, col));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        soltar();
        activo = getEditor(row, column);
        if (activo != null) {
            // Loading the value may stop the cell's editor (a combo fires its action): the relay
            // is added after, so that only the user's choice reaches the table.
            Component componente = activo.getTableCellEditorComponent(table, value, isSelected, row, column);
            activo.addCellEditorListener(relevo);
            return componente;
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * The cell is taken from the event (the clicked cell, or the table's lead cell for a key), so
     * that its own editor decides, e.g. a combo box opens on one click and text on two.
     */
    @Override
    public boolean isCellEditable(EventObject e) {
        TableCellEditor editor = null;
        if (e != null && e.getSource() instanceof JTable) {
            JTable table = (JTable) e.getSource();
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                editor = getEditor(table.rowAtPoint(me.getPoint()), table.columnAtPoint(me.getPoint()));
            } else {
                editor = getEditor(table.getSelectionModel().getLeadSelectionIndex(),
                        table.getColumnModel().getSelectionModel().getLeadSelectionIndex());
            }
        }
        return editor != null ? editor.isCellEditable(e) : super.isCellEditable(e);
    }

    @Override
    public boolean shouldSelectCell(EventObject e) {
        return activo != null ? activo.shouldSelectCell(e) : super.shouldSelectCell(e);
    }

    /**
     * Without a cell editor the value is the typed text, a String.
     */
    @Override
    public Object getCellEditorValue() {
        return activo != null ? activo.getCellEditorValue() : super.getCellEditorValue();
    }

    @Override
    public boolean stopCellEditing() {
        return activo != null ? activo.stopCellEditing() : super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        if (activo != null) {
            activo.cancelCellEditing();
        } else {
            super.cancelCellEditing();
        }
    }

    private void soltar() {
        if (activo != null) {
            activo.removeCellEditorListener(relevo);
            activo = null;
        }
    }
}
