/* Stand-in for the maker's nescer library: table model of a form laid out on a grid, with labels,
 * data cells keyed by name, column spans, locked cells, per-cell editors and a bound object that is
 * checked with Bean Validation. */
package nescer.table.spn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;

public abstract class SpanModel extends AbstractTableModel {

    private static Validator validador;

    private record Celda(int fila, int columna) {
    }

    private final String[] columnNames;
    private final Class<?> objectClass;
    private final Map<Celda, String> labelMap = new HashMap<>();
    private final Map<Celda, String> dataMap = new HashMap<>();
    private final Map<Celda, Integer> spanMap = new HashMap<>();
    private final Set<Celda> noEditables = new HashSet<>();
    private Object object;
    private boolean readOnly;

    protected SpanCellEditor cellEditor;
    protected SpanCellRenderer cellRenderer;

    public SpanModel(String[] columnNames) {
        this(columnNames, null);
    }

    /**
     * Calls no overridable method: the subclass fields are not set yet.
     */
    public SpanModel(String[] columnNames, Class<?> objectClass) {
        this.columnNames = columnNames;
        this.objectClass = objectClass;
        this.object = nuevoObjeto();
        this.cellEditor = new SpanCellEditor();
        this.cellRenderer = new SpanCellRenderer();
        this.readOnly = false;
    }

    // <editor-fold defaultstate="collapsed" desc="Diseño">
    protected void addToLabelMap(int row, int col, String text) {
        labelMap.put(new Celda(row, col), text);
    }

    protected void addToDataMap(int row, int col, String key) {
        dataMap.put(new Celda(row, col), key);
    }

    /**
     * Joins span cells to the right on the same row, counting the anchor cell.
     */
    protected void addToSpanMap(int row, int col, int span) {
        spanMap.put(new Celda(row, col), span);
    }

    protected void addToNoEditableList(int row, int col) {
        noEditables.add(new Celda(row, col));
    }

    public boolean isLabelCell(int row, int col) {
        return labelMap.containsKey(new Celda(row, col));
    }

    public String getLabelMap(int row, int col) {
        return labelMap.get(new Celda(row, col));
    }

    /**
     * The data key of a cell, or null when it has none.
     */
    public String getDataMap(int row, int col) {
        return dataMap.get(new Celda(row, col));
    }

    /**
     * The data key of a cell, or "" when it has none (events report column -1 and row
     * Integer.MAX_VALUE).
     */
    public String getIdDato(int row, int col) {
        String dato = getDataMap(row, col);
        return dato == null ? "" : dato;
    }

    /**
     * Number of cells joined from this cell to the right: 1 for a plain cell.
     */
    public int getSpan(int row, int col) {
        Integer span = spanMap.get(new Celda(row, col));
        return span == null || span < 1 ? 1 : span;
    }

    /**
     * Column of the span anchor that covers the cell, or col itself when no span covers it. The
     * nearest anchor to the left decides.
     */
    public int getAnchorColumn(int row, int col) {
        for (int c = col - 1; c >= 0; c--) {
            if (spanMap.containsKey(new Celda(row, c))) {
                return c + getSpan(row, c) > col ? c : col;
            }
        }
        return col;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Objeto y estado">
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Binds a fresh instance of the object class (null without a class). The layout is kept.
     */
    public void clearData() {
        object = nuevoObjeto();
        fireTableDataChanged();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Checks the bound object's constraints; the messages are shown under the given title.
     */
    public boolean DataValidate(String title) {
        if (object == null) {
            return true;
        }
        List<String> mensajes = new ArrayList<>();
        try {
            for (ConstraintViolation<Object> violacion : getValidador().validate(object)) {
                mensajes.add(violacion.getMessage());
            }
        } catch (RuntimeException ex) {
            Logger.getLogger(SpanModel.class.getName()).log(Level.SEVERE, null, ex);
            return true;
        }
        if (mensajes.isEmpty()) {
            return true;
        }
        mensajes.sort(null);
        JOptionPane.showMessageDialog(null, String.join("\n", mensajes), title, JOptionPane.WARNING_MESSAGE);
        return false;
    }

    public String getModelName() {
        return getClass().getSimpleName();
    }

    public SpanCellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellRenderer() {
        cellRenderer = new SpanCellRenderer();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="TableModel">
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return column >= 0 && column < columnNames.length ? columnNames[column] : "";
    }

    /**
     * Highest row used by the layout, plus one.
     */
    @Override
    public int getRowCount() {
        int filas = 0;
        for (Celda celda : labelMap.keySet()) {
            filas = Math.max(filas, celda.fila() + 1);
        }
        for (Celda celda : dataMap.keySet()) {
            filas = Math.max(filas, celda.fila() + 1);
        }
        return filas;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return isLabelCell(row, column) ? getLabelMap(row, column) : null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !readOnly && !isLabelCell(row, column) && getDataMap(row, column) != null
                && !noEditables.contains(new Celda(row, column));
    }
    // </editor-fold>

    private Object nuevoObjeto() {
        if (objectClass == null) {
            return null;
        }
        try {
            return objectClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(SpanModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    private static synchronized Validator getValidador() {
        if (validador == null) {
            validador = Validation.buildDefaultValidatorFactory().getValidator();
        }
        return validador;
    }
}
