package valsalin.frm;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Entity;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.toedter.calendar.JDateChooserCellEditor;

import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicComboModel;
import nescer.table.mod.DynamicTableModel;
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
 * <li>Guardar: Save().</li>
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

    /**
     * Tabla editable de un DynamicTableModel. Enum columns get a combo of their constants, entity
     * columns a combo of the stored rows and Date columns a date chooser; setEditor replaces any
     * of them.
     */
    public ModeloForm(DynamicTableModel modelo) {
        this.modeloTabla = modelo;
        this.modeloSpan = null;
        this.tabDatos = new JTable(modelo);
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
                tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(column)).setCellEditor(editor);
            }
        }
        initComponents(700, 400);
        ejecutar("cargarDatos", null, true);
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

    public SpanModel getSpanModel() {
        return modeloSpan;
    }

    @Override
    public void nuevo() {
        detenerEdicion();
        ejecutar("cargarDatos", null, true);
    }

    @Override
    public void cancelar() {
        nuevo();
    }

    @Override
    public void guardar() {
        detenerEdicion();
        ejecutar("Save", null, false);
        if (modeloTabla != null) {
            modeloTabla.fireTableDataChanged();
        }
    }

    @Override
    public void eliminar() {
        detenerEdicion();
        if (modeloTabla != null) {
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
            ejecutar("cargarDatos", null, false);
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
            llamada = key == null ? modelo.getClass().getMethod(metodo) : modelo.getClass().getMethod(metodo, String.class);
        } catch (NoSuchMethodException ex) {
            if (limpiar) {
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
            mostrarError(ex.getCause() != null ? ex.getCause() : ex);
        } catch (IllegalAccessException | RuntimeException ex) {
            mostrarError(ex);
        }
        return true;
    }

    private void detenerEdicion() {
        if (tabDatos.isEditing() && !tabDatos.getCellEditor().stopCellEditing()) {
            tabDatos.getCellEditor().cancelCellEditing();
        }
    }

    private void mostrarError(Throwable ex) {
        Logger.getLogger(ModeloForm.class.getName()).log(Level.SEVERE, null, ex);
        JOptionPane.showMessageDialog(this, "No se pudo completar la operación.\n" + ex.getMessage(),
                getTitle(), JOptionPane.ERROR_MESSAGE);
    }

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
            Logger.getLogger(ModeloForm.class.getName()).log(Level.FINE, null, ex);
        }
        return new SpanCellRenderer();
    }
}
