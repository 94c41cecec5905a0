/*
 * Loads, shows and prints a set of reports for the logged-in user's group. The constructor fills
 * the category combo from ReportesList. Choosing a category fills the report combo with
 * description strings, and choosing a report shows or hides the date, data and selection controls.
 * evento("CARGAR") runs generarReporte, which puts a new table model into tabLista and sets the
 * shared fields cuenta, lblTitulo and nosumcol. evento("IMPRIMIR") and guardar read that state and
 * check the table model's type, so a report must be loaded before either can print a document or
 * export FEIC JSON files.
 */
package valsalin.frm;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.toedter.calendar.JDateChooser;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableModel;

import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.utl.FormatCellRenderer;
import nescer.tools.frm.MenuForm;

import net.coderazzi.filters.gui.TableFilterHeader;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

import valsalin.Sesion;
import valsalin.bns.CategoriaReporte;
import valsalin.bns.DocoPrint;
import valsalin.bns.ReportesList;
import valsalin.com.DBM;
import valsalin.dsm.CobranzaDS;
import valsalin.dsm.EstadoCuentaAhorroDS;
import valsalin.dsm.EstadoCuentaCreditoDS;
import valsalin.dsm.FiniquitoDS;
import valsalin.dsm.MorosidadDS;
import valsalin.ent.Asesores;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.GrupoUsuarios;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoTransaccion;
import valsalin.ive.FEICindividual;
import valsalin.rpt.AhorrosTM;
import valsalin.rpt.AhorrosVenTM;
import valsalin.rpt.AmpliacionesTM;
import valsalin.rpt.BitacoraIveTM;
import valsalin.rpt.BitacoraTM;
import valsalin.rpt.CapitalizacionTM;
import valsalin.rpt.ChequesEmitidosTM;
import valsalin.rpt.ClientesTM;
import valsalin.rpt.CreditosTM;
import valsalin.rpt.CrobanzaAsesorTM;
import valsalin.rpt.CrobanzaTM;
import valsalin.rpt.DetalleEstadoCreditoTM;
import valsalin.rpt.DynamicTableReport;
import valsalin.rpt.EstadoCreditoTM;
import valsalin.rpt.EstadoCuentaIveTM;
import valsalin.rpt.EstadoCuentaTM;
import valsalin.rpt.FiadoresTM;
import valsalin.rpt.MovBancoTM;
import valsalin.rpt.MovCajaTM;
import valsalin.rpt.MovCreditoTM;
import valsalin.rpt.OperacionesCajaTM;
import valsalin.rpt.SolicitudesTM;
import valsalin.tbm.SearchClientesTableModel;
import valsalin.tbm.SearchCuentasTableModel;
import valsalin.utl.Tools;

public class ReportesForm extends InternalForm{

    /**
     * Created once in the constructor and attached to tabLista; being final, it is never replaced
     * when generarReporte swaps the table model.
     */
    private final TableFilterHeader filter;
    /**
     * Reused for every "Listado de Clientes" load and cleared before each reload, so earlier rows
     * do not pile up.
     */
    private ClientesTM modelClientes;
    /**
     * Reused for every "Solicitudes de Creditos" load and cleared before each reload.
     */
    private SolicitudesTM modelSolicitudes;
    /**
     * Account picked in the last search-based report. Set to null by inicializarDatos and at the
     * start of each generarReporte. Read by the IMPRIMIR branch and by imprimirReporte's subtitle,
     * so a stale account never carries over into a different report.
     */
    private Cuentas cuenta;
    /**
     * Client picked in the "IVE Ahorros" search; null when that dialog returns no selection.
     */
    private Clientes cliente;
    /**
     * Column names passed as the last argument of DynamicTableReport.buildReport for the current
     * table. generarReporte resets it to null on each load, so reports that never set it pass
     * null.
     */
    private String nosumcol[];
    /**
     * Category and report catalogue filtered by the user's group; the constructor builds it and
     * reads it once.
     */
    private ReportesList reportesList;
    private JCheckBox chkPag;
    private JCheckBox chkSel;
    private JComboBox cmbCategoria;
    private JComboBox cmbDatos;
    private JComboBox cmbReporte;
    private JScrollPane jScrollPane2;
    private JDateChooser jdcFecha1;
    private JDateChooser jdcFecha2;
    private JLabel lblCategoria;
    private JLabel lblDatos;
    private JLabel lblFecha1;
    private JLabel lblFecha2;
    private JLabel lblTitulo;
    private JTable tabLista;

    public ReportesForm() {
        initComponents();
        // JTable's default Enter action moves to the next row; remapping it to
        // selectNextColumnCell makes Enter move across the cells of a row.
        tabLista.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"selectNextColumnCell");
        modelClientes = new ClientesTM();
        modelSolicitudes = new SolicitudesTM();
        // Must come after initComponents, because the header attaches to the table that method
        // creates.
        filter = new TableFilterHeader(tabLista);
        tabLista.setRowSelectionAllowed(true);
        // Allowing both row and column selection gives cell selection, which suits the
        // Enter-moves-to-next-cell binding above.
        tabLista.setColumnSelectionAllowed(true);

        // One renderer instance is shared by every value class registered below, so all these
        // column types use the same formatting.
        FormatCellRenderer formatCell = new FormatCellRenderer();
        tabLista.setDefaultRenderer(Double.class, formatCell);
        tabLista.setDefaultRenderer(Date.class, formatCell);
        tabLista.setDefaultRenderer(String.class, formatCell);
        tabLista.setDefaultRenderer(BigDecimal.class, formatCell);
        tabLista.setDefaultRenderer(Integer.class, formatCell);
        tabLista.setDefaultRenderer(Long.class, formatCell);
        tabLista.setDefaultRenderer(Short.class, formatCell);
        
        // Sets both date choosers to the same current Date and hides the select checkbox before
        // any report is chosen.
        inicializarDatos();        
        cmbCategoria.removeAllItems();
        // grupo stays null when no user is in the session, and is passed to setReportesGrupo as
        // null in that case.
        GrupoUsuarios grupo = null;
        if (Sesion.getInstance().getUsuario() != null) {
            grupo = Sesion.getInstance().getUsuario().getGrupo();
        }
        reportesList = new ReportesList();
        reportesList.setReportesGrupo(grupo);
        List<CategoriaReporte> resultlist = reportesList.getCategoriasList();
        for (CategoriaReporte categoria : resultlist) {
            cmbCategoria.addItem(categoria);
        }
        // JComboBox.setSelectedIndex fires the action listener, so cmbCategoriaActionPerformed
        // fills cmbReporte for the first category before the form is shown.
        if (cmbCategoria.getItemCount() > 0) {
            cmbCategoria.setSelectedIndex(0);
        }
    }

   
    /**
     * Builds every widget and lays them out on a GridBagLayout. Row 0 holds the category and
     * report combos and the two dates, row 1 the data combo and pagination checkbox, row 2 the
     * title and select checkbox, and row 3 the table. Every other method uses these fields, so
     * this must run first.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        tabLista = new JTable();
        lblCategoria = new JLabel();
        jdcFecha2 = new JDateChooser();
        jdcFecha1 = new JDateChooser();
        lblFecha1 = new JLabel();
        lblFecha2 = new JLabel();
        cmbCategoria = new JComboBox<>();
        lblTitulo = new JLabel();
        chkPag = new JCheckBox();
        cmbReporte = new JComboBox<>();
        cmbDatos = new JComboBox<>();
        lblDatos = new JLabel();
        chkSel = new JCheckBox();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Only the closed event is forwarded, to formInternalFrameClosed; the other frame events
        // are ignored.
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

        // Preferred size of the scroll pane; the ipadx/ipady and weights set below enlarge the
        // table area further.
        jScrollPane2.setPreferredSize(new java.awt.Dimension(452, 350));

        // Placeholder model with a single "Lista" column and no rows, shown until generarReporte
        // installs a report model.
        tabLista.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Lista"
            }
        ));
        tabLista.setRowHeight(27);
        // Forwards key presses to tabListaKeyPressed, whose body is empty.
        tabLista.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tabListaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabLista);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The table spans 8 grid columns, the full width of the control rows above it.
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 500;
        gridBagConstraints.ipady = 538;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Weights of 1.0 give the table all extra space when the frame is resized, so the controls
        // keep their size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(15, 30, 30, 30);
        getContentPane().add(jScrollPane2, gridBagConstraints);

        lblCategoria.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblCategoria.setText("Reporte");
        lblCategoria.setMaximumSize(new java.awt.Dimension(70, 15));
        lblCategoria.setMinimumSize(new java.awt.Dimension(70, 15));
        lblCategoria.setPreferredSize(new java.awt.Dimension(70, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(23, 30, 0, 0);
        getContentPane().add(lblCategoria, gridBagConstraints);

        // Dates are shown as day/abbreviated-month/year; jdcFecha2 sits at grid column 6, to the
        // right of jdcFecha1 at column 4.
        jdcFecha2.setDateFormatString("dd/MMM/yyyy");
        // With focus turned off, the date choosers never take keyboard focus from the table.
        jdcFecha2.setFocusable(false);
        jdcFecha2.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jdcFecha2.setMaximumSize(new java.awt.Dimension(30, 23));
        jdcFecha2.setMinimumSize(new java.awt.Dimension(30, 23));
        jdcFecha2.setPreferredSize(new java.awt.Dimension(30, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        getContentPane().add(jdcFecha2, gridBagConstraints);

        jdcFecha1.setDateFormatString("dd/MMM/yyyy");
        jdcFecha1.setFocusable(false);
        jdcFecha1.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jdcFecha1.setMaximumSize(new java.awt.Dimension(30, 23));
        jdcFecha1.setMinimumSize(new java.awt.Dimension(30, 23));
        jdcFecha1.setPreferredSize(new java.awt.Dimension(30, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 140;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        getContentPane().add(jdcFecha1, gridBagConstraints);

        lblFecha1.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblFecha1.setText("Fecha inical");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 100, 0, 0);
        getContentPane().add(lblFecha1, gridBagConstraints);

        lblFecha2.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblFecha2.setText("Fecha final");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 40, 0, 0);
        getContentPane().add(lblFecha2, gridBagConstraints);

        // Minimum width of 200 so the category descriptions stay readable when the layout shrinks.
        cmbCategoria.setMinimumSize(new java.awt.Dimension(200, 20));
        cmbCategoria.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbCategoriaActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 4, 0, 0);
        getContentPane().add(cmbCategoria, gridBagConstraints);

        lblTitulo.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblTitulo.setText("Titulo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(20, 30, 0, 0);
        getContentPane().add(lblTitulo, gridBagConstraints);

        chkPag.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Starts checked, so imprimirReporte paginates by default; unchecking it passes
        // IS_IGNORE_PAGINATION.
        chkPag.setSelected(true);
        chkPag.setText("Paginación");
        chkPag.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(chkPag, gridBagConstraints);

        cmbReporte.setMinimumSize(new java.awt.Dimension(200, 20));
        // Every change of report selection re-runs cmbReporteActionPerformed, which resets and
        // toggles the optional controls.
        cmbReporte.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbReporteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 25;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 10, 0, 0);
        getContentPane().add(cmbReporte, gridBagConstraints);

        // Hidden by cmbReporteActionPerformed except for "Cobranza por Asesor", where it lists the
        // advisers.
        cmbDatos.setMaximumSize(new java.awt.Dimension(200, 32767));
        cmbDatos.setMinimumSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 4, 0, 0);
        getContentPane().add(cmbDatos, gridBagConstraints);

        lblDatos.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        lblDatos.setText("Datos");
        lblDatos.setMaximumSize(new java.awt.Dimension(70, 15));
        lblDatos.setMinimumSize(new java.awt.Dimension(70, 15));
        lblDatos.setPreferredSize(new java.awt.Dimension(70, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 30, 0, 0);
        getContentPane().add(lblDatos, gridBagConstraints);

        chkSel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // Starts checked here, but the constructor's call to inicializarDatos unchecks and hides
        // it until "FEIC-json" is chosen.
        chkSel.setSelected(true);
        chkSel.setText("Seleccionar");
        chkSel.setHorizontalTextPosition(SwingConstants.LEFT);
        // Toggling it marks or unmarks every row of a ClientesTM table through
        // chkSelActionPerformed.
        chkSel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkSelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(chkSel, gridBagConstraints);

        // pack sizes the frame from the preferred sizes and paddings set above.
        pack();
    }

    private void tabListaKeyPressed(KeyEvent evt) {
        
    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        
    }

    /**
     * Rebuilds the report list for the chosen category. The report descriptions are added as plain
     * strings, and the switch statements in cmbReporteActionPerformed, generarReporte, evento and
     * guardar compare against them.
     */
    private void cmbCategoriaActionPerformed(ActionEvent evt) {
        cmbReporte.removeAllItems();
        CategoriaReporte categoria = (CategoriaReporte) cmbCategoria.getSelectedItem();
        // The entries returned by getReportesList are CategoriaReporte objects too; only their
        // descriptions go into the combo.
        for (CategoriaReporte reporte : categoria.getReportesList()) {
            // Renaming a description in the catalogue stops it matching the string cases elsewhere
            // in this class; an unmatched name falls to generarReporte's "Opción en desarrollo."
            // message.
            cmbReporte.addItem(reporte.getDescripcion());
        }        
    }

    /**
     * Resets the optional controls to a default state (start date shown; data combo, its label and
     * the select checkbox hidden and unchecked), then turns on only what the chosen report uses.
     */
    private void cmbReporteActionPerformed(ActionEvent evt) {
        lblTitulo.setText("");
        jdcFecha1.setVisible(true);
        lblFecha1.setVisible(true);
        lblDatos.setVisible(false);
        cmbDatos.setVisible(false);
        chkSel.setVisible(false);
        chkSel.setSelected(false);
        // Lets the handler return quietly when it runs while the report combo is empty, as during
        // the clearing in cmbCategoriaActionPerformed.
        if (cmbReporte.getItemCount()>0) {
            // Report names without a case keep both dates visible and the other optional controls
            // hidden.
            switch (cmbReporte.getSelectedItem().toString()) {
                case "Listado de Clientes":
                case "Cuentas de Ahorro":
                case "Cuentas de Credito":
                case "Proyección de Capitalización":
                case "Proyección de Intereses y Capital":
                case "Morosidad de la Cartera de Creditos":
                    // These reports use only the final date, so the start date control is hidden.
                    lblFecha1.setVisible(false);
                    jdcFecha1.setVisible(false);
                    break;
                case "Cobranza por Asesor":
                    // Reloads the enabled advisers from the database every time this report is
                    // selected.
                    setDataCombo(1);
                    lblDatos.setText("Asesores");
                    lblDatos.setVisible(true);
                    cmbDatos.setVisible(true);
                    break;
                case "FEIC-json":
                    // Only the FEIC export uses row selection, so the checkbox appears only here.
                    chkSel.setVisible(true);
                    break;
            }
        }
    }

    /**
     * Marks or unmarks all rows at once, and only when the table holds a ClientesTM, as the
     * "FEIC-json" load installs; for any other model the checkbox does nothing.
     */
    private void chkSelActionPerformed(ActionEvent evt) {
        if(tabLista.getModel()!=null && tabLista.getModel() instanceof ClientesTM){
            ((ClientesTM)tabLista.getModel()).selectRows(chkSel.isSelected());
        }
    }

    /**
     * Shared by nuevo and cancelar: resets dates and state, then puts focus back on the category
     * combo.
     */
    private void cargarDatos() {
        inicializarDatos();
        cmbCategoria.requestFocus();
    }

    /**
     * Puts both dates back to the same current Date and clears cuenta and the title. The table
     * model and nosumcol are left as they are until the next generarReporte.
     */
    private void inicializarDatos() {        
        Date fecha = new Date();
        jdcFecha1.setDate(fecha);
        jdcFecha2.setDate(fecha);
        cuenta=null;
        lblTitulo.setText("");
        chkSel.setVisible(false);
        chkSel.setSelected(false);
    }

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
        // Only the "FEIC-json" report can save; for every other report this method does nothing.
        // It also does nothing unless the table currently holds a ClientesTM model, as
        // generarReporte loads for this report.
        if(cmbReporte.getSelectedItem().toString().equals("FEIC-json") && tabLista.getModel() instanceof ClientesTM){
            // Files go into the feic folder under Sesion.ROOT_PATH; mkdirs creates it and any
            // missing parent folders on first use.
            File file = new File(Sesion.ROOT_PATH+"feic");
            if(!file.exists()){file.mkdirs();}
            String filename;
            // One FEICindividual, built with the final date, produces the JSON for every exported
            // client.
            FEICindividual feic = new FEICindividual(jdcFecha2.getDate());
            ClientesTM modfeic = (ClientesTM)tabLista.getModel();
            // Loops over model indices, so a client flagged with isRowSelect is exported even if
            // the table filter currently hides its row.
            for (int i = 0; i < modfeic.getRowCount(); i++) {
                if (modfeic.isRowSelect(i)) {
                    Clientes cli = (Clientes)modfeic.getRow(i);                    
                    // A client missing required fields gets a warning dialog from validarDatos and
                    // is skipped; the loop goes on with the next one.
                    if(validarDatos(cli)){
                        // Each client is written to its own file, named from the client code, for
                        // example feic_123.json for code 123.
                        filename = file.getPath()+System.getProperty("file.separator")+"feic_"+cli.getCodigo()+".json";
                        JsonObject jsonfeic = feic.getFormulario(cli);
                    try {
                        // The writer is closed before zipping so the full JSON is on disk when
                        // Tools.addToZipFile reads the file.
                        Writer writer = new FileWriter(filename);
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        gson.toJson(jsonfeic, writer);
                        writer.close();
                        //adding to zip
                        Tools.addToZipFile(filename);
                        // After the file is added to the zip the loose JSON is deleted, leaving
                        // only the zipped copy in the folder.
                        File delfile = new File(filename);
                        //deleting the original file.
                        delfile.delete();
                        } catch (IOException ex) {
                        // A write failure is only logged; no message is shown and the export
                        // continues with the next selected client.
                        Logger.getLogger(ReportesForm.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void eliminar() {
        }
    
    public void eliminarFila() {
       
    }

    /**
     * Handles the toolbar commands by upper-cased key: CARGAR loads, IMPRESORA sets up a printer,
     * IMPRIMIR prints; any other key does nothing.
     */
    @Override
    public void evento(String key) {
        // Starts null on every call, so the IMPRIMIR branch always builds a fresh HashMap of
        // parameters.
        Map parametros = null;
        switch (key.toUpperCase()) {
            case "CARGAR":
                generarReporte();
                break;

            case "IMPRESORA":
                // Chooses the printer for the four document reports, using the same document keys
                // that IMPRIMIR passes to previewDoco; for other reports nothing happens.
                if (cmbReporte.getSelectedItem().toString().equals("Morosidad de la Cartera de Creditos")) {
                    DocoPrint configprint = new DocoPrint();
                    configprint.setPrinter("morosidad");
                } else if (cmbReporte.getSelectedItem().toString().equals("Cuentas de Credito")) {
                    DocoPrint configprint = new DocoPrint();
                    configprint.setPrinter("finiquito");
                } else if (cmbReporte.getSelectedItem().toString().equals("Estado de Cuenta de Ahorro")) {
                    DocoPrint configprint = new DocoPrint();
                    configprint.setPrinter("estadoca");
                } else if (cmbReporte.getSelectedItem().toString().equals("Estado de Cuenta de Credito")) {
                    DocoPrint configprint = new DocoPrint();
                    configprint.setPrinter("estadocc");
                }
                break;

            case "IMPRIMIR":
                // A document preview happens only when a branch sets both doco and datasource; the
                // table-print branches leave them null.
                String doco = null;
                JRDataSource datasource = null;
                Clientes clientetmp = null;
                // Needs the table to own focus, a selected row and the CrobanzaTM model that this
                // report loads; if any of these fails the table is printed instead.
                if (cmbReporte.getSelectedItem().toString().equals("Morosidad de la Cartera de Creditos") && tabLista.isFocusOwner() && tabLista.getSelectedRow() >= 0 && tabLista.getModel() instanceof CrobanzaTM) {
                    // The selected view row is converted to a model row because the filter header
                    // can hide or reorder rows; without it, a filtered table would print the wrong
                    // client.
                    int row = tabLista.convertRowIndexToModel(tabLista.getSelectedRow());
                    // This branch runs only while the table holds a CrobanzaTM model, as loaded by
                    // "Morosidad de la Cartera de Creditos"; otherwise the table is printed instead.
                    CrobanzaTM modelo = (CrobanzaTM) tabLista.getModel();
                    clientetmp = modelo.getCliente(row);
                    datasource = new MorosidadDS(clientetmp, jdcFecha1.getDate());
                    ((MorosidadDS) datasource).setMontos(modelo.getCapital(row), modelo.getInteres(row), modelo.getMora(row), modelo.getCapitalVen(row));
                    doco = "morosidad";
                } else if (cmbReporte.getSelectedItem().toString().equals("Cuentas de Credito") && tabLista.isFocusOwner() && tabLista.getSelectedRow() >= 0 && tabLista.getModel() instanceof CreditosTM) {
                    int row = tabLista.convertRowIndexToModel(tabLista.getSelectedRow());
                    CreditosTM modelo = (CreditosTM) tabLista.getModel();
                    datasource = new FiniquitoDS(modelo.getCuenta(row), jdcFecha1.getDate());
                    doco = "finiquito";
                } else if (cmbReporte.getSelectedItem().toString().equals("Estado de Cuenta de Ahorro") && cuenta != null && tabLista.getModel() instanceof EstadoCuentaTM) {
                    EstadoCuentaTM modelo = (EstadoCuentaTM) tabLista.getModel();
                    datasource = new EstadoCuentaAhorroDS(cuenta, modelo.getDetalleList(), jdcFecha1.getDate(), jdcFecha2.getDate());
                    clientetmp = cuenta.getSolicitud().getCliente();
                    doco = "estadoca";
                } else if (cmbReporte.getSelectedItem().toString().equals("Estado de Cuenta de Credito") && cuenta != null && cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {
                    datasource = new EstadoCuentaCreditoDS(cuenta);
                    clientetmp = cuenta.getSolicitud().getCliente();
                    doco = "estadocc";
                } else if (cmbReporte.getSelectedItem().toString().equals("Proyección de Intereses y Capital") && tabLista.getRowCount() > 0) {
                    // Asks the user: only option 2 prints the collection document built from the
                    // table; any other answer prints the table itself.
                    if (opcionesImprimir() == 2) {
                        datasource = new CobranzaDS(tabLista);
                        doco = "cobranza";
                    } else {
                        imprimirReporte();
                    }
                } else {
                    imprimirReporte();
                }

                if (doco != null && datasource != null) {

                    DocoPrint docoprint = new DocoPrint();
                    if (parametros == null) {
                        parametros = new HashMap();
                    }
                    // Both dates go into every document, whatever the report.
                    parametros.put("FECHA_INI", jdcFecha1.getDate());
                    parametros.put("FECHA_FIN", jdcFecha2.getDate());
                    // Client fields are added only when a branch set clientetmp: the morosidad and
                    // both account-statement documents.
                    if (clientetmp != null) {
                        parametros.put("CODIGO", clientetmp.getCodigo());
                        parametros.put("CLIENTE", clientetmp.toString());
                        parametros.put("DIRECCION", clientetmp.getDireccion());
                        parametros.put("TELEFONO", clientetmp.getTelefono());
                        parametros.put("DPI", clientetmp.getDPI());
                        parametros.put("NIT", clientetmp.getNit());
                        // The locality is optional, so LOCALIDAD is left out of the map when the
                        // client has none.
                        if (clientetmp.getLocalidad() != null) {
                            parametros.put("LOCALIDAD", clientetmp.getLocalidad().getDescripcion());
                        }
                        // Credit documents also get the account and its DefinicionCredito terms,
                        // all read from cuenta.
                        if (doco.equals("estadocc") || doco.equals("cobranza")) {
                            DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                            parametros.put("FECHA_ING", cuenta.getFechaIng());
                            parametros.put("FECHA_VEN", cuenta.getFechaVen());
                            parametros.put("CUENTA", cuenta.getNumero());
                            parametros.put("TIPO_CUENTA", cuenta.getSolicitud().getTipo().toString());
                            parametros.put("PLAZO", definicion.getPlazo());
                            parametros.put("MONTO", definicion.getMonto());
                            // Each rate is sent as text with a percent sign; for example a rate of
                            // 12.5 is sent as "12.5%".
                            parametros.put("TASA", definicion.getTasaInteres() + "%");
                            parametros.put("TASA2", definicion.getTasaInteres2() + "%");
                            parametros.put("TASA3", definicion.getTasaInteres3() + "%");
                            parametros.put("PERIODO", definicion.getPeriodoCapital().getDescripcion());
                            parametros.put("TIPO_AMORTIZACION", definicion.getAmortizacion().getDescripcion());
                            parametros.put("DESTINO", definicion.getDestino().getDescripcion());
                            parametros.put("ORIGEN", definicion.getOrigen().getDescripcion());
                            // The credit group is optional; GRUPO is added only when the
                            // definition has one.
                            if (definicion.getGrupo() != null) {
                                parametros.put("GRUPO", definicion.getGrupo().getDescripcion());
                            }
                        }
                    }
                    docoprint.previewDoco(doco, datasource, parametros);
                }
                break;
        }
    }

    /**
     * Throws UnsupportedOperationException on every call, so no caller can get a model from this
     * form.
     */
    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void creditos() {
        
    }

    /**
     * Loads the report named in cmbReporte. It clears cuenta, the title and nosumcol first, so
     * nothing from the previous report remains; each case then builds its own model, loads it and
     * installs it in tabLista, and may set cuenta, the title and nosumcol for printing.
     */
    private void generarReporte() {
        cuenta = null;
        lblTitulo.setText("");
        nosumcol = null;
        switch (cmbReporte.getSelectedItem().toString()) {
            case "Proyección de Capitalización": {
                    // A modal menu; setVisible blocks until the user picks an option, and
                    // getOpcion returns 1 for one account, 2 for all, or 0 for cancel.
                    MenuForm menuform = new MenuForm(null, true);
                    menuform.setLocationRelativeTo(null);
                    LinkedHashMap opcionesMap = new LinkedHashMap<>();
                    opcionesMap.put("Por Cuenta", 1);
                    opcionesMap.put("Todas la Cuentas", 2);
                    opcionesMap.put("Cancelar", 0);
                    menuform.setOpciones(opcionesMap, 300);
                    menuform.setVisible(true);
                    CapitalizacionTM modeloProCap = new CapitalizacionTM();
                    // The empty model is installed before the choice is read, so cancelling leaves
                    // an empty projection table rather than the previous report.
                    tabLista.setModel(modeloProCap);
                    switch (menuform.getOpcion()) {
                        case 1:
                            BusquedaForm busqueda;
                            busqueda = new BusquedaForm(null, new SearchCuentasTableModel(TipoCuenta.AHORRO));
                            busqueda.setLocationRelativeTo(null);
                            busqueda.setVisible(true);
                            if (busqueda.isDone()) {
                                // The account is kept in cuenta so imprimirReporte adds client and
                                // account number to the subtitle.
                                cuenta = (Cuentas) busqueda.getObject();
                                modeloProCap.cargarDatosProyeccion(cuenta, jdcFecha2.getDate());
                                DefinicionAhorro definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
                                lblTitulo.setText("Cuenta No. " + cuenta.getNumero() + " - " + cuenta.getSolicitud().getCliente().toString() + " - " + definicion.getClasificacion().getDescripcion());
                            }
                            busqueda.dispose();
                            break;
                        case 2:
                            // With all accounts, cuenta stays null and the projection runs up to
                            // the final date only.
                            modeloProCap.cargarDatosProyeccion(jdcFecha2.getDate());
                            break;
                    }
                    menuform.dispose();
                    nosumcol = new String[]{"saldo"};
                break;
            }
                
                case "Capitalizacion de Cuentas":
                    CapitalizacionTM modeloCap = new CapitalizacionTM();
                    tabLista.setModel(modeloCap);
                    modeloCap.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
                    nosumcol = new String[]{"saldo"};
                break;

            /*Clientes*/
            case "Listado de Clientes":
              // modelClientes is shared between loads, so it is cleared and then reloaded.
              modelClientes.clearData();
              tabLista.setModel(modelClientes);
              modelClientes.cargarDatos();
            break;

            case "Fiadores":
              FiadoresTM modelof = new FiadoresTM();
              tabLista.setModel(modelof);
              modelof.cargarDatos();
            break;
            
            /*Ahorros*/
            case "Cuentas de Ahorro":
              // A fresh model per load; the clearData call on a just-built model has nothing to
              // remove.
              AhorrosTM cuentaa = new AhorrosTM();
              cuentaa.clearData();
              tabLista.setModel(cuentaa);
              cuentaa.cargarDatos(jdcFecha2.getDate());
            break;
                
             case "Cuentas de Ahorro Vencidas":
              AhorrosVenTM cuentaav = new AhorrosVenTM();
              cuentaav.clearData();
              tabLista.setModel(cuentaav);
              cuentaav.cargarDatos(jdcFecha2.getDate());
             break;
            
             /*Creditos*/
            case "Cuentas de Credito":
              CreditosTM modeloc = new CreditosTM();
              modeloc.clearData();
              tabLista.setModel(modeloc);
              modeloc.cargarDatos(jdcFecha2.getDate());
            break;
            
            case "Ampliaciones":
              AmpliacionesTM modeloa = new AmpliacionesTM(TipoDocumento.AMPLIACION_CREDITO);
              modeloa.clearData();
              tabLista.setModel(modeloa);
              modeloa.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
              // Ampliaciones names its number column here, not "saldo" as most other reports do.
              nosumcol = new String[]{"Número Ampliación"};
            break;
            
            case "Creditos por Fecha":
              CreditosTM modelocf = new CreditosTM();
              tabLista.setModel(modelocf);
              modelocf.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
            break;
            
            case "Ingresos - Cobro de la Cartera de Creditos":
              MovCreditoTM modelMovCredito = new MovCreditoTM();
              tabLista.setModel(modelMovCredito);
              modelMovCredito.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
              nosumcol = new String[]{"saldo"};
            break;
            
            case "Morosidad de la Cartera de Creditos":
              // Loaded before being installed, so the table changes only when loading returns.
              CrobanzaTM modelMorosidad = new CrobanzaTM(true);
              modelMorosidad.cargarDatos(jdcFecha2.getDate());
              tabLista.setModel(modelMorosidad);
              nosumcol = new String[]{"saldo"};
            break;
            
            case "Cobranza por Asesor":
              CrobanzaAsesorTM modelCobranza = new CrobanzaAsesorTM();
              // The chosen adviser can be null, since setDataCombo puts a null entry first in
              // cmbDatos.
              modelCobranza.cargarDatos((Asesores) cmbDatos.getSelectedItem(), jdcFecha2.getDate());
              tabLista.setModel(modelCobranza);
              nosumcol = new String[]{"abono","plazo"};
            break;
            
            
            case "Proyección de Intereses y Capital": {
                MenuForm menuform = new MenuForm(null,true);
                menuform.setLocationRelativeTo(null);
                LinkedHashMap opcionesMap = new LinkedHashMap();
                opcionesMap.put("Por Cuenta",1);
                opcionesMap.put("Todas la Cuentas", 2);
                opcionesMap.put("Cancelar", 0);
                menuform.setOpciones(opcionesMap, 300);
                menuform.setVisible(true);
                // If the search is cancelled or the menu returns 0, the previous table model stays
                // while cuenta and the title are already cleared.
                CrobanzaTM modelocb = new CrobanzaTM(false);
                switch (menuform.getOpcion()) {
                    case 1:
                            BusquedaForm busqueda;
                            busqueda = new BusquedaForm(null, new SearchCuentasTableModel(TipoCuenta.CREDITO));
                            busqueda.setLocationRelativeTo(null);
                            busqueda.setVisible(true);
                            if (busqueda.isDone()) {
                                cuenta = (Cuentas) busqueda.getObject();
                                modelocb.cargarDatos(cuenta, jdcFecha2.getDate());
                                DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                                lblTitulo.setText("Cuenta No. " + cuenta.getNumero() + " - " + cuenta.getSolicitud().getCliente().toString() + " - " + definicion.getAmortizacion().getDescripcion());
                                // Installed only after an account is chosen and loaded.
                                tabLista.setModel(modelocb);
                            }
                        busqueda.dispose();
                            break;
                    case 2:
                        modelocb.cargarDatos(jdcFecha2.getDate());
                        tabLista.setModel(modelocb);
                        break;
                }
                menuform.dispose();
                nosumcol = new String[]{"saldo"};
            break;
            }
            
            case "Solicitudes de Creditos":
                modelSolicitudes.clearData();
                tabLista.setModel(modelSolicitudes);
                modelSolicitudes.cargarDatos(TipoCuenta.CREDITO);
            break;
            
              case "Operaciones de Cajas":
                MovCajaTM modelMovCaja = new MovCajaTM();
                modelMovCaja.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
                tabLista.setModel(modelMovCaja);
                nosumcol = new String[]{"saldo"};
            break;
            
            case "Operaciones de Bancos":
              MovBancoTM modelMovBanco = new MovBancoTM();
              modelMovBanco.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
              tabLista.setModel(modelMovBanco);
              nosumcol = new String[]{"saldo"};
            break;
            
            case "Cheques Emitidos":
              ChequesEmitidosTM modeloCheques = new ChequesEmitidosTM();
              modeloCheques.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
              tabLista.setModel(modeloCheques);
              nosumcol = new String[]{"saldo"};
            break;
                
            case "Estado de Cuenta de Ahorro":
              // Declared in switch scope, so the "Estado de Cuenta de Credito" case below reuses
              // this variable with a new form.
              BusquedaForm busqueda = new BusquedaForm(null, new SearchCuentasTableModel(TipoCuenta.AHORRO));
              busqueda.setLocationRelativeTo(null);
              busqueda.setVisible(true);

            // isDone is checked before reading the result; when it is false the table keeps its
            // previous model.
            if (busqueda.isDone()) {
                cuenta = (Cuentas) busqueda.getObject();
                EstadoCuentaTM estadoc = new EstadoCuentaTM();
                estadoc.cargarDatos(cuenta, jdcFecha1.getDate(), jdcFecha2.getDate());
                tabLista.setModel(estadoc);
                // The title puts the savings classification first, then account number and client.
                DefinicionAhorro definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
                lblTitulo.setText(definicion.getClasificacion().getDescripcion() + " No. " + cuenta.getNumero() + " - " + cuenta.getSolicitud().getCliente().toString());
            }
            busqueda.dispose();
            nosumcol = new String[]{"saldo"};
            break;
            
            /*IVE*/
            case "IVE Ahorros":
              // SearchForm differs from BusquedaForm: Busqueda() runs before showing, and
              // getSelectObject returns null when nothing is chosen.
              SearchForm busquedaC = new SearchForm(new SearchClientesTableModel(), 1, true);
              busquedaC.Busqueda();
              busquedaC.setLocationRelativeTo(null);
              busquedaC.setSize(800, 200);
              busquedaC.setVisible(true);
              cliente= (Clientes) busquedaC.getSelectObject();
              // With no client chosen, the previous table model stays and the title stays empty.
              if (cliente!= null){
                EstadoCuentaIveTM estadoive = new EstadoCuentaIveTM();
                estadoive.cargarDatos(cliente, jdcFecha1.getDate(), jdcFecha2.getDate());
                tabLista.setModel(estadoive);
                lblTitulo.setText("Cliente: "+cliente.getCodigo()+", "+cliente);
              }
              nosumcol = new String[]{"saldo"};
            break;
            
            case "Bitacora IVE":
              BitacoraIveTM bitacoraive = new BitacoraIveTM();
              bitacoraive.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
              tabLista.setModel(bitacoraive);
              nosumcol = new String[]{"saldo"};
            break;
                
            case "Estado de Cuenta de Credito":
              // Reuses the BusquedaForm variable declared in the "Estado de Cuenta de Ahorro"
              // case, now searching credit accounts.
              busqueda = new BusquedaForm(null, new SearchCuentasTableModel(TipoCuenta.CREDITO));
              busqueda.setLocationRelativeTo(null);
              busqueda.setVisible(true);
              if (busqueda.isDone()) {
                cuenta = (Cuentas) busqueda.getObject();
                EstadoCreditoTM modelEstadoC = new EstadoCreditoTM();
                modelEstadoC.cargarDatos(cuenta);
                tabLista.setModel(modelEstadoC);
                lblTitulo.setText("Cuenta De Credito No. "+cuenta.getNumero() + " - " + cuenta.getSolicitud().getCliente().toString());
              }
              busqueda.dispose();
              nosumcol = new String[]{"saldo"};
            break;

            case "Detalle Estado de Cuenta de Credito":
              SearchForm busquedaDC = new SearchForm(new SearchCuentasTableModel(TipoCuenta.CREDITO), 1, true);
              busquedaDC.Busqueda();
              busquedaDC.setLocationRelativeTo(null);
              busquedaDC.setSize(800, 200);
              busquedaDC.setVisible(true);
              cuenta= (Cuentas) busquedaDC.getSelectObject();
              // cuenta stays null when the search returns nothing, and the table keeps its
              // previous model.
              if (cuenta != null){
              DetalleEstadoCreditoTM modelEstadoC = new DetalleEstadoCreditoTM();
              modelEstadoC.cargarDatos(cuenta);
              tabLista.setModel(modelEstadoC);
              lblTitulo.setText("Cuenta De Credito No. "+cuenta.getNumero() + " - " + cuenta.getSolicitud().getCliente().toString());
              }
              nosumcol = new String[]{"saldo"};
            break;
            
            case "Detalle de Ingresos":
                // Income and expense details share one model class, told apart by the
                // TipoTransaccion passed in.
                OperacionesCajaTM modeloIngresos = new OperacionesCajaTM(TipoTransaccion.INGRESOS);
                modeloIngresos.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
                tabLista.setModel(modeloIngresos);                
                nosumcol = new String[]{"saldo"};
            break;
            
            case "Detalle de Egresos":
                OperacionesCajaTM modeloEgresos = new OperacionesCajaTM(TipoTransaccion.EGRESOS);
                modeloEgresos.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
                tabLista.setModel(modeloEgresos);                
                nosumcol = new String[]{"saldo"};
            break;
            
            case "Bitacora":
                BitacoraTM modelobit = new BitacoraTM();
                modelobit.cargarDatos(jdcFecha1.getDate(), jdcFecha2.getDate());
                tabLista.setModel(modelobit);
            break;
            
            case "FEIC-json":
                // A ClientesTM separate from modelClientes; guardar and chkSelActionPerformed act
                // only while a ClientesTM like this one is in the table.
                ClientesTM modcli = new ClientesTM(true);
                modcli.cargarDatos();
                tabLista.setModel(modcli);
            break;
            
            default:
                // Any report name without a case here, for example a new catalogue entry, shows
                // this message and loads nothing.
                JOptionPane.showMessageDialog(null, "Opción en desarrollo.");
        }
    }
    
    /**
     * Shows a modal two-option menu and returns the choice: 1 prints the table, 2 prints the
     * document; any other value is treated by IMPRIMIR as a table print.
     */
    private int opcionesImprimir() {
        MenuForm menuform = new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        opcionesMap.put("Imprimir Tabla", 1);
        opcionesMap.put("Imprimir Documento", 2);
        menuform.setOpciones(opcionesMap, 300);
        menuform.setVisible(true);
        return menuform.getOpcion();
    }

    /**
     * Prints whatever tabLista currently shows as a generic DynamicJasper report, with a title
     * from the category and report names and a subtitle from the dates and the current account.
     * Any exception is logged and no viewer opens.
     */
    private void imprimirReporte() {
        try {
            DynamicTableReport dtr = new DynamicTableReport();
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");
            String subtitle = "Del " + dateformat.format(jdcFecha1.getDate()) + " Al " + dateformat.format(jdcFecha2.getDate());
            // Date.equals compares exact instants. Both choosers start with the same Date
            // instance, so an unchanged form gets the single-date subtitle; picking the same day
            // again in a chooser may carry a different time and give the "Del ... Al ..." form.
            if (jdcFecha1.getDate().equals(jdcFecha2.getDate())) { // si la fecha inicial y la final son iguales solo se indica la fecha, para no duplicar.
                subtitle = "Fecha: " + dateformat.format(jdcFecha1.getDate());
            }
            // Appends client, account number and type: for AHORRO the savings classification
            // description, for any other type the word "Credito".
            if (cuenta != null) {
                String tipocuenta = "Credito";
                if (cuenta.getSolicitud().getTipo() == TipoCuenta.AHORRO) {
                    tipocuenta = ((DefinicionAhorro) cuenta.getSolicitud().getDefinicion()).getClasificacion().getDescripcion();
                }
                subtitle = subtitle + "    " + cuenta.getSolicitud().getCliente().toString() + " - Cuenta No. " + cuenta.getNumero() + " - " + tipocuenta;
            }
            // For example, category "Ahorros" with report "Cuentas de Ahorro" gives the title
            // "Ahorros - Cuentas de Ahorro".
            DynamicReport dr = dtr.buildReport(tabLista, cmbCategoria.getSelectedItem().toString() + " - " + cmbReporte.getSelectedItem().toString(), subtitle, nosumcol);
            // The data source wraps the table model prepared by dtr while building the report, so
            // rows and columns match the layout.
            JRDataSource ds = new JRTableModelDataSource(dtr.getTableModel());
            JasperPrint jp;
            // With pagination unchecked, JasperReports' IS_IGNORE_PAGINATION parameter makes the
            // whole report one continuous page.
            if (!chkPag.isSelected()) {
                Map<String, Object> param = new HashMap<>();
                param.put("IS_IGNORE_PAGINATION", true);
                jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds, param);
            } else {
                jp = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(), ds);
            }

            // false tells JasperViewer not to exit the JVM when the viewer window is closed.
            JasperViewer.viewReport(jp, false);
        } catch (Exception ex) {
            Logger.getLogger(ReportesForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Fills cmbDatos for the given type; only type 1 (advisers) is handled, and any other value
     * just empties the combo. It uses its own EntityManager, which the finally block closes even
     * when the query fails.
     */
    private void setDataCombo(int tipod) {
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try {
            cmbDatos.removeAllItems();
            if (tipod == 1) { //Asesores
                // Only advisers whose estado equals HABILITADO's value are listed, sorted by name.
                Query qr = em.createQuery("SELECT a FROM Asesores a WHERE a.estado = :estado ORDER BY a.nombre", Asesores.class);
                qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                // A null first entry, added before the results, so the combo can hold no adviser
                // and generarReporte then receives null.
                cmbDatos.addItem(null);
                List<Object> resultlist = qr.getResultList();
                for (Object object : resultlist) {
                    cmbDatos.addItem(object);
                }
            }
        } catch (Exception ex) {
            // A query failure is logged and leaves cmbDatos empty, or holding only the null entry.
            Logger.getLogger(ReportesForm.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }

    /**
     * Checks the client fields the FEIC export needs and collects one message line per missing
     * field, so the user sees every gap in a single dialog. For example, a client without Zona and
     * PEP gets a two-line warning and the method returns false; it returns true only when no line
     * was added.
     */
    private boolean validarDatos(Clientes cli) {
        String msj = "";
        
        if(cli.getTipoActuacion()==null){msj+="Debe asignar Tipo de Actuacion\n";}
        if(cli.getLocalidad()==null){msj+="Debe asignar Localidad\n";}
        if(cli.getLocalidadNac()==null){msj+="Debe asignar Localidad de Nacimento\n";}
        if(cli.getCPE()==null){msj+="Debe asignar CPE\n";}
        if(cli.getPEP()==null){msj+="Debe asignar PEP\n";}
        if(cli.getPaisNac()==null){msj+="Debe asignar Pais de Nacimiento\n";}
        if(cli.getPaisRes()==null){msj+="Debe asignar Pais de Residencia\n";}
        if(cli.getTipoIdentificacion()==null){msj+="Debe asignar Tipo de Identificación\n";}
        if(cli.getZona()==null){msj+="Debe asignar Zona\n";}
        if(!msj.isEmpty()){
            // The dialog title is the client's toString, so the user can tell which client the
            // warning is about while guardar loops.
            JOptionPane.showMessageDialog(this, msj, cli.toString(), JOptionPane.WARNING_MESSAGE);
        }
        return msj.isEmpty();
    }
}
