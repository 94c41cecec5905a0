/*
 * Lists capitalization detail rows for a chosen date range and annuls the selected ones. Generar
 * asks CapitalizacionTableModel to load rows between the two date choosers. eliminar, called
 * through the InternalForm contract, confirms with the user and then runs one transaction. For
 * each selected row, that transaction bulk-deletes the details of the row's movement and removes
 * the movement itself. It also writes a Bitacora audit entry when a user is logged in, and the
 * table is reloaded after the commit. Each delete uses its own EntityManager, opened from a
 * factory taken from DBM at construction.
 */
package valsalin.frm;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableModel;

import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;

import net.coderazzi.filters.gui.TableFilterHeader;

import valsalin.Sesion;
import valsalin.com.DBM;
import valsalin.ent.Bitacora;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.MovCuenta;
import valsalin.rpt.ClientesTM;
import valsalin.rpt.SolicitudesTM;
import valsalin.tbm.CapitalizacionTableModel;

/** Anulaciones en general
 */
public class AnulacionForm extends InternalForm {

    /**
     * Adds per-column filters above tabLista, so a view row index can differ from its model index;
     * that is why eliminar converts every selected index before reading modeloCap.
     */
    private final TableFilterHeader filter;
    private ClientesTM modelClientes;
    private SolicitudesTM modelSolicitudes;
    /**
     * Holds the loaded rows; eliminar casts every row it reads back from it to DetalleMovCuenta.
     */
    CapitalizacionTableModel modeloCap;

    /**
     * Taken from the shared DBM manager in the constructor; every call to getEntityManager opens a
     * separate manager from this factory.
     */
    private EntityManagerFactory emf = null; // un elemento cosntructor de entity
    private JButton btnGenerar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane2;
    private JDateChooser jdcFecha1;
    private JDateChooser jdcFecha2;
    private JLabel lblTitulo;
    private JTable tabLista;

    /**
     * Creates new form AnulacionForm
     */
    public AnulacionForm() {
        // Must run first, because inicializarDatos writes into the date choosers and the title
        // label created here.
        initComponents();
        modelClientes = new ClientesTM();
        modelSolicitudes = new SolicitudesTM();
        filter = new TableFilterHeader(tabLista);
        tabLista.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Both choosers start at today and the title is blanked; the table stays empty until
        // Generar is pressed.
        inicializarDatos();
        modeloCap = new CapitalizacionTableModel();
        // Replaces the one-column placeholder model that initComponents installs.
        tabLista.setModel(modeloCap);
        emf = DBM.getEntityManager().getEntityManagerFactory();

    }

    /**
     * Row 0 holds the start label, the start chooser in column 3, the end label, the end chooser
     * and Generar; row 1 holds the title; row 2 holds the table, spanning seven columns.
     */
    private void initComponents() {
        jScrollPane2 = new JScrollPane();
        tabLista = new JTable();
        jdcFecha2 = new JDateChooser();
        jdcFecha1 = new JDateChooser();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        btnGenerar = new JButton();
        lblTitulo = new JLabel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Only the closed event is forwarded, and its handler is empty; the other callbacks do
        // nothing.
        addInternalFrameListener(new InternalFrameListener() {

            @Override
            public void internalFrameActivated(InternalFrameEvent evt) {
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent evt) {
            }

            @Override
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        jScrollPane2.setPreferredSize(new Dimension(452, 350));
        tabLista.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Lista"
                }
        ));
        tabLista.setRowHeight(27);
        tabLista.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tabListaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabLista);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 7;
        // The scroll pane is the only component with weights, so it takes all the extra space when
        // the frame is resized.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 968;
        gridBagConstraints.ipady = 538;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(15, 30, 30, 30);
        getContentPane().add(jScrollPane2, gridBagConstraints);

        jdcFecha2.setDateFormatString("dd/MMM/yyyy");
        // The chooser component itself is left out of focus traversal.
        jdcFecha2.setFocusable(false);
        jdcFecha2.setFont(new Font("Tahoma", 0, 14));
        jdcFecha2.setMaximumSize(new Dimension(30, 23));
        jdcFecha2.setMinimumSize(new Dimension(30, 23));
        jdcFecha2.setPreferredSize(new Dimension(30, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        getContentPane().add(jdcFecha2, gridBagConstraints);

        jdcFecha1.setDateFormatString("dd/MMM/yyyy");
        jdcFecha1.setFocusable(false);
        jdcFecha1.setFont(new Font("Tahoma", 0, 14));
        jdcFecha1.setMaximumSize(new Dimension(30, 23));
        jdcFecha1.setMinimumSize(new Dimension(30, 23));
        jdcFecha1.setPreferredSize(new Dimension(30, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        getContentPane().add(jdcFecha1, gridBagConstraints);

        jLabel1.setFont(new Font("Tahoma", 1, 12));
        jLabel1.setText("Fecha inical");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 30, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        jLabel2.setFont(new Font("Tahoma", 1, 12));
        jLabel2.setText("Fecha final");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 40, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        btnGenerar.setText("Generar");
        btnGenerar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnGenerarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 15, 0, 30);
        getContentPane().add(btnGenerar, gridBagConstraints);

        lblTitulo.setFont(new Font("Tahoma", 1, 12));
        lblTitulo.setText("Titulo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(20, 30, 0, 0);
        getContentPane().add(lblTitulo, gridBagConstraints);

        // Sizes the frame from the preferred sizes, including the large internal padding given to
        // the table.
        pack();
    }

    private void tabListaKeyPressed(KeyEvent evt) {
    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
    }

    private void btnGenerarActionPerformed(ActionEvent evt) {
        // Passes the start and end chooser dates in that order; no check is made here that the
        // start comes before the end.
        modeloCap.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
    }

    private void cargarDatos() {
        inicializarDatos();
    }

    /**
     * Both dates get the current moment, including the time of day, not midnight.
     */
    private void inicializarDatos() {
        Date fecha = new Date();
        jdcFecha1.setDate(fecha);
        jdcFecha2.setDate(fecha);
        lblTitulo.setText("");
    }

    /**
     * nuevo and cancelar only reset the date inputs and the title; rows already loaded stay in the
     * table until Generar is pressed again.
     */
    @Override
    public void nuevo() {
        cargarDatos();
    }

    @Override
    public void cancelar() {
        cargarDatos();
    }

    @Override
    public void guardar() {

    }

    @Override
    public void eliminar() {
        // Nothing happens unless the user answers Yes; closing the dialog or choosing No leaves
        // the data untouched.
        if (JOptionPane.showConfirmDialog(this, "Se anularan los registros seleccionados, ¿Desea continuar?", "Anular Capitalización", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            EntityManager em = null;
            try {
                // The manager is opened per call and closed in the finally block, whatever the
                // outcome.
                em = getEntityManager();
                em.getTransaction().begin();
                // These are view indexes. With an empty selection the loop below does nothing, so
                // at most the log entry is written.
                int[] rows = tabLista.getSelectedRows();
                String descripcion = "Anulación de Capitalizacion, ";
                // For example, selecting two rows gives "Anulación de Capitalizacion,  Varias
                // Cuentas" (two spaces). A single row appends that row's account instead.
                if (rows.length > 1) {
                    descripcion += " Varias Cuentas";
                } else {
                    // With no selection, view row 0 is used only to name an account in the log
                    // text.
                    int row = tabLista.convertRowIndexToModel(rows.length > 0 ? rows[0] : 0);
                    DetalleMovCuenta detalle = (DetalleMovCuenta) modeloCap.getRow(row);
                    descripcion += detalle.getMovCuenta().getCuenta();
                }
                for (int i : rows) {
                    int row = tabLista.convertRowIndexToModel(i);
                    DetalleMovCuenta detalle = (DetalleMovCuenta) modeloCap.getRow(row);
                    // A bulk JPQL delete matching on the movement removes every detail of that
                    // movement, not only the selected one, so one selected detail annuls the whole
                    // movement.
                    Query qr = em.createQuery("DELETE FROM DetalleMovCuenta d WHERE d.idmovcuenta = :movcuenta", DetalleMovCuenta.class);
                    qr.setParameter("movcuenta", detalle.getMovCuenta());
                    qr.executeUpdate();

                    // By this point the movement's details are already deleted, so removing the
                    // parent leaves no detail row pointing at it; getReference avoids loading the
                    // entity first.
                    MovCuenta movcuentadel = em.getReference(MovCuenta.class, detalle.getMovCuenta().getIdmovcuenta());
                    em.remove(movcuentadel);
                }
                // The audit entry joins the same transaction, so it commits or rolls back together
                // with the deletions.
                if (Sesion.getInstance().getUsuario() != null) {
                    Bitacora bitacora = new Bitacora();
                    // Date and time are both taken from the current instant, through two separate
                    // Calendar calls.
                    bitacora.setFecha(Calendar.getInstance().getTime());
                    bitacora.setHora(Calendar.getInstance().getTime());
                    bitacora.setUsuario(Sesion.getInstance().getUsuario());
                    bitacora.setTerminal(Sesion.getInstance().getTerminal());
                    bitacora.setDescripcion(descripcion);
                    em.persist(bitacora);
                }
                em.getTransaction().commit();
                // The table is reloaded with the current date range only after commit. On an
                // exception the finally block rolls back, closes the manager and the list stays as it was.
                modeloCap.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
            } finally {
                if (em != null) {
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    em.close();
                }
            }
        }
    }

    public void eliminarFila() {
    }

    @Override
    public void evento(String key) {
    }

    /**
     * Throws on every call.
     */
    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Each call returns a new manager that the caller owns and must close, as eliminar does in its
     * finally block.
     */
    private EntityManager getEntityManager() {
        return emf.createEntityManager();
    }
}
