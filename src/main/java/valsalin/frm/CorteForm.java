/*
 * Runs a Swing internal form that records a cash-box close. The user counts cash in the arqueo
 * table, fills the detail table with a destination cash box or bank account, and ticks cheques.
 * guardar turns those values into MovCaja and MovBanco entries and passes them, together with the
 * count list, to OperacionesCajaJPAC.saveData. Table-model listeners keep the detail totals in
 * step with the arqueo and cheque tables. A change of the detail's caja reloads the movements,
 * cheques and deposits tabs. A saved or loaded operation locks editing until nuevo, cancelar or a
 * successful eliminar resets the form through inicializarDatos.
 */
package valsalin.frm;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import nescer.swing.NumericFormatTextField;
import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.OperacionesCajaJPAC;
import valsalin.dsm.ChequesCorteCajaDS;
import valsalin.dsm.CorteCajaDS;
import valsalin.dsm.DepositosCorteCajaDS;
import valsalin.ent.Documentos;
import valsalin.ent.DocumentosPago;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoEstadoDoc;
import valsalin.enu.TipoEstadoMov;
import valsalin.enu.TipoMovBanco;
import valsalin.rpt.DynamicTableReport;
import valsalin.rpt.MovCajaTM;
import valsalin.spm.ArqueoSpanModel;
import valsalin.spm.CorteCajaSpanModel;
import valsalin.tbm.ChequesExTableModel;
import valsalin.tbm.DepositosTableModel;
import valsalin.tbm.SearchAsesoresTableModel;
import valsalin.tbm.SearchCorteCajaTableModel;

/**
 * The id of operacion decides which actions apply. A null id means an unsaved form that guardar
 * may store, and a set id means a stored operation that eliminar may delete and guardar refuses.
 */
public class CorteForm extends InternalForm {

    /**
     * After inicializarDatos this is a fresh OperacionesCaja with a null id. It is replaced only
     * by a successful guardar or by cargarCorteCaja. The print datasources in evento are built
     * from it.
     */
    private OperacionesCaja operacion;
    private final ArqueoSpanModel modeloArqueo;
    /**
     * Supplies the OperacionesCaja that guardar fills in, and holds the detail totals (arqueo,
     * efectivo, cheques, depositos, diferencia) that the listeners update and recompute.
     */
    private CorteCajaSpanModel modeloDetalle;
    private final SpanTable tabArqueo;
    private final SpanTable tabDetalle;
    /**
     * Set to true by ColumnListener when a preferredWidth property change arrives, and checked
     * when the frame is closed.
     */
    private boolean saveConfig;
    /**
     * One instance is reused for every reset and load and is only re-set on tabCheques. Because of
     * that, the listener that initListeners attaches to it stays in place; its read-only flag is
     * toggled instead of building a new model.
     */
    private ChequesExTableModel modeloch;

    /**
     * Creates new form CorteForm
     */
    public CorteForm() {
        // Must run first, because the scroll panes and tables it creates are used by every step
        // below.
        initComponents();

        modeloArqueo = new ArqueoSpanModel();
        tabArqueo = new SpanTable(modeloArqueo);
        // Binds Enter to the standard JTable action selectNextRowCell, so Enter moves the
        // selection down a row while focus is inside the table.
        tabArqueo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");

        modeloDetalle = new CorteCajaSpanModel();
        tabDetalle = new SpanTable(modeloDetalle);
        tabDetalle.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");

        SearchCellEditor searchAsesores = new SearchCellEditor(new SearchAsesoresTableModel());
        searchAsesores.setSize(300, 200);

        jspDetalle.setViewportView(tabDetalle);
        tabDetalle.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // Editing in the detail table uses the editor supplied by the detail model itself, while
        // the arqueo table below uses a plain SpanCellEditor.
        tabDetalle.setDefaultEditor(Object.class, modeloDetalle.getCellEditor());

        jspArqueo.setViewportView(tabArqueo);
        tabArqueo.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabArqueo.setDefaultEditor(Object.class, new SpanCellEditor());
        tabArqueo.setHeaderVisible(true);

        saveConfig = false;

        tabMovCaja.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextRowCell");
        // Four column classes share the same FormatCellRenderer, so strings, amounts, dates and
        // longs in the summary tab are formatted the same way.
        tabMovCaja.setDefaultRenderer(String.class, new FormatCellRenderer());
        tabMovCaja.setDefaultRenderer(Double.class, new FormatCellRenderer());
        tabMovCaja.setDefaultRenderer(Date.class, new FormatCellRenderer());
        tabMovCaja.setDefaultRenderer(Long.class, new FormatCellRenderer());
        tabMovCaja.setRowSelectionAllowed(true);
        // Allowing both row and column selection gives single-cell selection in the summary table.
        tabMovCaja.setColumnSelectionAllowed(true);

        // Installed before initListeners runs, so the cheque listener is attached to this model
        // and not to the empty placeholder model built in initComponents.
        modeloch = new ChequesExTableModel(true);
        tabCheques.setModel(modeloch);

        initListeners();

        // Runs last because it uses modeloArqueo, modeloDetalle, modeloch and the generated
        // fields, all of which exist by now.
        inicializarDatos();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jspArqueo = new javax.swing.JScrollPane();
        lblEfectivo3 = new javax.swing.JLabel();
        txtDescrip = new javax.swing.JTextField();
        cmbDocumentos = new javax.swing.JComboBox<valsalin.ent.Documentos>();
        txtNumero = new NumericFormatTextField();
        jspDetalle = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane6 = new javax.swing.JScrollPane();
        tabCheques = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane5 = new javax.swing.JScrollPane();
        tabDepositos = new javax.swing.JTable();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        tabMovCaja = new javax.swing.JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Of the frame events, only internalFrameClosed is handled; the rest are empty.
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

        // Tabs are added in this order: 0 Arqueo y Liquidación, 1 Cheques, 2 Depositos, 3 Resumen.
        // evento relies on these indexes when it decides what to print.
        jTabbedPane1.setTabPlacement(javax.swing.JTabbedPane.LEFT);
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N

        jPanel1.setMinimumSize(new java.awt.Dimension(1317, 430));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jspArqueo.setMaximumSize(new java.awt.Dimension(400, 150));
        jspArqueo.setMinimumSize(new java.awt.Dimension(400, 150));
        jspArqueo.setPreferredSize(new java.awt.Dimension(400, 150));
        // Layout of the first tab: the document combo sits in row 0 across columns 0-1, the number
        // field in column 2, the arqueo table in rows 1-7 across columns 0-2, the detail table in
        // column 3 over the same rows, and the description label and field in row 8.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 0, 0);
        jPanel1.add(jspArqueo, gridBagConstraints);

        lblEfectivo3.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        lblEfectivo3.setText("Descripcion:");
        lblEfectivo3.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(14, 30, 0, 0);
        jPanel1.add(lblEfectivo3, gridBagConstraints);

        txtDescrip.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        txtDescrip.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        txtDescrip.setMaximumSize(new java.awt.Dimension(150, 32));
        txtDescrip.setMinimumSize(new java.awt.Dimension(100, 32));
        txtDescrip.setPreferredSize(new java.awt.Dimension(100, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 20, 20, 30);
        jPanel1.add(txtDescrip, gridBagConstraints);

        cmbDocumentos.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        cmbDocumentos.setMaximumSize(new java.awt.Dimension(150, 28));
        cmbDocumentos.setMinimumSize(new java.awt.Dimension(100, 28));
        cmbDocumentos.setPreferredSize(new java.awt.Dimension(150, 28));
        cmbDocumentos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbDocumentosActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 0, 0);
        jPanel1.add(cmbDocumentos, gridBagConstraints);

        txtNumero.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // This text only shows until a document is selected; cmbDocumentosActionPerformed then
        // replaces it with that document's correlativo.
        txtNumero.setText("numericFormatTextField1");
        txtNumero.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // The pattern allows whole numbers of up to six digits with no separators.
        txtNumero.setFormat("######");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 150;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 30);
        jPanel1.add(txtNumero, gridBagConstraints);

        jspDetalle.setMaximumSize(new java.awt.Dimension(500, 150));
        jspDetalle.setMinimumSize(new java.awt.Dimension(500, 150));
        jspDetalle.setPreferredSize(new java.awt.Dimension(500, 150));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 30, 0, 30);
        jPanel1.add(jspDetalle, gridBagConstraints);

        jTabbedPane1.addTab("Arqueo y Liquidación", jPanel1);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        // Placeholder model. The constructor swaps it for modeloch right after initComponents
        // returns.
        tabCheques.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Cheques"
            }
        ));
        tabCheques.setDragEnabled(true);
        tabCheques.setRowHeight(25);
        jScrollPane6.setViewportView(tabCheques);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(30, 30, 30, 30);
        jPanel2.add(jScrollPane6, gridBagConstraints);

        jTabbedPane1.addTab("Cheques", jPanel2);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        // Placeholder model. It stays until a caja is chosen in the detail table or an operation
        // is loaded, and each of those installs a new read-only DepositosTableModel.
        tabDepositos.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Depositos"
            }
        ));
        tabDepositos.setDragEnabled(true);
        tabDepositos.setRowHeight(25);
        jScrollPane5.setViewportView(tabDepositos);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(30, 30, 30, 30);
        jPanel3.add(jScrollPane5, gridBagConstraints);

        jTabbedPane1.addTab("Depositos", jPanel3);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        // Placeholder model. It is replaced by a MovCajaTM when the detail's caja changes or an
        // operation is loaded.
        tabMovCaja.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Titulo"
            }
        ));
        tabMovCaja.setDragEnabled(true);
        tabMovCaja.setRowHeight(25);
        jScrollPane4.setViewportView(tabMovCaja);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(30, 30, 30, 30);
        jPanel4.add(jScrollPane4, gridBagConstraints);

        jTabbedPane1.addTab("Resumen", jPanel4);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);
        jTabbedPane1.getAccessibleContext().setAccessibleName("Datos conyugue");
        jTabbedPane1.getAccessibleContext().setAccessibleDescription("");

        pack();
    }

    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
        if (saveConfig) {
        }
    }
    /**
     * Suggests the next number by copying the selected document's correlativo. The null check
     * matters because removeAllItems in inicializarDatos leaves the combo with no selection and
     * still fires this listener.
     */
    private void cmbDocumentosActionPerformed(java.awt.event.ActionEvent evt) {
        if (cmbDocumentos.getSelectedItem() != null) {
            txtNumero.setText(((Documentos) cmbDocumentos.getSelectedItem()).getCorrelativo().toString());
        }

    }

    @Override
    public void nuevo() {
        inicializarDatos();
    }

    @Override
    public void cancelar() {
        nuevo();
    }

    @Override
    public void guardar() {
        // Only an operation that was never stored (null id) can be saved. After a successful save
        // or a load, the else branch just reports that it was already saved.
        if (operacion.getIdoperacion() == null) {
            if (JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea guardar la operación en pantalla?", "Corte de Caja", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                // If the detail model rejects the data, nothing is built or stored; any message
                // comes from validar itself.
                if (modeloDetalle.validar()) {
                    // The operation saved is the detail model's own object, not the operacion
                    // field. The field is only replaced after saveData succeeds.
                    OperacionesCaja operacionc = modeloDetalle.getOperacion();
                    operacionc.setDescripcion("Corte de Caja, " + txtDescrip.getText());
                    operacionc.setDocumento((Documentos) cmbDocumentos.getSelectedItem());
                    operacionc.setNumero(txtNumero.getLngValue());
                    operacionc.setEstado(TipoEstadoMov.APLICADO);

                    List<MovCaja> movcajalist = new ArrayList<>();
                    List<MovBanco> movbancolist = new ArrayList<>();
                    // tabCheques always holds modeloch, so this is the live cheque list. Only rows
                    // with isSelect() true take part below.
                    List<DocumentosPago> documentoslist = ((ChequesExTableModel) tabCheques.getModel()).getDataList();

                    //agregar movimiento de salida
                    if (modeloDetalle.getDetalleCorte().getEfectivo() > 0) {
                        MovCaja movcaja = new MovCaja();
                        movcaja.setCaja(operacionc.getCaja());
                        movcaja.setFecha(operacionc.getFecha());
                        movcaja.setOperacion(operacionc);
                        movcaja.setDescripcion("Corte de Caja, " + txtDescrip.getText());
                        // Source side of the transfer: one egreso in the closed cash box for the
                        // cash amount when it is above zero, then one egreso per selected cheque,
                        // each linked to its DocumentosPago.
                        movcaja.setEgreso(modeloDetalle.getDetalleCorte().getEfectivo());
                        movcajalist.add(movcaja);
                    }
                    for (DocumentosPago docpago : documentoslist) {
                        if (docpago.isSelect()) {
                            MovCaja movcaja = new MovCaja();
                            movcaja.setCaja(operacionc.getCaja());
                            movcaja.setFecha(operacionc.getFecha());
                            movcaja.setOperacion(operacionc);
                            movcaja.setDescripcion("Corte de Caja, " + txtDescrip.getText());
                            movcaja.setEgreso(docpago.getMonto());
                            movcaja.setDocPago(docpago);
                            movcajalist.add(movcaja);
                        }
                    }

                    // Destination side. A destination cash box takes precedence over a bank
                    // account. If neither is set, only the egresos above are recorded.
                    if (modeloDetalle.getDetalleCorte().getCaja() != null) {
                        //agregar movimiento de la caja destino
                        if (modeloDetalle.getDetalleCorte().getEfectivo() > 0) {
                            MovCaja movcajad = new MovCaja();
                            movcajad.setCaja(modeloDetalle.getDetalleCorte().getCaja());
                            movcajad.setFecha(operacionc.getFecha());
                            movcajad.setOperacion(operacionc);
                            movcajad.setDescripcion("Corte de Caja, Traslado de " + operacionc.getCaja().getDescripcion());
                            // Mirrors each egreso as an ingreso in the destination box. For
                            // example, cash 500 with selected cheques of 200 and 300 gives three
                            // egresos and three ingresos.
                            movcajad.setIngreso(modeloDetalle.getDetalleCorte().getEfectivo());
                            movcajalist.add(movcajad);
                        }
                        for (DocumentosPago docpago : documentoslist) {
                            if (docpago.isSelect()) {
                                MovCaja movcajad = new MovCaja();
                                movcajad.setCaja(modeloDetalle.getDetalleCorte().getCaja());
                                movcajad.setFecha(operacionc.getFecha());
                                movcajad.setOperacion(operacionc);
                                movcajad.setDescripcion("Corte de Caja, Traslado de " + operacionc.getCaja().getDescripcion());
                                movcajad.setIngreso(docpago.getMonto());
                                movcajad.setDocPago(docpago);
                                movcajalist.add(movcajad);
                            }
                        }
                    } else if (modeloDetalle.getDetalleCorte().getCuenta() != null) {
                        if (modeloDetalle.getDetalleCorte().getEfectivo() > 0) {
                            MovBanco movbanco = new MovBanco();
                            movbanco.setCuenta(modeloDetalle.getDetalleCorte().getCuenta());
                            movbanco.setFecha(operacionc.getFecha());
                            movbanco.setDescripcion("Corte de Caja, Traslado de " + operacionc.getCaja().getDescripcion());
                            // Each bank entry is a DEPOSITO already marked COBRADO and carries the
                            // detail's number. Cash and each selected cheque become separate
                            // MovBanco rows on the same account.
                            movbanco.setEstado(TipoEstadoDoc.COBRADO);
                            movbanco.setIngreso(modeloDetalle.getDetalleCorte().getEfectivo());
                            movbanco.setOperacion(operacionc);
                            movbanco.setTipo(TipoMovBanco.DEPOSITO);
                            movbanco.setNumero(modeloDetalle.getDetalleCorte().getNumero());
                            movbancolist.add(movbanco);
                        }
                        for (DocumentosPago docpago : documentoslist) {
                            if (docpago.isSelect()) {
                                MovBanco movbanco = new MovBanco();
                                movbanco.setCuenta(modeloDetalle.getDetalleCorte().getCuenta());
                                movbanco.setFecha(operacionc.getFecha());
                                movbanco.setDescripcion("Corte de Caja, Traslado de " + operacionc.getCaja().getDescripcion());
                                movbanco.setEstado(TipoEstadoDoc.COBRADO);
                                movbanco.setIngreso(docpago.getMonto());
                                movbanco.setOperacion(operacionc);
                                movbanco.setTipo(TipoMovBanco.DEPOSITO);
                                movbanco.setNumero(modeloDetalle.getDetalleCorte().getNumero());
                                movbanco.setDocPago(docpago);
                                movbancolist.add(movbanco);
                            }
                        }
                    }

                    // The adjustment booking follows the sign of diferencia. A diferencia of -25
                    // becomes an ingreso of 25, a diferencia of 40 becomes an egreso of 40, and
                    // zero becomes an egreso of 0.
                    if (modeloDetalle.isAjuste()) {
                        MovCaja movcaja = new MovCaja();
                        movcaja.setCaja(operacionc.getCaja());
                        movcaja.setFecha(operacionc.getFecha());
                        movcaja.setOperacion(operacionc);
                        movcaja.setDescripcion("Ajuste Corte de Caja, " + txtDescrip.getText());
                        if (modeloDetalle.getDetalleCorte().getDiferencia() < 0) {
                            double ingreso = modeloDetalle.getDetalleCorte().getDiferencia() * -1;
                            movcaja.setIngreso(ingreso);
                        } else {
                            movcaja.setEgreso(modeloDetalle.getDetalleCorte().getDiferencia());
                        }
                        movcajalist.add(movcaja);
                    }

                    // The controller is built on the factory of the shared EntityManager. The
                    // operation, both movement lists and the arqueo list go to saveData together.
                    OperacionesCajaJPAC cortecaja = new OperacionesCajaJPAC(DBM.getEntityManager().getEntityManagerFactory());
                    if (cortecaja.saveData(operacionc, movcajalist, movbancolist, modeloArqueo.getArqueoList())) {
                        // Only a true result adopts the saved operation and locks the form. On
                        // false the form stays editable, so the user can retry.
                        operacion = operacionc;
                        habilitarComponentes(false);
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "La operacion en pantalla ya fue guardada.", "Corte de Caja", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Override
    public void eliminar() {
        // Does nothing, without a message, while the form still holds an unsaved operation.
        if (operacion.getIdoperacion() != null) {
            if (JOptionPane.showConfirmDialog(this, "¿Esta seguro que desea eliminar la operación en pantalla?", "Corte de Caja", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                OperacionesCajaJPAC delcorte = new OperacionesCajaJPAC(DBM.getEntityManager().getEntityManagerFactory());
                if (delcorte.deleteData(operacion)) {
                    // A successful delete resets the form to a new blank operation.
                    inicializarDatos();
                }
            }
        }
    }

    @Override
    public void evento(String key) {
        // Keys are upper-cased first, so matching ignores case. Unknown keys fall through without
        // any effect.
        switch (key.toUpperCase()) {
            case "EDITAR":
                break;
            case "IMPRIMIR":
                // Tab 0 prints the close document. The cheques and deposits datasources travel as
                // report parameters beside the main corteDS datasource, all built from the
                // operacion field, and the selected combo document chooses the layout.
                if (jTabbedPane1.getSelectedIndex() == 0) {
                    DocoPrint docoprint = new DocoPrint();
                    CorteCajaDS corteDS = new CorteCajaDS(operacion);
                    ChequesCorteCajaDS chequesDS = new ChequesCorteCajaDS(operacion);
                    DepositosCorteCajaDS depositosDS = new DepositosCorteCajaDS(operacion);

                    Map parametros = new HashMap();
                    parametros.put("CHEQUES_DATASOURCE", chequesDS);
                    parametros.put("DEPOSITOS_DATASOURCE", depositosDS);

                    docoprint.previewDoco((Documentos) cmbDocumentos.getSelectedItem(), corteDS, parametros);
                } else if (jTabbedPane1.getSelectedIndex() == 3) {
                    try {
                        DynamicTableReport dtr = new DynamicTableReport();
                        // MMM gives the month abbreviation of the default locale.
                        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");
                        String subtitle = "Fecha: " + dateformat.format(modeloDetalle.getOperacion().getFecha());
                        DynamicReport dr = dtr.buildReport(tabMovCaja, "Operaciones en Caja", subtitle, new String[]{"saldo"});
                        JRDataSource ds = new JRTableModelDataSource(dtr.getTableModel());
                        JasperPrint jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds);
                        // With false as the second argument, closing the viewer window does not
                        // exit the application.
                        JasperViewer.viewReport(jp, false);
                    } catch (Exception ex) {
                        // Report failures are only logged; the user sees no dialog.
                        Logger.getLogger(CorteForm.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                break;
            case "IMPRESORA":
                DocoPrint docoprinter = new DocoPrint();
                if (jTabbedPane1.getSelectedIndex() == 0) {
                    docoprinter.setPrinter((Documentos) cmbDocumentos.getSelectedItem());
                } else if (jTabbedPane1.getSelectedIndex() == 2) {
                    // Tab 0 configures the printer of the selected close document, and tab 2
                    // configures the printer stored under a fixed key. The other tabs do nothing.
                    docoprinter.setPrinter("cuotasCredito");
                }
                break;
            case "CARGAR":
                SearchCorteCajaTableModel modelo = new SearchCorteCajaTableModel();
                // The search lists close operations for the date of the detail model's current
                // operation.
                modelo.cargarDatos(modeloDetalle.getOperacion().getFecha());
                SearchForm busqueda = new SearchForm(modelo);
                busqueda.setLocationRelativeTo(null);
                busqueda.setVisible(true);
                // The selection is read as soon as setVisible returns. A null selection leaves the
                // form untouched.
                OperacionesCaja operaciontemp = (OperacionesCaja) busqueda.getSelectObject();
                if (operaciontemp != null) {
                    cargarCorteCaja(operaciontemp);
                }
                break;
        }
    }

    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void cargarCorteCaja(OperacionesCaja operacion) {
        // The reset must come first, because inicializarDatos replaces the operacion field with a
        // blank one; assigning before it would lose the loaded operation.
        inicializarDatos();
        
        this.operacion=operacion;
        cmbDocumentos.setSelectedItem(operacion.getDocumento());
        // Set after the combo selection, because selecting a document fires
        // cmbDocumentosActionPerformed, which would otherwise overwrite the stored number with the
        // document's correlativo.
        txtNumero.setText(operacion.getNumero().toString());
        txtDescrip.setText(operacion.getDescripcion());
        
        modeloDetalle.cargarDatos(operacion);
        modeloArqueo.cargarDatos(operacion);
        
        modeloch.setReadOnly(true);
        // Loaded after the detail model. If loading the detail fires the caja update handled in
        // initListeners, that handler reloads the cheques and other tabs from the caja, and the
        // loads below then replace them with this operation's data.
        modeloch.cargarDatos(operacion);
        tabCheques.setModel(modeloch);
        
        // A new read-only deposits model is built for the operation's cash box and date on each
        // load.
        DepositosTableModel modelodp = new DepositosTableModel();
        modelodp.setReadOnly(true);
        modelodp.cargarDatos(operacion.getCaja(), operacion.getFecha());
        tabDepositos.setModel(modelodp);
        
        MovCajaTM modelo = new MovCajaTM();
        modelo.cargarDatos(operacion);
        tabMovCaja.setModel(modelo);

        // The detail totals are rebuilt from the loaded tables. Cheques use the full getMonto
        // total here, while the cheque listener uses getMontoCheck. updateTotal then recomputes
        // the derived amounts.
        modeloDetalle.getDetalleCorte().setCheques(modeloch.getMonto());
        modeloDetalle.getDetalleCorte().setDepositos(modelodp.getMonto());
        modeloDetalle.getDetalleCorte().setArqueo(modeloArqueo.getMonto());
        
        modeloDetalle.updateTotal();
        
        // Loaded operations are view-only until the form is reset.
        habilitarComponentes(false);
    }

    /**
     * Leaves the form ready for a new close. The operation is blank, the arqueo is reloaded with
     * no operation, the detail is cleared and the cheques are editable and empty. The document
     * combo is reloaded from the database. The deposits and summary tabs are not cleared here.
     */
    private void inicializarDatos() {
        operacion = new OperacionesCaja();
        modeloArqueo.cargarDatos(null);
        modeloDetalle.clearData();
        
        modeloch.setReadOnly(false);
        modeloch.clearData();
        tabCheques.setModel(modeloch);
        
        txtDescrip.setText("");
        //cargar la lista de los tipos de documentos.
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM Documentos d "
                + "WHERE d.tipo = :tipo AND d.estado = :estado", Documentos.class);
        // The parameters are the getValue() results of the enums, so d.tipo and d.estado are
        // compared against those values. Only enabled corte-de-caja documents are listed.
        qr.setParameter("tipo", TipoDocumento.CORTE_CAJA.getValue());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<Documentos> documentoslist = qr.getResultList();
        cmbDocumentos.removeAllItems();
        // Adding the first item to the emptied combo makes it the selected item, which fires
        // cmbDocumentosActionPerformed and fills txtNumero with its correlativo. With an empty
        // result, txtNumero keeps its previous text.
        for (Documentos doc : documentoslist) {
            cmbDocumentos.addItem(doc);
        }

        // Re-enables every input that guardar or cargarCorteCaja locked.
        habilitarComponentes(true);
    }

    /**
     * Marks saveConfig as soon as a column's preferred width changes; all other property names are
     * ignored.
     */
    class ColumnListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }
    }

    private javax.swing.JComboBox<valsalin.ent.Documentos> cmbDocumentos;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JScrollPane jspArqueo;
    private javax.swing.JScrollPane jspDetalle;
    private javax.swing.JLabel lblEfectivo3;
    private javax.swing.JTable tabCheques;
    private javax.swing.JTable tabDepositos;
    private javax.swing.JTable tabMovCaja;
    private javax.swing.JTextField txtDescrip;
    private NumericFormatTextField txtNumero;

    /**
     * true makes the form editable and false locks it. The two span tables take the inverse value
     * as their read-only flag. The cheque table's lock is set separately through
     * modeloch.setReadOnly.
     */
    private void habilitarComponentes(boolean valor) {
        tabArqueo.setReadOnly(!valor);
        tabDetalle.setReadOnly(!valor);
        txtDescrip.setEditable(valor);
        cmbDocumentos.setEnabled(valor);
        txtNumero.setEditable(valor);
    }

    private void initListeners() {
        // Arqueo edits in column 1 copy the counted total into both the arqueo and efectivo fields
        // of the detail, so any efectivo typed in the detail is overwritten on the next count
        // edit. The selection then moves to the next row and wraps after row 11: an edit in row 4
        // moves to 5, and an edit in row 11 moves back to 0.
        tabArqueo.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                int nextrow = e.getFirstRow() + 1;
                if (nextrow > 11) {
                    nextrow = 0;
                }
                if (e.getColumn() == 1) {
                    modeloDetalle.getDetalleCorte().setArqueo(modeloArqueo.getMonto());
                    modeloDetalle.getDetalleCorte().setEfectivo(modeloArqueo.getMonto());
                    modeloDetalle.updateTotal();
                    tabArqueo.setRowSelectionInterval(nextrow, nextrow);
                }
            }
        });
        // Only UPDATE events count. getIdDato maps the edited cell to a key, and only the "caja"
        // key is handled. For that key, the summary tab reloads that box's movements for the
        // operation's date (same date as start and end), modeloch loads that box's cheques, and a
        // new read-only deposits model loads that box and date.
        tabDetalle.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    int row = e.getFirstRow();
                    int col = e.getColumn();
                    String dato = modeloDetalle.getIdDato(row, col);

                    switch (dato) {
                        case "caja":
                            MovCajaTM modelo = new MovCajaTM();
                            modelo.cargarDatos(modeloDetalle.getOperacion().getFecha(), modeloDetalle.getOperacion().getFecha(), modeloDetalle.getOperacion().getCaja(), null);
                            tabMovCaja.setModel(modelo);
                            
                            modeloch.cargarDatos(modeloDetalle.getOperacion().getCaja());
                            tabCheques.setModel(modeloch);
                            
                            DepositosTableModel modelodp = new DepositosTableModel();
                            modelodp.setReadOnly(true);
                            modelodp.cargarDatos(modeloDetalle.getOperacion().getCaja(), modeloDetalle.getOperacion().getFecha());
                            tabDepositos.setModel(modelodp);
                            break;
                    }
                }
            }
        });
        // Registered on modeloch, which tabCheques holds at this point. On each UPDATE while
        // modeloch.isCheck() is true, the detail's cheques total becomes getMontoCheck and the
        // totals are recomputed.
        tabCheques.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    if (modeloch.isCheck()) {
                        modeloDetalle.getDetalleCorte().setCheques(modeloch.getMontoCheck());
                        modeloDetalle.updateTotal();
                    }
                }
            }
        });
    }
}
