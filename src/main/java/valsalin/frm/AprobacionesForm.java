/*
 * Swing internal frame that turns a registered request (Solicitudes) into an approved account
 * (Cuentas) for the savings, credit or other account type fixed at construction. The user picks a
 * request document and types its number. If an account already exists for that request it is
 * loaded read-only; otherwise a blank account is prepared with an account document, a proposed
 * number, today's entry date, a computed due date, and the client, definition, income, expense and
 * insurance data shown in span tables. The fields cuenta and documento carry that state between
 * the lookup, the CARGAR and EDITAR events and guardar. guardar validates; persists the request,
 * definition, insurance and account; advances the document correlative; logs the action; and opens
 * the print menu before clearing the form. Insurance column widths are loaded on open and written
 * back on close only if the user resized a column.
 */
package valsalin.frm;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellEditor;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;

import valsalin.Sesion;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.dsm.AprobacionAhDS;
import valsalin.dsm.AprobacionCrDS;
import valsalin.dsm.CuotasDS;
import valsalin.dsm.LibretaCreditoDS;
import valsalin.dsm.LibretaDS;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Documentos;
import valsalin.ent.MovCuenta;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoPeriodo;
import valsalin.spm.DatosClienteSpanModel;
import valsalin.spm.DeclaracionSpanModel;
import valsalin.spm.DefinicionAhorroSpanModel;
import valsalin.spm.DefinicionCorrienteSpanModel;
import valsalin.spm.DefinicionCreditoSpanModel;
import valsalin.spm.DefinicionCuentaModel;
import valsalin.spm.DetalleEgresosSpanModel;
import valsalin.spm.DetalleIngresosSpanModel;
import valsalin.tbm.CuotasTableModel;
import valsalin.tbm.DetalleSegurosTableModel;
import valsalin.tbm.SearchAsesoresTableModel;
import valsalin.tbm.SearchCuentasTableModel;
import valsalin.utl.Tools;

/**
 * Tabs are built in the order Datos Generales (0), Información Económica (1), Seguros (2) and
 * Distribución de Cuotas (3). The constructor removes the last tab for every type except credit,
 * so index 3, which jTabbedPane1StateChanged and evento test, can only be reached in credit mode.
 */
public class AprobacionesForm extends InternalForm {
    /**
     * Account being approved or edited. inicializarDatos replaces it with an empty Cuentas,
     * cargarCuenta with a persisted one, and cargarSolicitud attaches the loaded request to it.
     */
    private Cuentas cuenta;
    /**
     * Chosen by tipo in the constructor: the savings model, the credit model, or the
     * current-account model for any other type. Lookup, due-date, totals, validation, saving and
     * quota printing all read its definition, agency, date or cuota.
     */
    private final DefinicionCuentaModel modeloDefinicion;
    private final DeclaracionSpanModel modeloDeclaracion;
    private final DatosClienteSpanModel modeloCliente;
    private final DetalleIngresosSpanModel modeloIngresos;
    private final DetalleEgresosSpanModel modeloEgresos;    
    private final SpanTable tabSolicitud, tabCliente, tabIngresos,
            tabGastos, tabDeclaracion;
    /**
     * Set by ColumnListener when a tabSeguros column width changes; formInternalFrameClosed writes
     * widths only when it is true.
     */
    private boolean saveConfig;
    private final DetalleSegurosTableModel modeloSeguros;    
    private final CuotasTableModel modeloCuotas;
    /**
     * Account type the form was opened for; it selects the definition model, the request documents
     * listed, the account document lookup, the print menus and the passbook template.
     */
    private final TipoCuenta tipo;    
    /**
     * Account document whose mask formats txtNDoc and whose correlative seeds generarNumeroCuenta;
     * it is null after inicializarDatos until a request or account is loaded.
     */
    private Documentos documento; 
    

    /**
     * Creates new form AprobacionesForm
     * @param tipo
     */
    public AprobacionesForm(TipoCuenta tipo) {
        // Must run first, because every tabbed pane, scroll pane and table used below is created
        // there.
        initComponents();
        this.tipo = tipo;
        //Cliente
        modeloCliente = new DatosClienteSpanModel(true);
        tabCliente = new SpanTable(modeloCliente);
        // In this span form Enter moves focus one cell to the right; the income, expense,
        // insurance and quota tables map Enter to the next row instead.
        tabCliente.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextColumnCell");
        tabCliente.setDefaultRenderer(Object.class, new SpanCellRenderer());
        //SearchCellEditor para asesores de credito
        SearchCellEditor searchAsesores = new SearchCellEditor(
                new SearchAsesoresTableModel());
        searchAsesores.setSize(300, 200);
        //Definision
        if (tipo == TipoCuenta.AHORRO) { //Ahorro
            modeloDefinicion = new DefinicionAhorroSpanModel();
            jTabbedPane1.remove(pnlCuotas);
        } else if (tipo == TipoCuenta.CREDITO) { //Crédito
            modeloDefinicion = new DefinicionCreditoSpanModel((byte) 2);
        } else {
            jTabbedPane1.remove(pnlCuotas);
            modeloDefinicion = new DefinicionCorrienteSpanModel();
        }
        // The definition model also supplies the table's default cell editor, so the editing
        // behaviour of each cell comes from the model.
        tabSolicitud = new SpanTable((SpanModel) modeloDefinicion);
        tabSolicitud.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextColumnCell");
        tabSolicitud.getTableHeader().setVisible(false);
        tabSolicitud.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabSolicitud.setDefaultEditor(Object.class, modeloDefinicion.getCellEditor());
        //Ingresos
        modeloIngresos = new DetalleIngresosSpanModel();
        tabIngresos = new SpanTable(modeloIngresos, 24);
        tabIngresos.setDefaultEditor(Object.class, new SpanCellEditor());
        tabIngresos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabIngresos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextRowCell");
        // Allowing both row and column selection gives single-cell selection, which the Delete
        // handler in initListeners relies on to find one cell.
        tabIngresos.setRowSelectionAllowed(true);
        tabIngresos.setColumnSelectionAllowed(true);
        //Egresos
        modeloEgresos = new DetalleEgresosSpanModel();
        tabGastos = new SpanTable(modeloEgresos, 24);
        tabGastos.setDefaultEditor(Object.class, new SpanCellEditor());
        tabGastos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabGastos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextRowCell");
        tabGastos.setRowSelectionAllowed(true);
        tabGastos.setColumnSelectionAllowed(true);
        //Declaracion
        modeloDeclaracion = new DeclaracionSpanModel();
        tabDeclaracion = new SpanTable(modeloDeclaracion, 24);
        tabDeclaracion.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextColumnCell");
        tabDeclaracion.getTableHeader().setVisible(false);
        tabDeclaracion.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabDeclaracion.setDefaultEditor(Object.class, new SpanCellEditor());
        //Seguros
        tabSeguros.setDefaultEditor(String.class, new FormatCellEditor());
        tabSeguros.setDefaultEditor(Double.class, new FormatCellEditor());
        tabSeguros.setDefaultRenderer(String.class, new FormatCellRenderer());
        tabSeguros.setDefaultRenderer(Double.class, new FormatCellRenderer());
        tabSeguros.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextRowCell");
        tabSeguros.setRowSelectionAllowed(true);
        tabSeguros.setColumnSelectionAllowed(true);
        modeloSeguros = new DetalleSegurosTableModel();
        tabSeguros.setModel(modeloSeguros);
        //Cuotas
        tabCuotas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "selectNextRowCell");
        // Only renderers are installed for the quotas table, for its text, Double and Short
        // columns.
        tabCuotas.setDefaultRenderer(String.class, new FormatCellRenderer());
        tabCuotas.setDefaultRenderer(Double.class, new FormatCellRenderer());
        tabCuotas.setDefaultRenderer(Short.class, new FormatCellRenderer());
        tabCuotas.setRowSelectionAllowed(true);
        tabCuotas.setColumnSelectionAllowed(true);
        modeloCuotas = new CuotasTableModel();
        tabCuotas.setModel(modeloCuotas);
        //Cargar contenedores
        modeloIngresos.setReadOnly(true);
        modeloEgresos.setReadOnly(true);
        jspDatosCliente.setViewportView(tabCliente);
        jspDatosSolicitud.setViewportView(tabSolicitud);
        jspDeclaracion.setViewportView(tabDeclaracion);
        jspIngresos.setViewportView(tabIngresos);
        jspGastos.setViewportView(tabGastos);
        //Cargar documentos de solicitud
        DBM.getEntityManager().clear();
        Query qr;
        // Lists enabled request documents that either have no agency assignment or are assigned to
        // the session's agency, ordered by description. Credit uses credit-request documents;
        // every other type, not only savings, uses savings-request documents.
        if (tipo == TipoCuenta.CREDITO) {
            qr = DBM.getEntityManager().createQuery("SELECT d FROM "
                    + "Documentos d LEFT OUTER JOIN AsignacionDocs a "
                    + "ON d = a.iddocumento WHERE d.tipo = :tipo1 AND (a.idagencia IS NULL OR "
                    + "a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion",
                    Documentos.class);
            qr.setParameter("tipo1", TipoDocumento.SOLICITUD_CREDITO.getValue());
            qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        } else { //Ahorro
            qr = DBM.getEntityManager().createQuery("SELECT d FROM "
                    + "Documentos d LEFT OUTER JOIN AsignacionDocs a "
                    + "ON d = a.iddocumento WHERE d.tipo = :tipo1 AND (a.idagencia IS NULL OR "
                    + "a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion",
                    Documentos.class);
            qr.setParameter("tipo1", TipoDocumento.SOLICITUD_AHORRO.getValue());
            qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        }
        // estado is bound after the branch because both queries use the same parameter.
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());            
        List<Documentos> documentosList = qr.getResultList();
        for (Documentos docsol : documentosList) {
            cmbDocumentosS.addItem(docsol);
        }
        // Selecting the first item gives the request lookup a document by default; with no
        // documents the combo stays empty and the lookup binds a null document.
        if (cmbDocumentosS.getItemCount() > 0) {
            cmbDocumentosS.setSelectedIndex(0);
        }
        saveConfig = false;
        //Ancho de las columnas
        TabSettings.setPath(Sesion.TEMPLATES_PATH);
        TabSettings.loadColsSet(tabSeguros, "ModSeguros");
        for (int i = 0; i < tabSeguros.getColumnCount(); i++) {
            TableColumn col = tabSeguros.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
        //Ingresos
        TabSettings.loadColsSet(tabIngresos, modeloIngresos.getModelName());
        //Egresos
        TabSettings.loadColsSet(tabGastos, modeloEgresos.getModelName());
        //Declaracion
        TabSettings.loadColsSet(tabDeclaracion, modeloDeclaracion.getModelName());
        // inicializarDatos runs last to leave the form empty, with a blank Cuentas and no
        // document.
        initListeners();
        inicializarDatos();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        pnlDatos = new JPanel();
        txtNDocS = new JFormattedTextField();
        jspDatosCliente = new JScrollPane();
        jspDatosSolicitud = new JScrollPane();
        lblDescripcion4 = new JLabel();
        jScrollPane3 = new JScrollPane();
        txaObservaciones = new JTextArea();
        jLabel5 = new JLabel();
        txtNDoc = new JFormattedTextField();
        jdcFechaVen = new JDateChooser();
        jdcFechaIng = new JDateChooser();
        lblDescripcion8 = new JLabel();
        lblDocumento = new JLabel();
        lblDescripcion9 = new JLabel();
        txtActa = new JFormattedTextField();
        jLabel6 = new JLabel();
        jdcFechaActa = new JDateChooser();
        jLabel7 = new JLabel();
        cmbDocumentosS = new JComboBox<>();
        pnlInfo = new JPanel();
        jspGastos = new JScrollPane();
        jspIngresos = new JScrollPane();
        jspDeclaracion = new JScrollPane();
        pnlSeguros = new JPanel();
        lblDescripcion7 = new JLabel();
        jScrollPane5 = new JScrollPane();
        tabSeguros = new JTable();
        pnlCuotas = new JPanel();
        jScrollPane4 = new JScrollPane();
        tabCuotas = new JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Only the closed event does anything: it persists insurance column widths when they
        // changed.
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

        jTabbedPane1.setTabPlacement(SwingConstants.LEFT);
        jTabbedPane1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // Selecting a tab may rebuild the quota plan; see jTabbedPane1StateChanged.
        jTabbedPane1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        pnlDatos.setLayout(new GridBagLayout());

        // The request number accepts whole numbers only, because pattern #0 has no grouping or
        // decimals.
        txtNDocS.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        txtNDocS.setHorizontalAlignment(SwingConstants.RIGHT);
        txtNDocS.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        txtNDocS.setMaximumSize(new Dimension(2147483647, 28));
        txtNDocS.setMinimumSize(new Dimension(100, 28));
        txtNDocS.setPreferredSize(new Dimension(100, 28));
        // Enter in this field runs the request lookup.
        txtNDocS.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNDocSKeyPressed(evt);
            }
        });
        // Shares grid cell (4,4) with cmbDocumentosS. The combo's 210-pixel right inset places it
        // to the left of this field, so the two sit side by side.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 66;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 30);
        pnlDatos.add(txtNDocS, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 30, 10, 30);
        pnlDatos.add(jspDatosCliente, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 150;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 30, 10, 30);
        pnlDatos.add(jspDatosSolicitud, gridBagConstraints);

        lblDescripcion4.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        lblDescripcion4.setText("Fecha Vencimiento:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 30, 0, 0);
        pnlDatos.add(lblDescripcion4, gridBagConstraints);

        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane3.setMaximumSize(new Dimension(32767, 30));
        jScrollPane3.setMinimumSize(new Dimension(6, 30));
        jScrollPane3.setPreferredSize(new Dimension(206, 30));

        txaObservaciones.setColumns(20);
        txaObservaciones.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        txaObservaciones.setRows(5);
        txaObservaciones.setMaximumSize(new Dimension(2147483647, 35));
        txaObservaciones.setMinimumSize(new Dimension(4, 35));
        txaObservaciones.setPreferredSize(new Dimension(204, 35));
        jScrollPane3.setViewportView(txaObservaciones);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1139;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 30, 30);
        pnlDatos.add(jScrollPane3, gridBagConstraints);

        jLabel5.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setText("Observaciones");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 30, 0, 0);
        pnlDatos.add(jLabel5, gridBagConstraints);

        // Account number field; setMask later replaces this whole-number format with the account
        // document's mask, and inicializarDatos removes it.
        txtNDoc.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        txtNDoc.setHorizontalAlignment(SwingConstants.RIGHT);
        txtNDoc.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        txtNDoc.setMaximumSize(new Dimension(2147483647, 28));
        txtNDoc.setMinimumSize(new Dimension(100, 28));
        txtNDoc.setPreferredSize(new Dimension(100, 28));
        txtNDoc.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNDocKeyPressed(evt);
            }
        });
        // Shares cell (4,1) with lblDocumento, whose 210-pixel right inset shows the account
        // document name to the left of the number.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 66;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 30);
        pnlDatos.add(txtNDoc, gridBagConstraints);

        jdcFechaVen.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jdcFechaVen.setMinimumSize(new Dimension(50, 28));
        jdcFechaVen.setPreferredSize(new Dimension(100, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 30);
        pnlDatos.add(jdcFechaVen, gridBagConstraints);

        jdcFechaIng.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jdcFechaIng.setMaximumSize(new Dimension(2147483647, 28));
        jdcFechaIng.setMinimumSize(new Dimension(50, 28));
        jdcFechaIng.setPreferredSize(new Dimension(100, 28));
        // Every property change is forwarded; the handler reacts only to the date property.
        jdcFechaIng.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                jdcFechaIngPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 30);
        pnlDatos.add(jdcFechaIng, gridBagConstraints);

        lblDescripcion8.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        lblDescripcion8.setText("Fecha Ingreso:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 30, 0, 0);
        pnlDatos.add(lblDescripcion8, gridBagConstraints);

        lblDocumento.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDocumento.setHorizontalAlignment(SwingConstants.LEFT);
        lblDocumento.setText("Documento");
        lblDocumento.setBorder(BorderFactory.createEtchedBorder());
        lblDocumento.setMaximumSize(new Dimension(100, 28));
        lblDocumento.setMinimumSize(new Dimension(100, 28));
        lblDocumento.setPreferredSize(new Dimension(84, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 210);
        pnlDatos.add(lblDocumento, gridBagConstraints);

        lblDescripcion9.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion9.setText("Datos de Aprobacion");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 30, 0, 0);
        pnlDatos.add(lblDescripcion9, gridBagConstraints);

        // The acta number uses the same whole-number format as the other number fields.
        txtActa.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        txtActa.setHorizontalAlignment(SwingConstants.LEFT);
        txtActa.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        txtActa.setMaximumSize(new Dimension(2147483647, 28));
        txtActa.setMinimumSize(new Dimension(70, 28));
        txtActa.setPreferredSize(new Dimension(100, 28));
        txtActa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtActaKeyPressed(evt);
            }
        });
        // txtActa and jLabel6 share cell (4,7), and jdcFechaActa and jLabel7 share cell (4,6); the
        // labels' 200-pixel right insets keep each label to the left of its field.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.ipadx = 70;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 10, 30, 30);
        pnlDatos.add(txtActa, gridBagConstraints);

        jLabel6.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel6.setText("No. Acta");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(10, 30, 0, 200);
        pnlDatos.add(jLabel6, gridBagConstraints);

        jdcFechaActa.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jdcFechaActa.setMinimumSize(new Dimension(70, 28));
        jdcFechaActa.setPreferredSize(new Dimension(100, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 70;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 30);
        pnlDatos.add(jdcFechaActa, gridBagConstraints);

        jLabel7.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel7.setText("Fecha de acta");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 30, 0, 200);
        pnlDatos.add(jLabel7, gridBagConstraints);

        cmbDocumentosS.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        cmbDocumentosS.setMaximumSize(new Dimension(84, 28));
        cmbDocumentosS.setMinimumSize(new Dimension(84, 28));
        cmbDocumentosS.setPreferredSize(new Dimension(84, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 210);
        pnlDatos.add(cmbDocumentosS, gridBagConstraints);

        // Tabs are added in the order that fixes their indices: this one is 0, then economic
        // information 1, insurance 2 and quotas 3.
        jTabbedPane1.addTab("Datos Generales", pnlDatos);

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

        jspDeclaracion.setMaximumSize(new Dimension(32767, 90));
        jspDeclaracion.setMinimumSize(new Dimension(23, 90));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnlInfo.add(jspDeclaracion, gridBagConstraints);

        jTabbedPane1.addTab("Información Económica", pnlInfo);

        pnlSeguros.setLayout(new GridBagLayout());

        lblDescripcion7.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblDescripcion7.setText("Asignacion de Seguros");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 100, 0, 0);
        pnlSeguros.add(lblDescripcion7, gridBagConstraints);

        // This one-column model is replaced in the constructor by DetalleSegurosTableModel.
        tabSeguros.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Titulo"
            }
        ));
        tabSeguros.setDragEnabled(true);
        tabSeguros.setRowHeight(25);
        jScrollPane5.setViewportView(tabSeguros);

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
        gridBagConstraints.insets = new Insets(5, 100, 150, 100);
        pnlSeguros.add(jScrollPane5, gridBagConstraints);

        jTabbedPane1.addTab("Seguros", pnlSeguros);

        pnlCuotas.setLayout(new GridBagLayout());

        // This one-column model is replaced in the constructor by CuotasTableModel.
        tabCuotas.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Titulo"
            }
        ));
        tabCuotas.setDragEnabled(true);
        tabCuotas.setRowHeight(25);
        jScrollPane4.setViewportView(tabCuotas);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 300;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(30, 30, 30, 30);
        pnlCuotas.add(jScrollPane4, gridBagConstraints);

        jTabbedPane1.addTab("Distribución de Cuotas", pnlCuotas);

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.getAccessibleContext().setAccessibleName("Aprobaciones");
        jTabbedPane1.getAccessibleContext().setAccessibleDescription("");

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Writes insurance column widths under the same ModSeguros name the constructor loads from,
     * and only after a width change was seen.
     */
    private void formInternalFrameClosed(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
        if (saveConfig) {
            TabSettings.saveColsSet(tabSeguros, "ModSeguros");
        }
    }//GEN-LAST:event_formInternalFrameClosed

    /**
     * On Enter with text, finds the request with the selected document and that number, converted
     * by NsrTools.convertInteger. When several rows match, only the first is loaded; with none, an
     * information dialog names the number.
     */
    private void txtNDocSKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNDocSKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER 
                && txtNDocS.getText().length() > 0) {
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery(
                    "SELECT s FROM Solicitudes s WHERE s.iddocumento = :documento "
                            + "AND s.numero = :numero",
                    Solicitudes.class);
            qr.setParameter("numero", NsrTools.convertInteger(txtNDocS.getText()));
            qr.setParameter("documento", cmbDocumentosS.getSelectedItem());
            List<Solicitudes> solicitudesList = qr.getResultList();
            if (!solicitudesList.isEmpty()) { //Se encontro solicitud
                cargarSolicitud(solicitudesList.get(0));
            } else {
                JOptionPane.showMessageDialog(this, 
                        "No existe la solicitud con el número " 
                                + txtNDocS.getText(),"Solicitud",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }//GEN-LAST:event_txtNDocSKeyPressed

    private void txtNDocKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNDocKeyPressed
    }//GEN-LAST:event_txtNDocKeyPressed

    /**
     * Index 3 is the quotas tab, present only for credit. When the definition has an id, the
     * on-screen entry and due dates are copied into cuenta in memory and the quota table is
     * rebuilt from it. Nothing is saved here; guardar writes the dates again.
     */
    private void jTabbedPane1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
        if (jTabbedPane1.getSelectedIndex() == 3
                && modeloDefinicion.getDefinicion().getIddefinicion()
                != null) {
            cuenta.setFechaIng(jdcFechaIng.getDate());
            cuenta.setFechaVen(jdcFechaVen.getDate());
            modeloCuotas.cargarDatos(cuenta);
        }
    }//GEN-LAST:event_jTabbedPane1StateChanged

    private void jdcFechaIngPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_jdcFechaIngPropertyChange
        // JDateChooser reports several properties, and only date changes recompute the due date.
        // setFechaVencimiento itself ignores a null date, such as the one inicializarDatos sets.
        if (evt.getPropertyName().equals("date")) { //Colocar la fecha de vencimiento segun el plazo.
            setFechaVencimiento();
        }
    }//GEN-LAST:event_jdcFechaIngPropertyChange

    private void txtActaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtActaKeyPressed

    }//GEN-LAST:event_txtActaKeyPressed

    @Override
    public void nuevo() {
        // Unlocks the inputs before clearing, since a loaded account leaves them locked.
        habilitarComponentes(true);
        inicializarDatos();
    }

    @Override
    public void cancelar() {
        // Cancel discards the screen exactly as starting a new approval does.
        nuevo();
    }

    @Override
    public void guardar() {
        // cargarCuenta locks txtNDoc through habilitarComponentes(false), so a loaded account can
        // be saved only after EDITAR unlocks it; a new approval starts unlocked. Saving also needs
        // a Yes in the confirmation dialog.
        if (txtNDoc.isEditable()
                && JOptionPane.showConfirmDialog(this,
                "¿Esta seguro que desea guardar la información en pantalla?",
                "Guardar Aprobación",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                == JOptionPane.YES_OPTION) {
            // Marks a newly numbered account so the document correlative is advanced after saving.
            boolean nuevo = false;
            cuenta.setDocumento(documento);
            String num;
            if (cuenta.getIdcuenta() == null) { // Si es una nueva cuenta.
                // A new account always gets a generated number, and any text typed into txtNDoc is
                // overwritten. Only existing accounts keep the user's number, after a uniqueness
                // check. Without a document there is no number, which validation reports.
                num = documento != null ? generarNumeroCuenta(documento) : null;
                txtNDoc.setText(num);
                nuevo = true;
            } else {
                // An existing account keeps the typed number with hyphens removed. An empty result
                // means another account of the same document already uses it, and saving stops
                // with nothing written.
                num = comprobarNumeroCuenta(documento, txtNDoc.getText(),
                        cuenta.getIdcuenta());
                if (num.length() == 0) {
                    JOptionPane.showMessageDialog(this, 
                    "El número de cuenta ya está asignado.", 
                            "Número de Cuenta",
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            cuenta.setNumero(num);
            cuenta.setFechaIng(jdcFechaIng.getDate());
            cuenta.setFechaVen(jdcFechaVen.getDate());
            // A blank acta field leaves whatever acta the account already had.
            if (!txtActa.getText().trim().isEmpty()) {
                cuenta.setActa(txtActa.getText().trim());
            }
            cuenta.setFechActa(jdcFechaActa.getDate());
            // Every account saved here is stored as enabled, whether it is new or edited.
            cuenta.setEstado(TipoEstado.HABILITADO);
            String descripcion = "Creación Cuenta de ";
            // Nothing is persisted unless both bean validation and the definition model's own
            // checks pass.
            if (validarCuenta()) {
                //Guardar solicitud y Definicion de credito.
                cuenta.getSolicitud().setAgencia(modeloDefinicion.getAgencia());
                SolicitudesJPAC solicitudjpa = new SolicitudesJPAC(
                        DBM.getEntityManagerFactory(), tipo);
                solicitudjpa.saveData(cuenta.getSolicitud(),
                        modeloDefinicion.getDefinicion());
                //Guardar los seguros de la pestaña, ya con la definicion guardada.
                modeloSeguros.Save(cuenta.getSolicitud().getDefinicion());
                //Guardar Cuenta
                if (cuenta.getIdcuenta() == null) { //Nuevo 
                    // A null id, as in the blank Cuentas from inicializarDatos, inserts a new row;
                    // otherwise the existing account is edited and the log text switches to
                    // Edición.
                    DBM.getJpaController(Cuentas.class).create(cuenta);
                } else {
                    DBM.getJpaController(Cuentas.class).edit(cuenta);
                    descripcion = "Edición Cuenta de ";
                }
                //Actualizar correlativo de los documentos.
                if (documento.getCorrelativo() > 0 && nuevo) { 
                    // generarNumeroCuenta already moved the in-memory correlative to the first
                    // free value, and this account took that number, so adding one moves past it.
                    // With correlative 15 and numbers 15 and 16 taken, the account gets 17 and the
                    // document is stored with 18. Documents with correlative 0 and edits are left
                    // unchanged.
                    documento.setCorrelativo(documento.getCorrelativo() + 1);
                    DBM.getJpaController(Documentos.class).edit(documento);
                }
                //Guardar en la bitacora                
                descripcion += tipo.toString() + ", " + cuenta;
                // The log entry holds the action, the account type and the account's string form.
                Tools.guardarBitacora(descripcion);
                // The print menu opens while cuenta and documento still hold the saved account;
                // inicializarDatos must come after it because it discards both.
                evento("IMPRIMIR");
                inicializarDatos();
            }
        }
    }

    @Override
    public void eliminar() {
        // Only a persisted account can be deleted, and only after confirmation.
        if (cuenta.getIdcuenta() != null
                && JOptionPane.showConfirmDialog(this,
                "¿Esta seguro que desea eliminar la cuenta actual?",
                "Eliminar Cuenta",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                == JOptionPane.YES_OPTION) {
            // The log text is built before destroy, while the account's data is still at hand.
            String descripcion = "Eliminación Aprobación Cuenta, " + cuenta;
            DBM.getJpaController(Cuentas.class).destroy(cuenta.getIdcuenta());
            Tools.guardarBitacora(descripcion);
            // Unlocks and clears the form so another request can be entered.
            habilitarComponentes(true);
            inicializarDatos();
        }
    }

    @Override
    public void evento(String key) {
        // Keys are compared in upper case, so any casing works; unknown keys do nothing.
        switch (key.toUpperCase()) {
            case "IMPRESORA":
                // Printer setup exists for credit and savings only; other types do nothing.
                if (tipo == TipoCuenta.CREDITO) {
                    opcionesImpresoraC();
                } else if (tipo == TipoCuenta.AHORRO) {
                    opcionesImpresoraA();
                }
                break;
            case "IMPRIMIR":
                // On the credit quotas tab, printing produces the payment plan; anywhere else it
                // offers the approval or passbook menu.
                if (tipo == TipoCuenta.CREDITO 
                        && jTabbedPane1.getSelectedIndex() == 3) {
                    imprimirCuotas();
                } else {
                    opcionesImprimir();
                }
                break;
            case "CARGAR": 
                // The search lists accounts of this form's type. isDone is read after setVisible
                // returns, and the chosen account is loaded read-only through cargarCuenta.
                BusquedaForm busqueda = new BusquedaForm(null, 
                        new SearchCuentasTableModel(tipo, true));
                busqueda.setLocationRelativeTo(null);
                busqueda.setVisible(true);
                if (busqueda.isDone()) {
                    cuenta = (Cuentas) busqueda.getObject();
                    cargarCuenta(cuenta); //Cuenta ya registrada.
                } 
                busqueda.dispose();
                break;
            case "EDITAR": // Habilitar la edición solo si no existen movimientos.
                // Inputs are unlocked first. If the account already has movements, the definition
                // model is switched to its restricted edit mode and, for credit, both date
                // choosers are locked again.
                habilitarComponentes(true);
                DBM.getEntityManager().clear();
                // The query, which has no result class, only checks whether any MovCuenta row
                // references the account.
                Query qr = DBM.getEntityManager().createQuery("SELECT m FROM "
                        + "MovCuenta m WHERE m.idcuenta = :idcuenta");
                qr.setParameter("idcuenta", cuenta);
                if (!qr.getResultList().isEmpty()) {
                    modeloDefinicion.setEditar(true);
                    if (cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {                         
                        jdcFechaIng.setEnabled(false);
                        jdcFechaVen.setEnabled(false);
                    }                     
                    JOptionPane.showMessageDialog(null, 
                            "Algunos datos no se pueden editar porque ya existen movimientos"
                                    + " relacionados.", "Aprobación",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                break;
        }

    }

    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Buscar solicitudes ingresadas por numero de solicitud.
     * @param solicitud 
     */
    private void cargarSolicitud(Solicitudes solicitud) {
        // An existing account for the request is loaded read-only instead of starting a new
        // approval; if several exist, the first is used.
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery(
                "SELECT c FROM Cuentas c WHERE c.idsolicitud = :solicitud",
                Cuentas.class);
        qr.setParameter("solicitud", solicitud);
        List<Cuentas> cuentasList = qr.getResultList();
        if (!cuentasList.isEmpty()) {
            cargarCuenta(cuentasList.get(0));
        } else { //No existe la cuenta.
            // Clears the form, which also blanks txtNDocS, and locks the request selector so the
            // loaded request stays fixed until new or cancel unlocks it.
            inicializarDatos();
            cmbDocumentosS.setEnabled(false);
            txtNDocS.setEditable(false);
            // The account document comes from the credit amortization, with a fallback inside
            // setDocumentoCredito, or from the savings classification. Other types use the first
            // CUENTA_CREDITO document available to the agency.
            if (tipo == TipoCuenta.CREDITO) {
                setDocumentoCredito(((DefinicionCredito) solicitud.getDefinicion())
                        .getAmortizacion().getDocumento());
            } else if (tipo == TipoCuenta.AHORRO) {
                setDocumentoAhorro(((DefinicionAhorro) solicitud.getDefinicion())
                        .getClasificacion().getDocumento());
            } else {
                setDocumentoCuenta(TipoDocumento.CUENTA_CREDITO);
            }
            // The entry date defaults to now. This fires jdcFechaIngPropertyChange before the
            // definition is loaded, so the due date is computed again below.
            Calendar calendar = Calendar.getInstance();
            jdcFechaIng.setDate(calendar.getTime());
            // Restores the request number that inicializarDatos erased.
            txtNDocS.setText(solicitud.getNumero().toString());
            modeloCliente.setCliente(solicitud.getCliente());
            modeloDefinicion.setFecha(jdcFechaIng.getDate());
            // The definition must be set before setFechaVencimiento, which reads its plazo and,
            // for credit, its capital period.
            modeloDefinicion.setDefinicion(solicitud.getDefinicion());
            modeloDefinicion.setAgencia(solicitud.getAgencia());
            // Income and expense both come from the client's economic assignment returned by
            // Tools.getAsignacion.
            AsignacionEconomica asignacion = Tools.getAsignacion(solicitud.getCliente());
            modeloIngresos.cargarDatos(asignacion);
            modeloEgresos.cargarDatos(asignacion);
            modeloSeguros.cargarDatos(solicitud.getDefinicion());
            //Fecha vencimiento.
            setFechaVencimiento();
            txaObservaciones.setText(solicitud.getObservaciones());
            // Links the request to the blank account from inicializarDatos; guardar, printing and
            // the quotas tab read it through cuenta.getSolicitud().
            cuenta.setSolicitud(solicitud);
            // Totals are calculated last, after income, expense and the definition are all loaded.
            calcularTotal();
        }
    }
    
    /**
     * Cargar la información una cuenta existente en el sistema.
     * @param cuenta a cargar.
     */
    private void cargarCuenta(Cuentas cuenta) {
        // inicializarDatos replaces the field cuenta with a blank Cuentas, so the method works
        // from its parameter and assigns it back right after.
        inicializarDatos();
        this.cuenta = cuenta;
        documento = cuenta.getDocumento();
        //Documento
        lblDocumento.setText(documento.getDescripcion());
        // The mask is installed before the number is set, so the text shows in the document's
        // format.
        setMask(documento, txtNDoc);
        txtNDoc.setText(cuenta.getNumero());
        //Datos cliente
        modeloCliente.setCliente(this.cuenta.getSolicitud().getCliente());
        //Datos de definicion de credito
        modeloDefinicion.setFecha(cuenta.getFechaIng());
        modeloDefinicion.setDefinicion(cuenta.getSolicitud().getDefinicion());
        modeloDefinicion.setAgencia(cuenta.getSolicitud().getAgencia());
        //Datos de la asignacion economica
        AsignacionEconomica asignacion = Tools.getAsignacion(cuenta.getSolicitud().getCliente());
        modeloIngresos.cargarDatos(asignacion);
        modeloEgresos.cargarDatos(asignacion);
        //Datos de definicion de seguros.
        modeloSeguros.cargarDatos(cuenta.getSolicitud().getDefinicion());
        //Fecha de ingreso.
        jdcFechaIng.setDate(cuenta.getFechaIng());
        //Fecha de vencimiento.
        jdcFechaVen.setDate(cuenta.getFechaVen());
        //Observaciones
        txaObservaciones.setText(cuenta.getSolicitud().getObservaciones());
        //Acta
        if (cuenta.getActa() != null) {
            txtActa.setText(cuenta.getActa());
        }
        //Fecha de acta.        
        jdcFechaActa.setDate(cuenta.getFechActa());
        //Solicitud.
        cmbDocumentosS.setSelectedItem(cuenta.getSolicitud().getDocumento());
        // Shows the request number next to the request document selected just above.
        txtNDocS.setText(cuenta.getSolicitud().getNumero().toString());
        calcularTotal();
        // Locks the inputs until EDITAR unlocks them.
        habilitarComponentes(false);
    }
    
    /**
     * Colocar el numero de cuentas asignado por el
     * sistema, segun el correlativo del documento.
     * @param tipo  
     */
    private void setDocumentoCuenta(TipoDocumento tipo) {
        // Picks the first enabled document of the given type available to the session agency,
        // ordered by description. With none, documento and txtNDoc are left as they were.
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM "
                + "Documentos d LEFT OUTER JOIN AsignacionDocs a "
                + "ON d = a.iddocumento WHERE d.tipo = :tipo AND (a.idagencia IS NULL OR "
                + "a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion",
                Documentos.class);
        qr.setParameter("agencia", Sesion.getInstance().getAgencia());
        qr.setParameter("tipo", tipo.getValue());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());            
        List<Documentos> documentosList = qr.getResultList();
        if (!documentosList.isEmpty()) {
            this.documento = documentosList.get(0);
            lblDocumento.setText(documento.getDescripcion());
            setMask(documento, txtNDoc);
            // The number shown is a proposal; guardar regenerates it for a new account.
            txtNDoc.setText(generarNumeroCuenta(documento));
        }        
    }
    
    /**
     * Obtener el documento por defecto para las cuentas de 
     * credito, según la amortizacion.
     * @param documento dela amortizacion a aplicar.
     */
    private void setDocumentoCredito(Documentos documento) {
        DBM.getEntityManager().clear();
        // With no document on the amortization, the first enabled credit-account document
        // available to the agency is used; if there is none either, nothing on screen changes.
        if (documento == null) {
            //Si el documento de la amortizacion esta vacio procedemos a obtener
            //el primero de tipo cuenta.
            Query qr = DBM.getEntityManager().createQuery("SELECT d FROM "
                    + "Documentos d LEFT OUTER JOIN AsignacionDocs a "
                    + "ON d = a.iddocumento WHERE d.tipo = :tipo AND (a.idagencia IS NULL OR "
                    + "a.idagencia = :agencia) AND d.estado = :estado ORDER BY d.descripcion",
                    Documentos.class);
            qr.setParameter("agencia", Sesion.getInstance().getAgencia());
            qr.setParameter("tipo", TipoDocumento.CUENTA_CREDITO.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());            
            List<Documentos> documentosList = qr.getResultList();
            if (!documentosList.isEmpty()) {
                documento = documentosList.get(0);
            }
        }
        if (documento != null) {
            this.documento = documento;
            lblDocumento.setText(documento.getDescripcion());
            setMask(documento, txtNDoc);
            txtNDoc.setText(generarNumeroCuenta(documento));
        }
    }    

    /**
     * Obtener el documento por defecto para las cuentas de 
     * ahorro, según la clasificación.
     * @param documento de la clasificacion a aplicar.
     */
    private void setDocumentoAhorro(Documentos documento) {
        // The document must be non-null. It is shown, its mask installed and a number proposed
        // from its correlative, as in the other setDocumento methods.
        this.documento = documento;
        lblDocumento.setText(documento.getDescripcion());
        setMask(documento, txtNDoc);
        txtNDoc.setText(generarNumeroCuenta(documento));
    }
    
    /**
     * Colocar la mascara del documentos, según 
     * tenga configurado el documento.
     * @param documento
     * @param jftext donde se configurará.
     */
    private void setMask(Documentos documento, JFormattedTextField jftext) {
        try {            
            // Clearing the value first keeps the previous number from being reformatted under the
            // new format.
            jftext.setValue(null);
            // A non-empty mask becomes a MaskFormatter pattern, where # stands for one digit; a
            // null or empty mask falls back to the locale's number format.
            if (documento.getMask() != null 
                    && documento.getMask().length() > 0) { 
                MaskFormatter mask = new MaskFormatter(documento.getMask());
                jftext.setFormatterFactory(new DefaultFormatterFactory(mask));                
            } else { //Si no tiene mascara colocar un formato tipo numero.
                NumberFormatter format = new NumberFormatter(NumberFormat.getInstance());
                jftext.setFormatterFactory(new DefaultFormatterFactory(format));
            }
        } catch (ParseException ex) {
            // An invalid mask pattern is logged, and the field keeps its previous formatter
            // factory with its value already cleared.
            Logger.getLogger(AprobacionesForm.class.getName())
                    .log(Level.SEVERE, null, ex);
        }
    }   
    
    /**
     * Inicializar la información de la pantalla y
     * de los model de los componentes.
     */
    private void inicializarDatos() {
        //Limpieza de datos
        documento = null;
        lblDocumento.setText("");
        // A fresh unsaved Cuentas; its null id is what makes guardar create rather than edit.
        cuenta = new Cuentas();
        modeloCliente.clearData();        
        modeloDefinicion.clearData();
        // The insurance model is reloaded through its no-argument cargarDatos rather than cleared.
        modeloSeguros.cargarDatos();
        modeloIngresos.clearData();
        modeloEgresos.clearData();
        modeloDeclaracion.clearData();
        modeloCuotas.clearData();
        jdcFechaIng.setDate(null);
        jdcFechaVen.setDate(null);
        jdcFechaActa.setDate(null);
        txtActa.setValue(null);
        // Removing the formatter factory leaves txtNDoc without a mask until setMask installs the
        // next document's.
        txtNDoc.setFormatterFactory(null);
        txtNDoc.setValue(null);
        txtNDoc.setText("");
        txtNDocS.setText("");
        txaObservaciones.setText("");
    }
    
    /**
     * Calcula la fecha de vencimiento de la cuenta.
     * según el plazo y la fecha de ingreso.
     */
    private void setFechaVencimiento() { 
        // The due date is computed only when both the entry date and the plazo are present;
        // otherwise jdcFechaVen is left as is.
        if (jdcFechaIng.getDate() != null
                && modeloDefinicion.getDefinicion().getPlazo() != null) { 
            // Plazo counts months unless a credit's capital period is in days.
            int field = Calendar.MONTH;
            Date fechaven = null;
            if (modeloDefinicion.getDefinicion() instanceof DefinicionCredito) {
                DefinicionCredito definicion = (DefinicionCredito) modeloDefinicion.getDefinicion();
                if (definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.DIAS) {
                    // For day-based credits Tools.getFechaVencimiento supplies the date; if it
                    // returns null, plazo is added as days below instead.
                    fechaven = Tools.getFechaVencimiento(definicion, jdcFechaIng.getDate());
                    field = Calendar.DAY_OF_MONTH;
                }
            }            
            if (fechaven != null) {
                jdcFechaVen.setDate(fechaven);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(jdcFechaIng.getDate());
                calendar.add(field, modeloDefinicion.getDefinicion().getPlazo());
                // Entry 15 January with a 12-month plazo gives 15 January of the next year, then
                // the day before, 14 January. The day-based fallback with plazo 10 from 1 March
                // gives 11 March, then 10 March. A plazo of 0 keeps the entry date; a negative
                // plazo moves back with no extra day removed.
                if (modeloDefinicion.getDefinicion().getPlazo() > 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);            
                }
                jdcFechaVen.setDate(calendar.getTime());
            }
            // Keeps the definition model's date in step with the entry date, whichever way the
            // date was set.
            modeloDefinicion.setFecha(jdcFechaIng.getDate());
        }
    } 
    
    /**
     * A non-static inner class, so it can set the form's saveConfig. Any preferredWidth change,
     * such as one from dragging a header edge, marks the widths to be saved.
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
     * true unlocks all request and approval inputs and makes the definition table writable; false
     * locks them. Income and expense stay read-only either way, and guardar does nothing while
     * txtNDoc is locked.
     */
    private void habilitarComponentes(boolean valor) {
        tabSolicitud.setReadOnly(!valor);
        txaObservaciones.setEditable(valor);
        txtActa.setEditable(valor);
        txtNDocS.setEditable(valor);
        txtNDoc.setEditable(valor);
        jdcFechaIng.setEnabled(valor);
        jdcFechaVen.setEnabled(valor);
        jdcFechaActa.setEnabled(valor);
        cmbDocumentosS.setEnabled(valor);
    }
    
    /**
     * Bean Validation constraints on Cuentas are checked first, with a new factory on each call.
     * Any messages are joined with CRLF into one dialog, and the definition checks are then
     * skipped. Only with no violations does the definition model validate its own data under the
     * given section title.
     */
    private boolean validarCuenta() {
        String message = "";
        ValidatorFactory factory = Validation
                .buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Cuentas>> violations = validator
                .validate(cuenta);
        //Show error messages
        for (ConstraintViolation<Cuentas> cv : violations) {
            message += cv.getMessage() + "\r\n";
        }
        if (message.length() > 0) {
            JOptionPane.showMessageDialog(null, message,
                    "Aprobación",
                    JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return modeloDefinicion.DataValidate("Datos de Aprobación");
    }
    
    /**
     * Generar el número de cuenta a partir del número
     * correlativo del documento.
     * @param documento
     * @return numero de cuenta.
     */
    private String generarNumeroCuenta(Documentos documento) {
        String numero = "";
        MaskFormatter mask = new MaskFormatter();
        mask.setValueContainsLiteralCharacters(false);
        // The search starts at the document's stored correlative, or at its in-memory value if an
        // earlier call already advanced it.
        long correlativo = documento.getCorrelativo();
        String var = "", numcad = "";
        boolean done = false;
        if (documento.getMask() != null) {
            // var keeps every mask character except digits and hyphens and sets the padded width;
            // numcad keeps every character except # and hyphens and becomes the prefix. With mask
            // 01-#### and correlative 7, var is ####, numcad is 01 and the result is 010007. A
            // longer number is not cut: 12345 gives 0112345. With no mask, the bare correlative is
            // used.
            var = documento.getMask().replaceAll("\\d|-", "");
            numcad = documento.getMask().replaceAll("#|-", "");
        }
        // Each candidate is looked up among accounts of the same document, and the correlative
        // advances until a number is free; generated numbers never contain hyphens.
        while (!done) {
            numero = String.valueOf(correlativo);
            while (numero.length() < var.length()) {
                numero = "0".concat(numero);
            }
            numero = numcad.concat(numero);
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery("SELECT c "
                    + "FROM Cuentas c WHERE c.iddocumento = :documento AND c.numero "
                    + "= :numero", Cuentas.class);
            qr.setParameter("documento", documento);
            qr.setParameter("numero", numero);
            List<Cuentas> cuentaList = qr.getResultList();
            if (!cuentaList.isEmpty()) {
                correlativo += 1; //Seguir generando hasta no encontrar numeros libres.
            } else {
                done = true;
            }
        }
        // Only documents with a positive correlative remember the first free value, and only in
        // memory; guardar persists it after the account is saved. With correlative 0 the search
        // still starts at 0, but the document is not touched.
        if (documento.getCorrelativo() > 0) {
            documento.setCorrelativo(correlativo);
        }
        return numero;
    }
    
    
    /**
     * Verificar si el número de cuenta digitado ya esta registrado.
     * 
     * @param documento
     * @param numero
     * @param idcuenta
     * @return El numero si el número es correcto, sino una cadena vacia.
     */
    private String comprobarNumeroCuenta(Documentos documento, String numero, int idcuenta) {
        // Hyphens are dropped to match how generated numbers are stored: 01-0007 is checked as
        // 010007, and that stripped form is what guardar saves.
        String numcuenta = numero.replaceAll("-", "");
        DBM.getEntityManager().clear();
        // The account being edited is excluded, so keeping its own number passes the check.
        Query qr = DBM.getEntityManager().createQuery("SELECT c "
                + "FROM Cuentas c WHERE c.idcuenta != :idcuenta AND c.iddocumento = :documento AND "
                + "c.numero = :numero", Cuentas.class);
        qr.setParameter("idcuenta", idcuenta);
        qr.setParameter("documento", documento);
        qr.setParameter("numero", numcuenta);
        List<Cuentas> cuentaList = qr.getResultList();
        if (!cuentaList.isEmpty()) {
            // An empty string signals a clash; guardar shows a message and stops.
            numcuenta = "";
        }
        return numcuenta;
    }
    
    private void initListeners() {
        //Datos de la solicitud
        tabSolicitud.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    int col = e.getColumn();
                    int row = e.getFirstRow();
                    SpanModel modelo = (SpanModel) e.getSource();
                    String cellname = modelo.getIdDato(row, col);
                    switch (cellname) {
                        // Changing the savings type switches the account document to the new
                        // classification's and proposes a new number; the cast requires the
                        // event's model to be a DefinicionAhorroSpanModel.
                        case "tipoahorro":
                            DefinicionAhorroSpanModel definicion = 
                                    (DefinicionAhorroSpanModel) e.getSource();
                            setDocumentoAhorro(definicion.getDefinicion()
                                    .getClasificacion().getDocumento());                            
                            break;
                        // A new plazo recomputes the due date from the current entry date.
                        case "plazo":
                            setFechaVencimiento();
                            break;
                    }
                }
            }
        });
        // Any event from the definition model, not only updates, refreshes the declaration,
        // because the cuota may have changed.
        tabSolicitud.getModel().addTableModelListener((TableModelEvent e) -> {
            calcularTotal();
        });
        tabSolicitud.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Delete clears the selected cell through setValueAt, so the change reaches the
                // model and its listeners; consuming the key stops the table from also handling
                // it.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    e.consume();
                    int col = tabSolicitud.getSelectedColumn();
                    int row = tabSolicitud.getSelectedRow();
                    tabSolicitud.setValueAt(null, row, col);
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {

            }
        });
    }
    
    /**
     * Actualizar la información de la tabla declaración
     * a partir del total de ingresos y egresos.
     */
    private void calcularTotal() {
        // Both detail models recalculate their totals before their monthly figures and the
        // definition's cuota are passed to the declaration.
        modeloIngresos.calcularTotal();
        modeloEgresos.calcularTotal();
        modeloDeclaracion.setDatos(modeloIngresos.getTotalMensual(), 
                modeloEgresos.getTotalMensual(), 
                modeloDefinicion.getCuota());
    }
    
    /**
     * Mostrar las opciones de cuentas de ahorro
     * para la impresora.
     */
    private void opcionesImpresoraA() {
        // LinkedHashMap keeps the options in insertion order; getOpcion is read after setVisible
        // returns and yields the value of the chosen entry.
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        opcionesMap.put("Configurar impresión Aprobación", 1);
        opcionesMap.put("Configurar impresión Libreta", 2);
        opcionesMap.put("Cancelar", 3);
        menuform.setOpciones(opcionesMap, 320);
        menuform.setVisible(true);
        int opcion = menuform.getOpcion();
        DocoPrint docoprint = new DocoPrint();
        // Option 1 configures the printer for the current account document and 2 for the savings
        // passbook template; Cancelar or closing the menu does nothing.
        if (opcion == 1) {
            docoprint.setPrinter(documento);
        } else if (opcion == 2) {
            docoprint.setPrinter("libretaA");
        }
    }
    
    /**
     * Mostrar las opciones de cuentas de crédito
     * para la impresora.
     */
    private void opcionesImpresoraC() {
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        opcionesMap.put("Configurar impresión Aprobación", 1);
        opcionesMap.put("Configurar impresión Cuotas", 2);
        opcionesMap.put("Configurar impresión Libreta", 3);
        opcionesMap.put("Cancelar", 4);
        menuform.setOpciones(opcionesMap, 320);
        menuform.setVisible(true);
        int opcion = menuform.getOpcion();
        DocoPrint docoprint = new DocoPrint();
        // Cases 1 to 3 configure printing of the approval, the quota plan and the credit passbook;
        // 4 or any other value does nothing.
        switch (opcion) {
            case 1:
                docoprint.setPrinter(documento);
                break;
            case 2:
                docoprint.setPrinter("cuotasCredito");
                break;
            case 3:
                docoprint.setPrinter("libretaCreA");
                break;
        }
    }
    
    /**
     * Opciones de impresion disponibles para
     * la cuenta.
     */
    private void opcionesImprimir() {
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        opcionesMap.put("Imprimir Aprobación", 1);
        opcionesMap.put("Imprimir Libreta", 2);
        menuform.setOpciones(opcionesMap, 300);
        menuform.setVisible(true);
        int opcion = menuform.getOpcion();
        // Only options 1 and 2 act. This menu opens from guardar right after saving as well as
        // from IMPRIMIR.
        if (opcion == 1) {
            imprimirAprobacion();
        } else if (opcion == 2) {
            imprimirLibreta();
        }
    }
    
    /**
     * Imprimir el documento de aprobación de la cuenta.
     */
    private void imprimirAprobacion() {
        // The approval data source follows the request type, with the acta number and date added,
        // and is previewed with the account document's template; other types print nothing.
        if (cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {
            AprobacionCrDS aprobacion = new AprobacionCrDS(cuenta);
            aprobacion.setActa(cuenta.getActa());
            aprobacion.setFechaDeActa(cuenta.getFechActa());
            DocoPrint docoprint = new DocoPrint();
            docoprint.previewDoco(documento, aprobacion);
        } else if (cuenta.getSolicitud().getTipo() == TipoCuenta.AHORRO) {
            AprobacionAhDS aprobacion = new AprobacionAhDS(cuenta);
            aprobacion.setActa(cuenta.getActa());
            aprobacion.setFechaDeActa(cuenta.getFechActa());
            DocoPrint docoprint = new DocoPrint();
            docoprint.previewDoco(documento, aprobacion);
        }
    }
    
    /**
     * Imprimir solo la libreta de la cuenta.
     */
    private void imprimirLibreta() {
        // The savings passbook template is the default; every other type switches to the credit
        // one below.
        String doco = "libretaA";
        Map parametros = new HashMap();
        parametros.put("CODIGO", modeloCliente.getCliente().getCodigo());
        parametros.put("NOMBRE", modeloCliente.getCliente().toString());
        parametros.put("DPI", modeloCliente.getCliente().getDPI());
        parametros.put("DIRECCION", modeloCliente.getCliente().getDireccion());
        parametros.put("CUENTA", cuenta.getNumero());
        parametros.put("MONTO", cuenta.getSolicitud().getDefinicion().getMonto());
        parametros.put("PLAZO", cuenta.getSolicitud().getDefinicion().getPlazo());        
        parametros.put("INTERES", cuenta.getSolicitud().getDefinicion().getTasaInteres());
        Date fecha = cuenta.getFechaIng(); //Fecha de apertura de la cuenta. 
        DocoPrint docoprint = new DocoPrint();
        JRDataSource libretaDS;
        // With a last movement, the data source starts from an unsaved MovCuenta carrying the
        // account and that movement's date, and FECHA becomes that date. Without one, the data
        // source is empty and FECHA stays the opening date.
        Date ultimomov = Tools.getUltimoMovCuenta(cuenta); //Obtener el último movimiento.
        if (ultimomov != null) {
            fecha = ultimomov;
            MovCuenta movcuenta = new MovCuenta();
            movcuenta.setCuenta(cuenta);
            movcuenta.setFecha(ultimomov);
            if (tipo == TipoCuenta.AHORRO) {
                libretaDS = new LibretaDS(movcuenta, movcuenta.getFecha(), 1);
            } else { //Crédito.
                libretaDS = new LibretaCreditoDS(movcuenta, movcuenta.getFecha(), 1);
                doco = "libretaCreA";
            }
        } else {
            if (tipo == TipoCuenta.AHORRO) {
                libretaDS = new LibretaDS();
            } else {
                libretaDS = new LibretaCreditoDS();
                doco = "libretaCreA";
            }
        }
        if (tipo == TipoCuenta.CREDITO) {
            DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
            // Credit passbooks add destination, guarantee type and the cuota from
            // Tools.calcularCuota, computed with the on-screen entry date rather than the stored
            // one.
            double cuota = Tools.calcularCuota(definicion, this.jdcFechaIng.getDate());
            parametros.put("DESTINO", definicion.getDestino().getDescripcion());
            parametros.put("TIPO_GARANTIA", definicion.getTipo().toString());
            parametros.put("CUOTA", cuota);
        }
        parametros.put("FECHA", fecha);
        parametros.put("FECHA_ING", cuenta.getFechaIng());
        parametros.put("FECHA_VEN", cuenta.getFechaVen());
        docoprint.previewDoco(doco, libretaDS, parametros);
    }
    
    /**
     * Imprimir el documento de plan de pagos
     * de un crédito.
     */
    private void imprimirCuotas() {        
        // Reached only from IMPRIMIR on the credit quotas tab, where jTabbedPane1StateChanged has
        // already copied the on-screen dates into cuenta.
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
        Map parametros = new HashMap();
        parametros.put("CODIGO", cuenta.getSolicitud().getCliente().getCodigo());
        parametros.put("NOMBRE", cuenta.getSolicitud().getCliente().toString());
        parametros.put("CUENTA", cuenta.getNumero());
        parametros.put("FECHA_ING", cuenta.getFechaIng());
        parametros.put("FECHA_VEN", cuenta.getFechaVen());
        parametros.put("PLAZO", definicion.getPlazo());
        parametros.put("MONTO", definicion.getMonto());
        parametros.put("PERIODO", definicion.getPeriodoInteres().getDescripcion());
        parametros.put("TIPO_PERIODO", definicion.getPeriodoInteres().getPeriodo().toString());
        // Guarantee type and group are added only when set.
        if (definicion.getTipo() != null) {
            parametros.put("TIPO_GARANTIA", definicion.getTipo().toString());
        }
        parametros.put("GARANTIA", definicion.getGarantia());
        parametros.put("DESTINO", definicion.getDestino().getDescripcion());
        parametros.put("ORIGEN", definicion.getOrigen().getDescripcion());
        if (definicion.getGrupo() != null) {
            parametros.put("GRUPO", definicion.getGrupo().getDescripcion());
        }
        // Rows come from the on-screen definition model, together with the account's entry and due
        // dates.
        CuotasDS cuotasDS = new CuotasDS((DefinicionCredito) modeloDefinicion.getDefinicion(), 
                cuenta.getFechaIng(), cuenta.getFechaVen());
        DocoPrint docoprint = new DocoPrint();
        docoprint.previewDoco("cuotasCredito", cuotasDS, parametros);        
    }
    
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox cmbDocumentosS;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JTabbedPane jTabbedPane1;
    private JDateChooser jdcFechaActa;
    private JDateChooser jdcFechaIng;
    private JDateChooser jdcFechaVen;
    private JScrollPane jspDatosCliente;
    private JScrollPane jspDatosSolicitud;
    private JScrollPane jspDeclaracion;
    private JScrollPane jspGastos;
    private JScrollPane jspIngresos;
    private JLabel lblDescripcion4;
    private JLabel lblDescripcion7;
    private JLabel lblDescripcion8;
    private JLabel lblDescripcion9;
    private JLabel lblDocumento;
    private JPanel pnlCuotas;
    private JPanel pnlDatos;
    private JPanel pnlInfo;
    private JPanel pnlSeguros;
    private JTable tabCuotas;
    private JTable tabSeguros;
    private JTextArea txaObservaciones;
    private JFormattedTextField txtActa;
    /**
     * Account number; whether it is editable decides whether guardar runs.
     */
    private JFormattedTextField txtNDoc;
    /**
     * Request number, typed for the lookup together with the document selected in cmbDocumentosS.
     */
    private JFormattedTextField txtNDocS;
    // End of variables declaration//GEN-END:variables
}
