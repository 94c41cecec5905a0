/*
 * Runs an internal window that builds, edits, voids and prints an extension of an existing
 * account, for the account kind given at construction. The user either types a source account
 * number, which cargarCuenta turns into a fresh extension with a copied definition whose amount is
 * the remaining balance, or loads a stored extension by number or search, which cargarAmpliacion
 * shows read-only until "EDITAR". The fields ampliacion, cuenta and documento carry that state
 * between handlers, and inicializarDatos resets the first two. guardar fixes the request number,
 * validates, persists through AmpliacionesJPAC, logs, prints and resets, in that order. Each query
 * first clears the shared entity manager.
 */
package valsalin.frm;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.TypedQuery;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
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
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellRenderer;

import valsalin.Sesion;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.AmpliacionesJPAC;
import valsalin.dsm.CuotasDS;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Documentos;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoPeriodo;
import valsalin.spm.DatosClienteSpanModel;
import valsalin.spm.DefinicionAhorroSpanModel;
import valsalin.spm.DefinicionCorrienteSpanModel;
import valsalin.spm.DefinicionCreditoSpanModel;
import valsalin.spm.DefinicionCuentaModel;
import valsalin.tbm.CuotasTableModel;
import valsalin.tbm.SearchAsesoresTableModel;
import valsalin.tbm.SearchCuentasTableModel;
import valsalin.utl.Tools;

public class AmpliacionesForm extends InternalForm
{
    /**
     * Extension being built or shown. inicializarDatos replaces it with a new Cuentas, so after
     * construction it is never null; cargarAmpliacion swaps in a stored one, and an extension
     * counts as new while its idcuenta is null.
     */
    private Cuentas ampliacion;
    /**
     * Source account the extension is derived from. Only cargarCuenta sets it, inicializarDatos
     * sets it back to null, and guardar hands it to saveData. When a stored extension is loaded it
     * stays null.
     */
    private Cuentas cuenta;
    /**
     * Picked by tipo in the constructor. It holds the definition edited in tabAmpliacion, and the
     * due date and installment schedule are worked out from it.
     */
    private final DefinicionCuentaModel modeloDefinicion;
    private final DatosClienteSpanModel modeloCliente;
    private final SpanTable tabAmpliacion;
    private final SpanTable tabCliente;
    /**
     * Installment schedule for the second tab. It is filled only when that tab is selected, and
     * cleared on every reset.
     */
    private final CuotasTableModel modeloCuotas;
    /**
     * Decides which definition model, which document types and which search are used, and whether
     * printing and the installment tab apply at all.
     */
    private final TipoCuenta tipo;
    /**
     * Extension document. Its correlativo is proposed as the number, the number search filters on
     * it, and guardar stamps it on the request. It stays null when no enabled document of the type
     * exists for the agency.
     */
    private Documentos documento;

    /**
     * Builds the window for one account kind, wires the three tables and loads the extension
     * document and the account documents for the agency in the session.
     */
    public AmpliacionesForm(TipoCuenta tipo)
    {
        // Has to run first. jTabbedPane1, the scroll panes, tabCuotas and the other designer
        // components used below are null until it has run.
        initComponents();
        this.tipo = tipo;
        this.modeloCliente = new DatosClienteSpanModel(true);
        this.tabCliente = new SpanTable(modeloCliente);
        // Enter moves across the columns of the client grid rather than down, matching the layout
        // of the span table.
        this.tabCliente.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        SearchCellEditor searchAsesores = new SearchCellEditor(new SearchAsesoresTableModel());
        searchAsesores.setSize(300, 200);
        // For savings the installment tab is removed, and any type other than savings or credit
        // also loses it. Only credit keeps jPanel4, so tab index 1 exists only for credit forms.
        if(tipo == TipoCuenta.AHORRO){
            this.modeloDefinicion = new DefinicionAhorroSpanModel();
            jTabbedPane1.remove(jPanel4);
        } else if(tipo == TipoCuenta.CREDITO)           
            this.modeloDefinicion = new DefinicionCreditoSpanModel((byte)3);
        else{
            jTabbedPane1.remove(jPanel4);
            this.modeloDefinicion = new DefinicionCorrienteSpanModel();
        }
        // The definition models are also span models, which is why the same object can back a
        // SpanTable and still answer getDefinition.
        this.tabAmpliacion = new SpanTable((SpanModel)modeloDefinicion);
        this.tabAmpliacion.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        // The definition grid is shown with no column header row.
        this.tabAmpliacion.getTableHeader().setVisible(false);
        jspDatosCliente.setViewportView(tabCliente);
        jspDatosAmpliacion.setViewportView(tabAmpliacion);        
        this.tabCliente.setDefaultRenderer(Object.class, new SpanCellRenderer());
        this.tabAmpliacion.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // Every Object cell in the definition grid is edited with the editor the definition model
        // hands out.
        this.tabAmpliacion.setDefaultEditor(Object.class, modeloDefinicion.getCellEditor());
        // In the installment grid Enter moves down the current column, so amounts can be typed one
        // installment after another.
        this.tabCuotas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        this.tabCuotas.setDefaultRenderer(String.class, new FormatCellRenderer());
        this.tabCuotas.setDefaultRenderer(Double.class, new FormatCellRenderer());
        this.tabCuotas.setDefaultRenderer(Short.class, new FormatCellRenderer());
        this.tabCuotas.setRowSelectionAllowed(true);
        this.tabCuotas.setColumnSelectionAllowed(true);
        // Replaces the empty single-column placeholder model that initComponents installed.
        this.modeloCuotas = new CuotasTableModel();
        this.tabCuotas.setModel(modeloCuotas);
        //Cargar Documentos
        TipoDocumento tipodoc = TipoDocumento.AMPLIACION_CREDITO;
        if(tipo == TipoCuenta.AHORRO)
            tipodoc = TipoDocumento.AMPLIACION_AHORRO;
        // Clearing detaches every cached entity, so the query reads rows as they are now stored,
        // not as earlier queries left them.
        DBM.getEntityManager().clear();
        // Documents of the type that are enabled and either assigned to no agency (the outer join
        // leaves idagencia null) or assigned to the agency in the session. The first one by
        // description becomes the extension document.
        TypedQuery<Documentos> qr = DBM.getEntityManager().createQuery("SELECT d FROM Documentos d LEFT OUTER JOIN AsignacionDocs a ON d = a.iddocumento WHERE d.tipo = :tipo AND (a.idagencia IS NULL OR a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion", Documentos.class);
        qr.setParameter("tipo", tipodoc.getValue());
        qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<Documentos> documentoslist = qr.getResultList();
        documento = null;
        // With no match, documento stays null and the label keeps its designer text.
        if(!documentoslist.isEmpty()){
            documento = documentoslist.get(0);
            lblDocumento.setText(documento.getDescripcion());
        }
        //Cargar Codigos de Cuentas
        qr = DBM.getEntityManager().createQuery("SELECT d FROM Documentos d LEFT OUTER JOIN AsignacionDocs a ON d = a.iddocumento WHERE d.tipo = :tipo AND (a.idagencia IS NULL OR a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion", Documentos.class);
        if(tipo == TipoCuenta.CREDITO)
            qr.setParameter("tipo", TipoDocumento.CUENTA_CREDITO.getValue());
        else qr.setParameter("tipo", TipoDocumento.CUENTA_AHORRO.getValue());
        qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        documentoslist = qr.getResultList();
        // The combo is filled in description order, and a JComboBox selects the first item added,
        // so a document is already chosen when the list is not empty.
        cmbDocumentos.removeAllItems();
        for(Documentos doc:documentoslist){
            cmbDocumentos.addItem(doc);
        }
        // Listeners are attached only once the models exist, then the reset shows documento's
        // correlativo in txtNDoc.
        initListeners();
        inicializarDatos();
    }

    /**
     * Designer layout. Tab 0 places the extension number and document label in row 1, the client
     * grid in row 2, the definition grid in row 5 and the notes in row 6. Row 4 holds both dates,
     * the source account number and its document combo; tab 1 holds the installment grid.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        txtNDocC = new javax.swing.JFormattedTextField();
        jspDatosCliente = new javax.swing.JScrollPane();
        jspDatosAmpliacion = new javax.swing.JScrollPane();
        lblDescripcion4 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        txaObservaciones = new javax.swing.JTextArea();
        jLabel5 = new javax.swing.JLabel();
        txtNDoc = new javax.swing.JFormattedTextField();
        jdcFechaVen = new com.toedter.calendar.JDateChooser();
        jdcFechaIng = new com.toedter.calendar.JDateChooser();
        lblDescripcion8 = new javax.swing.JLabel();
        lblDocumento = new javax.swing.JLabel();
        lblDescripcion9 = new javax.swing.JLabel();
        cmbDocumentos = new javax.swing.JComboBox<>();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tabCuotas = new javax.swing.JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jTabbedPane1.setTabPlacement(javax.swing.JTabbedPane.LEFT);
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The listener is attached before the tabs are added, so it already fires when the first
        // tab is added. The selected index is then 0, and the handler does nothing.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // This "#0" formatter does not last: inicializarDatos, called at the end of the
        // constructor, removes it. From then on the field takes free text, which is compared as a
        // string against the account numbers.
        txtNDocC.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        txtNDocC.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtNDocC.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        txtNDocC.setMaximumSize(new java.awt.Dimension(2147483647, 28));
        txtNDocC.setMinimumSize(new java.awt.Dimension(100, 28));
        txtNDocC.setPreferredSize(new java.awt.Dimension(100, 28));
        txtNDocC.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNDocCKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 66;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 30);
        // txtNDoc and lblDocumento share grid cell (4,1), as txtNDocC and cmbDocumentos share
        // (4,4). The 210-pixel right inset on the label and the combo places them left of their
        // field.
        jPanel1.add(txtNDocC, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 10, 30);
        jPanel1.add(jspDatosCliente, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 10, 30);
        jPanel1.add(jspDatosAmpliacion, gridBagConstraints);

        lblDescripcion4.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblDescripcion4.setText("Fecha Vencimiento:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 30, 0, 0);
        jPanel1.add(lblDescripcion4, gridBagConstraints);

        // The notes area shows no scroll bars and keeps a fixed height of about one line.
        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setMaximumSize(new java.awt.Dimension(32767, 30));
        jScrollPane3.setMinimumSize(new java.awt.Dimension(6, 30));
        jScrollPane3.setPreferredSize(new java.awt.Dimension(206, 30));

        txaObservaciones.setColumns(20);
        txaObservaciones.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        txaObservaciones.setRows(5);
        txaObservaciones.setMaximumSize(new java.awt.Dimension(2147483647, 35));
        txaObservaciones.setMinimumSize(new java.awt.Dimension(4, 35));
        txaObservaciones.setPreferredSize(new java.awt.Dimension(204, 35));
        jScrollPane3.setViewportView(txaObservaciones);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1139;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 30, 30);
        jPanel1.add(jScrollPane3, gridBagConstraints);

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setText("Observaciones");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 0, 0);
        jPanel1.add(jLabel5, gridBagConstraints);

        txtNDoc.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        txtNDoc.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtNDoc.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        txtNDoc.setMaximumSize(new java.awt.Dimension(2147483647, 28));
        txtNDoc.setMinimumSize(new java.awt.Dimension(100, 28));
        txtNDoc.setPreferredSize(new java.awt.Dimension(100, 28));
        txtNDoc.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNDocKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 66;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 30);
        jPanel1.add(txtNDoc, gridBagConstraints);

        jdcFechaVen.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jdcFechaVen.setMinimumSize(new java.awt.Dimension(50, 28));
        jdcFechaVen.setPreferredSize(new java.awt.Dimension(100, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 30);
        jPanel1.add(jdcFechaVen, gridBagConstraints);

        jdcFechaIng.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jdcFechaIng.setMaximumSize(new java.awt.Dimension(2147483647, 28));
        jdcFechaIng.setMinimumSize(new java.awt.Dimension(50, 28));
        jdcFechaIng.setPreferredSize(new java.awt.Dimension(100, 28));
        // JDateChooser reports many property changes; the handler reacts only to the "date" one.
        jdcFechaIng.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jdcFechaIngPropertyChange(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 30);
        jPanel1.add(jdcFechaIng, gridBagConstraints);

        lblDescripcion8.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblDescripcion8.setText("Fecha Ingreso:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 30, 0, 0);
        jPanel1.add(lblDescripcion8, gridBagConstraints);

        lblDocumento.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblDocumento.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblDocumento.setText("Documento");
        lblDocumento.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        lblDocumento.setMaximumSize(new java.awt.Dimension(84, 28));
        lblDocumento.setMinimumSize(new java.awt.Dimension(84, 28));
        lblDocumento.setPreferredSize(new java.awt.Dimension(84, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 210);
        jPanel1.add(lblDocumento, gridBagConstraints);

        lblDescripcion9.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion9.setText("Datos de Ampliacion");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 30, 0, 0);
        jPanel1.add(lblDescripcion9, gridBagConstraints);

        cmbDocumentos.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        cmbDocumentos.setMaximumSize(new java.awt.Dimension(84, 28));
        cmbDocumentos.setMinimumSize(new java.awt.Dimension(84, 28));
        cmbDocumentos.setPreferredSize(new java.awt.Dimension(84, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 210);
        jPanel1.add(cmbDocumentos, gridBagConstraints);

        jTabbedPane1.addTab("Datos Generales", jPanel1);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        // Placeholder model only; the constructor replaces it with CuotasTableModel.
        tabCuotas.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Titulo"
            }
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
        jPanel4.add(jScrollPane4, gridBagConstraints);

        jTabbedPane1.addTab("Distribución de Cuotas", jPanel4);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);
        jTabbedPane1.getAccessibleContext().setAccessibleName("Aprobaciones");
        jTabbedPane1.getAccessibleContext().setAccessibleDescription("");

        // Sizes the frame to the preferred sizes set above, before the constructor removes any
        // tab.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selecting the installment tab copies both chosen dates into the extension and rebuilds the
     * schedule from the credit definition and start date. The cast holds because index 1 exists
     * only on credit forms; without a loaded definition nothing happens.
     */
    private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
        if(jTabbedPane1.getSelectedIndex() == 1){
            if(modeloDefinicion.getDefinicion() != null){
                ampliacion.setFechaIng(jdcFechaIng.getDate());
                ampliacion.setFechaVen(jdcFechaVen.getDate());
                modeloCuotas.cargarDatos((DefinicionCredito) modeloDefinicion.getDefinicion(), ampliacion.getFechaIng());
            }
        }
    }//GEN-LAST:event_jTabbedPane1StateChanged

    /**
     * A new start date recomputes the due date. Because setDate fires this, every programmatic
     * date change also triggers it, which is why the loaders set the due date after the start
     * date.
     */
    private void jdcFechaIngPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jdcFechaIngPropertyChange
        if(evt.getPropertyName().equals("date"))
            setFechaVencimiento();
    }//GEN-LAST:event_jdcFechaIngPropertyChange

    /**
     * On Enter with text, it looks for an enabled account whose request has the current extension
     * document and the typed number; the first match is loaded as a stored extension. The number
     * lives on the request, which is where guardar writes it.
     */
    private void txtNDocKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNDocKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER && txtNDoc.getText().length() > 0){
            // The text is parsed as an int, so anything other than digits ends the handler with a
            // NumberFormatException.
            Integer num = Integer.parseInt(txtNDoc.getText());
            DBM.getEntityManager().clear();
            TypedQuery<Cuentas> qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.iddocumento = :documento AND c.idsolicitud.numero = :numero AND c.estado = :estado", Cuentas.class);
            qr.setParameter("numero", num);
            qr.setParameter("documento", documento);
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Cuentas> cuentasList = qr.getResultList();
            if(!cuentasList.isEmpty())
                cargarAmpliacion(cuentasList.get(0));
            else JOptionPane.showMessageDialog(this, "No se encontró " + documento.getDescripcion() + " con el número " + txtNDoc.getText(), "Ampliaciones", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_txtNDocKeyPressed

    /**
     * On Enter it looks for an enabled account by the document chosen in the combo and the typed
     * number, kept as a string. A match starts a new extension from it; with none the user is told
     * and the field is emptied.
     */
    private void txtNDocCKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNDocCKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            if(txtNDocC.getText().length() > 0 && cmbDocumentos.getSelectedIndex() != -1){
                DBM.getEntityManager().clear();
                TypedQuery<Cuentas> qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.iddocumento = :documento AND c.numero = :numero AND c.estado = :estado", Cuentas.class);
                qr.setParameter("numero", txtNDocC.getText());
                qr.setParameter("documento", (Documentos)cmbDocumentos.getSelectedItem());
                qr.setParameter("estado", TipoEstado.HABILITADO.getValue());            
                List<Cuentas> cuentaslist = qr.getResultList();
                if(!cuentaslist.isEmpty())
                    cargarCuenta(cuentaslist.get(0));
                else{
                    JOptionPane.showMessageDialog(this, "No existe la cuenta con el número " + txtNDocC.getText(), "Número de Cuenta", JOptionPane.INFORMATION_MESSAGE);
                    txtNDocC.setText("");
                }    
            }    
        }    
    }//GEN-LAST:event_txtNDocCKeyPressed

    /**
     * Unlocks the inputs and starts a blank extension, proposing the current document's
     * correlativo as its number.
     */
    @Override
    public void nuevo(){
        habilitarComponentes(true);
        inicializarDatos();
    }
    
    /**
     * Cancelling discards the screen exactly as starting a new extension does.
     */
    @Override
    public void cancelar(){
        nuevo();
    }
    
    /**
     * Only acts while txtNDoc is editable, so a loaded extension has to be unlocked through
     * "EDITAR" first. After the user confirms, the request number is fixed, the screen values are
     * copied in, and the entity and the definition are validated before AmpliacionesJPAC saves
     * them with the source account.
     */
    @Override
    public void guardar() {
        if(txtNDoc.isEditable())
            if(JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea guardar la información en pantalla?", "Guardar Ampliación", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
                int numero = Integer.parseInt(txtNDoc.getText());
                // Document and typed number go on the request first, because getNumero reads both
                // from it when checking for a clash.
                ampliacion.getSolicitud().setDocumento(documento);
                ampliacion.getSolicitud().setNumero(numero);
                String descripcion = "Ampliación Cuenta ";
                // New extension: the typed number is kept if no other request of the document uses
                // it, otherwise the next free one is taken and shown. For example, typing 15 when
                // 15 is taken and the highest is 20 saves 21.
                if(ampliacion.getIdcuenta() == null){
                    numero = getNumero(ampliacion.getSolicitud());
                    txtNDoc.setValue(numero);
                } else{
                    // Stored extension: the number is kept only if no other request of the
                    // document holds it. Otherwise the save stops here with nothing written.
                    descripcion = "Edición Ampliación Cuenta ";
                    numero = comprobarNumero(documento, numero, ampliacion.getSolicitud().getIdsolicitud());
                    if(numero == -1){
                        JOptionPane.showMessageDialog(this, "El número de ampliacion ya está asignado.", "Número de Ampliación", JOptionPane.WARNING_MESSAGE);
                        return;
                    }    
                }
                ampliacion.getSolicitud().setNumero(numero);
                ampliacion.getSolicitud().setFecha(jdcFechaIng.getDate());
                ampliacion.getSolicitud().setObservaciones(txaObservaciones.getText());
                ampliacion.setFechaIng(jdcFechaIng.getDate());
                ampliacion.setFechaVen(jdcFechaVen.getDate());
                ampliacion.setEstado(TipoEstado.HABILITADO);
                if(validarCuenta()){
                    AmpliacionesJPAC ampliacionjpac = new AmpliacionesJPAC(DBM.getEntityManager().getEntityManagerFactory(), tipo);
                    if(ampliacionjpac.saveData(ampliacion, modeloDefinicion.getDefinicion(), cuenta)){
                        descripcion += (tipo.toString() + ", " + ampliacion);
                        Tools.guardarBitacora(descripcion);
                        // Printing comes before the reset, because imprimirCuotas reads dates and
                        // definition from ampliacion, and inicializarDatos replaces it.
                        evento("IMPRIMIR");
                        inicializarDatos();
                    }
                }
            }
    }

    /**
     * Only a stored extension (idcuenta set) in HABILITADO state can be annulled, and only after
     * the user confirms. A failed deleteData shows a warning and keeps the screen; success logs
     * it, unlocks the inputs and resets.
     */
    @Override
    public void eliminar() {
        if(ampliacion.getIdcuenta() != null){
            if(ampliacion.getEstado() == TipoEstado.HABILITADO){
                if(JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea eliminar la ampliación en pantalla?", "Eliminar Ampliación", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
                    AmpliacionesJPAC ampliacionjpac = new AmpliacionesJPAC(DBM.getEntityManager().getEntityManagerFactory(), tipo);
                    if(ampliacionjpac.deleteData(ampliacion)){
                        Tools.guardarBitacora("Anulación Ampliación " + tipo.toString() +", " + ampliacion);
                        habilitarComponentes(true);
                        inicializarDatos();
                    } else
                        JOptionPane.showMessageDialog(this, "No se pudo eliminar la ampliación", "Aviso", JOptionPane.WARNING_MESSAGE);
                }
            } else
                JOptionPane.showMessageDialog(this, "La Ampliación ya se anuló", "Aviso", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Handles toolbar keys case-insensitively; unknown keys are ignored. Printer setup and
     * printing apply only to credit forms and depend on the visible tab: the document's own
     * printer or approval print for tab 0, the "cuotasCredito" report for tab 1.
     */
    @Override
    public void evento(String key) {
        DocoPrint docoprint;
        switch(key.toUpperCase()){
            case "IMPRESORA":
                if(tipo == TipoCuenta.CREDITO){
                    docoprint = new DocoPrint();
                    if(jTabbedPane1.getSelectedIndex() == 0)
                        docoprint.setPrinter(documento);
                    else if(jTabbedPane1.getSelectedIndex() == 1)
                        docoprint.setPrinter("cuotasCredito");
                }
                break;
            case "IMPRIMIR":
                if(tipo == TipoCuenta.CREDITO){
                    if(jTabbedPane1.getSelectedIndex() == 0)
                        imprimirAprobacion();
                    else if(jTabbedPane1.getSelectedIndex() == 1)
                        imprimirCuotas();
                }
                break;
            case "CARGAR":
                {
                    // The search lists savings extensions for savings forms and credit extensions
                    // for any other kind, matching the document choice in the constructor.
                    SearchCuentasTableModel modeloa;
                    if(tipo == TipoCuenta.AHORRO)
                        modeloa = new SearchCuentasTableModel(TipoDocumento.AMPLIACION_AHORRO);
                    else modeloa = new SearchCuentasTableModel(TipoDocumento.AMPLIACION_CREDITO);
                    SearchForm busqueda = new SearchForm(modeloa, 1, true);
                    modeloa.cargarDatos();
                    busqueda.setLocationRelativeTo(null);
                    busqueda.setSize(800, 200);
                    busqueda.setVisible(true);
                    // The selection is read once setVisible returns; null means the user picked
                    // nothing, and the screen is left unchanged.
                    Cuentas seleccion = (Cuentas)busqueda.getSelectObject();
                    if(seleccion != null)
                        cargarAmpliacion(seleccion);
                }
                break;
            case "EDITAR":
                habilitarComponentes(true);
                break;                            
        }    
    }

    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Builds a new extension from the source account. The new term starts today and ends plazo
     * months later minus one day; for example, Jan 15 with a 12-month term gives Jan 14 of the
     * next year. The due date shown is then set as the term's own rules give it (days for a
     * credit with a day period, no day less for a zero term).
     */
    private void cargarCuenta(Cuentas cuenta){
        // The reset comes first so nothing from an earlier account survives; it also sets cuenta
        // to null and creates the new ampliacion that is filled in below.
        inicializarDatos();
        Calendar calendar = Calendar.getInstance();
        jdcFechaIng.setDate(calendar.getTime());
        // The provisional due date always counts plazo in months from the source definition.
        // setFechaVencimiento replaces it once the new definition is in place.
        calendar.add(Calendar.MONTH, cuenta.getSolicitud().getDefinicion().getPlazo());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        jdcFechaVen.setDate(calendar.getTime());
        Solicitudes newsolicitud = new Solicitudes();
        newsolicitud.setTipo(tipo);
        newsolicitud.setCliente(cuenta.getSolicitud().getCliente());
        // The branch follows the source request's type, not the form's tipo, and picks the
        // matching extension document as well.
        if(cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO){
            setDocumentoAmpliacion(TipoDocumento.AMPLIACION_CREDITO);
            DefinicionCredito olddefinicion = (DefinicionCredito)cuenta.getSolicitud().getDefinicion();
            // Both values go through their decimal strings, so the subtraction works on the digits
            // shown rather than on binary double expansions. For example, monto 10000.00 minus
            // pagos 3250.555 gives 6749.445, which half-even rounds to 6749.44.
            BigDecimal pagos = new BigDecimal(Tools.getPagosCredito(cuenta).toString());
            BigDecimal monto = new BigDecimal(olddefinicion.getMonto().toString());
            BigDecimal saldo = monto.subtract(pagos).setScale(2, RoundingMode.HALF_EVEN);
            DefinicionCredito newdefinicion = new DefinicionCredito();
            newdefinicion.setAmortizacion(olddefinicion.getAmortizacion());            
            newdefinicion.setAsesor(olddefinicion.getAsesor());
            newdefinicion.setAutorizacion(olddefinicion.getAutorizacion());
            newdefinicion.setDestino(olddefinicion.getDestino());
            newdefinicion.setGarantia(olddefinicion.getGarantia());//Comprobar condiciones se van a marcar o no
            // The remaining balance becomes both the approved and the requested amount of the new
            // credit; the other terms are copied from the old definition.
            newdefinicion.setMonto(saldo.doubleValue());
            newdefinicion.setMontoSolicitado(saldo.doubleValue());
            newdefinicion.setMorosidad(olddefinicion.getMorosidad());
            newdefinicion.setOrigen(olddefinicion.getOrigen());
            newdefinicion.setPeriodoCapital(olddefinicion.getPeriodoCapital());
            newdefinicion.setPeriodoInteres(olddefinicion.getPeriodoInteres());
            newdefinicion.setPlazo(olddefinicion.getPlazo());
            newdefinicion.setTasaInteres(olddefinicion.getTasaInteres());
            newdefinicion.setTasaMora(olddefinicion.getTasaMora());
            newdefinicion.setTipoGarantia(olddefinicion.getTipo());
            newdefinicion.setRedondeoCuotas(olddefinicion.getRedondeoCuotas());            
            newsolicitud.setDefinicion(newdefinicion);
            // The start date is passed to the model before the definition, as cargarAmpliacion
            // also does.
            modeloDefinicion.setFecha(jdcFechaIng.getDate());
            modeloDefinicion.setDefinicion(newdefinicion);                       
        } else{
            setDocumentoAmpliacion(TipoDocumento.AMPLIACION_AHORRO);
            DefinicionAhorro olddefinicion = (DefinicionAhorro)cuenta.getSolicitud().getDefinicion();
            // calendar now holds the provisional due date, not today, so the savings balance is
            // taken at that date. The double is expanded exactly before rounding to two decimals,
            // so a value stored just below a half cent rounds down.
            BigDecimal saldo = new BigDecimal(Tools.getSaldoCuenta(cuenta, calendar.getTime(), true).doubleValue()).setScale(2, RoundingMode.HALF_EVEN);
            DefinicionAhorro newdefinicion = new DefinicionAhorro();            
            newdefinicion.setAsesor(olddefinicion.getAsesor());
            newdefinicion.setAutorizacion(olddefinicion.getAutorizacion());
            newdefinicion.setMonto(saldo.doubleValue());
            newdefinicion.setMontoSolicitado(saldo.doubleValue());
            newdefinicion.setClasificacion(olddefinicion.getClasificacion());
            newdefinicion.setPeriodo(olddefinicion.getPeriodo());
            newdefinicion.setPlazo(olddefinicion.getPlazo());
            newdefinicion.setTasaInteres(olddefinicion.getTasaInteres());
            newsolicitud.setDefinicion(newdefinicion);
            modeloDefinicion.setDefinicion(newdefinicion);                                
        }
        // Recomputes the due date with the new definition's plazo and period.
        setFechaVencimiento();
        // The extension keeps the source account's document, number, acta and acta date. Its own
        // extension number and document live on the new request, which guardar fills in.
        ampliacion.setDocumento(cuenta.getDocumento());
        ampliacion.setSolicitud(newsolicitud);
        ampliacion.setNumero(cuenta.getNumero());
        ampliacion.setActa(cuenta.getActa());
        ampliacion.setFechActa(cuenta.getFechActa());
        ampliacion.setEstado(TipoEstado.HABILITADO);
        // The source account field and its document combo are locked, so the account behind cuenta
        // cannot change while the extension is edited.
        txtNDocC.setText(cuenta.getNumero());
        modeloCliente.setCliente(cuenta.getSolicitud().getCliente());
        txaObservaciones.setText(cuenta.getSolicitud().getObservaciones());
        this.cuenta = cuenta;
        txtNDocC.setEditable(false);
        cmbDocumentos.setEnabled(false);
    }
    
    /**
     * Shows a stored extension read-only. The reset has to come before the assignment, since
     * inicializarDatos would otherwise overwrite ampliacion with a new Cuentas.
     */
    private void cargarAmpliacion(Cuentas ampliacion){
        inicializarDatos();
        this.ampliacion = ampliacion;
        // The shared documento switches to the loaded extension's document, so later number
        // searches and saves use it.
        documento = ampliacion.getSolicitud().getDocumento();
        lblDocumento.setText(documento.getDescripcion());
        txtNDoc.setValue(ampliacion.getSolicitud().getNumero());
        modeloCliente.setCliente(ampliacion.getSolicitud().getCliente());
        modeloDefinicion.setFecha(ampliacion.getFechaIng());
        modeloDefinicion.setDefinicion(ampliacion.getSolicitud().getDefinicion());
        jdcFechaIng.setDate(ampliacion.getFechaIng());
        // Set after the start date: jdcFechaIng's listener has just recomputed the due date, and
        // this line puts the stored one back.
        jdcFechaVen.setDate(ampliacion.getFechaVen());
        txaObservaciones.setText(ampliacion.getSolicitud().getObservaciones());
        // Selects the combo entry whose id equals the account's document. Setting index to the
        // item count ends the loop at the first match; with no match, the selection stays as it
        // was.
        for(int index = 0; index < cmbDocumentos.getItemCount(); index++){
            Documentos doc = (Documentos)cmbDocumentos.getItemAt(index);
            if(doc.getIddocumento().equals(ampliacion.getDocumento().getIddocumento())){
                cmbDocumentos.setSelectedIndex(index);
                index = cmbDocumentos.getItemCount();
            }    
        }
        txtNDocC.setText(ampliacion.getNumero());
        habilitarComponentes(false);
        cmbDocumentos.setEnabled(false);
    }
    
    /**
     * The first enabled document of the given type becomes the extension document, with the
     * agency filter used in the constructor. Its correlativo is shown as the proposed number.
     */
    private void setDocumentoAmpliacion(TipoDocumento tipo){
        DBM.getEntityManager().clear();
        TypedQuery<Documentos> qr = DBM.getEntityManager().createQuery("SELECT d FROM Documentos d LEFT OUTER JOIN AsignacionDocs a ON d = a.iddocumento WHERE d.tipo = :tipo AND (a.idagencia IS NULL OR a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion", Documentos.class);
        qr.setParameter("tipo", tipo.getValue());
        qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<Documentos> documentosList = qr.getResultList();
        if(!documentosList.isEmpty()){
            documento = documentosList.get(0);
            lblDocumento.setText(documento.getDescripcion());
            txtNDoc.setValue(documento.getCorrelativo());
        }    
    }    
    
    /**
     * Starts a blank extension without changing which fields are editable. cmbDocumentos is
     * re-enabled here because habilitarComponentes does not touch it.
     */
    private void inicializarDatos(){
        cuenta = null;
        ampliacion = new Cuentas();
        modeloCliente.clearData();
        modeloDefinicion.clearData();
        modeloCuotas.clearData();
        jdcFechaIng.setDate(null);
        jdcFechaVen.setDate(null);
        // Dropping the formatter lets the field hold any account number text. The value and then
        // the text are cleared so no old number remains.
        txtNDocC.setFormatterFactory(null);
        txtNDocC.setValue(null);
        txtNDocC.setText("");
        // The proposed number is the correlativo of whichever document is current, which may be
        // one picked by an earlier load rather than the one from the constructor.
        if(documento != null)
            txtNDoc.setValue(documento.getCorrelativo());
        txaObservaciones.setText("");
        cmbDocumentos.setEnabled(true);
    }
    
    /**
     * Needs a start date and a plazo, otherwise the due date is left alone. Plazo counts months,
     * except for credits whose capital period is DIAS: those take Tools.getFechaVencimiento, or
     * count plazo in days if it returns null. A positive plazo then loses one day, so Mar 1 plus 3
     * months gives May 31, Jan 31 plus 1 month gives the day before the last of February, and
     * plazo 0 gives Mar 1.
     */
    private void setFechaVencimiento(){
        if(jdcFechaIng.getDate() != null && modeloDefinicion.getDefinicion().getPlazo() != null){
            int field = Calendar.MONTH;
            Date fechaven = null;
            if(modeloDefinicion.getDefinicion() instanceof DefinicionCredito){
                DefinicionCredito definicion = (DefinicionCredito)modeloDefinicion.getDefinicion();
                if(definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.DIAS){
                    fechaven = Tools.getFechaVencimiento(definicion, jdcFechaIng.getDate());
                    field = Calendar.DAY_OF_MONTH;
                }
            }   
            if(fechaven != null)
                jdcFechaVen.setDate(fechaven);
            else{    
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(jdcFechaIng.getDate());
                calendar.add(field, modeloDefinicion.getDefinicion().getPlazo());
                if(modeloDefinicion.getDefinicion().getPlazo() > 0)
                    calendar.add(Calendar.DAY_OF_MONTH, -1);    
                jdcFechaVen.setDate(calendar.getTime());
            }
        }    
    }        
    
    /**
     * Toggles the definition grid, notes, both number fields and both dates together. The document
     * combo is handled separately by the callers.
     */
    private void habilitarComponentes(boolean valor){
        tabAmpliacion.setReadOnly(!valor);
        txaObservaciones.setEditable(valor);
        txtNDocC.setEditable(valor);
        txtNDoc.setEditable(valor);
        jdcFechaIng.setEnabled(valor);
        jdcFechaVen.setEnabled(valor);
    }

    /**
     * Collects every Bean Validation message for the extension, one per line, and shows them in a
     * dialog, returning false. Only when there are none does the definition model's own check
     * decide, titled "Datos de Ampliación".
     */
    private boolean validarCuenta(){
        String message = "";
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Cuentas>> violations = validator.validate(ampliacion);
        for(ConstraintViolation<Cuentas> cv : violations)
            message += (cv.getMessage() + "\r\n");
        if(message.length() > 0){
            JOptionPane.showMessageDialog(null, message, "Ampliación", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }    
        return modeloDefinicion.DataValidate("Datos de Ampliación");
    }
    
    /**
     * Returns the request's number if no other request of the same document uses it. Otherwise it
     * returns one more than the highest number stored for that document, or 1 if the maximum comes
     * back null. For example, with 7 already taken and 12 the highest, the result is 13.
     */
    private int getNumero(Solicitudes solicitud){
        int num = solicitud.getNumero();
        DBM.getEntityManager().clear();
        TypedQuery<Solicitudes> qr = DBM.getEntityManager().createQuery("SELECT s FROM Solicitudes s WHERE s != :solicitud AND s.iddocumento = :documento AND s.numero = :numero", Solicitudes.class);
        // A new request has no id yet, and comparing with a null id matches no row: it is
        // compared with id 0, which no stored request has.
        qr.setParameter("solicitud", solicitud.getIdsolicitud() != null ? solicitud : new Solicitudes(0));
        qr.setParameter("documento", solicitud.getDocumento());
        qr.setParameter("numero", solicitud.getNumero());
        List<Solicitudes> solicitudeslist = qr.getResultList();
        if(!solicitudeslist.isEmpty()){
            num = 1;
            // The maximum covers every request of the document, whatever its state.
            TypedQuery qr1 = DBM.getEntityManager().createQuery("SELECT MAX(s.numero) FROM Solicitudes s WHERE s.iddocumento = :documento", Object.class);
            qr1.setParameter("documento", solicitud.getDocumento());
            Object result = qr1.getSingleResult();
            if(result != null)
                num += (int)result;
        }    
        return num;
    }  
    
    /**
     * Returns numero unchanged when no request other than idsolicitud holds it for the document,
     * and -1 when one does. For example, number 9 owned by request 40 gives -1 when checked for
     * request 41 and 9 when checked for request 40.
     */
    private int comprobarNumero(Documentos documento, int numero, int idsolicitud){
        int num = numero;
        DBM.getEntityManager().clear();
        TypedQuery<Solicitudes> qr = DBM.getEntityManager().createQuery("SELECT s FROM Solicitudes s WHERE s.idsolicitud != :idsolicitud AND s.iddocumento = :documento AND s.numero = :numero", Solicitudes.class);
        qr.setParameter("idsolicitud", idsolicitud);
        qr.setParameter("documento", documento);
        qr.setParameter("numero", num);
        List<Solicitudes> solicitudeslist = qr.getResultList();
        if(!solicitudeslist.isEmpty())
            num = -1;
        return num;
    }
    
    private void initListeners(){
        // Edits to the plazo cell recompute the due date at once. "tipoahorro" is matched but
        // causes no action, and other fields are ignored.
        tabAmpliacion.getModel().addTableModelListener(new TableModelListener(){
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE){
                    SpanModel modelo = (SpanModel)e.getSource();
                    // getIdDato maps the edited cell to the field identifier of the span model, so
                    // the rule follows the field rather than a fixed row or column.
                    switch (modelo.getIdDato(e.getFirstRow(), e.getColumn())) {
                        case "plazo":
                            setFechaVencimiento();                      
                            break;
                        case "tipoahorro":
                            break;
                    }  
                }
            }
        });
        tabAmpliacion.addKeyListener(new KeyListener(){

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Delete clears the selected definition cell and consumes the event so the table's
                // default handling does not also act on it.
                if(e.getKeyCode() == KeyEvent.VK_DELETE){
                    e.consume();
                    int col = tabAmpliacion.getSelectedColumn();
                    int row = tabAmpliacion.getSelectedRow();
                    tabAmpliacion.setValueAt(null, row, col);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });
    }

    private void imprimirAprobacion() {
        
    }
    
    /**
     * Builds the schedule report for a credit extension; the cast holds because only credit forms
     * reach it. Guarantee type and group are added only when present, and CUENTA is the source
     * account number copied in cargarCuenta. The rows come from the definition model together with
     * the extension's start and due dates.
     */
    private void imprimirCuotas() {
        DefinicionCredito definicion = (DefinicionCredito)ampliacion.getSolicitud().getDefinicion();
        Map parametros = new HashMap();
        parametros.put("CODIGO", ampliacion.getSolicitud().getCliente().getCodigo());
        parametros.put("NOMBRE", ampliacion.getSolicitud().getCliente().toString());
        parametros.put("CUENTA", ampliacion.getNumero());
        parametros.put("FECHA_ING", ampliacion.getFechaIng());
        parametros.put("FECHA_VEN", ampliacion.getFechaVen());
        parametros.put("PLAZO", definicion.getPlazo());
        parametros.put("MONTO", definicion.getMonto());
        parametros.put("PERIODO", definicion.getPeriodoInteres().getDescripcion());
        parametros.put("TIPO_PERIODO", definicion.getPeriodoInteres().getPeriodo().toString());
        if(definicion.getTipo() != null)
            parametros.put("TIPO_GARANTIA", definicion.getTipo().toString());
        parametros.put("GARANTIA", definicion.getGarantia());
        parametros.put("DESTINO", definicion.getDestino().getDescripcion());
        parametros.put("ORIGEN", definicion.getOrigen().getDescripcion());
        if(definicion.getGrupo() != null)
            parametros.put("GRUPO", definicion.getGrupo().getDescripcion());                    
        // Both dates are read from ampliacion, so they must already have been copied from the
        // choosers, as guardar and the tab handler do.
        CuotasDS cuotasDS = new CuotasDS((DefinicionCredito)modeloDefinicion.getDefinicion(), ampliacion.getFechaIng(), ampliacion.getFechaVen());          
        DocoPrint docoprint = new DocoPrint();
        docoprint.previewDoco("cuotasCredito", cuotasDS, parametros);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cmbDocumentos;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTabbedPane jTabbedPane1;
    private com.toedter.calendar.JDateChooser jdcFechaIng;
    private com.toedter.calendar.JDateChooser jdcFechaVen;
    private javax.swing.JScrollPane jspDatosAmpliacion;
    private javax.swing.JScrollPane jspDatosCliente;
    private javax.swing.JLabel lblDescripcion4;
    private javax.swing.JLabel lblDescripcion8;
    private javax.swing.JLabel lblDescripcion9;
    private javax.swing.JLabel lblDocumento;
    private javax.swing.JTable tabCuotas;
    private javax.swing.JTextArea txaObservaciones;
    /**
     * Number of the extension itself, stored on its request.
     */
    private javax.swing.JFormattedTextField txtNDoc;
    /**
     * Number of the source account, looked up with the document chosen in cmbDocumentos.
     */
    private javax.swing.JFormattedTextField txtNDocC;
    // End of variables declaration//GEN-END:variables
}
