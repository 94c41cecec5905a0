/*
 * Runs an internal form for capturing, viewing, saving and deleting one client record. The tabs
 * cover general data with a signature image, economic income and expenses, personal and family
 * references, a spouse section and FEIC income and expense detail. The constructor wraps each span
 * model in a SpanTable, resets everything through inicializarDatos, restores saved column layouts
 * and only then registers listeners. cargarDatos fills every model for a chosen client and locks
 * editing until EDITAR arrives through evento. guardar validates, writes through
 * DatosClientesJPAC, the reference models and the Firmas controller, then resets. Whether the
 * spouse tab is present (five tabs, spouse at index 3) decides whether a spouse relation is saved;
 * the firma and asignacionEco fields carry state between loading, printing and saving.
 */
package valsalin.frm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellEditor;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;
import nescer.tools.utl.NsrTools;

import valsalin.Sesion;
import valsalin.Sistema;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.dsm.ClientesDS;
import valsalin.dsm.InfoEconomicaDS;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.BitacoraIVE;
import valsalin.ent.Clientes;
import valsalin.ent.Firmas;
import valsalin.ent.RelacionClientes;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoMoneda;
import valsalin.enu.TipoReferencia;
import valsalin.enu.TipoRelacion;
import valsalin.ive.TipoFuentes;
import valsalin.spm.ConyugueSpanModel;
import valsalin.spm.DatosClienteSpanModel;
import valsalin.spm.DatosFEICSpanModel;
import valsalin.spm.DetalleEgresosSpanModel;
import valsalin.spm.DetalleIngresosSpanModel;
import valsalin.tbm.DetalleEgresosTableModel;
import valsalin.tbm.DetalleIngresosTableModel;
import valsalin.tbm.ReferenciasTableModel;
import valsalin.tbm.SearchClientesTableModel;
import valsalin.utl.Tools;

/**
 * Provides the form actions nuevo, cancelar, guardar, eliminar and evento as overrides of
 * InternalForm, plus a public cargarDatos used to show an existing client.
 */
public class ClientesForm extends InternalForm {

    /**
     * Span tables for the client and spouse sections; each is built over its span model and placed
     * in a scroll pane in the constructor.
     */
    private final SpanTable tabDatosCliente,  tabDatosConyugue;
    private final SpanTable tabDatosFEIC;
    /**
     * Holds the client being edited. The listeners, guardar, eliminar and the print and search
     * events all read the current Clientes through getCliente.
     */
    private final DatosClienteSpanModel modeloAsociado;
    private final ConyugueSpanModel modeloConyugue;
    private final DatosFEICSpanModel modeloFEIC;
    private final DetalleIngresosSpanModel modeloIngresos;
    private final DetalleEgresosSpanModel modeloEgresos;
    /**
     * Span tables for economic income and expenses; their observations and monthly totals feed
     * both the saved AsignacionEconomica and the income/expense print parameters.
     */
    private final SpanTable tabIngresos, tabGastos;
    /**
     * FEIC detail models shown in tabDetalleIngresos and tabDetalleEgresos; their isSaveNew flags
     * and detail lists decide whether guardar passes FEIC data to DatosClientesJPAC.
     */
    private final DetalleIngresosTableModel detalleIngresos;
    private final DetalleEgresosTableModel detalleEgresos;
    /**
     * Signature entity for the current client. inicializarDatos replaces it with a new Firmas,
     * cargarDatos with the first stored one. At save time its id and image decide between create,
     * edit, destroy or no write.
     */
    private Firmas firma;
    /**
     * Economic assignment for the current client. It is a fresh instance after a reset, the stored
     * one after cargarDatos, and a new instance or null inside guardar depending on whether any
     * economic model has new data. The IMPRIMIR event reads it for the income/expense report.
     */
    private AsignacionEconomica asignacionEco;

    /**
     * Builds the generated layout first so the JTables and scroll panes exist, then installs the
     * real models, editors and key bindings. Next comes the initial reset, then restored column
     * settings, then listeners; that order keeps the reset's model changes away from the change
     * handlers.
     */
    public ClientesForm() {
        initComponents();

        //Inicia el asociado
        modeloAsociado = new DatosClienteSpanModel(false);
        // The SpanTable is built over the model, and the listeners later read this same model back
        // through getModel and cast it to DatosClienteSpanModel.
        tabDatosCliente = new SpanTable(modeloAsociado);

        //Inicia Conyugue
        modeloConyugue = new ConyugueSpanModel();
        tabDatosConyugue = new SpanTable(modeloConyugue);

        //Inicializando el modelo de las tabla referencias
        tabReferenciasF.setModel(new ReferenciasTableModel(TipoReferencia.FAMILIAR));
        // These models replace the placeholder DefaultTableModels set in initComponents.
        // inicializarDatos, cargarDatos, guardar and habilitarComponentes cast them back to
        // ReferenciasTableModel or DynamicTableModel, so they must stay of these types.
        tabReferenciasP.setModel(new ReferenciasTableModel(TipoReferencia.PERSONAL));

        //Asignando los renderer y editor a la tabla
        tabReferenciasF.setDefaultEditor(String.class, new FormatCellEditor());
        tabReferenciasF.setDefaultRenderer(String.class, new FormatCellRenderer());

        tabReferenciasP.setDefaultEditor(String.class, new FormatCellEditor());
        tabReferenciasP.setDefaultRenderer(String.class, new FormatCellRenderer());

        //Reconfigurando el InputMap
        tabDatosCliente.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabDatosConyugue.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        //Asignando el renderer y el editor
        tabDatosCliente.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // The editor comes from the span model itself, not from a shared editor instance like the
        // renderer.
        tabDatosCliente.setDefaultEditor(Object.class, modeloAsociado.getCellEditor());

        tabDatosConyugue.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabDatosConyugue.setDefaultEditor(Object.class, modeloConyugue.getCellEditor());

        tabReferenciasF.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabReferenciasP.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        //Asignando Formatos
        FormatCellRenderer formatcr = new FormatCellRenderer();
        // One renderer and one editor instance are shared by both FEIC detail tables for their
        // String and Double columns.
        FormatCellEditor formatce = new FormatCellEditor();

        //Inicio el modelo
        detalleIngresos = new DetalleIngresosTableModel();
        // The model must be set before the combo editors below: JTable.setModel rebuilds the
        // column model when columns are created from the model, the default, which would drop any
        // editor set earlier.
        tabDetalleIngresos.setModel(detalleIngresos);

        //Asigno Formatos
        tabDetalleIngresos.setDefaultEditor(String.class, formatce);
        tabDetalleIngresos.setDefaultRenderer(String.class, formatcr);
        tabDetalleIngresos.setDefaultEditor(Double.class, formatce);
        tabDetalleIngresos.setDefaultRenderer(Double.class, formatcr);

        tabDetalleIngresos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        //agrego fuentes combobox
        JComboBox cmbfue = new JComboBox(TipoFuentes.values());
        TableColumn colfue = tabDetalleIngresos.getColumnModel().getColumn(0);
        // Column 0 is edited with a combo listing every TipoFuentes value; getColumn(0) requires
        // the income model to have at least one column.
        colfue.setCellEditor(new DefaultCellEditor(cmbfue));

        //agrego moneda combobox
        JComboBox cmbmoni = new JComboBox(TipoMoneda.values());
        TableColumn colmoni = tabDetalleIngresos.getColumnModel().getColumn(3);
        // Column 3 of the income detail is edited with a combo of all TipoMoneda values, so that
        // model needs at least four columns.
        colmoni.setCellEditor(new DefaultCellEditor(cmbmoni));

        //Inicio el modelo
        detalleEgresos = new DetalleEgresosTableModel();
        tabDetalleEgresos.setModel(detalleEgresos);

        //Asigno Formatos
        tabDetalleEgresos.setDefaultEditor(String.class, formatce);
        tabDetalleEgresos.setDefaultRenderer(String.class, formatcr);
        tabDetalleEgresos.setDefaultEditor(Double.class, formatce);
        tabDetalleEgresos.setDefaultRenderer(Double.class, formatcr);

        tabDetalleEgresos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        
        //agrego moneda combobox
        JComboBox cmbmone = new JComboBox(TipoMoneda.values());
        TableColumn colmone = tabDetalleEgresos.getColumnModel().getColumn(2);
        // The expense detail has its currency at column 2, one position earlier than the income
        // detail.
        colmone.setCellEditor(new DefaultCellEditor(cmbmone));

        //// Agregar ingresos
        this.modeloIngresos = new DetalleIngresosSpanModel();
        this.tabIngresos = new SpanTable(modeloIngresos);
        this.tabIngresos.setDefaultEditor(Object.class, new SpanCellEditor());
        this.tabIngresos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // Enter moves down a column here. The UPDATE listeners in initListeners also move the
        // selection one row down after each edit, so values can be typed in a column one after
        // another.
        this.tabIngresos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        this.tabIngresos.setRowSelectionAllowed(true);
        this.tabIngresos.setColumnSelectionAllowed(true);
        

        //// Agrega Gastos
        this.modeloEgresos = new DetalleEgresosSpanModel();
        this.tabGastos = new SpanTable(modeloEgresos);
        this.tabGastos.setDefaultEditor(Object.class, new SpanCellEditor());
        this.tabGastos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        this.tabGastos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        this.tabGastos.setRowSelectionAllowed(true);
        this.tabGastos.setColumnSelectionAllowed(true);

        //// Agregar a los scrollpanes
        this.jspDatosCliente.setViewportView(tabDatosCliente);
        this.jspDatosConyugue.setViewportView(tabDatosConyugue);
        this.jspIngresos.setViewportView(tabIngresos);
        this.jspGastos.setViewportView(tabGastos);
        //agergando datos feic
        //Inicializando el modelo de la tabla FEIC
        this.modeloFEIC = new DatosFEICSpanModel();
        this.tabDatosFEIC = new SpanTable(modeloFEIC);

        this.tabDatosFEIC.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        //Asignando el renderer y el editor
        this.tabDatosFEIC.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // Like the client and spouse tables, the FEIC span table takes its editor from its model
        // and uses Enter to move along the row.
        this.tabDatosFEIC.setDefaultEditor(Object.class, modeloFEIC.getCellEditor());

        // Runs after every model exists because it clears or reloads all of them, and before
        // initListeners so its clearing fires no change handlers. It also removes the spouse tab
        // that initComponents added, leaving four tabs.
        inicializarDatos();

        //Cargando configuracion guardadas
        TabSettings.setPath(Sesion.TEMPLATES_PATH);

        // The path is set first so the saved column settings for the five span tables are read
        // from the templates folder, keyed by each model's name; the reference and detail JTables
        // get no saved settings.
        TabSettings.loadColsSet(tabDatosCliente, modeloAsociado.getModelName());
        TabSettings.loadColsSet(tabDatosConyugue, modeloConyugue.getModelName());
        TabSettings.loadColsSet(tabDatosFEIC, modeloFEIC.getModelName());
        TabSettings.loadColsSet(tabIngresos, modeloIngresos.getModelName());
        TabSettings.loadColsSet(tabGastos, modeloEgresos.getModelName());

        // Registered last, after the initial reset and column loading, so only later edits reach
        // the handlers.
        initListeners();

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jtpDatos = new JTabbedPane();
        pnlDatos = new JPanel();
        jspDatosCliente = new JScrollPane();
        labelFirma = new JLabel();
        lblFirma = new JLabel();
        labelDatos = new JLabel();
        btnAdd = new JButton();
        btnSup = new JButton();
        pnlInfo = new JPanel();
        jspGastos = new JScrollPane();
        jspIngresos = new JScrollPane();
        pnlReferencias = new JPanel();
        lblDescripcion4 = new JLabel();
        jScrollPane7 = new JScrollPane();
        tabReferenciasP = new JTable();
        lblDescripcion5 = new JLabel();
        jScrollPane8 = new JScrollPane();
        tabReferenciasF = new JTable();
        pnlConyugue = new JPanel();
        jspDatosConyugue = new JScrollPane();
        lblDescripcion1 = new JLabel();
        pnlFEIC = new JPanel();
        lblDescripcion2 = new JLabel();
        jScrollPane10 = new JScrollPane();
        tabDetalleIngresos = new JTable();
        jScrollPane11 = new JScrollPane();
        tabDetalleEgresos = new JTable();
        lblDescripcion6 = new JLabel();
        lblDescripcion7 = new JLabel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Only the closed event is routed, to formInternalFrameClosed; the other frame events have
        // empty bodies.
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            public void internalFrameClosing(InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });

        jtpDatos.setTabPlacement(JTabbedPane.LEFT);
        // Style 1 is Font.BOLD; the same bold 14-point font is used for the tab titles and section
        // labels.
        jtpDatos.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jtpDatos.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jtpDatosKeyReleased(evt);
            }
        });

        pnlDatos.setLayout(new GridBagLayout());

        jspDatosCliente.setMaximumSize(new Dimension(32767, 700));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The large internal padding gives the client table a wide initial size inside the cell,
        // which also stretches with weightx and weighty set to 1.0.
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 30, 40, 30);
        pnlDatos.add(jspDatosCliente, gridBagConstraints);

        labelFirma.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        labelFirma.setHorizontalAlignment(SwingConstants.RIGHT);
        labelFirma.setText("Firma");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 30, 0, 0);
        pnlDatos.add(labelFirma, gridBagConstraints);

        lblFirma.setHorizontalAlignment(SwingConstants.CENTER);
        lblFirma.setBorder(BorderFactory.createEtchedBorder());
        lblFirma.setMaximumSize(new Dimension(450, 250));
        lblFirma.setMinimumSize(new Dimension(450, 250));
        // Fixing all three sizes keeps the signature area at 450x250; btnAddActionPerformed scales
        // chosen images to this label's current width and height.
        lblFirma.setPreferredSize(new Dimension(450, 250));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 30, 40, 0);
        pnlDatos.add(lblFirma, gridBagConstraints);

        labelDatos.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        labelDatos.setText("Cliente");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(20, 30, 0, 0);
        pnlDatos.add(labelDatos, gridBagConstraints);

        btnAdd.setText("<<");
        btnAdd.setToolTipText("Agregar firma");
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        // The "<<" and ">>" buttons sit in column 2 beside the signature label, on rows 3 and 4 of
        // the label's three-row span.
        pnlDatos.add(btnAdd, gridBagConstraints);

        btnSup.setText(">>");
        btnSup.setToolTipText("Eliminar firma");
        btnSup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSupActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlDatos.add(btnSup, gridBagConstraints);

        // Tab index 0; the IMPRESORA, IMPRIMIR and CARGAR events act on the client record when
        // this tab is selected.
        jtpDatos.addTab("Datos Generales", pnlDatos);

        pnlInfo.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnlInfo.add(jspGastos, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnlInfo.add(jspIngresos, gridBagConstraints);

        // Tab index 1; printing from this tab uses the income/expense report.
        jtpDatos.addTab("Información Económica", pnlInfo);

        pnlReferencias.setLayout(new GridBagLayout());

        lblDescripcion4.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion4.setText("Referencias Personales");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 30, 0, 0);
        pnlReferencias.add(lblDescripcion4, gridBagConstraints);

        jScrollPane7.setPreferredSize(new Dimension(452, 350));

        tabReferenciasP.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Referencias"
            }
        ));
        tabReferenciasP.setRowHeight(27);
        jScrollPane7.setViewportView(tabReferenciasP);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 30, 50, 30);
        pnlReferencias.add(jScrollPane7, gridBagConstraints);

        lblDescripcion5.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion5.setText("Referencias Familiares");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 5, 0, 0);
        pnlReferencias.add(lblDescripcion5, gridBagConstraints);

        jScrollPane8.setPreferredSize(new Dimension(452, 350));

        tabReferenciasF.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Referencias"
            }
        ));
        tabReferenciasF.setRowHeight(27);
        jScrollPane8.setViewportView(tabReferenciasF);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 50, 30);
        pnlReferencias.add(jScrollPane8, gridBagConstraints);

        jtpDatos.addTab("Referencias", pnlReferencias);

        pnlConyugue.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 200;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 30, 15, 30);
        pnlConyugue.add(jspDatosConyugue, gridBagConstraints);

        lblDescripcion1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion1.setText("Datos del Conyugue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(17, 30, 0, 0);
        pnlConyugue.add(lblDescripcion1, gridBagConstraints);

        // Added here so the pane starts with five tabs; inicializarDatos removes it, and
        // cargarDatos or a married/united civil status puts it back at index 3.
        jtpDatos.addTab("Datos del conyugue", pnlConyugue);

        pnlFEIC.setLayout(new GridBagLayout());

        lblDescripcion2.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion2.setText("Información Económica FEIC");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(17, 30, 0, 0);
        pnlFEIC.add(lblDescripcion2, gridBagConstraints);

        jScrollPane10.setPreferredSize(new Dimension(452, 350));

        tabDetalleIngresos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Ingresos"
            }
        ));
        tabDetalleIngresos.setRowHeight(27);
        jScrollPane10.setViewportView(tabDetalleIngresos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 30, 50, 30);
        pnlFEIC.add(jScrollPane10, gridBagConstraints);

        jScrollPane11.setPreferredSize(new Dimension(452, 350));

        tabDetalleEgresos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Egresos"
            }
        ));
        tabDetalleEgresos.setRowHeight(27);
        jScrollPane11.setViewportView(tabDetalleEgresos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 50, 30);
        pnlFEIC.add(jScrollPane11, gridBagConstraints);

        lblDescripcion6.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion6.setText("Ingresos");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 30, 0, 0);
        pnlFEIC.add(lblDescripcion6, gridBagConstraints);

        lblDescripcion7.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion7.setText("Egresos");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 5, 0, 0);
        pnlFEIC.add(lblDescripcion7, gridBagConstraints);

        // FEIC is index 4 while the spouse tab is shown and index 3 while it is not.
        jtpDatos.addTab("Información FEIC", pnlFEIC);

        getContentPane().add(jtpDatos, BorderLayout.CENTER);
        jtpDatos.getAccessibleContext().setAccessibleName("Datos conyugue");
        jtpDatos.getAccessibleContext().setAccessibleDescription("");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
    }//GEN-LAST:event_formInternalFrameClosed

    private void jtpDatosKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jtpDatosKeyReleased
    }//GEN-LAST:event_jtpDatosKeyReleased

    /**
     * Only clears the in-memory image and the icon; the stored signature is destroyed by guardar,
     * which does this when the image is null and the entity has an id.
     */
    private void btnSupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSupActionPerformed
        lblFirma.setIcon(null);
        firma.setImagen(null);
    }//GEN-LAST:event_btnSupActionPerformed

    /**
     * Lets the user pick an image, scales it to the signature label as JPG bytes, stores the bytes
     * on firma and shows them. Nothing is written to the database until guardar.
     */
    private void btnAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        JFileChooser filechooser = new JFileChooser();
        filechooser.setDialogTitle("Seleccione una imagen");

        FileNameExtensionFilter filtroImagen = new FileNameExtensionFilter("Archivos de imagen", "jpg", "gif", "bmp", "png");
        filechooser.setFileFilter(filtroImagen);

        // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the dialog leaves the current
        // signature untouched.
        if (filechooser.showOpenDialog(null) == 0) {
            try {
                File file = filechooser.getSelectedFile();
                BufferedImage bimage = ImageIO.read(file);
                // The label's size at click time sets the scaled size; with the fixed 450x250
                // label, any picked image is scaled to fit that area.
                byte[] imagebytes = NsrTools.getScaleJPGImage(bimage, lblFirma.getWidth(), lblFirma.getHeight());
                firma.setImagen(imagebytes);
                // Any exception raised while reading or scaling skips both assignments, so firma
                // and the label keep their previous image.
                lblFirma.setIcon(new ImageIcon(imagebytes));
            } catch (Exception e) {
            }
        }
    }//GEN-LAST:event_btnAddActionPerformed

    /**
     * Unlocks every editable table before clearing, so a new record can be typed right away even
     * after cargarDatos had locked the form.
     */
    @Override
    public void nuevo() {
        habilitarComponentes(true);
        inicializarDatos();
    }

    /**
     * Cancelling discards all unsaved input exactly as starting a new record does.
     */
    @Override
    public void cancelar() {
        nuevo();
    }

    /**
     * Runs only after a yes answer. With the spouse tab present, a spouse name is required first.
     * The client data is then validated and saved with its economic data, plus the spouse relation
     * when that tab is shown, followed by references and signature. The action is logged and the
     * form reset. Each early return leaves the form as it is, so the user can correct it.
     */
    @Override
    public void guardar() {
        int opt = JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea guardar la información en pantalla?", "Datos", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (opt == JOptionPane.YES_OPTION) {
            // Five tabs means the spouse tab is shown; a null or blank spouse name stops the save
            // and jumps to the spouse tab at index 3.
            if (this.jtpDatos.getTabCount() == 5) {
                if (modeloConyugue.getPersona().getNombres() == null || modeloConyugue.getPersona().getNombres().trim().isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Debe ingresar los datos del conyugue.", "Aviso", JOptionPane.INFORMATION_MESSAGE);
                    jtpDatos.setSelectedIndex(3);
                    return;
                }
            }

            // The log text starts as a new-client entry; a client that already has an id turns it
            // into an edit entry.
            String descripcion = "Ingreso Datos Cliente, ";
            DatosClientesJPAC datosClientesJPAC = new DatosClientesJPAC(DBM.getEntityManager().getEntityManagerFactory());

            // Nothing is saved when the client data fails validation; the label passed is used for
            // the validation messages.
            if (modeloAsociado.DataValidate("Datos del Cliente")) {
                if (modeloAsociado.getCliente().getIdcliente() != null) {
                    descripcion = "Edición Datos Cliente, ";
                }

                // A new AsignacionEconomica is built only when at least one economic or FEIC model
                // reports new data; otherwise null is passed to saveData for the assignment.
                if(modeloIngresos.isSaveNew() || modeloEgresos.isSaveNew() || detalleIngresos.isSaveNew() || detalleEgresos.isSaveNew()) {
                    asignacionEco = new AsignacionEconomica();
                    asignacionEco.setCliente(modeloAsociado.getCliente());
                    asignacionEco.setObservacionesEg(modeloEgresos.getObservaciones());
                    asignacionEco.setObservacionesIn(modeloIngresos.getObservaciones());

                    //////// Si hay un usuario en session se guarda la bitacora
                    if (Sesion.getInstance().getUsuario() != null) {
                        BitacoraIVE bitacora = new BitacoraIVE();
                        bitacora.setUsuario(Sesion.getInstance().getUsuario());
                        bitacora.setDescripcion(modeloIngresos.getObservaciones());
                        datosClientesJPAC.setBitacora(bitacora);
                    }

                    // FEIC detail lists are handed over only when one of the two FEIC tables has
                    // new data, even if only the economic span models changed.
                    if(detalleIngresos.isSaveNew() || detalleEgresos.isSaveNew()) {
                        datosClientesJPAC.setInfoEconomica(detalleIngresos.getDetalleList(), detalleEgresos.getDetalleList());
                    }
                } else {
                    asignacionEco = null;
                }

                // With the spouse tab shown, the spouse person is enabled and assigned to the
                // relation, and the relation is typed CONYUGE before validation, so validation
                // sees the final relation.
                if (jtpDatos.getTabCount() == 5) {
                    modeloConyugue.getPersona().setEstado(TipoEstado.HABILITADO);
                    modeloConyugue.asignarPersona();
                    modeloConyugue.getRelacion().setTipo(TipoRelacion.CONYUGE);

                    // A failed spouse check returns before any data is written, although
                    // asignacionEco has already been replaced above.
                    if (!modeloConyugue.DataValidate("Datos del conyugue")) {
                        return;
                    }

                    // The overload with a relation saves the client together with the spouse link;
                    // the one below saves only the client and its economic data.
                    datosClientesJPAC.saveData(modeloAsociado.getCliente(), modeloAsociado.getAsignacionList(), modeloConyugue.getRelacion(), asignacionEco, modeloIngresos.getDetalleList(), modeloEgresos.getDetalleList());
                } else {
                    datosClientesJPAC.saveData(modeloAsociado.getCliente(), modeloAsociado.getAsignacionList(), asignacionEco, modeloIngresos.getDetalleList(), modeloEgresos.getDetalleList());
                }

                //guardar referencias personales y familiares
                ((ReferenciasTableModel) tabReferenciasP.getModel()).Save(modeloAsociado.getCliente());
                ((ReferenciasTableModel) tabReferenciasF.getModel()).Save(modeloAsociado.getCliente());

                //guardar firma
                firma.setCliente(modeloAsociado.getCliente());
                // With an image, a signature without an id is created and one with an id is
                // edited. Without an image, a signature with an id is destroyed; one with neither
                // is not written.
                if (firma.getImagen() != null) {
                    if (firma.getIdfirma() == null) {
                        DBM.getJpaController(Firmas.class).create(firma);
                    } else if (firma.getIdfirma() != null) {
                        DBM.getJpaController(Firmas.class).edit(firma);
                    }
                } else {
                    if (firma.getIdfirma() != null) {
                        DBM.getJpaController(Firmas.class).destroy(firma.getIdfirma());
                    }
                }

                // The client's text form is appended after all writes, so the log names the saved
                // client; the form is then reset, which also clears asignacionEco and firma.
                descripcion += modeloAsociado.getCliente();
                Tools.guardarBitacora(descripcion);
                inicializarDatos();
            }
        }
    }

    /**
     * Only a client that already has an id can be deleted; for an unsaved client nothing happens
     * and no dialog is shown.
     */
    @Override
    public void eliminar() {
        if (modeloAsociado.getCliente().getIdcliente() != null) {
            int opt = JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea borrar la información del asociado", "Datos", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (opt == JOptionPane.YES_OPTION) {
                // The log text is built before deleteData and the reset, while the client data is
                // still loaded.
                String descripcion = "Eliminación Datos Cliente, " + modeloAsociado.getCliente();

                DatosClientesJPAC datosClientesJPAC = new DatosClientesJPAC(DBM.getEntityManager().getEntityManagerFactory());
                // The spouse's client from the spouse model is passed along so the controller can
                // remove the relation data together with the client.
                datosClientesJPAC.deleteData(modeloAsociado.getCliente(), modeloConyugue.getCliente());

                Tools.guardarBitacora(descripcion);
                inicializarDatos();
            }
        }
    }

    /**
     * Handles the named actions sent to the form; the key is upper-cased, so "imprimir" and
     * "IMPRIMIR" match alike, unknown keys do nothing, and a null key throws NullPointerException
     * from toUpperCase.
     */
    @Override
    public void evento(String key) {
        switch (key.toUpperCase()) {
            //// Eventos de impresión
            
            case "IMPRESORA":
                // Printer selection is only offered on tab 0 (client data) and tab 1 (economic
                // information); on any other tab the event does nothing.
                if (jtpDatos.getSelectedIndex() == 0) {
                    DocoPrint docoprinter = new DocoPrint();
                    docoprinter.setPrinter("datosCliente");
                } else if (jtpDatos.getSelectedIndex() == 1) {
                    DocoPrint docoprinter = new DocoPrint();
                    docoprinter.setPrinter("infoEconomica");
                }
                break;

            case "IMPRIMIR":
                if (jtpDatos.getSelectedIndex() == 0) {
                    ClientesDS clientesds = new ClientesDS(modeloAsociado.getCliente());
                    DocoPrint docoprint = new DocoPrint();
                    docoprint.previewDoco("datosCliente", clientesds);
                } else if (jtpDatos.getSelectedIndex() == 1) {
                    // The economic report gets the client name, code, the system date, both
                    // monthly totals and both observations as parameters, with the assignment
                    // entries as the data source.
                    Map parametros = new HashMap();
                    parametros.put("NOMBRE", modeloAsociado.getCliente().toString());
                    parametros.put("CODIGO", modeloAsociado.getCliente().getCodigo());

                    parametros.put("FECHA", Sistema.getInstance().getDate());
                    parametros.put("TOTAL_IN", modeloIngresos.getTotalMensual());
                    parametros.put("TOTAL_EG", modeloEgresos.getTotalMensual());

                    parametros.put("OBSERVACIONES_IN", modeloIngresos.getObservaciones());
                    parametros.put("OBSERVACIONES_EG", modeloEgresos.getObservaciones());

                    // After cargarDatos this is the stored assignment; right after a reset it is
                    // an empty new instance.
                    InfoEconomicaDS infods = new InfoEconomicaDS(asignacionEco);
                    DocoPrint docoprint = new DocoPrint();
                    docoprint.previewDoco("infoEconomica", infods, parametros);
                }
                break;

            case "CARGAR":
                // Searching is allowed on tab 0, or on tab index 3 when the client model is not
                // read-only; a found client is loaded whole on tab 0 and set as the spouse
                // otherwise.
                if (jtpDatos.getSelectedIndex() == 0 || (jtpDatos.getSelectedIndex() == 3 && !modeloAsociado.isReadOnly())) {
                    Clientes cliente = null;
                    // The search lists only HABILITADO clients.
                    BusquedaForm busqueda = new BusquedaForm(null, new SearchClientesTableModel(TipoEstado.HABILITADO));
                    busqueda.setLocationRelativeTo(null);
                    busqueda.setVisible(true);
                    if (busqueda.isDone()) {
                        // The chosen object is only taken when the search reports done; the dialog
                        // is disposed in either case.
                        cliente = (Clientes) busqueda.getObject();
                    }
                    busqueda.dispose();

                    if (cliente != null) {
                        if (jtpDatos.getSelectedIndex() == 0) {
                            cargarDatos(cliente);
                        } else {
                            modeloConyugue.setCliente(cliente);
                        }
                    }
                }
                break;

            case "EDITAR":
                // Unlocks editing after cargarDatos had made every table read-only.
                habilitarComponentes(true);
                break;
        }
    }

    public DynamicTableModel getModel() {
        return null;
    }
    
    /**
     * Resets the form, then loads the spouse relation, references, FEIC details, signature and
     * economic assignment for the given client. Clearing the persistence context before the
     * queries makes them return freshly read entities, not ones cached from earlier edits. Ends by
     * making all tables read-only.
     */
    public void cargarDatos(Clientes cliente) {
        inicializarDatos();

        modeloAsociado.setCliente(cliente);

        // Clearing detaches all managed entities, so the relation and signature queries below read
        // the current database rows.
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT r FROM RelacionClientes r WHERE r.idcliente = :cliente AND r.tipo = :tipo", RelacionClientes.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("tipo", TipoRelacion.CONYUGE.getValue());
        // Only the first CONYUGE relation found is used; with none, the spouse tab stays removed
        // from the earlier reset.
        List<RelacionClientes> relacionList = qr.getResultList();

        if (!relacionList.isEmpty()) {
            modeloConyugue.setRelacion(relacionList.get(0));
            // En su lugar (índice 3), el que usan guardar y CARGAR, antes de la pestaña FEIC.
            jtpDatos.insertTab("Datos del conyugue", null, pnlConyugue, null, 3);
        }
        //BUSCAR REFERENCIAS
        ((ReferenciasTableModel) tabReferenciasP.getModel()).cargarDatos(cliente);
        ((ReferenciasTableModel) tabReferenciasF.getModel()).cargarDatos(cliente);

        //Cargar datos Feic
        ((DetalleIngresosTableModel) tabDetalleIngresos.getModel()).cargarDatos(cliente);
        ((DetalleEgresosTableModel) tabDetalleEgresos.getModel()).cargarDatos(cliente);

        //Buscar Firmas
        qr = DBM.getEntityManager().createQuery("SELECT f FROM Firmas f WHERE f.idcliente = :cliente", Firmas.class);
        qr.setParameter("cliente", cliente);
        List<Firmas> firmasList = qr.getResultList();

        // With no stored signature, firma keeps the new empty Firmas from inicializarDatos, so a
        // signature added later is created rather than edited.
        if (!firmasList.isEmpty()) {
            firma = firmasList.get(0);
            lblFirma.setIcon(new ImageIcon(firma.getImagen()));
        }

        // se obtiene la asignacion economica del cliente
        ////////////// Se cargan los datos de ingreso
        asignacionEco = Tools.getAsignacion(cliente);
        modeloIngresos.cargarDatos(asignacionEco, true);
        modeloEgresos.cargarDatos(asignacionEco, true);
        
        modeloIngresos.calcularTotal();
        modeloEgresos.calcularTotal();
        
        // A loaded client is shown read-only; EDITAR or nuevo unlocks it.
        habilitarComponentes(false);
    }

    /**
     * Returns every part of the form to an empty new record: clears the persistence context and
     * all models, reloads empty references and FEIC sources, hides the spouse tab, drops the
     * signature and assignment, and selects the first tab.
     */
    private void inicializarDatos() {
        // Clearing first means entities loaded for the previous client are detached, so they are
        // not written back by later operations on this EntityManager.
        DBM.getEntityManager().clear();

        modeloAsociado.clearData();
        modeloConyugue.clearData();
        //inicializando tabla referencias
        ((ReferenciasTableModel) tabReferenciasF.getModel()).cargarDatos();
        ((ReferenciasTableModel) tabReferenciasP.getModel()).cargarDatos();
        //inicializar tabla
        modeloConyugue.clearData();
        // eliminando las fuentes de ingresos o gastos modelo
        modeloIngresos.clearData();
        modeloEgresos.clearData();
        // agregando las fuentes de ingresos o gastos a modelo
        detalleEgresos.cargarDatos();
        detalleIngresos.cargarDatos();

        // After this the pane has four tabs, which guardar reads as no spouse data to save.
        jtpDatos.remove(pnlConyugue);

        lblFirma.setIcon(null);
        // A fresh Firmas without an id makes the next save create a signature when an image is
        // added.
        firma = new Firmas();

        asignacionEco = new AsignacionEconomica();

        // Selecting tab 0 here also fixes which branch the print and search events take right
        // after a reset.
        this.jtpDatos.setSelectedIndex(0);
    }

    /**
     * Passing true makes the tables editable and false makes them read-only. The reference and
     * FEIC tables are cast to DynamicTableModel, so their models must extend it.
     */
    private void habilitarComponentes(boolean value) {
        tabDatosCliente.setReadOnly(!value);
        tabDatosConyugue.setReadOnly(!value);
        
        ((DynamicTableModel) tabReferenciasF.getModel()).setReadOnly(!value);
        ((DynamicTableModel) tabReferenciasP.getModel()).setReadOnly(!value);

        ((DynamicTableModel) tabDetalleIngresos.getModel()).setReadOnly(!value);
        ((DynamicTableModel) tabDetalleEgresos.getModel()).setReadOnly(!value);

        modeloIngresos.setReadOnly(!value);
        modeloEgresos.setReadOnly(!value);
    }

    // Agregando los listeners
    private void initListeners() {
        // Reacts only to cell updates in the client table; the changed cell's row and column are
        // mapped to a field id by the model.
        tabDatosCliente.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    int row = e.getFirstRow();
                    int col = e.getColumn();
                    // The switch below throws NullPointerException if the model returns no id for
                    // the cell.
                    String dato = modeloAsociado.getIdDato(row, col);
                    String codigo = "";

                    switch (dato) {
                        case "codigo":
                            codigo = modeloAsociado.getCliente().getCodigo();
                            // A non-blank code is looked up in the database; when a client with
                            // that code exists, the whole form is reloaded for it through
                            // cargarDatos, replacing what was typed.
                            if (codigo != null && !codigo.trim().isEmpty()) {
                                DBM.getEntityManager().clear();
                                Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE c.codigo = :codigo");
                                qr.setParameter("codigo", codigo);

                                List<Clientes> clientesList = qr.getResultList();
                                if (!clientesList.isEmpty()) {
                                    cargarDatos(clientesList.get(0));
                                }
                            }
                            break;

                        case "estadocivil":
                            TipoEC tipo = ((DatosClienteSpanModel) tabDatosCliente.getModel()).getCliente().getEstadocivil();

                            // Married or united status shows the spouse tab at index 3; insertTab
                            // first removes the panel if it is already a tab, so repeated edits
                            // never duplicate it.
                            if (tipo == TipoEC.CASADO || tipo == TipoEC.UNIDO) {
                                jtpDatos.insertTab("Datos del conyugue", null, pnlConyugue, null, 3);
                            } else {
                                // Any other status hides the spouse tab, so guardar will skip the
                                // spouse relation.
                                jtpDatos.remove(pnlConyugue);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        // After an income cell changes, the selection moves one row down in the same column and
        // focus returns to the table, so entry continues down the column. Example: editing row 2,
        // column 1 selects row 3, column 1.
        tabIngresos.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    tabIngresos.changeSelection((e.getFirstRow() + 1), e.getColumn(), false, false);
                    tabIngresos.requestFocus();
                }
            }
        });

        // Same downward move as the income table, for the expense table.
        tabGastos.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    tabGastos.changeSelection((e.getFirstRow() + 1), e.getColumn(), false, false);
                    tabGastos.requestFocus();
                }
            }
        });
        
    }

    /**
     * Generated component fields, assigned in initComponents before the constructor's own setup
     * runs.
     */
    private JButton btnAdd;
    private JButton btnSup;
    private JLabel labelDatos;
    private JLabel labelFirma;
    private JLabel lblDescripcion1;
    private JLabel lblDescripcion2;
    private JLabel lblDescripcion4;
    private JLabel lblDescripcion5;
    private JLabel lblDescripcion6;
    private JLabel lblDescripcion7;
    private JLabel lblFirma;
    private JScrollPane jScrollPane10;
    private JScrollPane jScrollPane11;
    private JScrollPane jScrollPane7;
    private JScrollPane jScrollPane8;
    private JScrollPane jspDatosCliente;
    private JScrollPane jspDatosConyugue;
    private JScrollPane jspGastos;
    private JScrollPane jspIngresos;
    /**
     * Holds the five section tabs; its tab count and selected index drive the spouse checks in
     * guardar and the print and search branches in evento.
     */
    private JTabbedPane jtpDatos;
    private JPanel pnlConyugue;
    private JPanel pnlDatos;
    private JPanel pnlFEIC;
    private JPanel pnlInfo;
    private JPanel pnlReferencias;
    private JTable tabDetalleEgresos;
    private JTable tabDetalleIngresos;
    private JTable tabReferenciasF;
    private JTable tabReferenciasP;
    // End of variables declaration//GEN-END:variables
}
