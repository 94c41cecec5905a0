/*
 * Swing internal window for entering, looking up, editing, saving, deleting and printing an
 * account application, whose kind (savings, credit or other) is fixed by the TipoCuenta passed to
 * the constructor. The constructor binds span tables to their models and picks the definition
 * model and the tab set for that kind. It also fills the document combo from the database, and
 * inicializarDatos then puts the form into a blank state. Clients come in through the search
 * field; stored applications or quotes come in through the number field or the CARGAR event.
 * guardar validates and writes the application, its definition, insurance, deductions and the
 * extra client tabs. The handlers share the field solicitud, the list asignacionesList kept in
 * step with the tabs after the first one of jtpClientes, and the isEditing flag, which limits a
 * save to those extra tabs.
 */
package valsalin.frm;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.table.mod.DynamicComboModel;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellEditor;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.NsrTools;
import nescer.tools.utl.XTabbedPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

import valsalin.Sesion;
import valsalin.Sistema;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.dsm.SolicitudAhDS;
import valsalin.dsm.SolicitudCrDS;
import valsalin.ent.AsignacionClientes;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.Clientes;
import valsalin.ent.Cotizaciones;
import valsalin.ent.Deducciones;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Documentos;
import valsalin.ent.Personas;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.rpt.DynamicTableReport;
import valsalin.spm.AsignacionClienteModel;
import valsalin.spm.AsignacionSpanModel;
import valsalin.spm.BeneficiarioSpanModel;
import valsalin.spm.DatosClienteSpanModel;
import valsalin.spm.DeclaracionSpanModel;
import valsalin.spm.DefinicionAhorroSpanModel;
import valsalin.spm.DefinicionCorrienteSpanModel;
import valsalin.spm.DefinicionCreditoSpanModel;
import valsalin.spm.DefinicionCuentaModel;
import valsalin.spm.DetalleEgresosSpanModel;
import valsalin.spm.DetalleIngresosSpanModel;
import valsalin.spm.FiadorSpanModel;
import valsalin.tbm.CuotasTableModel;
import valsalin.tbm.DetalleDeduccionesTableModel;
import valsalin.tbm.DetalleSegurosTableModel;
import valsalin.tbm.SearchClientesTableModel;
import valsalin.tbm.SearchCotizacionesTableModel;
import valsalin.tbm.SearchSolicitudesTableModel;
import valsalin.utl.Tools;

/**
 * The InternalForm overrides nuevo, cancelar, guardar, eliminar and evento are the entry points
 * the host calls; the rest are helpers and Swing handlers.
 */
public class SolicitudesForm extends InternalForm {

    /**
     * Application being built or shown. inicializarDatos replaces it with a fresh empty entity,
     * and cargarSolicitud swaps in a stored one. guardar, eliminar and printing all act on
     * whatever instance is here at that moment.
     */
    private Solicitudes solicitud;
    
    /**
     * Concrete class depends on the account kind, so calls that need the credit subtype cast the
     * definition. Its cuota feeds the declaration margin.
     */
    private final DefinicionCuentaModel modeloDefinicion;
    private final DatosClienteSpanModel modeloCliente;
    private final DeclaracionSpanModel modeloDeclaracion;
    private final DetalleIngresosSpanModel modeloIngresos;
    private final DetalleEgresosSpanModel modeloEgresos;
    
    private final SpanTable tabSolicitud;
    private final SpanTable tabCliente;
    private final SpanTable tabIngresos;
    private final SpanTable tabGastos;
    private final SpanTable tabDeclaracion;
    
    /**
     * Set only by ColumnListener when a user resizes a column. It decides whether column widths
     * are written back when the window closes.
     */
    private boolean saveConfig;
    private final DetalleSegurosTableModel modeloSeguros;
    /**
     * Left null for non-credit kinds, which is why every use outside the credit branches checks
     * for null first.
     */
    private DetalleDeduccionesTableModel modeloDeducciones;
    /**
     * Built in the constructor and only disposed on close here; the client lookups below open
     * their own BusquedaForm instead.
     */
    private final SearchForm busquedaCliente;
    private final CuotasTableModel modeloCuotas;
    private final TipoCuenta tipo;
    /**
     * Holds one model per tab of jtpClientes after the first, so list index i matches tab index i
     * + 1. Adding or removing a tab must touch both together, or the index - 1 lookups in
     * cargarCliente and the close handler hit the wrong entry.
     */
    private List<AsignacionClienteModel> asignacionesList;
    /**
     * Tab 0 holds the main client table. Further tabs are secondary holders, beneficiaries or
     * guarantors added through agregarTab.
     */
    private final JTabbedPane jtpClientes;
    /**
     * True only after EDITAR on an application that already has an account. In that mode guardar
     * skips the application, definition, insurance and deductions and stores only the assignment
     * tabs.
     */
    private boolean isEditing;
    
    /**
     * Setup order matters: components first, then models and tables, then documents, then saved
     * column widths, then the blank state, and last the listeners.
     */
    public SolicitudesForm(TipoCuenta tipo) {
        initComponents();
        
        JScrollPane jspDatosCliente = new JScrollPane();
        
        // The first client tab title depends on the account kind, so the tabbed pane is created
        // here rather than in the generated layout.
        if(tipo == TipoCuenta.AHORRO) {
            jtpClientes = new XTabbedPane("Titutlar Principal", jspDatosCliente);
        } else {
            jtpClientes = new XTabbedPane("Datos del Solicitante", jspDatosCliente);
        }
        
        // Places the client tabs on row 2 of pnlDatos, between the search row and the "Datos de
        // Solicitud" label on row 3, spanning all three columns.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 150;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 30, 10, 30);
        pnlDatos.add(jtpClientes, gridBagConstraints);
        
        this.tipo = tipo;
        
        modeloCliente = new DatosClienteSpanModel(true);
        tabCliente = new SpanTable(modeloCliente);
        // Rebinds Enter in the client table to the standard JTable action that moves to the next
        // cell across the row, instead of the default move down.
        tabCliente.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabCliente.getTableHeader().setVisible(false);
        
        // Savings gets the savings definition, credit the credit definition, and every other kind
        // falls through to the current-account definition.
        if(tipo == TipoCuenta.AHORRO) {
            modeloDefinicion = new DefinicionAhorroSpanModel();
        } else if(tipo == TipoCuenta.CREDITO) {
            modeloDefinicion = new DefinicionCreditoSpanModel((byte) 1);
        } else {
            modeloDefinicion = new DefinicionCorrienteSpanModel();
        }
        
        tabSolicitud = new SpanTable((SpanModel) modeloDefinicion);
        tabSolicitud.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabSolicitud.getTableHeader().setVisible(false);
        
        tabSolicitud.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // The definition model supplies its own editor, so each row can use the editor fitting its
        // field.
        tabSolicitud.setDefaultEditor(Object.class, modeloDefinicion.getCellEditor());

        tabCliente.setDefaultRenderer(Object.class, new SpanCellRenderer());
        
        // Search over enabled clients only; the same TipoEstado filter is used for the interactive
        // search in txtBusquedaKeyPressed.
        SearchClientesTableModel modeloClientes = new SearchClientesTableModel(TipoEstado.HABILITADO);
        busquedaCliente = new SearchForm(modeloClientes, 1, true);
        
        modeloIngresos = new DetalleIngresosSpanModel();
        tabIngresos = new SpanTable(modeloIngresos, 24);
        tabIngresos.setDefaultEditor(Object.class, new SpanCellEditor());
        tabIngresos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // Income and expense tables move down a column on Enter, because their entries are listed
        // row by row.
        tabIngresos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        tabIngresos.setRowSelectionAllowed(true);
        tabIngresos.setColumnSelectionAllowed(true);
        
        modeloEgresos = new DetalleEgresosSpanModel();
        tabGastos = new SpanTable(modeloEgresos, 24);
        tabGastos.setDefaultEditor(Object.class, new SpanCellEditor());
        tabGastos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabGastos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        tabGastos.setRowSelectionAllowed(true);
        tabGastos.setColumnSelectionAllowed(true);
        
        modeloDeclaracion = new DeclaracionSpanModel();
        tabDeclaracion = new SpanTable(modeloDeclaracion, 24);
        tabDeclaracion.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabDeclaracion.getTableHeader().setVisible(false);
        tabDeclaracion.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabDeclaracion.setDefaultEditor(Object.class, new SpanCellEditor());
        
        // Incomes and expenses are filled from the client's economic assignment in cargarCliente
        // and cargarSolicitud, so they are not editable on this form.
        modeloIngresos.setReadOnly(true);
        modeloEgresos.setReadOnly(true);
        
        jspDatosCliente.setViewportView(tabCliente);
        jspDatosSolicitud.setViewportView(tabSolicitud);
        jspIngresos.setViewportView(tabIngresos);
        jspGastos.setViewportView(tabGastos);
        jspDeclaracion.setViewportView(tabDeclaracion);
        
        // Same formatted editor and renderer pair for text and amounts, so both column types share
        // one look in the insurance table.
        tabSeguros.setDefaultEditor(String.class, new FormatCellEditor());
        tabSeguros.setDefaultEditor(Double.class, new FormatCellEditor());
        tabSeguros.setDefaultRenderer(String.class, new FormatCellRenderer());
        tabSeguros.setDefaultRenderer(Double.class, new FormatCellRenderer());
        tabSeguros.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        tabSeguros.setRowSelectionAllowed(true);
        tabSeguros.setColumnSelectionAllowed(true);
        
        modeloSeguros = new DetalleSegurosTableModel();
        tabSeguros.setModel(modeloSeguros);
        
        tabCuotas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        tabCuotas.setDefaultRenderer(String.class, new FormatCellRenderer());
        tabCuotas.setDefaultRenderer(Double.class, new FormatCellRenderer());
        tabCuotas.setDefaultRenderer(Short.class, new FormatCellRenderer());
        tabCuotas.setRowSelectionAllowed(true);
        tabCuotas.setColumnSelectionAllowed(true);
        
        modeloCuotas = new CuotasTableModel();
        tabCuotas.setModel(modeloCuotas);
        
        // Only credit builds the deductions model, its editors and the combo for the "Deducción"
        // column.
        modeloDeducciones = null;
        if(tipo == TipoCuenta.CREDITO) {
            tabDeducciones.setDefaultEditor(String.class, new FormatCellEditor());
            tabDeducciones.setDefaultEditor(Double.class, new FormatCellEditor());
            tabDeducciones.setDefaultRenderer(String.class, new FormatCellRenderer());
            tabDeducciones.setDefaultRenderer(Double.class, new FormatCellRenderer());
            tabDeducciones.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
            tabDeducciones.setRowSelectionAllowed(true);
            tabDeducciones.setColumnSelectionAllowed(true);
            
            modeloDeducciones = new DetalleDeduccionesTableModel();
            tabDeducciones.setModel(modeloDeducciones);
            
            // The "Deducción" column edits through a combo over every Deducciones row, ordered by
            // description.
            Query qr = DBM.getEntityManager().createQuery(
                "Select d from Deducciones d ORDER BY d.descripcion", Deducciones.class);
            DynamicComboModel combomodel = new DynamicComboModel(qr);
            // findColumn gives the model index and convertColumnIndexToView maps it to the current
            // view position, so the right column is found even if the view order differs from the
            // model.
            TableColumn column = tabDeducciones.getColumnModel().getColumn(
                    tabDeducciones.convertColumnIndexToView(modeloDeducciones.findColumn("Deducción")));
            JComboBox combo = new JComboBox(combomodel);
            column.setCellEditor(new DefaultCellEditor(combo));
        } else {
            // For non-credit kinds the "Deducciones" (index 3) and "Distribución de Cuotas" (index
            // 4) tabs are dropped. Removing 4 before 3 matters: removing 3 first would shift the
            // quotas tab to index 3, and remove(4) would then fail.
            jTabbedPane1.remove(4);
            jTabbedPane1.remove(3);
        }

        Query qr;
        if(tipo == TipoCuenta.CREDITO) {
            // Credit lists both credit-application and credit-quote documents; this is why
            // guardar, eliminar and evento test for COTIZACION_CREDITO. A document with no agency
            // assignment row (idagencia null) or one assigned to the session's agency qualifies.
            qr = DBM.getEntityManager().createQuery(
                "SELECT d FROM Documentos d LEFT OUTER JOIN AsignacionDocs a ON d = a.iddocumento "
                    + "WHERE (d.tipo = :tipo1 OR d.tipo = :tipo2) AND "
                    + "(a.idagencia IS NULL OR a.idagencia = :agencia) AND "
                    + "d.estado = :estado ORDER BY d.descripcion", Documentos.class);
            qr.setParameter("tipo1", TipoDocumento.SOLICITUD_CREDITO.getValue());
            qr.setParameter("tipo2", TipoDocumento.COTIZACION_CREDITO.getValue());
            qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        } else {
            // Non-credit kinds, current accounts included, list only savings-application
            // documents.
            qr = DBM.getEntityManager().createQuery(
                "SELECT d FROM Documentos d LEFT OUTER JOIN AsignacionDocs a ON d = a.iddocumento "
                    + "WHERE (d.tipo = :tipo1) AND (a.idagencia IS NULL OR a.idagencia = :agencia) AND "
                    + "d.estado = :estado ORDER BY d.descripcion", Documentos.class);
            qr.setParameter("tipo1", TipoDocumento.SOLICITUD_AHORRO.getValue());
            qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        }
        
        // Shared by both queries: only enabled documents are offered.
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<Documentos> doclist = qr.getResultList();
        for(Documentos documento : doclist) {
            cmbDocumentos.addItem(documento);
        }
        
        // Selecting the first document fires the combo handler, which puts that document's next
        // correlative into txtNDoc. With no documents the combo stays empty and the number field
        // is left alone.
        if(cmbDocumentos.getItemCount() > 0) {
            cmbDocumentos.setSelectedIndex(0);
        }
        
        // Reset after the generated layout and models are in place, so only a user's later resize
        // counts as a change.
        saveConfig = false;
        // The path must be set before any loadColsSet call, since all of them read from it.
        TabSettings.setPath(Sesion.TEMPLATES_PATH);
        TabSettings.loadColsSet(tabSeguros, "ModSeguros");
        // Width listeners are attached after the saved widths are applied, so applying them does
        // not flag saveConfig.
        for (int i = 0; i < tabSeguros.getColumnCount(); i++) {
            TableColumn col = tabSeguros.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
        
        TabSettings.loadColsSet(tabDeducciones, "ModDeducciones");
        for (int i = 0; i < tabDeducciones.getColumnCount(); i++) {
            TableColumn col = tabDeducciones.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
        
        // Income, expense and declaration widths are loaded but get no listener, so they are never
        // saved back from this form.
        TabSettings.loadColsSet(tabIngresos, modeloIngresos.getModelName());
        TabSettings.loadColsSet(tabGastos, modeloEgresos.getModelName());
        TabSettings.loadColsSet(tabDeclaracion, modeloDeclaracion.getModelName());
        
        // Blank state first, then listeners, so resetting the models at startup runs before the
        // definition table's update listener is added.
        inicializarDatos();
        initListeners();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Generated layout. Tab order here fixes the indices the rest of the class relies on: 0
        // general data, 1 economic info, 2 insurance, 3 deductions, 4 quota schedule.
        java.awt.GridBagConstraints gridBagConstraints;

        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnlDatos = new javax.swing.JPanel();
        jdcFecha = new com.toedter.calendar.JDateChooser();
        txtNDoc = new javax.swing.JFormattedTextField();
        jspDatosSolicitud = new javax.swing.JScrollPane();
        txtBusqueda = new javax.swing.JTextField();
        lblBusqueda = new javax.swing.JLabel();
        lblDescripcion4 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        txaObservaciones = new javax.swing.JTextArea();
        jLabel5 = new javax.swing.JLabel();
        cmbDocumentos = new javax.swing.JComboBox<>();
        pnlInfo = new javax.swing.JPanel();
        jspGastos = new javax.swing.JScrollPane();
        jspIngresos = new javax.swing.JScrollPane();
        jspDeclaracion = new javax.swing.JScrollPane();
        pnlSeguros = new javax.swing.JPanel();
        lblDescripcion7 = new javax.swing.JLabel();
        jScrollPane5 = new javax.swing.JScrollPane();
        tabSeguros = new javax.swing.JTable();
        pnlDeducciones = new javax.swing.JPanel();
        lblDescripcion8 = new javax.swing.JLabel();
        jScrollPane6 = new javax.swing.JScrollPane();
        tabDeducciones = new javax.swing.JTable();
        pnlCuotas = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tabCuotas = new javax.swing.JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Of the frame events, only closing completion is handled: it saves column widths and
        // disposes the search form.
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
        // Changing tabs recalculates the quota schedule when the schedule tab is chosen.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        pnlDatos.setLayout(new java.awt.GridBagLayout());

        jdcFecha.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jdcFecha.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        jdcFecha.setMinimumSize(new java.awt.Dimension(50, 28));
        jdcFecha.setPreferredSize(new java.awt.Dimension(100, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 30);
        pnlDatos.add(jdcFecha, gridBagConstraints);

        // The "#0" pattern gives plain integers with no grouping separators, so the text can be
        // passed to Integer.valueOf in guardar.
        txtNDoc.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        txtNDoc.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtNDoc.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        txtNDoc.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        txtNDoc.setMinimumSize(new java.awt.Dimension(100, 28));
        txtNDoc.setPreferredSize(new java.awt.Dimension(100, 28));
        // Enter in the number field looks up a stored application by the selected document and
        // that number.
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
        pnlDatos.add(jspDatosSolicitud, gridBagConstraints);

        txtBusqueda.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        txtBusqueda.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        txtBusqueda.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 28));
        txtBusqueda.setMinimumSize(new java.awt.Dimension(100, 28));
        txtBusqueda.setPreferredSize(new java.awt.Dimension(200, 28));
        // The search field handles arrow keys and Enter itself; see txtBusquedaKeyPressed.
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

        // The label text is also the search mode flag ("Cliente" or "Código") read by
        // txtBusquedaKeyPressed, so changing this text changes behaviour.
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

        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setMaximumSize(new java.awt.Dimension(32767, 30));
        jScrollPane3.setMinimumSize(new java.awt.Dimension(6, 30));
        jScrollPane3.setPreferredSize(new java.awt.Dimension(206, 30));

        txaObservaciones.setColumns(20);
        txaObservaciones.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        txaObservaciones.setRows(5);
        txaObservaciones.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 30));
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

        cmbDocumentos.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        cmbDocumentos.setMaximumSize(new java.awt.Dimension(84, 28));
        cmbDocumentos.setMinimumSize(new java.awt.Dimension(84, 28));
        cmbDocumentos.setPreferredSize(new java.awt.Dimension(84, 28));
        // Selecting a document resets the number field to that document's correlative.
        cmbDocumentos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbDocumentosActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 210);
        pnlDatos.add(cmbDocumentos, gridBagConstraints);

        // Index 0, the tab that printing and the general-data checks refer to.
        jTabbedPane1.addTab("Datos Generales", pnlDatos);

        pnlInfo.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlInfo.add(jspGastos, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlInfo.add(jspIngresos, gridBagConstraints);

        jspDeclaracion.setMaximumSize(new java.awt.Dimension(32767, 90));
        jspDeclaracion.setMinimumSize(new java.awt.Dimension(23, 90));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlInfo.add(jspDeclaracion, gridBagConstraints);

        // Index 1, income, expenses and the declaration.
        jTabbedPane1.addTab("Información Económica", pnlInfo);

        pnlSeguros.setLayout(new java.awt.GridBagLayout());

        lblDescripcion7.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion7.setText("Asignacion de Seguros");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(50, 100, 0, 0);
        pnlSeguros.add(lblDescripcion7, gridBagConstraints);

        tabSeguros.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Titulo"
            }
        ));
        tabSeguros.setDragEnabled(true);
        tabSeguros.setRowHeight(25);
        jScrollPane5.setViewportView(tabSeguros);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 100, 150, 100);
        pnlSeguros.add(jScrollPane5, gridBagConstraints);

        // Index 2, insurance.
        jTabbedPane1.addTab("Seguros", pnlSeguros);

        pnlDeducciones.setLayout(new java.awt.GridBagLayout());

        lblDescripcion8.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion8.setText("Asignacion de Deducciones");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(50, 100, 0, 0);
        pnlDeducciones.add(lblDescripcion8, gridBagConstraints);

        tabDeducciones.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Titulo"
            }
        ));
        tabDeducciones.setDragEnabled(true);
        tabDeducciones.setRowHeight(25);
        jScrollPane6.setViewportView(tabDeducciones);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 100, 150, 100);
        pnlDeducciones.add(jScrollPane6, gridBagConstraints);

        // Index 3; removed for non-credit kinds.
        jTabbedPane1.addTab("Deducciones", pnlDeducciones);

        pnlCuotas.setLayout(new java.awt.GridBagLayout());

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
        pnlCuotas.add(jScrollPane4, gridBagConstraints);

        // Index 4; removed for non-credit kinds, so only credit forms can reach the quota
        // schedule.
        jTabbedPane1.addTab("Distribución de Cuotas", pnlCuotas);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        jTabbedPane1.getAccessibleContext().setAccessibleName("Datos conyugue");
        jTabbedPane1.getAccessibleContext().setAccessibleDescription("");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Column widths are saved only if a resize happened during the session; the search form is
     * disposed either way.
     */
    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
       if(saveConfig) {
            TabSettings.saveColsSet(tabSeguros, "ModSeguros"); 
            TabSettings.saveColsSet(tabDeducciones, "ModDeducciones");
        }
        busquedaCliente.dispose();
    }//GEN-LAST:event_formInternalFrameClosed

    /**
     * Down arrow moves focus into the definition table. Right arrow flips the search mode, and
     * Enter searches in the current mode. Any other key is left to the text field.
     */
    private void txtBusquedaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBusquedaKeyPressed
        int key = evt.getKeyChar();

        if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
            tabSolicitud.requestFocus();
        } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            // Alterna el modo de búsqueda entre nombre de cliente y código
            if (lblBusqueda.getText().equals("Cliente")) {
                lblBusqueda.setText("Código");
            } else {
                lblBusqueda.setText("Cliente");
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER && lblBusqueda.getText().equals("Código")) {

            // Clearing the persistence context before querying makes the lookup read current
            // database rows rather than cached entities.
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE c.codigo = :codigo");
            qr.setParameter("codigo", txtBusqueda.getText());
            List<Clientes> clientesList = qr.getResultList();
            // An exact code match loads the first row found; no match does nothing, not even a
            // message.
            if (!clientesList.isEmpty()) {
                cargarCliente(clientesList.get(0));
            }
        } else if (lblBusqueda.getText().equals("Cliente") && (evt.getKeyCode() == KeyEvent.VK_ENTER)) {

            Clientes cliente = null;

            // Name search: the dialog opens pre-filled with the typed text, and isDone is read
            // after setVisible returns to see whether a row was chosen.
            BusquedaForm busqueda = new BusquedaForm(null, new SearchClientesTableModel(TipoEstado.HABILITADO));
            busqueda.setText(txtBusqueda.getText());
            busqueda.setLocationRelativeTo(null);
            busqueda.setVisible(true);

            // A cancelled search leaves cliente null, so nothing is loaded, though cargarCliente's
            // clearing of the field is skipped as well.
            if (busqueda.isDone()) {
                cliente = (Clientes) busqueda.getObject();
            }

            busqueda.dispose();

            if (cliente != null) {
                cargarCliente(cliente);
            }
        }
    }//GEN-LAST:event_txtBusquedaKeyPressed

    /**
     * Works only on Enter with a non-empty field; an empty field is ignored.
     */
    private void txtNDocKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNDocKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ENTER && txtNDoc.getText().length() > 0) {
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery(
                    "SELECT s FROM Solicitudes s WHERE s.iddocumento = :documento AND s.numero = :numero");
            // The number is converted from text and paired with the selected document, so the same
            // number under two documents finds different applications.
            qr.setParameter("numero", NsrTools.convertInteger(txtNDoc.getText()));
            qr.setParameter("documento", cmbDocumentos.getSelectedItem());
            List<Solicitudes> solicitudesList = qr.getResultList();
            // Only the first match is loaded; when none exists the user is told which document and
            // number were tried.
            if (!solicitudesList.isEmpty()) {
                cargarSolicitud(solicitudesList.get(0));
            } else {
                JOptionPane.showMessageDialog(this, "No existe " + cmbDocumentos.getSelectedItem() + " con el número " + txtNDoc.getText(),
                    "Aviso", JOptionPane.INFORMATION_MESSAGE);

            }
        }
    }//GEN-LAST:event_txtNDocKeyPressed

    /**
     * Runs on every tab change but acts only on the quota tab and only once amount, term and
     * interest rate are set. Index 4 exists only for credit, so the cast to DefinicionCredito
     * below only runs when the definition is the credit type.
     */
    private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
        if(jTabbedPane1.getSelectedIndex() == 4 && modeloDefinicion.getDefinicion().getMontoSolicitado() > 0
                && modeloDefinicion.getDefinicion().getPlazo() > 0 
                && modeloDefinicion.getDefinicion().getTasaInteres() != null) {
            // The schedule is built from the definition and the date currently in the date picker.
            modeloCuotas.cargarDatos((DefinicionCredito) modeloDefinicion.getDefinicion(), jdcFecha.getDate());
        }
    }//GEN-LAST:event_jTabbedPane1StateChanged

    /**
     * Overwrites any typed number with the document's correlative whenever the selection changes.
     */
    private void cmbDocumentosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbDocumentosActionPerformed
        txtNDoc.setValue(((Documentos) cmbDocumentos.getSelectedItem()).getCorrelativo());
    }//GEN-LAST:event_cmbDocumentosActionPerformed

    /**
     * Enables the inputs, then clears everything back to a blank application.
     */
    @Override
    public void nuevo() {
        habilitarComponentes(true);
        inicializarDatos();
    }

    /**
     * Cancelling discards unsaved input the same way as starting a new application.
     */
    @Override
    public void cancelar() {
        nuevo();
    }

    /**
     * Quotes are refused outright. Otherwise the save needs either edit mode or an enabled form
     * (search field editable) plus a confirmed dialog, where 0 is the YES option.
     */
    @Override
    public void guardar() {
        Documentos documento = (Documentos) cmbDocumentos.getSelectedItem();
        if(documento.getTipo() != TipoDocumento.COTIZACION_CREDITO) {
            if((isEditing || txtBusqueda.isEditable()) 
                && JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea guardar la información en pantalla?",
                    "Guardar Solicitud", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0) {
                
                // In full edit mode the form's fields are copied into the entity; in restricted
                // edit mode the loaded application is kept as is.
                if(!isEditing) {
                    solicitud.setFecha(jdcFecha.getDate());
                    // A provisional number from the text field is set so validation sees one;
                    // getNumeroSolicitud may replace it below.
                    solicitud.setNumero(Integer.valueOf(txtNDoc.getText()));
                    solicitud.setDocumento((Documentos) cmbDocumentos.getSelectedItem());
                    solicitud.setObservaciones(txaObservaciones.getText());
                    solicitud.setTipo(tipo);
                    solicitud.setCliente(modeloCliente.getCliente());
                    solicitud.setAgencia(modeloDefinicion.getAgencia());
                }

                // Validation may also fill defaults (amount and rounding) into the definition
                // before the write.
                if(validarSolicitud()) {
                    String descripcion = "Creación Solicitud de ";

                    // The id is read before saving, so a new application is logged as "Creación"
                    // and a stored one as "Edición".
                    if(solicitud.getIdsolicitud() != null) {
                        descripcion = "Edición Solicitud de ";
                    }
                    // In restricted edit mode the application and its definition are not written
                    // again.
                    if(!isEditing) {
                        solicitud.setNumero(getNumeroSolicitud(solicitud));
                        SolicitudesJPAC solicitudJPAC = new SolicitudesJPAC(
                                DBM.getEntityManager().getEntityManagerFactory(), tipo);
                        solicitudJPAC.saveData(solicitud, modeloDefinicion.getDefinicion());
                    }
                    
                    // orden counts only the assignments actually stored, starting at 1. Example:
                    // tabs holding guarantor A, an empty tab and guarantor B get orders 1 and 2,
                    // and the empty tab is not stored.
                    short orden = 1;
                    for(AsignacionClienteModel modelo : asignacionesList) {
                        AsignacionClientes asignacion = modelo.getAsignacion();
                        // An assignment is stored only if it refers to a client or a person.
                        if(asignacion.getCliente() != null || asignacion.getPersona() != null) {
                            if(asignacion.getPersona() != null) {
                                // A new person is created as enabled; an existing one is updated
                                // with the edits from its tab.
                                if(asignacion.getPersona().getIdpersona() == null) {
                                    asignacion.getPersona().setEstado(TipoEstado.HABILITADO);
                                    DBM.getJpaController(Personas.class).create(asignacion.getPersona());
                                } else {
                                    DBM.getJpaController(Personas.class).edit(asignacion.getPersona());
                                }
                            }
                            // Links each assignment to the application saved above, so this loop
                            // runs after saveData.
                            asignacion.setSolicitud(solicitud);
                            asignacion.setOrden(orden);
                            if(asignacion.getIdasignacion() == null) {
                                DBM.getJpaController(AsignacionClientes.class).create(asignacion);
                            } else {
                                DBM.getJpaController(AsignacionClientes.class).edit(asignacion);
                            }
                            orden++;
                        }
                    }
                    
                    // Insurance and deductions are saved only for credit in full edit mode; only
                    // credit has a deductions model.
                    if(!isEditing) {
                        if(tipo == TipoCuenta.CREDITO) {
                            modeloSeguros.Save(solicitud.getDefinicion());
                            modeloDeducciones.Save(solicitud.getDefinicion());
                        }
                    }
                    // Log text is the action word, the account kind and the client, for example
                    // "Creación Solicitud de " followed by those two values.
                    descripcion += tipo.toString() + ", " + solicitud.getCliente();
                    Tools.guardarBitacora(descripcion);
                    habilitarComponentes(true);
                    inicializarDatos();
                }
            }
        } else {
            // Quote documents can be loaded and viewed here but never saved from this form.
            JOptionPane.showMessageDialog(this,
                "No se puede guardar la cotización en pantalla.", "Mensaje", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Quotes cannot be deleted. For applications, deletion needs a stored application (non-null
     * id) and a YES answer; a new unsaved form just does nothing.
     */
    @Override
    public void eliminar() {
        Documentos documento = (Documentos) cmbDocumentos.getSelectedItem();
        if(documento.getTipo() != TipoDocumento.COTIZACION_CREDITO) {
        if(solicitud.getIdsolicitud() != null && JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea eliminar la solicitud actual?",
                "Eliminar Solicitud", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0) {
            
            // Built before the delete so the log entry can still read the number and client.
            String descripcion = "Eliminación Solicitud No. " + solicitud.getNumero() + ", " + solicitud.getCliente();
            SolicitudesJPAC solicitudJPAC = new SolicitudesJPAC(
                    DBM.getEntityManager().getEntityManagerFactory(), tipo);
            // The application and its definition are removed together through the same controller
            // type that guardar uses.
            solicitudJPAC.deleteData(solicitud, modeloDefinicion.getDefinicion());
            
            Tools.guardarBitacora(descripcion);
            habilitarComponentes(true);
            inicializarDatos();
        }
        } else {
            JOptionPane.showMessageDialog(this,
                "No se puede eliminar la cotización en pantalla.", "Mensaje", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Host-driven commands, matched without regard to case; unknown keys are ignored.
     */
    @Override
    public void evento(String key) {
        Documentos documento = (Documentos) cmbDocumentos.getSelectedItem();
        // The document read above is the current combo selection, which decides quote versus
        // application behaviour in every case.
        switch (key.toUpperCase()) {
            case "IMPRESORA" :
                if(documento.getTipo() != TipoDocumento.COTIZACION_CREDITO) {
                    DocoPrint docoprinter = new DocoPrint();
                    // Printer choice is stored for the document of the application on screen.
                    docoprinter.setPrinter(solicitud.getDocumento());
                }
                break;
            case "IMPRIMIR" :
                if(documento.getTipo() != TipoDocumento.COTIZACION_CREDITO) {
                    // On the general tab the document is previewed with a data source matching the
                    // definition type; on the quota tab the schedule table is printed instead. Any
                    // other tab does nothing.
                    if (jTabbedPane1.getSelectedIndex() == 0) {
                        DocoPrint docoprint = new DocoPrint();
                        if(solicitud.getDefinicion() instanceof DefinicionCredito) {
                            SolicitudCrDS solicitudcr = new SolicitudCrDS(solicitud);
                            docoprint.previewDoco(solicitud.getDocumento(), solicitudcr);
                        } else {
                            SolicitudAhDS solicitudah = new SolicitudAhDS(solicitud);
                            docoprint.previewDoco(solicitud.getDocumento(), solicitudah);
                        }
                    } else if (jTabbedPane1.getSelectedIndex() == 4) {
                        // Only reachable for credit, since index 4 is the quota tab only there.
                        imprimirCuotas();
                    }
                }
                break;
            case "CARGAR" :
                // With a quote document selected, CARGAR lists quotes of this account kind instead
                // of applications.
                if(documento.getTipo() == TipoDocumento.COTIZACION_CREDITO) {
                    SearchCotizacionesTableModel modeloc = new SearchCotizacionesTableModel(tipo);
                    SearchForm cform = new SearchForm(modeloc, 3, true);
                    modeloc.cargarDatos();

                    cform.setLocationRelativeTo(null);
                    cform.setSize(800, 200);
                    cform.setVisible(true);

                    // getSelectObject is read after the dialog is shown; null means nothing was
                    // picked.
                    Cotizaciones cotizacion = (Cotizaciones) cform.getSelectObject();

                    if (cotizacion != null) {
                        cargarCotizacion(cotizacion);
                    }
                } else {
                    // For application documents the stored application chosen in the dialog
                    // becomes the current one and is loaded.
                    BusquedaForm busqueda = new BusquedaForm(null, new SearchSolicitudesTableModel(tipo));
                    busqueda.setLocationRelativeTo(null);
                    busqueda.setVisible(true);
                    if(busqueda.isDone()) {
                        solicitud = (Solicitudes) busqueda.getObject();
                        cargarSolicitud(solicitud);
                    }
                    busqueda.dispose();
                }
                break;
            case "EDITAR" :
                if(documento.getTipo() != TipoDocumento.COTIZACION_CREDITO) {
                    // An application with any account referencing it counts as approved. Clearing
                    // the context first makes this check read current data.
                    DBM.getEntityManager().clear();
                    Query qr = DBM.getEntityManager().createQuery(
                        "SELECT c FROM Cuentas c WHERE c.idsolicitud = :idsolicitud");
                    qr.setParameter("idsolicitud", solicitud);
                    // No account yet: the whole form is enabled, as for a new application.
                    if (qr.getResultList().isEmpty()) {
                        habilitarComponentes(true);
                    } else {
                        // Approved savings: only the extra holder and beneficiary tabs become
                        // editable, and the search field is reopened so clients can be set on
                        // them.
                        if(documento.getTipo() == TipoDocumento.SOLICITUD_AHORRO) {
                            if (JOptionPane.showConfirmDialog(null,
                                    "La Solicitud ya fue Aprobada, ¿Desea habilitar solo para modificar Secundarios/Beneficiarios?",
                                    "Edición", JOptionPane.YES_NO_OPTION) == 0) {
                                ((XTabbedPane) jtpClientes).setActionButton(true);
                                // Reopening search also lets guardar pass its editable check;
                                // isEditing then limits the save to assignments.
                                txtBusqueda.setEditable(true);
                                isEditing = true;
                            }
                        } else if(documento.getTipo() == TipoDocumento.SOLICITUD_CREDITO) {
                            // Approved credit: only guarantor tabs are opened; the search field
                            // stays locked.
                            if (JOptionPane.showConfirmDialog(null, 
                                    "La Solicitud ya fue Aprobada, ¿Desea habilitar solo para modificar Fiadores?",
                                    "Edición", JOptionPane.YES_NO_OPTION) == 0) {
                                ((XTabbedPane) jtpClientes).setActionButton(true);
                                isEditing = true;
                            }
                        } else {
                            // Any other document type cannot be edited once approved.
                            JOptionPane.showMessageDialog(null, "La solicitud no puede ser editada porque ya fue aprobada",
                                    "Aviso", JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                } else {
                    // Quotes are simply unlocked; guardar still refuses to save them.
                    habilitarComponentes(true);
                }
                break;
        }
    }

    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Disabled clients only trigger a message. An enabled client goes to tab 0 when the form is
     * not in restricted edit mode, or to the first extra tab when that tab is selected. On any
     * other tab the client is ignored, and the search text is cleared in every case.
     */
    public void cargarCliente(Clientes cliente) {
        if(cliente.getEstado() == TipoEstado.HABILITADO) {
            int index = jtpClientes.getSelectedIndex();
            // In restricted edit mode the main client is never replaced.
            if (index == 0 && !isEditing) {
                modeloCliente.clearData();
                modeloCliente.setCliente(cliente);

                // Income and expense tables come from the client's economic assignment, and totals
                // are recomputed so the declaration reflects them.
                AsignacionEconomica asignacion = Tools.getAsignacion(cliente);
                modeloIngresos.cargarDatos(asignacion);
                modeloEgresos.cargarDatos(asignacion);
                calcularTotal();
            } else if (index == 1 && !asignacionesList.isEmpty()) {
                // Tab 1 maps to list entry 0. Beneficiary tabs hold a person rather than a client,
                // so they are left untouched.
                TipoAsignacion tipoa = asignacionesList.get(index - 1).getAsignacion().getTipo();
                if (tipoa != TipoAsignacion.BENEFICIARIO) {
                    // The type is read before clearData and written back after, so the tab keeps
                    // its kind across the reset.
                    asignacionesList.get(index - 1).clearData();
                    asignacionesList.get(index - 1).setCliente(cliente);
                    asignacionesList.get(index - 1).getAsignacion().setCliente(cliente);
                    asignacionesList.get(index - 1).getAsignacion().setTipo(tipoa);
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Asociado deshabilitado.", "Solicitud", JOptionPane.INFORMATION_MESSAGE);
        }
        txtBusqueda.setText("");
    }
    
    /**
     * Resets the form first, because inicializarDatos would otherwise overwrite the solicitud
     * assigned just after it. Then it fills every section from the stored entity and locks the
     * form.
     */
    public void cargarSolicitud(Solicitudes solicitud) {
        inicializarDatos();
        this.solicitud = solicitud;
        txtNDoc.setText(solicitud.getNumero().toString());
        jdcFecha.setDate(solicitud.getFecha());
        modeloCliente.setCliente(solicitud.getCliente());
        // The date goes to the definition before the definition itself, matching cargarCotizacion.
        modeloDefinicion.setFecha(jdcFecha.getDate());
        modeloDefinicion.setDefinicion(solicitud.getDefinicion());
        modeloDefinicion.setAgencia(solicitud.getAgencia());
        modeloSeguros.cargarDatos(solicitud.getDefinicion());
        // Deductions exist only for credit, so other kinds skip them.
        if(modeloDeducciones != null) {
            modeloDeducciones.cargarDatos(solicitud.getDefinicion());
        }
        AsignacionEconomica asignacioneco = Tools.getAsignacion(solicitud.getCliente());
        modeloIngresos.cargarDatos(asignacioneco);
        modeloEgresos.cargarDatos(asignacioneco);
        // Fresh context so the assignment rows come from the database. Sorting by orden rebuilds
        // the tabs in their saved sequence.
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery(
            "SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud ORDER BY a.orden");
        qr.setParameter("solicitud", solicitud);
        List<AsignacionClientes> asignacionList = qr.getResultList();
        // Each stored assignment already has its type, so agregarTab adds its tab without asking
        // the user.
        asignacionList.forEach((asignacion) -> {
            agregarTab(asignacion);
        });
        jtpClientes.setSelectedIndex(0);
        txaObservaciones.setText(solicitud.getObservaciones());
        calcularTotal();
        // A loaded application is shown read-only until EDITAR unlocks it.
        habilitarComponentes(false);
    }
    
    /**
     * Loads a quote's number, date, client, definition and notes. The current solicitud stays the
     * blank one from inicializarDatos, and no assignment tabs are added.
     */
    public void cargarCotizacion(Cotizaciones cotizacion) {
        inicializarDatos();
        txtNDoc.setText(cotizacion.getNumero().toString());
        jdcFecha.setDate(cotizacion.getFecha());
        modeloCliente.setCliente(cotizacion.getCliente());
        // La cuota se calcula desde esta fecha, como en cargarSolicitud.
        modeloDefinicion.setFecha(jdcFecha.getDate());
        modeloDefinicion.setDefinicion(cotizacion.getDefinicion());
        txaObservaciones.setText(cotizacion.getObservaciones());
        // Read-only like a loaded application.
        habilitarComponentes(false);
    }
    
    /**
     * Returns every model and field to a blank new application dated today, numbered with the
     * selected document's next correlative, and leaves restricted edit mode.
     */
    private void inicializarDatos() {
        solicitud = new Solicitudes();
        modeloCliente.clearData();
        modeloDefinicion.clearData();
        // Insurance and deductions reload their default lists rather than being emptied.
        modeloSeguros.cargarDatos();
        if(modeloDeducciones != null) {
            modeloDeducciones.cargarDatos();
        }
        modeloIngresos.clearData();
        modeloEgresos.clearData();
        modeloDeclaracion.clearData();
        modeloCuotas.clearData();
        jdcFecha.setDate(new Date());
        txtBusqueda.setText("");
        // A new empty list goes with removeTabs(1) on the tab pane, so list and extra tabs stay in
        // step from zero.
        asignacionesList = new ArrayList<>();
        ((XTabbedPane) jtpClientes).removeTabs(1);
        jtpClientes.setSelectedIndex(0);
        // The combo can be empty when no documents matched; the number field is then left as it
        // was.
        if(cmbDocumentos.getSelectedItem() != null) {
            txtNDoc.setValue(((Documentos) cmbDocumentos.getSelectedItem()).getCorrelativo());
        }
        txaObservaciones.setText("");
        isEditing = false;
    }
    
    /**
     * Incomes and expenses must total first, because the declaration reads their monthly totals
     * along with the definition's quota.
     */
    private void calcularTotal() {
        modeloIngresos.calcularTotal();
        modeloEgresos.calcularTotal();
        modeloDeclaracion.setDatos(modeloIngresos.getTotalMensual(), 
                modeloEgresos.getTotalMensual(), modeloDefinicion.getCuota());
    }
    
    /**
     * Attached to insurance and deductions columns; any preferred-width change marks the layout as
     * changed for the save on close.
     */
    class ColumnListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }
    }

    /**
     * true unlocks the form for entry and false makes it read-only; every editable part, including
     * each assignment tab's model, follows the same flag.
     */
    private void habilitarComponentes(boolean valor) {
        tabSolicitud.setReadOnly(!valor);
        modeloSeguros.setReadOnly(!valor);
        if(modeloDeducciones != null) {
            modeloDeducciones.setReadOnly(!valor);
        }
        txaObservaciones.setEditable(valor);
        txtBusqueda.setEditable(valor);
        txtNDoc.setEditable(valor);
        jdcFecha.setEnabled(valor);
        cmbDocumentos.setEnabled(valor);
        ((XTabbedPane) jtpClientes).setActionButton(valor);
        // Uses the current list, so tabs added later get their own read-only state from agregarTab
        // or their model.
        for (AsignacionClienteModel modelo : asignacionesList) {
            modelo.setReadOnly(!valor);
        }
    }

    /**
     * Collects all messages into one text, so the user sees every problem in a single dialog.
     * Defaults for amount and rounding are filled in even when validation then fails.
     */
    private boolean validarSolicitud() {
        String message = "";

        // A client without an id means none was chosen from the database.
        if (modeloCliente.getCliente().getIdcliente() == null) {
            message = "Debe seleccionar un cliente\r\n";
        }
        
        // With no approved amount, the requested amount is used.
        if(modeloDefinicion.getDefinicion().getMonto() == null) {
            modeloDefinicion.getDefinicion().setMonto(modeloDefinicion.getDefinicion().getMontoSolicitado());
        }
        
        // Credit definitions without a rounding setting take the system-wide one.
        if(modeloDefinicion.getDefinicion() instanceof DefinicionCredito) {
            if(((DefinicionCredito) modeloDefinicion.getDefinicion()).getRedondeoCuotas() == null) {
                ((DefinicionCredito) modeloDefinicion.getDefinicion()).setRedondeoCuotas(
                        Sistema.getInstance().getRedondeoCuotas());
            }
        }

        // The parentage message is added once at most, even if several tabs lack it.
        for (AsignacionClienteModel modelo : asignacionesList) {
            AsignacionClientes asignacion = modelo.getAsignacion();
            if(asignacion.getTipoRelacion() == null) {
                message += "Debe asignar un parentesco\r\n";
                break;
            }
        }
        
        // Bean Validation checks the application entity's constraints; each violation adds its own
        // message line.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Solicitudes>> violations = validator.validate(solicitud);
        for (ConstraintViolation<Solicitudes> cv : violations) {
            message += cv.getMessage() + "\r\n";
        }

        // Any message stops the save here, before the definition model's own checks run.
        if (message.length() > 0) { 
            JOptionPane.showMessageDialog(null, message, "Solicitud", JOptionPane.INFORMATION_MESSAGE);
            return false;
        } 
        
        // With no earlier problems, the result is the definition model's own validation, which is
        // given the section title.
        return modeloDefinicion.DataValidate("Datos de Solicitud");
    }

    /**
     * Two listeners: tab add/close events from the client tab pane, and definition edits that
     * affect the repayment margin.
     */
    private void initListeners() {
        jtpClientes.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The event's new value is the tab index being closed; the matching list entry is
                // at index - 1.
                if(evt.getPropertyName().equals("closebutton")) {
                    int index = (Integer) evt.getNewValue();
                    boolean delete = false;
                    // An unsaved assignment is just dropped from the screen after confirmation.
                    if(asignacionesList.get(index - 1).getAsignacion().getIdasignacion() == null) {
                        if (JOptionPane.showConfirmDialog(null, "¿Desea quitar la pestaña Seleccionada?",
                                "Eliminar Pestaña", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0) {
                            delete = true;
                        }
                    } else {
                        // A stored assignment is deleted from the database at once on
                        // confirmation, without waiting for guardar.
                        if (JOptionPane.showConfirmDialog(null, "¿Desea eliminar los datos seleccionados de manera permanente?",
                            "Eliminar Pestaña", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0) {
                            DBM.getJpaController(AsignacionClientes.class).destroy(asignacionesList.get(index - 1)
                                    .getAsignacion().getIdasignacion());
                            delete = true;
                        }
                    }
                    // Tab and list entry are removed together so later index - 1 lookups still
                    // match, then the tab to the left is selected.
                    if(delete) {
                        jtpClientes.remove(index);
                        asignacionesList.remove(index - 1);
                        jtpClientes.setSelectedIndex(index - 1);
                    }
                } else if(evt.getPropertyName().equals("plusbutton")) {
                    // The plus button adds an empty assignment; agregarTab asks for its type.
                    agregarTab(new AsignacionClientes());
                }
            }
        });
        
        tabSolicitud.getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    String dato = modeloDefinicion.getIdDato(e.getFirstRow(), e.getColumn());
                    // Only edits to the quota or requested-amount fields recompute the
                    // declaration's margin; other cells are ignored.
                    if (dato.equalsIgnoreCase("cuota") || dato.equalsIgnoreCase("montosol")) {
                        modeloDeclaracion.calcularMargen(modeloDefinicion.getCuota());
                    }
                }
            }
        });
    }

    /**
     * Builds one client tab for an assignment and adds its model to asignacionesList. A stored
     * assignment keeps its type, while a new one asks for it and nothing is added if that returns
     * null.
     */
    private void agregarTab(AsignacionClientes asignacion) {
        // The count before adding equals the new tab's index, used to select it at the end.
        int count = jtpClientes.getTabCount();

        GridBagConstraints constraints = new GridBagConstraints();

        TipoAsignacion tipoa;
        // Loaded assignments already carry a type; only new ones prompt through
        // opcionesAsignacion.
        if(asignacion.getTipo() != null) {
            tipoa = asignacion.getTipo();
        } else {
            tipoa = opcionesAsignacion();
        }
        // Cancelling the choice leaves tabs and list unchanged.
        if (tipoa == null) {
            return;
        }
        
        JPanel jPanel = new JPanel(new GridBagLayout());
        JScrollPane jspTitular = new JScrollPane();
        
        AsignacionClienteModel modeloasignacion;
        
        // Beneficiaries and guarantors are people; a new one gets an empty Persona to fill in.
        if (tipoa == TipoAsignacion.BENEFICIARIO) {
            modeloasignacion = new BeneficiarioSpanModel();
            if(asignacion.getIdasignacion() == null) {
                asignacion.setPersona(new Personas());
            }
        } else if (tipoa == TipoAsignacion.FIADOR) {
            modeloasignacion = new FiadorSpanModel();
            if(asignacion.getIdasignacion() == null) {
                asignacion.setPersona(new Personas());
            }
        } else {
            // Any other type is a secondary holder linked to a client. A new one starts with an
            // empty Clientes and an editable table.
            modeloasignacion = new AsignacionSpanModel();
            if(asignacion.getIdasignacion() == null) {
                asignacion.setCliente(new Clientes());
                modeloasignacion.setReadOnly(false);
            }
        }
        
        // Model and list entry are added before the tab, keeping list index = tab index - 1.
        modeloasignacion.setAsignacion(asignacion);
        asignacionesList.add(modeloasignacion);
        
        SpanTable tabTitular = new SpanTable((SpanModel) modeloasignacion);
        tabTitular.getTableHeader().setVisible(false);
        jspTitular.setViewportView(tabTitular);
        tabTitular.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabTitular.setDefaultEditor(Object.class, new SpanCellEditor());
        tabTitular.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // The last setDefaultEditor call is the one in effect, so cells use the assignment model's
        // own editor.
        tabTitular.setDefaultEditor(Object.class, modeloasignacion.getCellEditor());
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.ipadx = 1112;
        constraints.ipady = 100;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new java.awt.Insets(10, 30, 20, 30);
        jPanel.add(jspTitular, constraints);

        // The tab title is the assignment type's text.
        jtpClientes.addTab(tipoa.toString(), jPanel);
        jtpClientes.setSelectedIndex(count);
        // The chosen type is stored only on new assignments, after the tab exists.
        if(asignacion.getTipo() == null) {
            asignacion.setTipo(tipoa);
        }
    }

    /**
     * Keeps the entered number unless another client already uses it under the same document; then
     * it returns one more than the highest number stored for that document. Example: entered 15,
     * another client has 15, highest is 20, result 21. If the same client owns 15, 15 is kept.
     */
    private int getNumeroSolicitud(Solicitudes solicitud) {
        int num = solicitud.getNumero();
        DBM.getEntityManager().clear();
        // Si el número ya lo usa otro cliente con el mismo documento, se toma el siguiente al máximo
        Query qr = DBM.getEntityManager().createQuery("SELECT s FROM Solicitudes s "
                + "WHERE s.idcliente != :cliente AND s.iddocumento = :documento AND s.numero = :numero",
            Solicitudes.class);
        // The document is the current combo selection, matching what guardar placed on the
        // application.
        qr.setParameter("cliente", solicitud.getCliente());
        qr.setParameter("documento", cmbDocumentos.getSelectedItem());
        qr.setParameter("numero", num);
        List<Solicitudes> solicitudesList = qr.getResultList();
        if (!solicitudesList.isEmpty()) {
            // Starts from 1 so a null maximum would give 1, and any maximum n gives n + 1.
            num = 1;
            qr = DBM.getEntityManager().createQuery("SELECT MAX(s.numero) FROM Solicitudes s "
                    + "WHERE s.iddocumento = :documento", Object.class);
            qr.setParameter("documento", cmbDocumentos.getSelectedItem());
            Object result = qr.getSingleResult();
            if(result != null) {
                num += (int) result;
            }
        }
        return num;
    }
    
    /**
     * Prints the quota schedule as a report built from the table on screen, with today's date in
     * the subtitle. Any failure is logged as SEVERE and no dialog is shown.
     */
    private void imprimirCuotas() {
        try {
            DynamicTableReport dtr = new DynamicTableReport();
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");
            String subtitle = "Fecha: " + dateformat.format(Calendar.getInstance().getTime());
            // The report's data source comes from the report builder's table model rather than
            // straight from tabCuotas.
            DynamicReport dr = dtr.buildReport(tabCuotas, "Detalle de proyección de cuotas", subtitle, new String[]{"Capital"});
            JRDataSource ds = new JRTableModelDataSource(dtr.getTableModel());
            JasperPrint jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds);
            // false passed to viewReport keeps the application running when the viewer is closed.
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
            Logger.getLogger(SolicitudesForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns the type for a new assignment. Credit always gets a guarantor without a prompt;
     * other kinds choose secondary or beneficiary from a menu, and any other answer returns null.
     */
    private TipoAsignacion opcionesAsignacion() {
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        // LinkedHashMap keeps the options in insertion order.
        LinkedHashMap opcionesMap = new LinkedHashMap();
        TipoAsignacion tipoa = null;
        if(tipo == TipoCuenta.CREDITO) {
            tipoa = TipoAsignacion.FIADOR;
        } else {
            opcionesMap.put("Secundario", 1);
            opcionesMap.put("Beneficiario", 2);
            opcionesMap.put("Cancelar", 0);
            menuform.setOpciones(opcionesMap, 300);
            menuform.setVisible(true);

            // 0 (Cancelar) or any other unmatched value leaves tipoa null, which makes agregarTab
            // add nothing.
            int opcion = menuform.getOpcion();

            switch (opcion) {
                case 1 :
                    tipoa = TipoAsignacion.SECUNDARIO;
                    break;
                case 2 :
                    tipoa = TipoAsignacion.BENEFICIARIO;
                    break;
            }
        }
        
        return tipoa;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cmbDocumentos;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    /**
     * Main tab pane; handlers test its selected index against the tab positions set in
     * initComponents.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    private com.toedter.calendar.JDateChooser jdcFecha;
    private javax.swing.JScrollPane jspDatosSolicitud;
    private javax.swing.JScrollPane jspDeclaracion;
    private javax.swing.JScrollPane jspGastos;
    private javax.swing.JScrollPane jspIngresos;
    private javax.swing.JLabel lblBusqueda;
    private javax.swing.JLabel lblDescripcion4;
    private javax.swing.JLabel lblDescripcion7;
    private javax.swing.JLabel lblDescripcion8;
    private javax.swing.JPanel pnlCuotas;
    private javax.swing.JPanel pnlDatos;
    private javax.swing.JPanel pnlDeducciones;
    private javax.swing.JPanel pnlInfo;
    private javax.swing.JPanel pnlSeguros;
    private javax.swing.JTable tabCuotas;
    private javax.swing.JTable tabDeducciones;
    private javax.swing.JTable tabSeguros;
    private javax.swing.JTextArea txaObservaciones;
    private javax.swing.JTextField txtBusqueda;
    private javax.swing.JFormattedTextField txtNDoc;
    // End of variables declaration//GEN-END:variables
}
