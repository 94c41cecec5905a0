/* Stand-in for the maker's nescer library: JTable of a SpanModel that paints each span as one cell,
 * sends clicks, edits and moves on covered cells to the span's anchor, and hides its header until
 * asked. */
package nescer.table.spn;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicTableUI;

public class SpanTable extends JTable {

    public SpanTable(SpanModel model) {
        super(model);
        // Spans are kept by model column, so columns stay in place.
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setVisible(false);
    }

    /**
     * rowHeight is the height of every row in pixels.
     */
    public SpanTable(SpanModel model, int rowHeight) {
        this(model);
        setRowHeight(rowHeight);
    }

    public void setReadOnly(boolean readOnly) {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        if (spanModel() != null) {
            spanModel().setReadOnly(readOnly);
        }
        repaint();
    }

    /**
     * Shows the header (columns can then be resized) or hides it, with the scroll pane's header
     * row.
     */
    public void setHeaderVisible(boolean visible) {
        getTableHeader().setVisible(visible);
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (scroll != null && scroll.getColumnHeader() != null) {
            scroll.getColumnHeader().setVisible(visible);
            scroll.revalidate();
        }
    }

    /**
     * Also reached from JTable's constructor: keeps the span painting under any look and feel.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        setUI(new SpanTableUI());
    }

    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        setHeaderVisible(getTableHeader().isVisible());
    }

    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle celda = super.getCellRect(row, column, includeSpacing);
        SpanModel modelo = spanModel();
        if (modelo == null || !dentro(row, column)) {
            return celda;
        }
        int ancla = modelo.getAnchorColumn(row, column);
        int ultima = Math.min(ancla + modelo.getSpan(row, ancla), getColumnCount()) - 1;
        if (ancla == ultima) {
            return celda;
        }
        return super.getCellRect(row, ancla, includeSpacing).union(super.getCellRect(row, ultima, includeSpacing));
    }

    @Override
    public int columnAtPoint(Point point) {
        int column = super.columnAtPoint(point);
        int row = rowAtPoint(point);
        if (spanModel() == null || !dentro(row, column)) {
            return column;
        }
        return spanModel().getAnchorColumn(row, column);
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (spanModel() != null && dentro(row, column)) {
            column = spanModel().getAnchorColumn(row, column);
        }
        return super.editCellAt(row, column, e);
    }

    /**
     * A move onto a covered cell lands on its anchor, or past the span when it starts from the
     * anchor (moving to the next cell), wrapping to the next row.
     */
    @Override
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        SpanModel modelo = spanModel();
        if (!toggle && !extend && modelo != null && dentro(row, column)) {
            int ancla = modelo.getAnchorColumn(row, column);
            if (ancla != column) {
                int leadRow = getSelectionModel().getLeadSelectionIndex();
                int leadColumn = getColumnModel().getSelectionModel().getLeadSelectionIndex();
                column = ancla;
                if (leadRow == row && leadColumn == ancla) {
                    column = ancla + modelo.getSpan(row, ancla);
                    if (column >= getColumnCount()) {
                        column = 0;
                        row = row + 1 < getRowCount() ? row + 1 : 0;
                    }
                }
            }
        }
        super.changeSelection(row, column, toggle, extend);
    }

    /**
     * Free text typed in a search cell whose model wants the chosen entity cannot be stored: the
     * edit is dropped.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        try {
            super.editingStopped(e);
        } catch (ClassCastException ex) {
            Logger.getLogger(SpanTable.class.getName()).log(Level.INFO, "Valor no aceptado por la celda", ex);
            removeEditor();
        }
    }

    private SpanModel spanModel() {
        return getModel() instanceof SpanModel ? (SpanModel) getModel() : null;
    }

    private boolean dentro(int row, int column) {
        return row >= 0 && column >= 0 && row < getRowCount() && column < getColumnCount();
    }

    /**
     * Paints each cell once over its whole span; covered cells are skipped.
     */
    private static class SpanTableUI extends BasicTableUI {

        @Override
        public void paint(Graphics g, JComponent c) {
            Rectangle clip = g.getClipBounds();
            int filas = table.getRowCount();
            int columnas = table.getColumnCount();
            if (filas == 0 || columnas == 0) {
                return;
            }
            int primera = table.rowAtPoint(new Point(0, clip.y));
            int ultima = table.rowAtPoint(new Point(0, clip.y + clip.height - 1));
            primera = primera < 0 ? 0 : primera;
            ultima = ultima < 0 ? filas - 1 : ultima;
            SpanModel modelo = table.getModel() instanceof SpanModel ? (SpanModel) table.getModel() : null;
            for (int row = primera; row <= ultima; row++) {
                for (int column = 0; column < columnas; column++) {
                    if (modelo != null && modelo.getAnchorColumn(row, column) != column) {
                        continue;
                    }
                    Rectangle area = table.getCellRect(row, column, true);
                    if (area.intersects(clip)) {
                        pintarCelda(g, area, row, column);
                    }
                }
            }
            rendererPane.removeAll();
        }

        private void pintarCelda(Graphics g, Rectangle area, int row, int column) {
            g.setColor(table.getGridColor());
            if (table.getShowHorizontalLines()) {
                g.drawLine(area.x, area.y + area.height - 1, area.x + area.width - 1, area.y + area.height - 1);
            }
            if (table.getShowVerticalLines()) {
                g.drawLine(area.x + area.width - 1, area.y, area.x + area.width - 1, area.y + area.height - 1);
            }
            if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
                return;
            }
            Rectangle celda = table.getCellRect(row, column, false);
            Component componente = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            rendererPane.paintComponent(g, componente, table, celda.x, celda.y, celda.width, celda.height, true);
        }
    }
}
