/*
 * Runs one cash-desk operation: the top span table collects the transaction, document number,
 * account, cobro and dates, and the tabs below collect cash, deposits, cheques and credit notes.
 * For a credit account receiving income, distribuirPago adds up all four payment sources and
 * spreads the total over the installment schedule in modeloPagos, showing the change in txtVuelto.
 * guardar copies the header fields into operacionCaja, and operarPago then validates amounts,
 * builds the cash, bank and account movements, persists them through OperacionesCajaJPAC and
 * offers printing. cargarOperacionCaja rebuilds a stored operation and makes every control
 * read-only, and eliminar can then annul it. inicializarDatos resets all shared state
 * (operacionCaja, isSave, calculopago, the table models and the persistence context) and is the
 * common entry and exit point.
 */
package valsalin.frm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

import nescer.swing.NumericFormatTextField;
import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.table.mod.DynamicComboModel;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellEditor;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;
import nescer.tools.frm.DialogDataForm;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;

import valsalin.Sesion;
import valsalin.Sistema;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.OperacionesCajaJPAC;
import valsalin.dsm.ControlPagosDS;
import valsalin.dsm.FormularioIVE03DS;
import valsalin.dsm.LibretaCreditoDS;
import valsalin.dsm.LibretaDS;
import valsalin.dsm.RecibosDS;
import valsalin.ent.AsignacionTransacciones;
import valsalin.ent.Bancos;
import valsalin.ent.BitacoraIVE;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.DocumentosPago;
import valsalin.ent.Entidades;
import valsalin.ent.Firmas;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.ent.MovCuenta;
import valsalin.ent.MovOperacion;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoCobro;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoEstadoMov;
import valsalin.enu.TipoTransaccion;
import valsalin.enu.TipoUsuario;
import valsalin.spm.OperacionCajaSpanModel;
import valsalin.spm.PagosSpanModel;
import valsalin.tbm.ChequesExTableModel;
import valsalin.tbm.ChequesTableModel;
import valsalin.tbm.DepositosTableModel;
import valsalin.tbm.NotasCreditoTableModel;
import valsalin.tbm.SearchCuentasTableModel;
import valsalin.tbm.SearchNotasCliTableModel;
import valsalin.tbm.SearchOperacionCaja;
import valsalin.utl.Tools;

/**
 * Both nuevo and cancelar only reset the form, so unsaved input is dropped without a prompt;
 * guardar, eliminar and evento carry all of the form's behaviour.
 */
public class CajaForm extends InternalForm {

    /**
     * Header entity for the operation on screen. A null id marks it as new and editable, and
     * guardar only accepts it in that state. It is replaced by inicializarDatos with a fresh
     * instance and by cargarOperacionCaja with a stored one. Every MovCaja built in operarPago
     * points to it and copies its description.
     */
    private OperacionesCaja operacionCaja;
    /**
     * True after operarPago saves successfully or after cargarOperacionCaja finds an account or
     * operation movement. IMPRIMIR in evento needs it, and so does the annulment branch of
     * eliminar; inicializarDatos resets it to false.
     */
    private boolean isSave;
    /**
     * Marks that distribuirPago has already run for the amount now in txtEfectivo. Enter sets it
     * through distribuirPago, and any other key clears it, so losing focus only recalculates when
     * the amount may have changed. For example, typing 150 and pressing Enter distributes once,
     * and tabbing away afterwards does not distribute again.
     */
    private boolean calculopago;
    /**
     * Model behind tabCuenta that holds transaction, document, account, cobro and date data. The
     * listener in initListeners reacts to its update events by the field id of the edited cell,
     * not by the cell's position.
     */
    private final OperacionCajaSpanModel modeloCuenta;
    /**
     * Installment distribution for credit accounts. Its table is placed in jspCalculoPagos only
     * when the account type is CREDITO; otherwise that scroll pane is left empty.
     */
    private PagosSpanModel modeloPagos;
    private final SpanTable tabCuenta;
    private SpanTable tabPagos;
    private DepositosTableModel modeloDepositos;
    /**
     * Account detail rows for the movement on screen. setDetalleList fills it when an operation is
     * loaded, and a successful save fills it from the saved movement; inicializarDatos and
     * operarPago start it as an empty list.
     */
    private List<DetalleMovCuenta> detalleList;
    /**
     * Cleared at the end of construction and only read through isError().
     */
    private boolean isError;

    /**
     * Creates new form CajaForm
     */
    public CajaForm() {
        // Must come first: it creates tabDepositos, tabCheques, tabNotas, the scroll panes and the
        // text fields that the rest of the constructor configures.
        initComponents();

        modeloCuenta = new OperacionCajaSpanModel();
        // The account table is built here rather than in initComponents, and it is only placed
        // into jspDatosCuenta further down, once renderers, editors and key bindings are in place.
        tabCuenta = new SpanTable(modeloCuenta);

        modeloPagos = new PagosSpanModel();
        tabPagos = new SpanTable(modeloPagos);
        // Span renderer and editor for every Object cell, so spanned cells of the payment schedule
        // draw and edit as one unit.
        tabPagos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabPagos.setDefaultEditor(Object.class, new SpanCellEditor());
        tabPagos.setHeaderVisible(true);

        // The header starts hidden; the ALTSHIFTF2 event toggles it so column widths can be
        // adjusted and then saved.
        tabCuenta.getTableHeader().setVisible(false);
        tabCuenta.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // The editor comes from the model itself, so the model decides which editor each field row
        // gets.
        tabCuenta.setDefaultEditor(Object.class, modeloCuenta.getCellEditor());
        // Binds Enter to only stop editing, instead of JTable's default move to the next row; the
        // update listener then chooses where the selection goes.
        setActionMap(tabCuenta);

        // Replaces the placeholder single-column model set in initComponents. The column lookups
        // below depend on this model's column names, so this assignment has to happen before them.
        modeloDepositos = new DepositosTableModel();
        tabDepositos.setModel(modeloDepositos);
        // Bank list, ordered by description, that feeds the combo editor of the deposits "Cuenta"
        // column.
        Query qr = DBM.getEntityManager().createQuery("SELECT b FROM Bancos b ORDER BY b.descripcion", Bancos.class);
        JComboBox combo = new JComboBox<>(new DynamicComboModel(qr));
        // findColumn returns a model index, but getColumnModel is indexed by view position, so the
        // index is converted before the column is fetched.
        TableColumn column = tabDepositos.getColumnModel().getColumn(
                tabDepositos.convertColumnIndexToView(modeloDepositos.findColumn("Fecha")));
        column.setCellEditor(new JDateChooserCellEditor());
        column = tabDepositos.getColumnModel().getColumn(
                tabDepositos.convertColumnIndexToView(modeloDepositos.findColumn("Cuenta")));
        column.setCellEditor(new DefaultCellEditor(combo));
        // Numeric cells of both Double and Long type use the formatting editor.
        tabDepositos.setDefaultEditor(Double.class, new FormatCellEditor());
        tabDepositos.setDefaultEditor(Long.class, new FormatCellEditor());

        // In the ancestor input map, Enter moves to the next cell in the row instead of the next
        // row, which suits row-by-row data entry of a deposit.
        tabDepositos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        // Default editors and renderers belong to the JTable, not its model, so they survive the
        // setModel calls made later by setModeloCheques and cargarOperacionCaja.
        tabCheques.setDefaultEditor(Double.class, new FormatCellEditor());
        tabCheques.setDefaultEditor(Long.class, new FormatCellEditor());
        // Cheque models may hold JButton values. They are painted by the format renderer and made
        // clickable by JTableButtonMouseListener, because a rendered button receives no mouse
        // events of its own.
        tabCheques.setDefaultRenderer(JButton.class, new FormatCellRenderer());
        tabCheques.addMouseListener(new JTableButtonMouseListener(tabCheques));

        tabCheques.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        // Same numeric editors and Enter handling as the other payment tables, applied to the
        // credit notes table.
        tabNotas.setDefaultEditor(Double.class, new FormatCellEditor());
        tabNotas.setDefaultEditor(Long.class, new FormatCellEditor());

        tabNotas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        // getFocusTraversalKeys returns an unmodifiable set, so a copy is taken before TAB is
        // added. With TAB in the set, Tab moves focus out of tabCuenta instead of stepping between
        // its cells.
        Set forward = new HashSet(tabCuenta.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forward.add(KeyStroke.getKeyStroke("TAB"));
        tabCuenta.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);

        // The account table is only shown once it is fully configured.
        jspDatosCuenta.setViewportView(tabCuenta);

        // Column settings are stored under the database manager's path. Loading them under the key
        // "DatosTransaccion" restores what ALTSHIFTF2 saved earlier.
        TabSettings.setPath(DBM.getDataBaseManager().getPath());
        TabSettings.loadColsSet(tabCuenta, "DatosTransaccion");
        // Listeners attach to the models built above. inicializarDatos runs after them and gives
        // the form its empty starting state.
        initListeners();
        inicializarDatos();
        isError = false;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        jPanel4 = new JPanel();
        lblEfectivo = new JLabel();
        lblCambio = new JLabel();
        txtVuelto = new JFormattedTextField();
        txtEfectivo = new NumericFormatTextField();
        jPanel1 = new JPanel();
        jScrollPane4 = new JScrollPane();
        tabDepositos = new JTable();
        jPanel5 = new JPanel();
        jScrollPane3 = new JScrollPane();
        tabCheques = new JTable();
        jPanel6 = new JPanel();
        jScrollPane5 = new JScrollPane();
        tabNotas = new JTable();
        btnAgregarNC = new JButton();
        btnEliminarNC = new JButton();
        jspDatosCuenta = new JScrollPane();
        jspCalculoPagos = new JScrollPane();
        jLabel9 = new JLabel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Only the closed event is forwarded; the other internal frame events have empty handlers.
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
        getContentPane().setLayout(new GridBagLayout());

        jTabbedPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Caps the payment tab area's preferred and maximum size; the grid bag weights decide how
        // the remaining space is shared.
        jTabbedPane1.setMaximumSize(new Dimension(500, 250));
        jTabbedPane1.setPreferredSize(new Dimension(500, 250));

        lblEfectivo.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        lblEfectivo.setText("Monto:");
        lblEfectivo.setHorizontalTextPosition(SwingConstants.LEFT);

        lblCambio.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        lblCambio.setHorizontalAlignment(SwingConstants.TRAILING);
        lblCambio.setText("Cambio:");
        lblCambio.setHorizontalTextPosition(SwingConstants.LEFT);

        // Read-only change display with grouping separators and two decimals. operarPago parses
        // this text back by stripping the commas, so it depends on this format.
        txtVuelto.setEditable(false);
        txtVuelto.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        txtVuelto.setHorizontalAlignment(SwingConstants.RIGHT);
        txtVuelto.setToolTipText("");
        txtVuelto.setFont(new Font("Tahoma", 0, 24)); // NOI18N

        txtEfectivo.setHorizontalAlignment(SwingConstants.RIGHT);
        // Designer placeholder text; inicializarDatos overwrites it with 0.0 before the form is
        // used.
        txtEfectivo.setText("numericFormatTextField1");
        txtEfectivo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        // Selecting the text on focus and recalculating on focus loss let the cashier overwrite
        // the amount and have the change update without pressing Enter.
        txtEfectivo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtEfectivoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtEfectivoFocusLost(evt);
            }
        });
        txtEfectivo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtEfectivoKeyPressed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(86, 86, 86)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblCambio)
                    .addComponent(lblEfectivo))
                .addGap(18, 18, 18)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtEfectivo, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtVuelto, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(448, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(66, 66, 66)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEfectivo)
                    .addComponent(txtEfectivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(23, 23, 23)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCambio)
                    .addComponent(txtVuelto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(182, Short.MAX_VALUE))
        );

        // Tab order matters: Efectivo is index 0, followed by Depositos, Cheques and Notas at 1, 2
        // and 3, which are the indexes eliminar checks.
        jTabbedPane1.addTab("Efectivo", new ImageIcon(getClass().getResource("/img/Efectivo.png")), jPanel4); // NOI18N

        // Placeholder model; the constructor replaces it with DepositosTableModel.
        tabDepositos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Datos"
            }
        ));
        tabDepositos.setRowHeight(27);
        tabDepositos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tabDepositosKeyPressed(evt);
            }
        });
        jScrollPane4.setViewportView(tabDepositos);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Depositos", new ImageIcon(getClass().getResource("/img/Deposito.png")), jPanel1); // NOI18N

        // Placeholder model; a real cheque model is set only after a transaction is chosen or an
        // operation is loaded.
        tabCheques.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Datos"
            }
        ));
        tabCheques.setRowHeight(27);
        tabCheques.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tabChequesKeyPressed(evt);
            }
        });
        jScrollPane3.setViewportView(tabCheques);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Cheques", new ImageIcon(getClass().getResource("/img/Cheques.png")), jPanel5); // NOI18N

        // Placeholder model; NotasCreditoTableModel is installed only for income transactions, so
        // for any other transaction this table keeps a plain DefaultTableModel.
        tabNotas.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Datos"
            }
        ));
        tabNotas.setRowHeight(27);
        tabNotas.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tabNotasKeyPressed(evt);
            }
        });
        jScrollPane5.setViewportView(tabNotas);

        btnAgregarNC.setText("Agregar");
        btnAgregarNC.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAgregarNCActionPerformed(evt);
            }
        });

        btnEliminarNC.setText("Eliminar");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel6Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnAgregarNC)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnEliminarNC)))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAgregarNC)
                    .addComponent(btnEliminarNC))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane1.addTab("Notas", new ImageIcon(getClass().getResource("/img/NotasC.png")), jPanel6); // NOI18N

        // Payment tabs sit in grid row 3 on the left, spanning two columns, with bottom and side
        // insets of 30.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 75;
        gridBagConstraints.ipady = 34;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 30, 30, 30);
        getContentPane().add(jTabbedPane1, gridBagConstraints);

        // Account data runs across the top row over all five columns, with a height between 150
        // and 250 pixels.
        jspDatosCuenta.setMaximumSize(new Dimension(32767, 250));
        jspDatosCuenta.setMinimumSize(new Dimension(23, 150));
        jspDatosCuenta.setPreferredSize(new Dimension(2, 150));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 25;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(20, 30, 0, 30);
        getContentPane().add(jspDatosCuenta, gridBagConstraints);

        // The payment schedule sits to the right of the tabs, in column 3 across rows 2 and 3.
        jspCalculoPagos.setMaximumSize(new Dimension(32767, 300));
        jspCalculoPagos.setMinimumSize(new Dimension(23, 250));
        jspCalculoPagos.setPreferredSize(new Dimension(2, 300));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 400;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(20, 30, 30, 30);
        getContentPane().add(jspCalculoPagos, gridBagConstraints);

        jLabel9.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel9.setText("Forma de Pago");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 30, 0, 0);
        getContentPane().add(jLabel9, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed

    }//GEN-LAST:event_formInternalFrameClosed

    /**
     * Enter distributes the payment immediately. Any other key zeroes the change and clears
     * calculopago, because the amount is being edited and the previous distribution no longer
     * matches it.
     */
    private void txtEfectivoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtEfectivoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            distribuirPago();
        } else {
            txtVuelto.setValue(0);
            calculopago = false;
        }
    }//GEN-LAST:event_txtEfectivoKeyPressed

    /**
     * Recalculates on leaving the field only if the amount was edited since the last distribution.
     */
    private void txtEfectivoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtEfectivoFocusLost
        if (!calculopago) {
            distribuirPago();
        }
    }//GEN-LAST:event_txtEfectivoFocusLost

    /**
     * Selecting the whole text makes the next typed digits replace the current amount instead of
     * being appended to it.
     */
    private void txtEfectivoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtEfectivoFocusGained
        txtEfectivo.setSelectionStart(0);
        txtEfectivo.setSelectionEnd(txtEfectivo.getText().length());
    }//GEN-LAST:event_txtEfectivoFocusGained

    private void tabChequesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tabChequesKeyPressed

    }//GEN-LAST:event_tabChequesKeyPressed

    private void tabDepositosKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tabDepositosKeyPressed

    }//GEN-LAST:event_tabDepositosKeyPressed

    private void tabNotasKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tabNotasKeyPressed

    }//GEN-LAST:event_tabNotasKeyPressed

    /**
     * Only works when the current account has a loan or savings application, because credit notes
     * are searched by that application's client. The selected DocumentosPago is appended to the
     * notes table and the payment is redistributed with the new total. The cast requires tabNotas
     * to hold a NotasCreditoTableModel, which setModeloNotas only installs for income
     * transactions.
     */
    private void btnAgregarNCActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAgregarNCActionPerformed
        if (modeloCuenta.getCuenta().getSolicitud() != null) {
            SearchNotasCliTableModel modelo = new SearchNotasCliTableModel();
            SearchForm busquedaForm = new SearchForm(modelo, 2, false);
            modelo.cargarDatos(modeloCuenta.getCuenta().getSolicitud().getCliente());
            busquedaForm.setLocationRelativeTo(null);
            busquedaForm.setSize(650, 200);
            busquedaForm.setVisible(true);
            DocumentosPago notac = (DocumentosPago) busquedaForm.getSelectObject();
            if (notac != null) {
                NotasCreditoTableModel modelonc = (NotasCreditoTableModel) tabNotas.getModel();
                modelonc.addNota(notac);
                distribuirPago();
            }
        }

    }//GEN-LAST:event_btnAgregarNCActionPerformed

    @Override
    public void nuevo() {
        inicializarDatos();
    }

    @Override
    public void cancelar() {
        inicializarDatos();
    }

    /**
     * The checks run in a fixed order. A PROYECCION cobro is refused outright. Otherwise the
     * operation must be new (null id) and the model must report a valid date. Any other case, such
     * as a loaded operation, gets the read-only message.
     */
    @Override
    public void guardar() {
        if (modeloCuenta.getCobro() != null && modeloCuenta.getCobro().getTipo() == TipoCobro.PROYECCION) {
            JOptionPane.showMessageDialog(this, "El tipo de cobro es solo para Proyección.",
                    "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
        } else if (operacionCaja.getIdoperacion() == null && modeloCuenta.isFechaValida()) {
            // A document number of 0 means none was entered. The selection jumps to row 0, column
            // 1 so the cashier can type one.
            if (modeloCuenta.getNumeroDoc() == 0) {
                JOptionPane.showMessageDialog(this, "Debe asignar un número de documento.",
                        "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
                tabCuenta.changeSelection(0, 1, false, false);
                tabCuenta.requestFocus();
            } else {
                // Header fields are copied from the model before operarPago runs, because every
                // MovCaja it creates takes the operation's description, and the operation itself
                // is saved along with the movements.
                operacionCaja.setDocumento(modeloCuenta.getDocumento());
                operacionCaja.setNumero(modeloCuenta.getNumeroDoc());
                operacionCaja.setCaja(modeloCuenta.getCaja());
                operacionCaja.setFecha(modeloCuenta.getFecha());
                operacionCaja.setTransaccion(modeloCuenta.getTransaccion());
                operacionCaja.setEstado(TipoEstadoMov.APLICADO);
                operacionCaja.setObservaciones(modeloCuenta.getObservaciones());
                operacionCaja.setFechaCalculo(modeloCuenta.getFechaCalculo());

                // OTROS operations have no account, so the description combines the transaction
                // with the operation type. For example, transaction "X" on account "N" gives "X,
                // Cuenta: N".
                if (modeloCuenta.getTipoCuenta() == TipoCuenta.OTROS) {
                    operacionCaja.setDescripcion(modeloCuenta.getTransaccion().getDescripcion() + ": "
                            + modeloCuenta.getMovOperacion().getOperacion().getDescripcion());
                } else {
                    operacionCaja.setDescripcion(modeloCuenta.getTransaccion().getDescripcion() + ", Cuenta: "
                            + modeloCuenta.getCuenta().getNumero());
                }
                // operarPago may still return without saving, after a rejected validation or a
                // cancelled dialog; the form keeps its data in that case.
                operarPago();
            }
        } else {
            JOptionPane.showMessageDialog(this, "La operación es solo de lectura, no se puede guardar.",
                    "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Two uses of the same action. With a saved or loaded operation it annuls the whole operation
     * after a confirmation, and on success resets the form. Otherwise it removes the selected row
     * from whichever payment tab is showing. The indexes 1, 2 and 3 match the tab order built in
     * initComponents, and the Efectivo tab has no rows to remove.
     */
    @Override
    public void eliminar() {
        if (isSave && operacionCaja.getIdoperacion() != null) {
            int option = JOptionPane.showConfirmDialog(this,
                    "¿Confirma que desea anular la operación en pantalla?",
                    "Anulación de Operación", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (option == JOptionPane.YES_OPTION) {
                OperacionesCajaJPAC anularope = new OperacionesCajaJPAC(DBM.getEntityManager().getEntityManagerFactory());
                // deleteData reports failure through its boolean result. When it fails the form
                // keeps the operation so the cashier sees what was not annulled.
                if (!anularope.deleteData(operacionCaja)) {
                    JOptionPane.showMessageDialog(this, "No se pudo anular la operación.",
                            "Anulación de Operación", JOptionPane.ERROR_MESSAGE);
                } else {
                    inicializarDatos();
                }
            }
        } else if (jTabbedPane1.getSelectedIndex() == 1 && tabDepositos.getSelectedRow() >= 0) {
            modeloDepositos.removeRow(tabDepositos.getSelectedRow());
        } else if (jTabbedPane1.getSelectedIndex() == 2 && tabCheques.getSelectedRow() >= 0) {
            DynamicTableModel modelo = (DynamicTableModel) tabCheques.getModel();
            modelo.removeRow(tabCheques.getSelectedRow());
        } else if (jTabbedPane1.getSelectedIndex() == 3 && tabNotas.getSelectedRow() >= 0) {
            DynamicTableModel modelo = (DynamicTableModel) tabNotas.getModel();
            modelo.removeRow(tabNotas.getSelectedRow());
        }
    }

    /**
     * Keys are matched in upper case, so callers may pass them in any case.
     */
    @Override
    public void evento(String key) {
        switch (key.toUpperCase()) {
            case "CARGAR":
                // Offers the operations stored for the date currently in the model. Choosing one
                // loads it read-only.
                SearchOperacionCaja modelo = new SearchOperacionCaja();
                modelo.cargarDatos(modeloCuenta.getFecha());
                SearchForm busquedaMC = new SearchForm(modelo, 2, true);
                busquedaMC.setLocationRelativeTo(null);
                busquedaMC.setVisible(true);
                OperacionesCaja operacion = (OperacionesCaja) busquedaMC.getSelectObject();
                if (operacion != null) {
                    cargarOperacionCaja(operacion);
                }
                break;
            case "IMPRESORA":
                opcionesImpresora();
                break;
            case "IMPRIMIR":
                // Printing needs a saved or loaded operation, because the receipt data comes from
                // persisted movements.
                if (isSave) {
                    opcionesImprimir();
                }
                break;
            case "ALTSHIFTF2":
                // The columns are saved when the header is being hidden, so widths adjusted while
                // it was visible are stored under the same key the constructor loads.
                boolean isVisible = tabCuenta.getTableHeader().isVisible();
                tabCuenta.setHeaderVisible(!isVisible);
                if (isVisible) {
                    TabSettings.saveColsSet(tabCuenta, "DatosTransaccion");
                }
                break;
            case "VIEWFORM":
                // Only for an account that exists in the database. The first signature found for
                // the account's client is shown.
                if (modeloCuenta.getCuenta().getIdcuenta() != null) {
                    Query qr = DBM.getEntityManager().createQuery("SELECT f FROM Firmas f WHERE f.idcliente = :cliente", Firmas.class);
                    qr.setParameter("cliente", modeloCuenta.getCuenta().getSolicitud().getCliente());
                    List<Firmas> firmasList = qr.getResultList();
                    if (!firmasList.isEmpty()) {
                        final JDialog firma = new JDialog();
                        firma.setTitle("Firma");
                        firma.setModal(true);
                        firma.setResizable(false);
                        JLabel imagen = new JLabel();
                        imagen.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
                        Icon icon = new ImageIcon(firmasList.get(0).getImagen());
                        imagen.setIcon(icon);
                        firma.getContentPane().add(imagen);
                        // The dialog is sized to the image plus a 50-pixel margin on each axis so
                        // the bevel border and frame fit around it.
                        firma.setSize(icon.getIconWidth() + 50, icon.getIconHeight() + 50);
                        firma.setLocationRelativeTo(null);
                        addEscapeListenerWindowDialog(firma);
                        firma.setVisible(true);
                    } else {
                        JOptionPane.showMessageDialog(this, "Firma no registrada.",
                                "Operaciones de Caja", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                break;
            case "F1":
                // With an account already chosen, F1 moves to cell 3,3 and previews that account's
                // payment control. Without an account but with an account type set, it opens an
                // account search for that type and writes the chosen number into row 2, column 1
                // of the model.
                if (modeloCuenta.getCuenta().getNumero() != null) {
                    tabCuenta.changeSelection(3, 3, false, false);
                    imprimirPagos();
                } else if (modeloCuenta.getTipoCuenta() != null) {
                    BusquedaForm busqueda = new BusquedaForm(null, new SearchCuentasTableModel(modeloCuenta.getTipoCuenta()));
                    busqueda.setLocationRelativeTo(null);
                    busqueda.setVisible(true);
                    if (busqueda.isDone()) {
                        String cuenta = ((Cuentas) busqueda.getObject()).getNumero();
                        modeloCuenta.setValueAt(cuenta, 2, 1);
                    }
                    // The search dialog is disposed whether or not an account was picked.
                    busqueda.dispose();
                }
                break;
        }
    }

    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isError() {
        return isError;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAgregarNC;
    private JButton btnEliminarNC;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JTabbedPane jTabbedPane1;
    private JScrollPane jspCalculoPagos;
    private JScrollPane jspDatosCuenta;
    private JLabel lblCambio;
    private JLabel lblEfectivo;
    private JTable tabCheques;
    private JTable tabDepositos;
    private JTable tabNotas;
    private NumericFormatTextField txtEfectivo;
    private JFormattedTextField txtVuelto;
    // End of variables declaration//GEN-END:variables

    public static void addEscapeListenerWindowDialog(final JDialog windowDialog) {
        ActionListener escAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                windowDialog.dispose();
            }
        };
        windowDialog.getRootPane().registerKeyboardAction(escAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Wires the account table's edits to the rest of the form, and deposit amount edits to the
     * payment distribution.
     */
    private void initListeners() {
        tabCuenta.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Only cell updates matter; inserted or deleted rows are ignored. The field id
                // returned by getIdDato, not the row and column, selects what happens next.
                if (e.getType() == TableModelEvent.UPDATE) {
                    int row = e.getFirstRow();
                    int col = e.getColumn();
                    String dato = modeloCuenta.getIdDato(row, col);
                    switch (dato) {
                        // Choosing a transaction rebuilds the cheque and note tables for its
                        // income or expense type. For credit accounts it also shows an emptied
                        // payment schedule; for any other type it clears that panel. When the
                        // model asks for focus to move on, the selection advances one row.
                        case "transaccion":
                            if (modeloCuenta.getTransaccion() != null) {
                                setModeloCheques(modeloCuenta.getTransaccion().getTipo());
                                setModeloNotas(modeloCuenta.getTransaccion().getTipo());
                            }
                            if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO) {
                                modeloPagos.clearData();
                                jspCalculoPagos.setViewportView(tabPagos);
                            } else {
                                jspCalculoPagos.getViewport().removeAll();
                                jspCalculoPagos.repaint();
                            }
                            if (modeloCuenta.isTransferFocus()) {
                                ++row;
                            }
                            tabCuenta.changeSelection(row, col, false, false);
                            tabCuenta.requestFocusInWindow();
                            break;
                        // After an account number is entered there are three paths. Without focus
                        // transfer the selection stays on the cell. For credit income the
                        // selection skips two rows ahead. Anything else goes to the cash field
                        // with the installment amount filled in, after pre-filling the cheque
                        // payee, reference and amount for expenses.
                        case "numero":
                            if (!modeloCuenta.isTransferFocus()) {
                                tabCuenta.changeSelection(row, col, false, false);
                                tabCuenta.requestFocusInWindow();
                            } else if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO
                                    && modeloCuenta.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
                                tabCuenta.changeSelection(row + 2, col, false, false);
                                tabCuenta.requestFocusInWindow();
                            } else {
                                if (modeloCuenta.getTransaccion().getTipo() == TipoTransaccion.EGRESOS) {
                                    // Safe to cast here because setModeloCheques installs a
                                    // ChequesTableModel for every non-income transaction, which
                                    // includes EGRESOS.
                                    ChequesTableModel modelo = (ChequesTableModel) tabCheques.getModel();
                                    if (modeloCuenta.getCuenta().getSolicitud() != null) {
                                        modelo.setNombre(modeloCuenta.getCuenta().getSolicitud().getCliente().toString());
                                        modelo.setReferencia(modeloCuenta.getTransaccion().getDescripcion()
                                                + ", Cuenta " + modeloCuenta.getCuenta().getNumero());
                                        modelo.setMonto(modeloCuenta.getCuota());
                                    }
                                }
                                // Focus is requested later through setTextFocus so it is not taken
                                // back by the table, which is still handling the edit.
                                txtEfectivo.setValue(modeloCuenta.getCuota());
                                setTextFocus(txtEfectivo);
                            }
                            break;
                        case "cobro":
                            // A chosen cobro builds the payment rows from the account's
                            // installments, the cobro and the calculation date. Clearing the cobro
                            // keeps the selection on that cell.
                            if (modeloCuenta.getCobro() != null) {
                                modeloPagos.setCredito(modeloCuenta.getCuenta());
                                modeloPagos.generarPagos(modeloCuenta.getCuotasList(),
                                        modeloCuenta.getCobro(), modeloCuenta.getFechaCalculo());
                                if (modeloCuenta.isTransferFocus()) {
                                    setTextFocus(txtEfectivo);
                                }
                            } else {
                                tabCuenta.changeSelection(row, col, false, false);
                                tabCuenta.requestFocusInWindow();
                            }
                            break;
                        // Changing the calculation date regenerates the schedule, because the
                        // amounts depend on that date; with no cobro chosen there is nothing to
                        // regenerate.
                        case "fechacal":
                            if (modeloCuenta != null && modeloCuenta.getCobro() != null) {
                                modeloPagos.generarPagos(modeloCuenta.getCuotasList(),
                                        modeloCuenta.getCobro(), modeloCuenta.getFechaCalculo());
                            }
                            break;
                        case "numerodoc":
                            // If the model resolved the typed document number to a stored
                            // operation, that operation is loaded read-only in place of the new
                            // one.
                            if (modeloCuenta.getOperacionCaja() != null) {
                                cargarOperacionCaja(modeloCuenta.getOperacionCaja());
                            }
                            break;
                    }
                }
            }
        });
        tabDepositos.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Only edits to the "monto" column change the total being distributed; other
                // deposit fields are ignored.
                if (e.getType() == TableModelEvent.UPDATE) {
                    int col = e.getColumn();
                    if (modeloDepositos.getColumnName(col).equalsIgnoreCase("monto")) {
                        distribuirPago();
                    }
                }
            }
        });
    }

    /**
     * A new model and new column editors are built on every call. The listener is attached to the
     * new model only, and it reads tabCheques' current model when an event arrives. Income uses
     * ChequesExTableModel, with a date editor and a combo of Entidades for the bank. Any other
     * type uses ChequesTableModel with a combo of Bancos ordered by nombrecuenta for the account.
     */
    private void setModeloCheques(TipoTransaccion tipo) {
        if (tipo == TipoTransaccion.INGRESOS) {
            ChequesExTableModel modelo = new ChequesExTableModel(false);
            modelo.inicializarDatos();
            tabCheques.setModel(modelo);
            Query qr = DBM.getEntityManager().createQuery("SELECT e FROM Entidades e ORDER BY e.descripcion", Entidades.class);
            JComboBox combo = new JComboBox<>(new DynamicComboModel(qr));
            TableColumn column = tabCheques.getColumnModel().getColumn(
                    tabCheques.convertColumnIndexToView(modelo.findColumn("Fecha")));
            column.setCellEditor(new JDateChooserCellEditor());
            column = tabCheques.getColumnModel().getColumn(
                    tabCheques.convertColumnIndexToView(modelo.findColumn("Banco")));
            column.setCellEditor(new DefaultCellEditor(combo));
            tabCheques.getModel().addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    if (e.getType() == TableModelEvent.UPDATE) {
                        int col = e.getColumn();
                        if (((ChequesExTableModel) tabCheques.getModel()).getColumnName(col).equalsIgnoreCase("monto")) {
                            distribuirPago();
                        }
                    }
                }
            });
        } else {
            ChequesTableModel modelo = new ChequesTableModel();
            modelo.inicializarDatos();
            tabCheques.setModel(modelo);
            Query qr = DBM.getEntityManager().createQuery("SELECT b FROM Bancos b ORDER BY b.nombrecuenta", Bancos.class);
            JComboBox combo = new JComboBox<>(new DynamicComboModel(qr));
            TableColumn column = tabCheques.getColumnModel().getColumn(
                    tabCheques.convertColumnIndexToView(modelo.findColumn("Cuenta")));
            column.setCellEditor(new DefaultCellEditor(combo));
        }
    }

    /**
     * Credit notes only apply to income. For any other type tabNotas keeps its current model,
     * which after inicializarDatos is an empty DefaultTableModel.
     */
    private void setModeloNotas(TipoTransaccion tipo) {
        if (tipo == TipoTransaccion.INGRESOS) {
            NotasCreditoTableModel modelo = new NotasCreditoTableModel(false);
            modelo.inicializarDatos();
            tabNotas.setModel(modelo);
            TableColumn column = tabNotas.getColumnModel().getColumn(
                    tabNotas.convertColumnIndexToView(modelo.findColumn("Fecha")));
            column.setCellEditor(new JDateChooserCellEditor());

            // Only amount edits trigger redistribution, the same way as for deposits and incoming
            // cheques.
            tabNotas.getModel().addTableModelListener(new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    if (e.getType() == TableModelEvent.UPDATE) {
                        int col = e.getColumn();
                        if (((NotasCreditoTableModel) tabNotas.getModel()).getColumnName(col).equalsIgnoreCase("monto")) {
                            distribuirPago();
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the form to a new, editable operation. Clearing the persistence context detaches
     * every cached entity, so later queries read current database values. The cheque and note
     * tables get empty models until a transaction is chosen, and the selection starts on cell 1,1.
     */
    private void inicializarDatos() {
        DBM.getEntityManager().clear();
        isSave = false;
        modeloPagos.clearData();
        operacionCaja = new OperacionesCaja();
        calculopago = false;
        modeloCuenta.clearData();
        jspCalculoPagos.getViewport().removeAll();
        modeloCuenta.setReadOnly(false);
        modeloPagos.setReadOnly(false);
        tabCheques.setModel(new DefaultTableModel());
        tabNotas.setModel(new DefaultTableModel());
        modeloDepositos.setReadOnly(false);
        txtEfectivo.setValue(0.0);
        txtEfectivo.setEnabled(true);
        txtVuelto.setValue(0);
        tabCuenta.changeSelection(1, 1, false, false);
        tabCuenta.requestFocus();
        // A fresh list is created instead of clearing the old one, which may be a loaded query
        // result or a saved movement's own detail list.
        detalleList = new ArrayList<>();
        modeloDepositos.inicializarDatos();
        repaint();
    }

    /**
     * Offers printer setup per document type. The LinkedHashMap keeps the options in insertion
     * order. Code 1 configures the printer for the model's current receipt document, codes 2 to 5
     * use fixed passbook document names, and Cancelar or any other code does nothing.
     */
    private void opcionesImpresora() {
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        opcionesMap.put("Configurar impresión Recibo", 1);
        opcionesMap.put("Configurar Libreta Ahorro A", 2);
        opcionesMap.put("Configurar Libreta Ahorro B", 3);
        opcionesMap.put("Configurar Libreta Credito A", 4);
        opcionesMap.put("Configurar Libreta Credito B", 5);
        opcionesMap.put("Cancelar", 6);
        menuform.setOpciones(opcionesMap, 300);
        menuform.setVisible(true);
        int opcion = menuform.getOpcion();

        DocoPrint docoprint = new DocoPrint();
        switch (opcion) {
            case 1:
                docoprint.setPrinter(modeloCuenta.getDocumento());
                break;
            case 2:
                docoprint.setPrinter("libretaA");
                break;
            case 3:
                docoprint.setPrinter("libretaB");
                break;
            case 4:
                docoprint.setPrinter("libretaCreA");
                break;
            case 5:
                docoprint.setPrinter("libretaCreB");
                break;
        }
    }

    /**
     * The IVE-CO-03 option is offered only when a threshold is configured and the total paid in
     * operacionCaja exceeds it. The amount printed on the form, however, is computed from the
     * model's operation. The result is false only for code 0. Every other choice, including "Nueva
     * operación" with code 4, returns true, and operarPago then resets the form.
     */
    private boolean opcionesImprimir() {
        Double monto = Tools.getMontoPago(modeloCuenta.getOperacionCaja());
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        opcionesMap.put("Imprimir Recibo", 1);
        opcionesMap.put("Imprimir Recibo/Libreta A", 2);
        opcionesMap.put("Imprimir Recibo/Libreta B", 3);
        if (Sistema.getInstance().getMontoIVE03() != null && Tools.getMontoPago(operacionCaja) > Sistema.getInstance().getMontoIVE03()) {
            opcionesMap.put("Imprimir IVE-CO-03", 5);
        }
        opcionesMap.put("Nueva operación", 4);
        menuform.setOpciones(opcionesMap, 300);
        menuform.setVisible(true);
        int opcion = menuform.getOpcion();

        switch (opcion) {
            case 0:
                return false;
            case 1:
                imprimirRecibo();
                break;
            // Options 2 and 3 print the receipt and then a passbook page. Savings accounts use the
            // savings passbook layout and any other type uses the credit layout, on side A or B.
            case 2:
                imprimirRecibo();
                if (modeloCuenta.getTipoCuenta() == TipoCuenta.AHORRO) {
                    imprimirLibreta("libretaA");
                } else {
                    imprimirLibreta("libretaCreA");
                }
                break;
            case 3:
                imprimirRecibo();
                if (modeloCuenta.getTipoCuenta() == TipoCuenta.AHORRO) {
                    imprimirLibreta("libretaB");
                } else {
                    imprimirLibreta("libretaCreB");
                }
                break;
            case 5:
                imprimirIVE03(monto);
                break;
        }
        return true;
    }

    /**
     * Builds the receipt parameters and prints to the model's receipt document. Balances are only
     * added for account-based operations; OTROS operations carry just client data and
     * observations.
     */
    private void imprimirRecibo() {
        Map parametros = new HashMap();
        if (Sesion.getInstance().getUsuario() != null) {
            parametros.put("USUARIO", Sesion.getInstance().getUsuario().getUsuario());
        } else {
            parametros.put("USUARIO", "");
        }
        Double saldocapant = 0.0;
        Double saldocapact = 0.0;
        Double saldointant = 0.0;
        Double saldointact = 0.0;
        // The context is cleared so the balance sums read the just-committed movements instead of
        // cached entities.
        DBM.getEntityManager().clear();
        if (modeloCuenta.getTipoCuenta() != TipoCuenta.OTROS) {
            Query qr;
            // Sums count only movements up to the calculation date and up to the current movement
            // id. For credit only capital payments are summed, while other accounts take income
            // minus expense.
            if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO) {
                qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d "
                        + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo AND d.idmovcuenta.fecha <= :fecha "
                        + "AND d.idmovcuenta.idmovcuenta <= :idmovcuenta");
                qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
            } else {
                qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d "
                        + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha <= :fecha AND d.idmovcuenta.idmovcuenta <= :idmovcuenta");
            }
            qr.setParameter("cuenta", modeloCuenta.getCuenta());
            qr.setParameter("fecha", modeloCuenta.getFechaCalculo());
            qr.setParameter("idmovcuenta", modeloCuenta.getMovCuenta().getIdmovcuenta());
            Object object = qr.getSingleResult();
            if (object != null) {
                saldocapact = Double.valueOf(object.toString());
            }
            if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO) {
                qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d "
                        + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo AND d.idmovcuenta.fecha <= :fecha "
                        + "AND d.idmovcuenta.idmovcuenta <= :idmovcuenta");
                qr.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
                qr.setParameter("cuenta", modeloCuenta.getCuenta());
                qr.setParameter("fecha", modeloCuenta.getFechaCalculo());
                qr.setParameter("idmovcuenta", modeloCuenta.getMovCuenta().getIdmovcuenta());
                object = qr.getSingleResult();
                if (object != null) {
                    saldointact = Double.valueOf(object.toString());
                }
            }

            // For credit income, the remaining capital is the loan amount minus the capital paid,
            // and the previous capital adds back this payment's amortization. For example, a loan
            // of 1000 with 300 paid and 100 amortized now gives a current 700 and a previous 800.
            // Interest works the same way, starting from the total interest computed from the
            // account's start date. For credit expenses saldocapact is null, so no capital balance
            // is printed.
            if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO) {
                if (modeloCuenta.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
                    saldocapact = modeloCuenta.getCuenta().getSolicitud().getDefinicion().getMonto() - saldocapact;
                    saldocapant = saldocapact + modeloPagos.getDetallePago().getAmortizacion();
                    Double interestot = Tools.calcularInteres((DefinicionCredito) modeloCuenta.getCuenta().getSolicitud().getDefinicion(),
                            modeloCuenta.getCuenta().getFechaIng());
                    saldointact = interestot - saldointact;
                    saldointant = saldointact + modeloPagos.getDetallePago().getInteres();
                } else {
                    saldocapact = null;
                }
            } else if (saldocapact > 0) {
                if (modeloCuenta.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
                    saldocapant = saldocapact - txtEfectivo.getDblValue();
                } else {
                    saldocapant = saldocapact + txtEfectivo.getDblValue();
                }
            }
            if (saldocapact != null) {
                parametros.put("SALDO_ANTERIOR", saldocapant);
                parametros.put("SALDO_ACTUAL", saldocapact);
            }
            // Interest balances are printed only when a positive interest balance was computed,
            // which only happens for credit accounts.
            if (saldointact > 0) {
                parametros.put("SALDOINT_ANTERIOR", saldointant);
                parametros.put("SALDOINT_ACTUAL", saldointact);
            }
        }
        Clientes cliente = null;
        String clientes = null;
        // The client comes from the account's application. For savings accounts the secondary
        // holders are also listed. Operations without an account take the client from their
        // MovOperacion instead.
        if (modeloCuenta.getCuenta().getSolicitud() != null) {
            cliente = modeloCuenta.getCuenta().getSolicitud().getCliente();
            if (modeloCuenta.getTipoCuenta() == TipoCuenta.AHORRO) {
                clientes = Tools.getAsignacionesCliente(modeloCuenta.getCuenta().getSolicitud(), TipoAsignacion.SECUNDARIO);
            }
        } else if (modeloCuenta.getMovOperacion() != null) {
            cliente = modeloCuenta.getMovOperacion().getCliente();
        }
        if (cliente != null) {
            parametros.put("CLIENTE", cliente.toString());
            parametros.put("CODIGO", cliente.getCodigo());
            parametros.put("DPI", cliente.getDPI());
            parametros.put("NIT", cliente.getNit());
            parametros.put("DIRECCION", cliente.getDireccion());
            parametros.put("TELEFONO", cliente.getTelefono());
            parametros.put("CLIENTES", clientes);
        }
        parametros.put("OBSERVACIONES", modeloCuenta.getObservaciones());
        RecibosDS recibosDS = new RecibosDS(operacionCaja, modeloCuenta.getTipoCuenta());
        DocoPrint docoprint = new DocoPrint();
        docoprint.printDoco(modeloCuenta.getDocumento(), recibosDS, parametros);
    }

    /**
     * Asks which passbook row to start printing on and previews the passbook page for the current
     * account movement. Document names containing "Cre", such as "libretaCreA", use the credit
     * passbook data source.
     */
    private void imprimirLibreta(String documento) {
        String numerofila = JOptionPane.showInputDialog(this, "Ingrese número de fila de la libreta",
                "Impresión de Libreta", JOptionPane.WARNING_MESSAGE);
        int fila = Integer.parseInt(numerofila);
        JRDataSource datasource;
        if (documento.contains("Cre")) {
            datasource = new LibretaCreditoDS(modeloCuenta.getMovCuenta(), modeloCuenta.getFecha(), fila);
        } else {
            datasource = new LibretaDS(modeloCuenta.getMovCuenta(), modeloCuenta.getFecha(), fila);
        }
        DocoPrint docoprint = new DocoPrint();
        docoprint.previewDoco(documento, datasource);
    }

    /**
     * Previews the payment control report for the current account, with client data, term and
     * interest rate. It requires the account to have an application and a client.
     */
    private void imprimirPagos() {
        ControlPagosDS controlDS = new ControlPagosDS(modeloCuenta.getCuenta());
        DocoPrint docoprint = new DocoPrint();
        Map parametros = new HashMap();
        Clientes cliente = modeloCuenta.getCuenta().getSolicitud().getCliente();
        parametros.put("FECHA", Sistema.getInstance().getDate());
        parametros.put("CLIENTE", cliente.toString());
        parametros.put("CODIGO", cliente.getCodigo());
        parametros.put("DPI", cliente.getDPI());
        parametros.put("NIT", cliente.getNit());
        parametros.put("DIRECCION", cliente.getDireccion());
        parametros.put("TELEFONO", cliente.getTelefono());
        parametros.put("CUENTA", modeloCuenta.getCuenta().getNumero());
        parametros.put("PLAZO", modeloCuenta.getCuenta().getSolicitud().getDefinicion().getPlazo());
        parametros.put("TASA", modeloCuenta.getCuenta().getSolicitud().getDefinicion().getTasaInteres());
        docoprint.previewDoco("controlPagos", controlDS, parametros);
    }

    /**
     * Previews the IVE-CO-03 form for the account's client. The amount is passed in because the
     * caller decides which total is reported.
     */
    private void imprimirIVE03(Double monto) {
        FormularioIVE03DS ive03DS = new FormularioIVE03DS(modeloCuenta.getCuenta());
        DocoPrint docoprint = new DocoPrint();
        Map parametros = new HashMap();
        Clientes cliente = modeloCuenta.getCuenta().getSolicitud().getCliente();
        parametros.put("FECHA", Sistema.getInstance().getDate());
        parametros.put("CLIENTE", cliente.toString());
        parametros.put("NOMBRES", cliente.getNombres());
        parametros.put("APELLIDOS", cliente.getApellidos());
        parametros.put("CODIGO", cliente.getCodigo());
        parametros.put("FECHA_NAC", cliente.getFechanac());
        parametros.put("TIPO_DOC", cliente.getTipoIdentificacion().toString());
        parametros.put("LUGAR_DOC", cliente.getPaisDoc());
        parametros.put("DPI", cliente.getDPI());
        parametros.put("NIT", cliente.getNit());
        parametros.put("DIRECCION", cliente.getDireccion());
        parametros.put("TELEFONO", cliente.getTelefono());
        parametros.put("CUENTA", modeloCuenta.getCuenta().getNumero());
        parametros.put("NACIONALIDAD", cliente.getPaisNac().getCodigo());
        parametros.put("MONTO", monto);
        docoprint.previewDoco("IVE-CO-03", ive03DS, parametros);
    }

    /**
     * Loads a stored operation read-only. The form is reset first, which also clears the
     * persistence context, and then the payment tabs, the account data and the schedule are
     * rebuilt from the saved movements.
     */
    private void cargarOperacionCaja(OperacionesCaja operacion) {
        inicializarDatos();
        operacionCaja = operacion;
        modeloCuenta.setObservaciones(operacionCaja.getObservaciones());
        double efectivo = 0;
        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion", MovCaja.class);
        qr.setParameter("operacion", operacion);
        List<MovCaja> movcajaList = qr.getResultList();
        // The displayed cash is the sum of every MovCaja of the operation. That includes the
        // entries operarPago stores for cheques and credit notes. For example, cash 400 with a
        // cheque of 100 shows 500.
        for (MovCaja movcaja : movcajaList) {
            efectivo += movcaja.getIngreso() + movcaja.getEgreso();
        }
        // Only income operations have deposits, incoming cheques and credit notes. Expense
        // operations load their cheques alone, and the notes table stays a plain model.
        if (operacion.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
            modeloDepositos.cargarDatos(operacion);
            ChequesExTableModel modelochequesex = new ChequesExTableModel(false);
            modelochequesex.cargarDatos(operacion);
            tabCheques.setModel(modelochequesex);
            NotasCreditoTableModel modelonotasc = new NotasCreditoTableModel(false);
            modelonotasc.cargarDatos(operacion);
            tabNotas.setModel(modelonotasc);
        } else {
            ChequesTableModel modelocheques = new ChequesTableModel();
            modelocheques.cargarDatos(operacion);
            tabCheques.setModel(modelocheques);
        }
        //Cargar Cuenta
        qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCuenta m WHERE m.idoperacion = :operacion", MovCuenta.class);
        qr.setParameter("operacion", operacion);
        List<MovCuenta> movcuentaList = qr.getResultList();
        if (!movcuentaList.isEmpty()) {
            MovCuenta movcuenta = movcuentaList.get(0);
            setDetalleList(movcuenta, operacion.getFecha());
            modeloCuenta.setMovCuenta(movcuenta);
            modeloCuenta.setCaja(movcuenta.getOperacionCaja().getCaja());
            modeloCuenta.setCuenta(movcuentaList.get(0).getCuenta());
            modeloCuenta.setNumeroDoc(operacion.getNumero());
            modeloCuenta.setFecha(operacion.getFecha());
            // Older operations without a stored calculation date fall back to the account
            // movement's date.
            if (operacion.getFechaCalculo() != null) {
                modeloCuenta.setFechaCalculo(operacion.getFechaCalculo());
            } else {
                modeloCuenta.setFechaCalculo(movcuenta.getFecha());
            }

            // The assignment is rebuilt from the stored document, transaction, cash desk and
            // account type so the model can show the same selections used when the operation was
            // saved.
            AsignacionTransacciones asignacion = new AsignacionTransacciones();
            asignacion.setDocumento(operacion.getDocumento());
            asignacion.setTransaccion(operacion.getTransaccion());
            asignacion.setCaja(movcuenta.getOperacionCaja().getCaja());
            asignacion.setTipoCuenta(movcuenta.getCuenta().getSolicitud().getTipo());
            modeloCuenta.setAsignacion(asignacion);
            modeloPagos.setCredito(movcuentaList.get(0).getCuenta());
            if (operacion.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
                // Rebuilds the payment breakdown from the saved details. Each detail's income plus
                // expense goes into the bucket for its type and is added to the total. A discount
                // is recorded but not added to the total. For example, capital 80, interest 20 and
                // a discount of 5 give a total of 100. The installment number ends up as the last
                // detail's value.
                for (DetalleMovCuenta detalle : movcuentaList.get(0).getDetalleMovCuentaList()) {
                    double monto = detalle.getIngreso() + detalle.getEgreso();
                    if (null != detalle.getTipo()) {
                        switch (detalle.getTipo()) {
                            case CAPITAL:
                                modeloPagos.getDetallePago().setAmortizacion(modeloPagos.getDetallePago().getAmortizacion() + monto);
                                break;
                            case INTERES:
                                modeloPagos.getDetallePago().setInteres(modeloPagos.getDetallePago().getInteres() + monto);
                                break;
                            case INTERES_2:
                                modeloPagos.getDetallePago().setInteres2(modeloPagos.getDetallePago().getInteres2() + monto);
                                break;
                            case INTERES_3:
                                modeloPagos.getDetallePago().setInteres3(modeloPagos.getDetallePago().getInteres3() + monto);
                                break;
                            case MORA:
                                modeloPagos.getDetallePago().setMora(modeloPagos.getDetallePago().getMora() + monto);
                                break;
                            case DESCUENTO:
                                modeloPagos.getDetallePago().setDescuento(modeloPagos.getDetallePago().getDescuento() + monto);
                                monto = 0;
                                break;
                            case SEGURO:
                                modeloPagos.getDetallePago().setSeguros(modeloPagos.getDetallePago().getSeguros() + monto);
                                break;
                            case OTROS:
                                modeloPagos.getDetallePago().setOtros(modeloPagos.getDetallePago().getOtros() + monto);
                                break;
                        }
                    }
                    modeloPagos.getDetallePago().setNumeroCuota(detalle.getCuota());
                    modeloPagos.getDetallePago().setSaldo(modeloPagos.getDetallePago().getSaldo() + monto);
                }
                // The schedule panel is shown only for credit accounts, even though the breakdown
                // is filled for any income operation.
                if (movcuenta.getCuenta().getSolicitud().getTipo() == TipoCuenta.CREDITO) {
                    jspCalculoPagos.setViewportView(tabPagos);
                }
            }
            isSave = true;
        } else {
            // Operations without an account movement are looked up as OTROS operations. If none is
            // found either, isSave stays false and the form just shows the payment data.
            qr = DBM.getEntityManager().createQuery("SELECT m FROM MovOperacion m WHERE m.idoperacioncaja = :operacioncaja", MovOperacion.class);
            qr.setParameter("operacioncaja", operacion);
            List<MovOperacion> operacionesList = qr.getResultList();
            if (!operacionesList.isEmpty()) {
                modeloCuenta.setMovCuenta(null);
                modeloCuenta.setCaja(operacion.getCaja());
                modeloCuenta.setMovOperacion(operacionesList.get(0));
                modeloCuenta.setNumeroDoc(operacion.getNumero());
                modeloCuenta.setFecha(operacion.getFecha());
                modeloCuenta.setFechaCalculo(operacion.getFecha());

                AsignacionTransacciones asignacion = new AsignacionTransacciones();
                asignacion.setDocumento(operacion.getDocumento());
                asignacion.setTransaccion(operacion.getTransaccion());
                asignacion.setCaja(operacion.getCaja());
                asignacion.setTipoCuenta(TipoCuenta.OTROS);
                modeloCuenta.setAsignacion(asignacion);
                isSave = true;
            }
        }
        // Everything is shown read-only: the cash field is disabled and every table model is
        // locked, so guardar and the edit handlers cannot change a stored operation.
        txtEfectivo.setValue(efectivo);
        txtEfectivo.setEnabled(false);
        modeloCuenta.setReadOnly(true);
        modeloPagos.setReadOnly(true);
        ((DynamicTableModel) tabCheques.getModel()).setReadOnly(true);
        if (tabNotas.getModel() instanceof DynamicTableModel) {
            ((DynamicTableModel) tabNotas.getModel()).setReadOnly(true);
        }
        modeloDepositos.setReadOnly(true);
    }

    /**
     * Replaces JTable's Enter action on the given table. Enter only commits the cell being edited
     * and does not move the selection, so the table model listener decides where focus goes next.
     */
    private void setActionMap(SpanTable table) {
        Action handleEnter = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SpanTable spanTable = (SpanTable) e.getSource();
                if (spanTable.getCellEditor() != null) {
                    spanTable.getCellEditor().stopCellEditing(); // Stop the editing
                }
            }
        };
        table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "handleEnter");
        table.getActionMap().put("handleEnter", handleEnter);
    }

    /**
     * The focus request is queued on the event thread so it runs after the current event, such as
     * a table edit, has finished and cannot take the focus back.
     */
    private void setTextFocus(JTextComponent textComponent) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textComponent.requestFocus();
            }
        });
    }

    /**
     * Only credit income uses the schedule. Cash, deposits, cheques and notes are summed, and
     * modeloPagos spreads the total and returns the change. For example, cash 300 plus a deposit
     * of 200 distributes 500. The casts rely on the income models installed by setModeloCheques
     * and setModeloNotas.
     */
    private void distribuirPago() {
        //Si los pagos se encuentran en la tabla de pagos
        if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO
                && modeloCuenta.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
            double efectivo = txtEfectivo.getDblValue();
            double depositos = modeloDepositos.getMonto();
            double cheques = ((ChequesExTableModel) tabCheques.getModel()).getMonto();
            double notas = ((NotasCreditoTableModel) tabNotas.getModel()).getMonto();
            double monto = efectivo + depositos + cheques + notas;
            double vuelto = modeloPagos.distribuirPago(monto);
            txtVuelto.setValue(vuelto);
            calculopago = true;
        }
    }

    /**
     * Cash actually kept is the typed cash minus the change shown. For example, 500 typed with 50
     * change records 450. A negative result, when the change is larger than the cash, counts as
     * zero cash.
     */
    private void operarPago() {
        double vuelto = Double.parseDouble(txtVuelto.getText().replace(",", ""));
        double efectivo = txtEfectivo.getDblValue() - vuelto;
        double depositos = modeloDepositos.getMonto();
        short cuota = 0;
        BitacoraIVE bitacora = null;
        TipoTransaccion tipo = modeloCuenta.getTransaccion().getTipo();
        DynamicTableModel modeloc = (DynamicTableModel) tabCheques.getModel();
        DynamicTableModel modelon = null;
        if (tabNotas.getModel() instanceof DynamicTableModel) {
            modelon = (DynamicTableModel) tabNotas.getModel();
        }
        List<DocumentosPago> documentoslist = new ArrayList<>();
        // The cheque total is read from whichever cheque model the transaction type installed.
        double cheques;
        if (tabCheques.getModel() instanceof ChequesTableModel) {
            cheques = ((ChequesTableModel) modeloc).getMonto();
        } else {
            cheques = ((ChequesExTableModel) modeloc).getMonto();
        }
        double notas;
        // Non-income transactions have no note model, so notes count as zero.
        if (modelon != null && (tabNotas.getModel() instanceof NotasCreditoTableModel)) {
            notas = ((NotasCreditoTableModel) modelon).getMonto();
        } else {
            notas = 0;
        }
        if (efectivo < 0) {
            efectivo = 0;
        }
        double monto = efectivo + cheques + depositos + notas;
        List<MovCaja> movcajalist = new ArrayList<>();
        List<MovBanco> movbancolist;
        MovOperacion movoperacion = null;
        MovCuenta movcuenta = null;
        detalleList = new ArrayList<>();

        //Si es INGRESO
        if (tipo == TipoTransaccion.INGRESOS) {
            if (modeloCuenta.getCuenta().getIdcuenta() != null) {
                if (Sistema.getInstance().getMontoIVE03() != null && monto > Sistema.getInstance().getMontoIVE03()) {
                    imprimirIVE03(monto);
                }
                if (Tools.isRangoEconomico(modeloCuenta.getCuenta(), modeloCuenta.getFecha(), monto) == false) {

                    if (JOptionPane.showConfirmDialog(this, "Transaccion Inusual, ¿Desea Continuar?", "Alerta de Operación",
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION) {
                        return;
                    }
                    boolean flag = validarUsuario("Usuario sin privilegio para realizar operación");
                    if (flag == false) {
                        return;
                    }
                    flag = false;
                    DialogDataForm obform = new DialogDataForm("Justificación", "");

                    obform.setLocationRelativeTo(null);
                    obform.setSize(500, 300);
                    obform.setVisible(true);

                    if (obform.isDone() == true) {
                        bitacora = new BitacoraIVE();
                        bitacora.setDescripcion(obform.getData());
                        bitacora.setAsignacion(Tools.getAsignacion(modeloCuenta.getCuenta().getSolicitud().getCliente()));
                        bitacora.setUsuario(Sesion.getInstance().getUsuario());
                    } else {
                        flag = true;
                    }
                    obform.dispose();
                    if (flag == true) {
                        return;
                    }
                }
            }
        }
        // Expenses are paid out through cheques, so their bank movements come from the cheque
        // model. Cash paid out may not exceed the cash desk balance. The total may not exceed the
        // savings balance, or the installment amount for credit, each rounded to two decimals with
        // HALF_EVEN, so 100.005 becomes 100.00.
        if (tipo == TipoTransaccion.EGRESOS) {
            movbancolist = modeloc.getDataList();
            if (efectivo > 0) {
                Double saldo = Tools.getSaldoCajaAct(modeloCuenta.getCaja(), modeloCuenta.getFecha());
                if (efectivo > saldo) {
                    JOptionPane.showMessageDialog(this, "Egreso mayor a saldo en Caja.", "Egreso de Caja", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            BigDecimal saldo = null;
            if (modeloCuenta.getTipoCuenta() == TipoCuenta.AHORRO) {
                saldo = new BigDecimal(modeloCuenta.getSaldoCuenta().toString()).setScale(2, RoundingMode.HALF_EVEN);
            } else if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO) {
                saldo = new BigDecimal(modeloCuenta.getCuota().toString()).setScale(2, RoundingMode.HALF_EVEN);
            }
            if (saldo != null && monto > saldo.doubleValue()) {
                JOptionPane.showMessageDialog(this, "Egreso mayor a saldo en la Cuenta.", "Egreso de Cuenta", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            // Income records installment 1, takes bank movements from the deposits, and takes
            // payment documents from both the cheques and the notes. A credit payment needs a
            // positive amount distributed over the schedule.
            cuota = 1;
            movbancolist = modeloDepositos.getDataList();
            documentoslist = modeloc.getDataList();
            documentoslist.addAll(modelon.getDataList());

            if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO
                    && modeloPagos.getDetallePago().getSaldo() <= 0) {
                JOptionPane.showMessageDialog(null, "Debe especificar un monto a pagar.",
                        "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // When there is change, the cashier chooses whether to apply it to later installments.
            // "Si" redistributes cash plus deposits over the installment list and keeps only the
            // new change out of the cash, "No" keeps the change as it is, and "Cancelar" returns
            // without saving.
            if (vuelto > 0) {
                String[] selections = {"Si", "No", "Cancelar"};
                String opcion = (String) NsrTools.optionDialog(this,
                        "¿Desea abonar la diferencia a las siguientes cuotas?",
                        "Guardar Pago", JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, selections,
                        selections[1]);
                if (opcion.equalsIgnoreCase("cancelar")) {
                    return;
                }
                if (opcion.equalsIgnoreCase("si")) {
                    efectivo = txtEfectivo.getDblValue();
                    monto = efectivo + depositos;
                    txtVuelto.setValue(modeloPagos.distribuirPago(modeloCuenta.getCuotasList(), monto, true, null));
                    vuelto = Double.parseDouble(txtVuelto.getText().replace(",", ""));
                    efectivo = efectivo - vuelto;
                }
            }
        }
        //Guarda información en Caja
        if (efectivo > 0) {
            MovCaja movcaja = new MovCaja();
            if (tipo == TipoTransaccion.EGRESOS) {
                movcaja.setEgreso(efectivo);
            } else {
                movcaja.setIngreso(efectivo);
            }
            movcaja.setOperacion(operacionCaja);
            movcaja.setCaja(modeloCuenta.getCaja());
            movcaja.setDescripcion(operacionCaja.getDescripcion());
            movcaja.setFecha(modeloCuenta.getFecha());
            movcajalist.add(movcaja);
        }
        // Each cheque or credit note becomes its own income cash entry linked to its payment
        // document.
        for (DocumentosPago docpago : documentoslist) {
            MovCaja movcaja = new MovCaja();
            movcaja.setIngreso(docpago.getMonto());
            movcaja.setOperacion(operacionCaja);
            movcaja.setCaja(modeloCuenta.getCaja());
            movcaja.setDescripcion(operacionCaja.getDescripcion());
            movcaja.setFecha(modeloCuenta.getFecha());
            movcaja.setDocPago(docpago);
            movcajalist.add(movcaja);
        }

        //Si es CREDITO e INGRESOS
        if (modeloCuenta.getTipoCuenta() == TipoCuenta.CREDITO
                && tipo == TipoTransaccion.INGRESOS) {
            movcuenta = modeloPagos.getMovCuenta();
            movcuenta.setFecha(modeloCuenta.getFechaCalculo());
        } else if (modeloCuenta.getMovOperacion() != null) {
            movoperacion = modeloCuenta.getMovOperacion();
            movoperacion.setMonto(monto);
        } else {
            movcuenta = new MovCuenta();
            movcuenta.setCuenta(modeloCuenta.getCuenta());
            movcuenta.setFecha(modeloCuenta.getFecha());
            movcuenta.setOperacionCaja(operacionCaja);
            movcuenta.setAsignacion(Tools.getAsignacion(modeloCuenta.getCuenta().getSolicitud().getCliente()));
            DetalleMovCuenta detalle = new DetalleMovCuenta();
            detalle.setCuota(cuota);
            if (tipo == TipoTransaccion.INGRESOS) {
                detalle.setIngreso(monto);
            } else {
                detalle.setEgreso(monto);
            }
            detalle.setTipo(TipoAmortizacion.CAPITAL);
            detalle.setMovCuenta(movcuenta);
            movcuenta.setDetalleMovCuentaList(new ArrayList<>());
            movcuenta.getDetalleMovCuentaList().add(detalle);
        }
        OperacionesCajaJPAC operacionjpa = new OperacionesCajaJPAC(DBM.getEntityManager().getEntityManagerFactory());
        operacionjpa.setBitacora(bitacora);
        // saveData is called with whichever kind of movement was built. If neither exists, isSave
        // keeps its previous value.
        if (movcuenta != null) {
            isSave = operacionjpa.saveData(movcuenta, operacionCaja, movcajalist, movbancolist);
        } else if (movoperacion != null) {
            isSave = operacionjpa.saveData(movoperacion, operacionCaja, movcajalist, movbancolist);
        }

        // After a successful save the movement is stored in the model, because imprimirRecibo uses
        // its id to limit the balance sums. The form is reset unless the print menu returns false.
        if (isSave) {
            if (movcuenta != null) {
                detalleList = movcuenta.getDetalleMovCuentaList();
                modeloCuenta.setMovCuenta(movcuenta);
            }
            if (opcionesImprimir()) {
                inicializarDatos();
            }
        }
    }

    /**
     * Collects the details shown for a movement. It looks for the latest earlier movement on the
     * same account up to the given date; if that movement has no cash operation, the range starts
     * there, otherwise it starts at the movement itself. Details are then read between the two
     * ids, ordered by date, id and type.
     */
    private void setDetalleList(MovCuenta movcuenta, Date fecha) {
        int idmovini = movcuenta.getIdmovcuenta();
        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCuenta m WHERE m.idcuenta = :cuenta AND m.fecha <= :fecha "
                + "AND m.idmovcuenta < :idmovcuenta ORDER BY m.fecha DESC, m.idmovcuenta DESC", MovCuenta.class);
        qr.setParameter("cuenta", movcuenta.getCuenta());
        qr.setParameter("fecha", fecha);
        qr.setParameter("idmovcuenta", movcuenta.getIdmovcuenta());
        qr.setMaxResults(1);
        List<MovCuenta> resultlist = qr.getResultList();
        if (!resultlist.isEmpty() && resultlist.get(0).getOperacionCaja() == null) {
            idmovini = resultlist.get(0).getIdmovcuenta();
        }
        qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d "
                + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.idmovcuenta BETWEEN :idini AND :idfin "
                + "ORDER BY d.idmovcuenta.fecha, d.idmovcuenta.idmovcuenta, d.tipo", DetalleMovCuenta.class);
        qr.setParameter("cuenta", movcuenta.getCuenta());
        qr.setParameter("idini", idmovini);
        qr.setParameter("idfin", movcuenta.getIdmovcuenta());
        detalleList = qr.getResultList();
    }

    /**
     * A button drawn by a renderer is only a picture, so clicks on the table are translated into
     * clicks on the JButton stored in the cell.
     */
    private static class JTableButtonMouseListener extends MouseAdapter {

        private final JTable table;

        public JTableButtonMouseListener(JTable table) {
            this.table = table;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            int column = table.getColumnModel().getColumnIndexAtX(e.getX());
            // The row is computed by dividing y by the row height, which relies on every row
            // having the same height of 27 set in initComponents.
            int row = e.getY() / table.getRowHeight();

            // Validate the row and column to ensure they are within bounds
            if (row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column >= 0) {
                Object value = table.getValueAt(row, column);
                if (value instanceof JButton) {
                    ((JButton) value).doClick();
                }
            }
        }
    }

    /**
     * Asks for a login in authorization mode. The result is true only when the user who logs in
     * belongs to a SUPERVISOR group. A cancelled login returns false without a message, and any
     * other user is shown the given message.
     */
    private boolean validarUsuario(String mensaje) {
        boolean flag = false;
        LoginForm login = new LoginForm(null, true, LoginForm.AUTORIZACION);
        login.setLocationRelativeTo(null);
        login.setVisible(true);
        if (login.isDone()) {
            if (login.getUsuario().getGrupo().getTipo() == TipoUsuario.SUPERVISOR) {
                flag = true;
            } else {
                JOptionPane.showMessageDialog(null, mensaje, "Validar Usuario", JOptionPane.WARNING_MESSAGE);
            }
        }
        login.dispose();
        return flag;
    }
}
