package valsalin.frm;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Entity;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import com.toedter.calendar.JDateChooserCellEditor;

import nescer.table.enu.DataState;
import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicComboModel;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.table.spn.SpanModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.SpanCellRenderer;

import valsalin.com.DBM;

/**
 * Ventana interna genérica para los modelos que no tienen formulario propio: muestra un
 * DynamicTableModel en una tabla o un SpanModel en una SpanTable, y pasa los comandos de la barra
 * de herramientas a las llamadas del propio modelo.
 * <ul>
 * <li>Nuevo, Cancelar: cargarDatos() del modelo (clearData() si no lo tiene).</li>
 * <li>Guardar: Save(), y cargarDatos() de una tabla guardada sin error.</li>
 * <li>Eliminar: removeRow(fila seleccionada) en una tabla, Delete() en un SpanModel.</li>
 * <li>evento(key): Evento(key en minúsculas) si el modelo lo tiene; CARGAR sin Evento recarga.</li>
 * </ul>
 * The span models declare Save, Delete, cargarDatos and Evento themselves (their base has none),
 * so they are looked up by name.
 */
public class ModeloForm extends InternalForm {

    private final DynamicTableModel modeloTabla;
    private final SpanModel modeloSpan;
    private final JTable tabDatos;
    // Maestro-detalle: tabDatos es el maestro y tabDetalle muestra las filas del detalle cuyo
    // filtro (columna 0) es la clave de la fila elegida del maestro.
    private DynamicTableModel modeloDetalle;
    private JTable tabDetalle;
    private Function<Object, Object> semilla;
    private Function<Object, Object> maestroDe;
    private final Set<String> sembrados = new HashSet<>();
    private String filtro;
    private boolean error;

    /**
     * Tabla editable de un DynamicTableModel. Enum columns get a combo of their constants, entity
     * columns a combo of the stored rows and Date columns a date chooser; setEditor replaces any
     * of them.
     */
    public ModeloForm(DynamicTableModel modelo) {
        this.modeloTabla = modelo;
        this.modeloSpan = null;
        this.tabDatos = new JTable(modelo);
        // Commits the edit when focus moves to the toolbar, before a command reads the model.
        tabDatos.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        tabDatos.setDefaultEditor(Date.class, new JDateChooserCellEditor());
        for (int column = 0; column < modelo.getColumnCount(); column++) {
            Class<?> clase = modelo.getColumnClass(column);
            TableCellEditor editor = null;
            if (clase != null && clase.isEnum()) {
                editor = new DefaultCellEditor(new JComboBox<>(clase.getEnumConstants()));
            } else if (clase != null && clase.isAnnotationPresent(Entity.class)) {
                editor = comboEntidad(clase);
            }
            if (editor != null) {
                // The column model is indexed by view column, so the model column is converted
                // first.
                tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(column)).setCellEditor(editor);
            }
        }
        // The table must be in place before loading, and with limpiar a model without cargarDatos
        // gets clearData.
        initComponents(700, 400);
        ejecutar("cargarDatos", null, true);
    }

    /**
     * Maestro arriba (con los editores del constructor simple) y detalle abajo, sin su columna 0
     * "filtro". Al elegir una fila del maestro (no la fila en blanco): un detalle con
     * changeRow(StructTable) la recibe (PermisosRepTableModel); a los otros se les agrega una vez,
     * con addRow(objeto, DataState.EMPTY, clave), el objeto que semilla da para ese maestro (los
     * permisos del grupo, el municipio en blanco del departamento), y cada fila en blanco que el
     * detalle agregue después se cambia por otra semilla. maestroDe da el maestro de una fila
     * cargada del detalle, para ponerle su clave; null si el detalle no carga filas. Guardar guarda
     * el maestro, luego el detalle, y recarga los dos.
     */
    public ModeloForm(DynamicTableModel maestro, DynamicTableModel detalle, Function<Object, Object> semilla,
            Function<Object, Object> maestroDe) {
        this(maestro);
        this.modeloDetalle = detalle;
        this.semilla = semilla;
        this.maestroDe = maestroDe;
        tabDetalle = new JTable(detalle);
        tabDetalle.setName("tabDetalle");
        tabDetalle.setRowHeight(24);
        tabDetalle.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        tabDetalle.setRowSorter(new TableRowSorter<>(detalle));
        // Only the view loses column 0; the model keeps the key there, and the row filter reads it
        // by model index.
        tabDetalle.removeColumn(tabDetalle.getColumnModel().getColumn(0));
        detalle.addTableModelListener(e -> {
            // Key and row are captured now because the invokeLater body runs after filtro may have
            // changed.
            final String clave = filtro;
            final int fila = e.getFirstRow();
            // Only a blank row (no key in column 0) added while a master is shown is replaced,
            // which keeps the seeded replacement from being seeded again.
            if (e.getType() == TableModelEvent.INSERT && clave != null && semilla != null && detalle.getValueAt(fila, 0) == null) {
                final Object objeto = maestro(clave);
                // After the model's own event, so the table has seen the blank row first.
                SwingUtilities.invokeLater(() -> {
                    // Checked again: the row may have been removed or given a key before this
                    // runs.
                    if (fila < detalle.getRowCount() && detalle.getValueAt(fila, 0) == null && objeto != null) {
                        detalle.removeRow(fila);
                        detalle.addRow(semilla.apply(objeto), DataState.EMPTY, clave);
                    }
                });
            }
        });
        // Typing into the selected blank row of the master gives it a detail too.
        maestro.addTableModelListener(e -> {
            int fila = tabDatos.getSelectedRow();
            // Only a single-row update to the selected row, in model coordinates, counts; updates
            // to other rows leave the detail alone.
            if (e.getType() == TableModelEvent.UPDATE && fila >= 0 && e.getFirstRow() == e.getLastRow()
                    && e.getFirstRow() == tabDatos.convertRowIndexToModel(fila)) {
                mostrarDetalle();
            }
        });
        tabDatos.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                mostrarDetalle();
            }
        });
        JSplitPane division = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tabDatos), new JScrollPane(tabDetalle));
        division.setResizeWeight(0.5);
        // Replaces the single scroll pane initComponents added with the split.
        getContentPane().removeAll();
        getContentPane().add(division, BorderLayout.CENTER);
        setSize(700, 600);
        recargar();
    }

    /**
     * Formulario de un SpanModel, con su editor y, si lo tiene, su renderer por celda.
     */
    public ModeloForm(SpanModel modelo) {
        this.modeloTabla = null;
        this.modeloSpan = modelo;
        SpanTable tabla = new SpanTable(modelo, 24);
        tabla.setDefaultRenderer(Object.class, getRenderer(modelo));
        tabla.setDefaultEditor(Object.class, modelo.getCellEditor());
        tabla.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        this.tabDatos = tabla;
        // 24 pixels per row plus 60, capped at 500; initComponents raises anything under 150.
        // Example: 10 rows give 300, 25 rows give 500, 3 rows give 150.
        initComponents(650, Math.min(500, modelo.getRowCount() * 24 + 60));
        ejecutar("cargarDatos", null, true);
    }

    private void initComponents(int ancho, int alto) {
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        tabDatos.setName("tabDatos");
        tabDatos.setRowHeight(24);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(tabDatos), BorderLayout.CENTER);
        setSize(ancho, Math.max(alto, 150));
    }

    /**
     * Editor de una columna de la tabla (columna del modelo).
     */
    public void setEditor(int column, TableCellEditor editor) {
        tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(column)).setCellEditor(editor);
    }

    /**
     * Combo con todos los registros de una entidad, para setEditor.
     */
    public static TableCellEditor comboEntidad(Class<?> entidad) {
        Query qr = DBM.getEntityManager().createQuery("SELECT o FROM " + entidad.getSimpleName() + " o", entidad);
        return new DefaultCellEditor(new JComboBox<>(new DynamicComboModel(qr)));
    }

    public JTable getTabla() {
        return tabDatos;
    }

    public JTable getTablaDetalle() {
        return tabDetalle;
    }

    public SpanModel getSpanModel() {
        return modeloSpan;
    }

    @Override
    public void nuevo() {
        detenerEdicion();
        if (modeloDetalle != null) {
            recargar();
            return;
        }
        ejecutar("cargarDatos", null, true);
    }

    @Override
    public void cancelar() {
        nuevo();
    }

    @Override
    public void guardar() {
        detenerEdicion();
        // mostrarError sets error during the master save, so the detail is saved only after the
        // master succeeds.
        error = false;
        ejecutar("Save", null, false);
        if (modeloDetalle != null && !error) {
            try {
                modeloDetalle.Save();
                recargar();
            } catch (RuntimeException ex) {
                mostrarError(ex);
            }
        } else if (modeloTabla != null && !error) {
            // Como los formularios propios, vuelve a cargar lo guardado.
            ejecutar("cargarDatos", null, true);
        } else if (modeloTabla != null) {
            // After a failed save the table is redrawn without reloading, so the user's edits
            // remain.
            modeloTabla.fireTableDataChanged();
        }
    }

    @Override
    public void eliminar() {
        detenerEdicion();
        if (tabDetalle != null && tabDetalle.getSelectedRow() >= 0) {
            // Con una fila del detalle elegida se quita esa, si no la del maestro.
            modeloDetalle.removeRow(tabDetalle.convertRowIndexToModel(tabDetalle.getSelectedRow()));
        } else if (modeloTabla != null) {
            int fila = tabDatos.getSelectedRow();
            if (fila >= 0) {
                try {
                    modeloTabla.removeRow(tabDatos.convertRowIndexToModel(fila));
                } catch (RuntimeException ex) {
                    mostrarError(ex);
                }
            }
        } else {
            ejecutar("Delete", null, false);
        }
    }

    @Override
    public void evento(String key) {
        detenerEdicion();
        // Only models with their own Evento (NotasCliSpanModel) handle the other keys; CARGAR
        // reloads the rest.
        if (!ejecutar("Evento", key.toLowerCase(), false) && "CARGAR".equals(key.toUpperCase())) {
            if (modeloDetalle != null) {
                recargar();
            } else {
                ejecutar("cargarDatos", null, false);
            }
        }
    }

    public DynamicTableModel getModel() {
        return modeloTabla;
    }

    /**
     * Llama el método del modelo por nombre (sin argumentos, o con la clave de un evento). Returns
     * false when the model has no such method; with limpiar, a missing cargarDatos falls back to
     * clearData.
     */
    private boolean ejecutar(String metodo, String key, boolean limpiar) {
        Object modelo = modeloTabla != null ? modeloTabla : modeloSpan;
        Method llamada;
        try {
            // getMethod finds only public methods, inherited ones included.
            llamada = key == null ? modelo.getClass().getMethod(metodo) : modelo.getClass().getMethod(metodo, String.class);
        } catch (NoSuchMethodException ex) {
            if (limpiar) {
                // If clearData is missing too, false is returned.
                return ejecutar("clearData", null, false);
            }
            return false;
        }
        try {
            if (key == null) {
                llamada.invoke(modelo);
            } else {
                llamada.invoke(modelo, key);
            }
        } catch (InvocationTargetException ex) {
            // The model's own exception is shown, not the reflective wrapper.
            mostrarError(ex.getCause() != null ? ex.getCause() : ex);
        } catch (IllegalAccessException | RuntimeException ex) {
            mostrarError(ex);
        }
        // True whenever the method exists, even if its call failed.
        return true;
    }

    private void detenerEdicion() {
        for (JTable tabla : new JTable[]{tabDatos, tabDetalle}) {
            // A value the editor refuses is discarded, so no command runs with an editor still
            // open.
            if (tabla != null && tabla.isEditing() && !tabla.getCellEditor().stopCellEditing()) {
                tabla.getCellEditor().cancelCellEditing();
            }
        }
    }

    /**
     * The entity's validation messages when a constraint refused the save, else the exception's.
     */
    private void mostrarError(Throwable ex) {
        error = true;
        Logger.getLogger(ModeloForm.class.getName()).log(Level.SEVERE, null, ex);
        String mensaje = ex.getMessage();
        // The first ConstraintViolationException in the cause chain replaces the message;
        // otherwise the top exception's message is kept.
        for (Throwable causa = ex; causa != null; causa = causa.getCause()) {
            if (causa instanceof ConstraintViolationException) {
                List<String> mensajes = new ArrayList<>();
                for (ConstraintViolation<?> violacion : ((ConstraintViolationException) causa).getConstraintViolations()) {
                    mensajes.add(violacion.getMessage());
                }
                mensaje = String.join("\n", mensajes);
                break;
            }
        }
        JOptionPane.showMessageDialog(this, "No se pudo completar la operación.\n" + mensaje,
                getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    // <editor-fold defaultstate="collapsed" desc="Maestro-detalle">
    /**
     * Recarga maestro y detalle, pone a las filas cargadas del detalle la clave de su maestro y
     * vuelve a elegir el maestro que estaba elegido.
     */
    private void recargar() {
        // The chosen master is kept as an object and found again with equals, because its row
        // index can change after the reload.
        int fila = tabDatos.getSelectedRow();
        Object elegido = fila < 0 ? null : modeloTabla.getRow(tabDatos.convertRowIndexToModel(fila));
        // The reload below gives the masters new keys, so the old filter and the set of seeded
        // masters no longer apply.
        filtro = null;
        sembrados.clear();
        ejecutar("cargarDatos", null, true);
        modeloDetalle.cargarDatos();
        for (int i = 0; maestroDe != null && i < modeloDetalle.getRowCount(); i++) {
            Object maestro = maestroDe.apply(modeloDetalle.getRow(i));
            // Only untagged rows get the key, and only when maestroDe finds their master.
            if (maestro != null && modeloDetalle.getValueAt(i, 0) == null) {
                modeloDetalle.setValueAt(clave(maestro), i, 0);
            }
        }
        for (int i = 0; elegido != null && i < modeloTabla.getRowCount(); i++) {
            if (elegido.equals(modeloTabla.getRow(i))) {
                int vista = tabDatos.convertRowIndexToView(i);
                // This relies on the selection listener to show the detail, so the return skips a
                // second mostrarDetalle.
                tabDatos.setRowSelectionInterval(vista, vista);
                return;
            }
        }
        mostrarDetalle();
    }

    private void mostrarDetalle() {
        int fila = tabDatos.getSelectedRow();
        StructTable maestro = fila < 0 ? null : estructura(modeloTabla, tabDatos.convertRowIndexToModel(fila));
        // Cleared so that eliminar cannot remove a detail row left selected under another master.
        tabDetalle.clearSelection();
        // La fila en blanco del maestro no tiene detalle.
        if (maestro == null || maestro.getState() == DataState.EMPTY) {
            filtrar(null);
            return;
        }
        try {
            // changeRow must be public to be found this way.
            modeloDetalle.getClass().getMethod("changeRow", StructTable.class).invoke(modeloDetalle, maestro);
            ((TableRowSorter<?>) tabDetalle.getRowSorter()).setRowFilter(null);
            return;
        } catch (NoSuchMethodException ex) {
            // Detalle con filtro
        } catch (ReflectiveOperationException | RuntimeException ex) {
            mostrarError(ex.getCause() != null ? ex.getCause() : ex);
            return;
        }
        String clave = clave(maestro.getObject());
        // add is false once this master is seeded, so one seed row per master per reload.
        if (semilla != null && sembrados.add(clave)) {
            modeloDetalle.addRow(semilla.apply(maestro.getObject()), DataState.EMPTY, clave);
        }
        filtrar(clave);
    }

    private void filtrar(final String clave) {
        filtro = clave;
        ((TableRowSorter<?>) tabDetalle.getRowSorter()).setRowFilter(new RowFilter<Object, Object>() {
            @Override
            public boolean include(RowFilter.Entry<? extends Object, ? extends Object> entry) {
                // A null key shows no detail rows at all.
                return clave != null && clave.equals(entry.getValue(0));
            }
        });
    }

    // Clave de una fila del maestro: su identidad, pues las filas nuevas aún no tienen id.
    private static String clave(Object maestro) {
        // Rows are keyed by object identity, so a reload that builds new row objects gives every
        // master a new key.
        return String.valueOf(System.identityHashCode(maestro));
    }

    private Object maestro(String clave) {
        for (int i = 0; i < modeloTabla.getRowCount(); i++) {
            // Linear search by key; null when no master row has it.
            if (clave.equals(clave(modeloTabla.getRow(i)))) {
                return modeloTabla.getRow(i);
            }
        }
        return null;
    }

    /**
     * Fila de un DynamicTableModel con su estado. The base keeps them in the protected field
     * dataList with no getter, so it is read here.
     */
    private static StructTable estructura(DynamicTableModel modelo, int fila) {
        try {
            // The field is read from DynamicTableModel itself, so subclasses do not hide it; any
            // failure returns null.
            Field campo = DynamicTableModel.class.getDeclaredField("dataList");
            campo.setAccessible(true);
            return ((List<StructTable>) campo.get(modelo)).get(fila);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Logger.getLogger(ModeloForm.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    // </editor-fold>

    /**
     * The renderer the model built in setCellRenderer() (e.g. password masks). The base keeps it
     * in the protected field cellRenderer with no getter, so it is read here; without it, a plain
     * SpanCellRenderer.
     */
    private static TableCellRenderer getRenderer(SpanModel modelo) {
        try {
            Field campo = SpanModel.class.getDeclaredField("cellRenderer");
            campo.setAccessible(true);
            Object renderer = campo.get(modelo);
            if (renderer instanceof TableCellRenderer) {
                return (TableCellRenderer) renderer;
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Logged at FINE because falling back to a plain renderer is an expected case.
            Logger.getLogger(ModeloForm.class.getName()).log(Level.FINE, null, ex);
        }
        return new SpanCellRenderer();
    }
}
