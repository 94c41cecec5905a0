/*
 * Modal dialog for picking one row from a ListTableModel. Typing text and pressing Enter sets the
 * model's search text and reloads it. Down arrow moves focus into the table. Enter in the table,
 * the Aceptar button or F10 stores the selected row and hides the dialog with isDone true; Escape
 * or Cancelar hides it with isDone false. Because the dialog is modal, a caller reads isDone and
 * getObject after setVisible(true) returns. Column widths and dialog size are restored per model
 * name on creation, and saved on dispose if the user changed a width.
 */
package valsalin.frm;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import nescer.table.mod.ListTableModel;
import nescer.table.utl.FormatCellEditor;
import nescer.table.utl.TabSettings;

import net.coderazzi.filters.gui.TableFilterHeader;

import valsalin.Sesion;

/**Formualario de selección o búsqueda en una tabla
 */
public class BusquedaForm extends JDialog {

    /**
     * True only after aceptar found a non-null row; cancelar sets it back to false.
     */
    private boolean isDone;
    /**
     * Set by ColumnListener when a column width changes and never cleared, so once set, every
     * later dispose saves the settings.
     */
    private boolean saveConfig;
    private ListTableModel modeloDatos;
    /**
     * The row picked by aceptar, or null. cancelar does not clear it, so callers must check isDone
     * before trusting it.
     */
    private Object object;
    private JButton btnAceptar;
    private JButton btnCancelar;
    private ButtonGroup buttonGroup1;
    private JScrollPane jScrollPane2;
    private JLabel lblDescripcion;
    private JTable tabDatos;
    private JTextField txtBusqueda;

    /**
     * Creates new form
     */
    public BusquedaForm(Frame parent) {
        // An empty list model, so the dialog opens with no rows.
        this(parent, new ListTableModel());
    }

    public BusquedaForm(Frame parent, ListTableModel modelo) {
        // Modal, so setVisible(true) blocks the caller until aceptar or cancelar hides the dialog.
        super(parent, true);
        initComponents();
        initListeners();

        setTitle("Busqueda");
        setIconImage(new ImageIcon(getClass().getResource("/img/Buscar.png")).getImage());
        // Must follow initComponents: it replaces tabDatos's placeholder model, and a saved size
        // it restores overrides the size set by pack.
        setDatos(modelo);

        object = null;
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        lblDescripcion = new JLabel();
        txtBusqueda = new JTextField();
        btnAceptar = new JButton();
        btnCancelar = new JButton();
        jScrollPane2 = new JScrollPane();
        tabDatos = new JTable();

        // windowClosed fires only when the dialog is disposed, for example through the close
        // button; hiding it via aceptar or cancelar does not trigger the settings save.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        lblDescripcion.setFont(new Font("Tahoma", 1, 14));
        lblDescripcion.setText("Descripción a buscar...");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 30, 0, 0);
        getContentPane().add(lblDescripcion, gridBagConstraints);

        txtBusqueda.setFont(new Font("Tahoma", 0, 14));
        txtBusqueda.setHorizontalAlignment(SwingConstants.LEFT);
        txtBusqueda.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
        txtBusqueda.setMinimumSize(new Dimension(100, 28));
        txtBusqueda.setPreferredSize(new Dimension(200, 28));
        txtBusqueda.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBusquedaKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 30, 5, 0);
        getContentPane().add(txtBusqueda, gridBagConstraints);

        btnAceptar.setFont(new Font("Tahoma", 1, 12));
        btnAceptar.setIcon(new ImageIcon(getClass().getResource("/img/OK.png")));
        btnAceptar.setText("Aceptar");
        btnAceptar.setHorizontalAlignment(SwingConstants.LEFT);
        btnAceptar.setHorizontalTextPosition(SwingConstants.RIGHT);
        btnAceptar.setVerticalAlignment(SwingConstants.BOTTOM);
        btnAceptar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.ipady = -1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        // Both buttons share cell (1,3) and are anchored to its right edge; Cancelar's larger
        // right inset places it to the left of Aceptar.
        gridBagConstraints.insets = new Insets(0, 158, 20, 30);
        getContentPane().add(btnAceptar, gridBagConstraints);

        btnCancelar.setFont(new Font("Tahoma", 1, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/Cancel.png")));
        btnCancelar.setText("Cancelar");
        btnCancelar.setHorizontalAlignment(SwingConstants.LEFT);
        btnCancelar.setHorizontalTextPosition(SwingConstants.RIGHT);
        btnCancelar.setVerticalAlignment(SwingConstants.BOTTOM);
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = -1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 10, 20, 150);
        getContentPane().add(btnCancelar, gridBagConstraints);

        jScrollPane2.setMinimumSize(new Dimension(23, 150));

        tabDatos.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Datos"
                }
        ));
        tabDatos.setRowHeight(27);
        tabDatos.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tabDatosKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabDatos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 835;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 30, 10, 30);
        getContentPane().add(jScrollPane2, gridBagConstraints);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    private void btnAceptarActionPerformed(ActionEvent evt) {
        aceptar();
    }

    private void txtBusquedaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
            tabDatos.requestFocus();
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER && !txtBusqueda.getText().trim().isEmpty()) {
            cargarDatos(txtBusqueda.getText());
        }
    }

    private void formWindowClosed(WindowEvent evt) {
        // The settings key is "Dat" plus the model name, the same key setDatos loads from, so each
        // model keeps its own widths and dialog size.
        if (saveConfig) {
            TabSettings.saveColsSet(tabDatos, "Dat" + modeloDatos.getModelName(), new Dimension(getWidth(), getHeight()));
        }
    }

    private void tabDatosKeyPressed(KeyEvent evt) {
        // Enter with no row selected reaches aceptar, which then does nothing.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            aceptar();
        }
    }

    public Object getObject() {
        return object;
    }

    //<editor-fold defaultstate="collapsed" desc="Metodos">
    private void setDatos(ListTableModel modelo) {

        modeloDatos = modelo;
        tabDatos.setModel(modeloDatos);
        tabDatos.setDefaultEditor(Double.class, new FormatCellEditor());
        tabDatos.setRowSelectionAllowed(true);
        // Rebinds Enter so that it runs the table's select-last-column action instead of moving
        // the selection to the next row.
        tabDatos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectLastColumn");

        // The filter header can hide or reorder rows, so aceptar maps the selected view row back
        // to the model.
        new TableFilterHeader(tabDatos);
        TabSettings.setPath(Sesion.TEMPLATES_PATH);
        TabSettings.loadColsSet(tabDatos, "Dat" + modeloDatos.getModelName());
        // A size saved earlier for this model replaces the size from pack.
        if (TabSettings.getSizeForm() != null) {
            setSize(TabSettings.getSizeForm());
        }
        // Listeners are attached after the saved widths are applied, so restoring widths does not
        // set saveConfig; only later width changes do. Only columns present at this moment get a
        // listener.
        for (int i = 0; i < tabDatos.getColumnCount(); i++) {
            TableColumn col = tabDatos.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
    }

    public boolean isDone() {
        return isDone;
    }

    public void setText(String text) {
        txtBusqueda.setText(text);
        // A null or empty text only sets the field. Whitespace such as "   " still passes this
        // check and loads with an empty search text after trimming.
        if (text != null && !text.isEmpty()) {
            cargarDatos(text);
        }
    }

    /**
     * This dispatcher is global. It sees F10 and Escape in every window and returns false, so the
     * keys still reach their normal targets. It is registered while the dialog is shown and removed
     * when it is hidden or closed.
     */
    private void initListeners() {

        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        KeyEventDispatcher dispatcher = new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    int keyCode = e.getKeyCode();

                    if (keyCode == KeyEvent.VK_F10) {
                        aceptar();
                    } else if (keyCode == KeyEvent.VK_ESCAPE) {
                        cancelar();
                    }
                }
                return false;
            }
        };
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Other hierarchy changes, such as reparenting, are ignored, so the dispatcher is
                // added once when the dialog appears and removed once when it disappears.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    if (isShowing()) {
                        manager.addKeyEventDispatcher(dispatcher);
                    } else {
                        manager.removeKeyEventDispatcher(dispatcher);
                    }
                }
            }
        });
    }

    private void aceptar() {
        // Without a selection the call does nothing and the dialog stays open, which also covers
        // F10 pressed on an empty table.
        if (tabDatos.getSelectedRow() > -1) {
            int row = tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow());
            object = modeloDatos.getRow(row);
            // A null row leaves the dialog open with isDone unchanged.
            if (object != null) {
                isDone = true;
                setVisible(false);
            }
        }
    }

    private void cancelar() {
        isDone = false;
        setVisible(false);
    }

    public void cargarDatos(String text) {
        // The text is trimmed both for the search and for display: "  ana " searches "ana" and
        // leaves "ana" in the field when rows are found.
        modeloDatos.setSearchText(text.trim());
        modeloDatos.cargarDatos();
        if (!modeloDatos.isData()) {
            txtBusqueda.setText("No se encontraron datos...");
            // Selecting the whole message means the next typed character replaces it.
            txtBusqueda.select(0, txtBusqueda.getText().length());
        } else {
            txtBusqueda.setText(text.trim());
        }
    }

    //</editor-fold>
    class ColumnListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Any preferredWidth change counts, whether it comes from a user drag or from code.
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }
    }
}
