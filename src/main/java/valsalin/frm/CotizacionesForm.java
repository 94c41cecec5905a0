/*
 * Runs a Swing internal frame that creates, finds, edits, deletes and prints quotations for one
 * account type, fixed when the frame is built. The constructor does several things in order: it
 * picks the account-definition model for that type, builds the client and definition span tables,
 * and looks up the first enabled document of the matching document type for the session's agency.
 * It then resets the form through inicializarDatos. A client is picked from the search field, and
 * a stored quotation is loaded by its number or through a search dialog. guardar copies the form
 * fields into the shared cotizacion entity, validates it, settles the number against other
 * clients' quotations and persists it together with its definition. The instalment tab builds its
 * schedule from the definition only when that tab is shown.
 */
package valsalin.frm;

import com.toedter.calendar.JDateChooser;

import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableModel;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;
import nescer.tools.utl.NsrTools;

import valsalin.Sesion;
import valsalin.Sistema;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.CotizacionesJPAC;
import valsalin.dsm.CuotasDS;
import valsalin.ent.Clientes;
import valsalin.ent.Cotizaciones;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Documentos;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.spm.DatosClienteSpanModel;
import valsalin.spm.DefinicionAhorroSpanModel;
import valsalin.spm.DefinicionCorrienteSpanModel;
import valsalin.spm.DefinicionCreditoSpanModel;
import valsalin.spm.DefinicionCuentaModel;
import valsalin.tbm.CuotasTableModel;
import valsalin.tbm.SearchClientesTableModel;
import valsalin.tbm.SearchCotizacionesTableModel;
import valsalin.utl.Tools;

/**
 * The frame serves one TipoCuenta for its whole life. nuevo, cancelar, guardar, eliminar and
 * evento override InternalForm hooks and all act on the cotizacion and documento fields below.
 */
public class CotizacionesForm extends InternalForm {

    /**
     * Entity being edited. inicializarDatos replaces it with a fresh unsaved instance, and
     * cargarCotizacion replaces it with a loaded one. A null idcotizacion marks it as never
     * stored, which eliminar and imprimirCotizacion check before acting.
     */
    private Cotizaciones cotizacion;

    /**
     * Chosen once in the constructor from tipo. Its definition is saved and deleted together with
     * the quotation, and it feeds the instalment schedule.
     */
    private final DefinicionCuentaModel modeloDefinicion;
    /**
     * Holds the selected client; validarCotizacion rejects a save while that client has no id.
     */
    private final DatosClienteSpanModel modeloCliente;

    private final SpanTable tabCotizacion;
    private final SpanTable tabCliente;
    /**
     * Built once and reused across resets, unlike busqueda; both are disposed when the frame
     * closes.
     */
    private final SearchForm busquedaCliente;
    /**
     * Not final because inicializarDatos builds a new search form each time, so the list reflects
     * quotations saved or deleted since.
     */
    private SearchForm busqueda;
    
    /**
     * Left empty until the instalment tab is selected with a complete credit definition.
     */
    private final CuotasTableModel modeloCuotas;

    private final TipoCuenta tipo;
    /**
     * First document returned by the constructor query, or null when none matched. It is stamped
     * on saved quotations and scopes both the number lookup and the collision check in
     * getNumeroCotizacion.
     */
    private Documentos documento;
    
    private JLabel jLabel5;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JTabbedPane jTabbedPane1;
    private JDateChooser jdcFecha;
    private JScrollPane jspDatosCliente;
    private JScrollPane jspDatosCotizacion;
    private JLabel lblBusqueda;
    private JLabel lblDescripcion4;
    private JLabel lblDocumento;
    private JPanel pnlCuotas;
    private JPanel pnlDatos;
    private JTable tabCuotas;
    private JTextArea txaObservaciones;
    private JTextField txtBusqueda;
    private JFormattedTextField txtNDoc;

    /**
     * initComponents must run first, because the rest of the constructor places tables into scroll
     * panes and configures tabCuotas, all of which it creates.
     */
    public CotizacionesForm(TipoCuenta tipo) {
        initComponents();

        this.tipo = tipo;

        modeloCliente = new DatosClienteSpanModel(true);
        tabCliente = new SpanTable(modeloCliente);
        // Rebinds Enter while focus is inside the table so it advances to the next cell instead of
        // performing the table's default Enter action.
        tabCliente.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "selectNextColumnCell");
        tabCliente.getTableHeader().setVisible(false);

        // AHORRO and CREDITO get their own models; every other account type falls through to the
        // current-account model.
        if (tipo == TipoCuenta.AHORRO) {
            modeloDefinicion = new DefinicionAhorroSpanModel();
        } else if (tipo == TipoCuenta.CREDITO) {
            modeloDefinicion = new DefinicionCreditoSpanModel((byte) 1);
        } else {
            modeloDefinicion = new DefinicionCorrienteSpanModel();
        }
        // The field is typed as DefinicionCuentaModel, so the cast only succeeds if the model
        // chosen above is also a SpanModel; any new branch must keep that true.
        tabCotizacion = new SpanTable((SpanModel) modeloDefinicion);
        tabCotizacion.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "selectNextColumnCell");
        tabCotizacion.getTableHeader().setVisible(false);
        tabCotizacion.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // The editor comes from the definition model itself, so cell editing follows the field
        // types that model defines.
        tabCotizacion.setDefaultEditor(Object.class, modeloDefinicion.getCellEditor());
        tabCliente.setDefaultRenderer(Object.class, new SpanCellRenderer());
        SearchClientesTableModel modeloClientes = new SearchClientesTableModel(TipoEstado.HABILITADO);
        busquedaCliente = new SearchForm(modeloClientes, 1, true);
        // The enabled-client list is loaded once here; nothing in this class reloads it later.
        modeloClientes.cargarDatos();

        jspDatosCliente.setViewportView(tabCliente);
        jspDatosCotizacion.setViewportView(tabCotizacion);
        
        // Unlike the span tables, Enter in the instalment table moves down to the next row.
        tabCuotas.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "selectNextRowCell");
        tabCuotas.setDefaultRenderer(String.class, new FormatCellRenderer());
        tabCuotas.setDefaultRenderer(Double.class, new FormatCellRenderer());
        tabCuotas.setDefaultRenderer(Short.class, new FormatCellRenderer());
        tabCuotas.setRowSelectionAllowed(true);
        tabCuotas.setColumnSelectionAllowed(true);
        // Replaces the single-column placeholder model that initComponents installed.
        modeloCuotas = new CuotasTableModel();
        tabCuotas.setModel(modeloCuotas);
        
        // The left outer join keeps documents with no agency assignment row, so a document
        // qualifies when it is unassigned or assigned to the session's agency, and is also enabled
        // and of the requested type.
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM Documentos d LEFT OUTER JOIN AsignacionDocs a "
                + "ON d = a.iddocumento WHERE d.tipo = :tipo AND (a.idagencia IS NULL OR a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion", Documentos.class);
        // Only CREDITO uses the quotation document type; AHORRO and every other type share the
        // savings-request document type.
        if (tipo == TipoCuenta.CREDITO) {
            qr.setParameter("tipo", TipoDocumento.COTIZACION_CREDITO.getValue());
        } else {
            qr.setParameter("tipo", TipoDocumento.SOLICITUD_AHORRO.getValue());
        }
        qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<Documentos> documentos = qr.getResultList();
        // With no matching document, documento stays null and the label is blank. inicializarDatos
        // then leaves the number field untouched, and the number queries bind a null document.
        documento = null;
        lblDocumento.setText("");
        if (!documentos.isEmpty()) {
            documento = documentos.get(0);
            lblDocumento.setText(documento.getDescripcion());
        }

        TabSettings.setPath(DBM.getDataBaseManager().getPath());
        // Runs last because it needs the models created above and documento resolved, since it
        // copies the document's correlativo into the number field.
        inicializarDatos();
    }

    /**
     * Lays out two left-placed tabs. The first holds client search, date, number, document label,
     * client table, definition table and observations on a GridBag grid; the second holds the
     * instalment table.
     */
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnlDatos = new javax.swing.JPanel();
        jdcFecha = new com.toedter.calendar.JDateChooser();
        txtNDoc = new javax.swing.JFormattedTextField();
        jspDatosCotizacion = new javax.swing.JScrollPane();
        txtBusqueda = new javax.swing.JTextField();
        lblBusqueda = new javax.swing.JLabel();
        lblDescripcion4 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        txaObservaciones = new javax.swing.JTextArea();
        jLabel5 = new javax.swing.JLabel();
        lblDocumento = new javax.swing.JLabel();
        jspDatosCliente = new javax.swing.JScrollPane();
        pnlCuotas = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tabCuotas = new javax.swing.JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Only the closed event is used, to dispose the search dialogs.
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
            }
        });

        jTabbedPane1.setTabPlacement(javax.swing.JTabbedPane.LEFT);
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // Selecting a tab is what triggers the instalment calculation.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        pnlDatos.setLayout(new java.awt.GridBagLayout());

        jdcFecha.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jdcFecha.setMaximumSize(new java.awt.Dimension(2147483647, 28));
        jdcFecha.setMinimumSize(new java.awt.Dimension(50, 28));
        jdcFecha.setPreferredSize(new java.awt.Dimension(100, 28));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 30);
        pnlDatos.add(jdcFecha, gridBagConstraints);

        // The "#0" pattern formats whole numbers with no grouping. For example, setValue(125) in
        // inicializarDatos shows "125", the form guardar later parses.
        txtNDoc.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        txtNDoc.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtNDoc.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        txtNDoc.setMaximumSize(new java.awt.Dimension(2147483647, 28));
        txtNDoc.setMinimumSize(new java.awt.Dimension(100, 28));
        txtNDoc.setPreferredSize(new java.awt.Dimension(100, 28));
        txtNDoc.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNDocKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 66;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 30);
        pnlDatos.add(txtNDoc, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 15, 30);
        pnlDatos.add(jspDatosCotizacion, gridBagConstraints);

        txtBusqueda.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        txtBusqueda.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        txtBusqueda.setMaximumSize(new java.awt.Dimension(2147483647, 28));
        txtBusqueda.setMinimumSize(new java.awt.Dimension(100, 28));
        txtBusqueda.setPreferredSize(new java.awt.Dimension(200, 28));
        txtBusqueda.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBusquedaKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 30, 0, 0);
        pnlDatos.add(txtBusqueda, gridBagConstraints);

        lblBusqueda.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblBusqueda.setText("Cliente");
        lblBusqueda.setMaximumSize(new java.awt.Dimension(200, 42));
        lblBusqueda.setMinimumSize(new java.awt.Dimension(200, 32));
        lblBusqueda.setName("lblBusqueda"); // NOI18N
        lblBusqueda.setPreferredSize(new java.awt.Dimension(200, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 0, 0);
        pnlDatos.add(lblBusqueda, gridBagConstraints);

        lblDescripcion4.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion4.setText("Datos de Solicitud");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 0, 0);
        pnlDatos.add(lblDescripcion4, gridBagConstraints);

        // Both scrollbars are disabled, so the observations area stays at its fixed height of 30
        // and extra text does not scroll.
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setMaximumSize(new java.awt.Dimension(32767, 30));
        jScrollPane3.setMinimumSize(new java.awt.Dimension(6, 30));
        jScrollPane3.setPreferredSize(new java.awt.Dimension(206, 30));

        txaObservaciones.setColumns(20);
        txaObservaciones.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        txaObservaciones.setRows(5);
        txaObservaciones.setMaximumSize(new java.awt.Dimension(2147483647, 30));
        txaObservaciones.setMinimumSize(new java.awt.Dimension(4, 30));
        txaObservaciones.setPreferredSize(new java.awt.Dimension(204, 30));
        jScrollPane3.setViewportView(txaObservaciones);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1139;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 30, 30);
        pnlDatos.add(jScrollPane3, gridBagConstraints);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setText("Observaciones");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 0, 0);
        pnlDatos.add(jLabel5, gridBagConstraints);

        lblDocumento.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblDocumento.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        lblDocumento.setText("Documento");
        lblDocumento.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        lblDocumento.setMaximumSize(new java.awt.Dimension(84, 28));
        lblDocumento.setMinimumSize(new java.awt.Dimension(84, 28));
        lblDocumento.setPreferredSize(new java.awt.Dimension(84, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        // lblDocumento and txtNDoc share grid cell column 2, row 1, both anchored east. The
        // 210-pixel right inset against the field's 30 places the label to the left of the number
        // field.
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 210);
        pnlDatos.add(lblDocumento, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 10, 30);
        pnlDatos.add(jspDatosCliente, gridBagConstraints);

        jTabbedPane1.addTab("Datos Generales", pnlDatos);

        pnlCuotas.setLayout(new java.awt.GridBagLayout());

        // Placeholder only; the constructor swaps in CuotasTableModel.
        tabCuotas.setModel(new DefaultTableModel(
            new Object [][] { },
            new String [] { "Titulo" }
        ));
        tabCuotas.setDragEnabled(true);
        tabCuotas.setRowHeight(25);
        jScrollPane4.setViewportView(tabCuotas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 300;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(30, 30, 30, 30);
        pnlCuotas.add(jScrollPane4, gridBagConstraints);

        jTabbedPane1.addTab("Distribución de Cuotas", pnlCuotas);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        jTabbedPane1.getAccessibleContext().setAccessibleName("Datos conyugue");
        jTabbedPane1.getAccessibleContext().setAccessibleDescription("");

        pack();
    }

    /**
     * busqueda is whichever search form the last inicializarDatos built; earlier ones are not
     * referenced here.
     */
    private void formInternalFrameClosed(InternalFrameEvent evt) {

        busquedaCliente.dispose();
        busqueda.dispose();
    }

    /**
     * The schedule is rebuilt only when the second tab (index 1) is shown and the definition has a
     * positive requested amount, a positive term, an interest rate, and is a DefinicionCredito.
     * The date chooser's date is the starting date, and other account types never fill the table.
     */
    private void jTabbedPane1StateChanged(ChangeEvent evt) {

        if (jTabbedPane1.getSelectedIndex() == 1
                && modeloDefinicion.getDefinicion().getMontoSolicitado() > 0
                && modeloDefinicion.getDefinicion().getPlazo().intValue() > 0
                && modeloDefinicion.getDefinicion().getTasaInteres() != null
                && modeloDefinicion.getDefinicion() instanceof DefinicionCredito) {
            modeloCuotas.cargarDatos((DefinicionCredito) modeloDefinicion.getDefinicion(), jdcFecha.getDate());
        }
    }

    /**
     * The label text doubles as the search mode, since the branches compare it with "Cliente" and
     * "Código" exactly. Down moves focus to the definition table, and Right toggles the mode. In
     * "Código" mode, Enter does an exact code lookup. In "Cliente" mode, Enter or a letter or
     * digit opens the popup seeded with that character, so typing m opens it starting from 'm'.
     */
    private void txtBusquedaKeyPressed(KeyEvent evt) {

        char car = evt.getKeyChar();
        if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
            tabCotizacion.requestFocus();
        } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            if (lblBusqueda.getText().equals("Cliente")) {
                lblBusqueda.setText("Código");
            } else {
                lblBusqueda.setText("Cliente");
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER && lblBusqueda.getText().equals("Código")) {
            // Clearing the entity manager detaches cached entities so the query reads current rows
            // rather than stale managed copies.
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE c.codigo = :codigo");
            qr.setParameter("codigo", txtBusqueda.getText());
            List<Clientes> clientesList = qr.getResultList();
            // Only the first match is used, and an unknown code is silently ignored.
            if (!clientesList.isEmpty()) {
                cargarCliente(clientesList.get(0));
            }
        } else if (lblBusqueda.getText().equals("Cliente") && (evt.getKeyCode() == KeyEvent.VK_ENTER || String.valueOf(car).matches("[a-zA-Z0-9]"))) {
            busquedaCliente.setStartChar(car);
            busquedaCliente.setLocation(txtBusqueda.getLocationOnScreen());
            busquedaCliente.setSize(500, 200);
            busquedaCliente.setVisible(true);
            // The choice is read right after setVisible returns, so this only sees the user's pick
            // if the dialog blocks until it is closed.
            Clientes cliente = (Clientes) busquedaCliente.getSelectObject();
            if (cliente != null) {
                cargarCliente(cliente);
            }
        }
    }

    /**
     * Looks up a stored quotation by number within the current document, loading it or reporting
     * that the number does not exist; Enter on an empty field does nothing.
     */
    private void txtNDocKeyPressed(KeyEvent evt) {

        if (evt.getKeyCode() == KeyEvent.VK_ENTER && txtNDoc.getText().length() > 0) {
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cotizaciones c WHERE c.iddocumento = :documento AND c.numero = :numero");
            qr.setParameter("numero", NsrTools.convertInteger(txtNDoc.getText()));
            qr.setParameter("documento", documento);
            List<Cotizaciones> cotizacioneslist = qr.getResultList();
            if (!cotizacioneslist.isEmpty()) {
                cargarCotizacion(cotizacioneslist.get(0));
            } else {
                JOptionPane.showMessageDialog(this, "No existe la cotización con el número " + txtNDoc.getText(), "Cotización", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Unlocks the fields and resets to a blank quotation; cancelar reuses it, so cancelling
     * discards any unsaved edits.
     */
    @Override
    public void nuevo() {
        habilitarComponentes(true);
        inicializarDatos();
    }

    @Override
    public void cancelar() {
        nuevo();
    }

    @Override
    public void guardar() {

        // The search field is editable only while the form is unlocked, so this gates saving.
        // After cargarCotizacion it stays locked until EDITAR or nuevo.
        if (txtBusqueda.isEditable()) {
            if (JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea guardar la información en pantalla?", "Guardar Cotización", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                cotizacion.setFecha(jdcFecha.getDate());
                // The typed number may be replaced below if another client already holds it. A
                // non-numeric field throws here, before validation runs; an empty one leaves no
                // number, which validation reports.
                cotizacion.setNumero(txtNDoc.getText().trim().isEmpty() ? null : Integer.parseInt(txtNDoc.getText().trim()));
                cotizacion.setDocumento(documento);
                cotizacion.setObservaciones(txaObservaciones.getText());
                cotizacion.setTipo(tipo);
                cotizacion.setCliente(modeloCliente.getCliente());
                if (validarCotizacion()) {
                    String descripcion = "Creación Cotización de ";
                    // A non-null id means the entity was loaded from the database, so the log
                    // entry reads as an edit instead of a creation.
                    if (cotizacion.getIdcotizacion() != null) {
                        descripcion = "Edición Cotización de ";
                    }
                    // Runs after validation, which guarantees a non-null number for
                    // getNumeroCotizacion to unbox.
                    cotizacion.setNumero(getNumeroCotizacion(cotizacion));
                    CotizacionesJPAC cotizacionjpa = new CotizacionesJPAC(DBM.getEntityManager().getEntityManagerFactory());
                    // The quotation and the model's definition are handed over together, so both
                    // are stored in one call.
                    cotizacionjpa.saveData(cotizacion, modeloDefinicion.getDefinicion());

                    // For a new quotation the log text becomes "Creación Cotización de " followed
                    // by the account type's text, a comma and the client's text.
                    descripcion += tipo.toString() + ", " + cotizacion.getCliente();
                    Tools.guardarBitacora(descripcion);
                    // Resetting also rebuilds busqueda, so the just-saved quotation appears in the
                    // CARGAR list.
                    inicializarDatos();
                }
            }
        }
    }

    @Override
    public void eliminar() {
        // Only stored quotations can be deleted. Unlike guardar, there is no editable-mode check,
        // so a loaded, locked quotation can be removed.
        if (cotizacion.getIdcotizacion() != null) {
            if (JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea eliminar la cotización actual?", "Eliminar Cotización", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                String descripcion = "Eliminación Cotización No. " + cotizacion.getNumero() + ", " + cotizacion.getCliente();
                CotizacionesJPAC cotizacionjpa = new CotizacionesJPAC(DBM.getEntityManager().getEntityManagerFactory());
                // Deletes the quotation together with the definition held in the model.
                cotizacionjpa.deleteData(cotizacion, modeloDefinicion.getDefinicion());
                Tools.guardarBitacora(descripcion);
                // Unlocks and resets the form, and the rebuilt search list no longer shows the
                // removed quotation.
                habilitarComponentes(true);
                inicializarDatos();
            }
        }
    }

    @Override
    public void evento(String key) {
        // Keys are upper-cased first, so matching ignores case; any unlisted key does nothing.
        switch (key.toUpperCase()) {
            case "IMPRESORA":
                DocoPrint docoprinter = new DocoPrint();
                // Sets the printer from the current quotation's document, which guardar assigns.
                docoprinter.setPrinter(cotizacion.getDocumento());
                break;
            case "IMPRIMIR":
                imprimirCotizacion();
                break;
            case "CARGAR":
                // The dialog shown is the latest busqueda built by inicializarDatos, so it lists
                // quotations as of the last reset.
                busqueda.setLocationRelativeTo(null);
                busqueda.setSize(800, 200);
                busqueda.setVisible(true);
                Cotizaciones seleccion = (Cotizaciones) busqueda.getSelectObject();
                if (seleccion != null) {
                    cargarCotizacion(seleccion);
                }
                break;
            case "EDITAR":
                // Only unlocks the fields of whatever is loaded; guardar then treats it as an edit
                // because its id is set.
                habilitarComponentes(true);
                break;
        }
    }

    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Only enabled clients replace the current one; a disabled client triggers a message and
     * leaves the previous selection in place. The search text is cleared either way.
     */
    public void cargarCliente(Clientes cliente) {

        if (cliente.getEstado() == TipoEstado.HABILITADO) {
            modeloCliente.clearData();
            modeloCliente.setCliente(cliente);

        } else {
            JOptionPane.showMessageDialog(this, "Asociado deshabilitado.", "Cotización", JOptionPane.INFORMATION_MESSAGE);
        }
        txtBusqueda.setText("");
    }

    /**
     * inicializarDatos must run before the assignment because it replaces cotizacion with a new
     * entity; the reverse order would lose the loaded one. The definition model gets the date
     * before the definition, and the fields end locked until EDITAR.
     */
    public void cargarCotizacion(Cotizaciones cotizacion) {
        inicializarDatos();
        this.cotizacion = cotizacion;
        txtNDoc.setText(cotizacion.getNumero().toString());
        jdcFecha.setDate(cotizacion.getFecha());
        modeloCliente.setCliente(cotizacion.getCliente());
        modeloDefinicion.setFecha(cotizacion.getFecha());
        modeloDefinicion.setDefinicion(cotizacion.getDefinicion());
        txaObservaciones.setText(cotizacion.getObservaciones());
        habilitarComponentes(false);
    }

    /**
     * Rebuilds the quotation search with fresh data and starts a new unsaved entity. It also
     * clears the client, definition and instalment models, dates the form today and pre-fills the
     * number from the document's correlativo. Editability is left to the callers.
     */
    private void inicializarDatos() {
        SearchCotizacionesTableModel modelocotizaciones = new SearchCotizacionesTableModel(tipo);
        busqueda = new SearchForm(modelocotizaciones, 3, true);
        modelocotizaciones.cargarDatos();

        cotizacion = new Cotizaciones();
        modeloCliente.clearData();
        modeloDefinicion.clearData();
        modeloCuotas.clearData();
        jdcFecha.setDate(new Date());
        txtBusqueda.setText("");
        if (documento != null) {
            txtNDoc.setValue(documento.getCorrelativo());
        }
        txaObservaciones.setText("");
    }

    /**
     * The search field's editable flag set here is also what guardar reads as the save gate.
     */
    private void habilitarComponentes(boolean valor) {
        tabCotizacion.setReadOnly(!valor);
        txaObservaciones.setEditable(valor);
        txtBusqueda.setEditable(valor);
        txtNDoc.setEditable(valor);
        jdcFecha.setEnabled(valor);
    }

    /**
     * Gathers messages from the client check and from Bean Validation on the entity, showing them
     * and returning false if there are any. Otherwise the definition model's own DataValidate
     * decides.
     */
    private boolean validarCotizacion() {
        String message = "";
        if (modeloCliente.getCliente().getIdcliente() == null) {
            message = "Debe seleccionar un cliente";
        }
        // Defaults are written into the definition before validation: a missing amount takes the
        // requested amount, and a missing credit rounding takes the system setting.
        if (modeloDefinicion.getDefinicion().getMonto() == null) {
            modeloDefinicion.getDefinicion().setMonto(modeloDefinicion.getDefinicion().getMontoSolicitado());
        }
        if (modeloDefinicion.getDefinicion() instanceof DefinicionCredito && ((DefinicionCredito) modeloDefinicion.getDefinicion()).getRedondeoCuotas() == null) {
            ((DefinicionCredito) modeloDefinicion.getDefinicion()).setRedondeoCuotas(Sistema.getInstance().getRedondeoCuotas());
        }
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Cotizaciones>> violations = validator.validate(cotizacion);
        // Each constraint message is appended followed by a CRLF, so several violations appear on
        // separate lines in one dialog.
        for (ConstraintViolation<Cotizaciones> cv : violations) {
            message = message + cv.getMessage() + "\r\n";
        }

        if (message.length() > 0) {
            JOptionPane.showMessageDialog(null, message, "Cotización", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return modeloDefinicion.DataValidate("Datos de Cotización");
    }
    
    /**
     * The typed number is kept unless another client's quotation in the same document already uses
     * it. The client's own quotation with that number does not count, so re-saving an edit keeps
     * its number.
     */
    private int getNumeroCotizacion(Cotizaciones cotizacion) {
        int num = cotizacion.getNumero();
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cotizaciones c WHERE c.idcliente != :cliente "
                + "AND c.iddocumento = :documento AND c.numero = :numero", Cotizaciones.class);
        qr.setParameter("cliente", cotizacion.getCliente());
        qr.setParameter("documento", documento);
        qr.setParameter("numero", num);
        List<Cotizaciones> cotizacioneslist = qr.getResultList();
        if (!cotizacioneslist.isEmpty()) {
            // number already used by another client: take the next free one
            num = 1;
            // Next free number is the document's highest number plus one, so with a typed 15 held
            // by another client and a maximum of 42, the result is 43.
            qr = DBM.getEntityManager().createQuery("SELECT MAX(c.numero) FROM Cotizaciones c WHERE c.iddocumento = :documento", Object.class);
            qr.setParameter("documento", documento);
            Object result = qr.getSingleResult();
            if (result != null) {
                num += (int) result;
            }
        }
        return num;
    }
    
    /**
     * Printing needs a stored quotation. The report gets client, number, date and credit terms as
     * named parameters, plus an instalment data source built from the model's definition and the
     * chosen date, and is shown as a preview.
     */
    private void imprimirCotizacion() {

        if (cotizacion != null && cotizacion.getIdcotizacion() != null) {

            // This path requires the stored definition to be a DefinicionCredito; the cast throws
            // ClassCastException for any other kind.
            DefinicionCredito definicion = (DefinicionCredito) cotizacion.getDefinicion();

            Map parametros = new HashMap();
            parametros.put("CODIGO", cotizacion.getCliente().getCodigo());
            parametros.put("NOMBRE", cotizacion.getCliente().toString());
            parametros.put("NUMERO", cotizacion.getNumero());
            parametros.put("FECHA", jdcFecha.getDate());
            parametros.put("PLAZO", definicion.getPlazo());
            parametros.put("MONTO", definicion.getMonto());
            parametros.put("PERIODO", definicion.getPeriodoInteres().getDescripcion());
            parametros.put("TIPO_PERIODO", definicion.getPeriodoInteres().getPeriodo().toString());
            // Type, destination, origin and group are optional, and when absent their keys are
            // left out of the map instead of being set to null.
            if (definicion.getTipo() != null) {
                parametros.put("TIPO_GARANTIA", definicion.getTipo().toString());
            }
            parametros.put("GARANTIA", definicion.getGarantia());
            if (definicion.getDestino() != null) {
                parametros.put("DESTINO", definicion.getDestino().getDescripcion());
            }
            if (definicion.getOrigen() != null) {
                parametros.put("ORIGEN", definicion.getOrigen().getDescripcion());
            }
            if (definicion.getGrupo() != null) {
                parametros.put("GRUPO", definicion.getGrupo().getDescripcion());
            }
            CuotasDS cuotasDS = new CuotasDS((DefinicionCredito) modeloDefinicion.getDefinicion(), jdcFecha.getDate());
            DocoPrint docoprint = new DocoPrint();
            docoprint.previewDoco(cotizacion.getDocumento(), cuotasDS, parametros);
        } else {
            JOptionPane.showMessageDialog(null, "Debe Guardar la Cotización para poder Imprimir.", "Aviso", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
