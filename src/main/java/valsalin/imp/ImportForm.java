/*
 * Provides an internal window that loads an Excel sheet of members, savings accounts or credit
 * accounts into a table and then saves its rows to the database on a background thread. The host
 * calls evento with CARGAR to pick a file. The lowercase file name selects one of three table
 * models, which parses the sheet, and sets tipo. guardar then starts a Task, which reads tipo and
 * the matching model's lists, creates the missing entities through DBM and the JPA controllers,
 * and pushes progress to the bar. The volatile flag is shared between the event thread and the
 * worker and blocks loading, resetting and a second save while an import runs.
 */
package valsalin.imp;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;

import valsalin.Sesion;
import valsalin.com.DBM;
import valsalin.ctr.OperacionesCajaJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.ent.AsignacionDatos;
import valsalin.ent.AsignacionTransacciones;
import valsalin.ent.Cajas;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.Documentos;
import valsalin.ent.MetodoAmortizacion;
import valsalin.ent.MetodoMorosidad;
import valsalin.ent.MovCaja;
import valsalin.ent.MovCuenta;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoEstadoMov;

/**
 * The nuevo, cancelar, guardar, eliminar and evento hooks inherited from InternalForm are the
 * form's actions, and each one is overridden below.
 */
public class ImportForm extends InternalForm {

    /**
     * Holds the most recently started import thread. It is replaced each time guardar finds no
     * import running.
     */
    private Task task;
    /**
     * There is one model per import kind. Task reads only the one matching tipo, so the other two
     * keep whatever their last load left.
     */
    private ImpAsociadosTM modeloAsociados;
    private ImpCreditosTM modeloCreditos;
    private ImpAhorrosTM modeloAhorros;
    /**
     * Selects the branch Task runs. It is set after a file name matches and its model has loaded,
     * and inicializar resets it to NIGUNO.
     */
    private TipoImportacion tipo;
    /**
     * Written by the worker thread and read on the event thread by buscarArchivo, inicializar and
     * guardar, which is why it is volatile.
     */
    private volatile boolean flag;


    
    public ImportForm() {
        initComponents();
        flag = false;
        tipo = TipoImportacion.NIGUNO;
        // Runs after flag is set to false so that it passes its guard and clears the shared
        // persistence context when the form opens.
        inicializar();
    }

    /**
     * Builds a grid-bag layout. The label and info button sit on row 0 and the progress bar on row
     * 2. The data table is on row 4, spans four columns and takes all extra space through its
     * weights.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jProgressBar1 = new JProgressBar();
        jScrollPane1 = new JScrollPane();
        tabDatos = new JTable();
        jLabel2 = new JLabel();
        btnInfo = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar Datos");
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 490;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(10, 30, 0, 0);
        getContentPane().add(jProgressBar1, gridBagConstraints);

        // The table starts with an empty one-column model. buscarArchivo swaps it for an import
        // model once a sheet is loaded.
        tabDatos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Datos"
            }
        ));
        jScrollPane1.setViewportView(tabDatos);
        if (tabDatos.getColumnModel().getColumnCount() > 0)
        {
            tabDatos.getColumnModel().getColumn(0).setHeaderValue("Datos");
        }

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.ipady = 464;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 30, 30, 30);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jLabel2.setFont(new Font("Tahoma", 0, 14));
        jLabel2.setText("Info datos a Importar...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 30, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        btnInfo.setText(">>");
        btnInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInfoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        getContentPane().add(btnInfo, gridBagConstraints);

        pack();
    }

    /**
     * Shows the expected file names and column order for each sheet.
     */
    private void btnInfoActionPerformed(ActionEvent evt) {
        datosImportacion();        
    }
    
    /**
     * Launches the form on its own. It tries the Nimbus look and feel, logs any failure and keeps
     * the default look, then builds and shows the form on the event thread.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {                    
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ImportForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(ImportForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ImportForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(ImportForm.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ImportForm importForm = new ImportForm();
                importForm.setVisible(true);
            }
        });
    }

    /**
     * This and cancelar only reset tipo and the persistence context. The table model and the
     * progress bar keep their current contents.
     */
    @Override
    public void nuevo() {
        inicializar();
    }

    @Override
    public void cancelar() {
        inicializar();        
    }

    /**
     * Does nothing while the table has no rows. If tipo is NIGUNO, for example after cancelar with
     * rows still shown, the worker matches no case and only shows the finished message.
     */
    @Override
    public void guardar() {
        if(tabDatos.getRowCount() > 0){
            if(!flag){
                // A new Thread is made on each save because a Java thread can only be started
                // once.
                task = new Task();
                task.start();
            }
            else{
                JOptionPane.showInternalMessageDialog(null, 
                        "Hay una importación en proceso.", "Importación",
                        JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    @Override
    public void eliminar() {
    }

    @Override
    public void evento(String key) {
        switch(key.toUpperCase()){
            case "CARGAR":
                buscarArchivo();
                break;
        }     
    }
    
    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }      
    
    /**
     * Lets the user pick a sheet and chooses the model by lowercase file name. Exactly
     * asociados.xls loads members. Any name containing creditos, then any containing ahorros,
     * loads those kinds, so creditos_ahorros.xls loads as credits. The extension test uses the
     * name as typed: Ahorros.xls loads savings, while AHORROS.XLS is rejected.
     */
    private void buscarArchivo(){
        if(flag){
            JOptionPane.showMessageDialog(null, 
                    "Hay una importación en proceso.", "Importación",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        JFileChooser fileChooser = new JFileChooser();
        FileNameExtensionFilter filter = 
                new FileNameExtensionFilter("Archivos Excel", "xls");
        fileChooser.setFileFilter(filter);
        fileChooser.showDialog(null, "Importar Hoja");
        // When no file is chosen, the null check below ends the method.
        File file = fileChooser.getSelectedFile();
        
        if(file != null){
            String filename = file.getName().toLowerCase();
            
            // The suffix is checked without a dot, so any name ending in those three letters
            // passes this test.
            if(!file.getName().endsWith("xls")){
                JOptionPane.showMessageDialog(null, 
                "Seleccione un archivo excel(xls)...", "Error",  
                JOptionPane.ERROR_MESSAGE);
            }
            else{
                if(filename.equals("asociados.xls")){
                    /*
                    0.....codigo
                    1.....nit
                    2.....nombres
                    3.....apellidos
                    4.....fechanac
                    5.....genero
                    6.....tipoid
                    7.....docid
                    8.....direccion
                    9.....localidad
                    10.....telefono
                    11.....estadocivil
                    12....varios...
                    */                
                    modeloAsociados = new ImpAsociadosTM();
                    tabDatos.setModel(modeloAsociados);
                    // tipo is set only after cargarDatos returns. If loading throws, the table
                    // already shows the new model while tipo keeps its previous value.
                    modeloAsociados.cargarDatos(file);
                    tipo = TipoImportacion.CLIENTES;
                }
                else if(filename.contains("creditos")){
                    /*
                    0.....solicitud
                    1.....cuenta
                    2.....codigo
                    3.....nombre
                    4.....fecha
                    5.....fechaing
                    6.....fechaven
                    7.....monto
                    8.....plazo
                    9.....tasaint
                    10.....tasamora
                    11.....metodoamort
                    12.....metodomoros
                    13.....periodocap
                    14.....periodoint
                    15.....origen
                    16.....destino
                    17.....asesor
                    18.....tipogarantia
                    19.....garantia
                    20.....grupo
                    21.....observ
                    */
                    modeloCreditos = new ImpCreditosTM();
                    tabDatos.setModel(modeloCreditos);
                    modeloCreditos.cargarDatos(file);
                    tipo = TipoImportacion.CREDITOS;
                }
                else if(filename.contains("ahorros")){
                    /*
                    0.....solicitud
                    1.....cuenta
                    2.....tipocuenta
                    3.....codigo
                    4.....nombre
                    5.....fecha
                    6.....fechaing
                    7.....fechaven
                    8.....monto
                    9.....plazo
                    10.....tasaint
                    11.....periodocap
                    12.....asesor
                    13.....observ
                    */
                    modeloAhorros = new ImpAhorrosTM();
                    tabDatos.setModel(modeloAhorros);
                    modeloAhorros.cargarDatos(file);
                    tipo = TipoImportacion.AHORROS;
                }
                else{
                    JOptionPane.showMessageDialog(null, 
                    "Debe seleccionar un nombre de archivo válido.", "Error",  
                    JOptionPane.ERROR_MESSAGE);
                }
                
                // Resetting the bar here also runs on an unrecognised name. In that case tipo and
                // the table model keep whatever the previous load left. The flag is cleared by the
                // import thread when it ends.
                jProgressBar1.setValue(0);
            }
        }
    }
    
    /**
     * Detaches every entity from the shared entity manager and forgets the import kind, so the
     * next load starts from a clean persistence context. While an import runs, this is refused
     * with a warning, because the worker uses that same entity manager.
     */
    private void inicializar(){
        if (!flag) {
            DBM.getEntityManager().clear();
            flag = false;
            tipo = TipoImportacion.NIGUNO;
        }
        else{
            JOptionPane.showInternalMessageDialog(null, 
                    "Hay una importación en proceso.", "Importación",
                    JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Lists each sheet's columns in the same order as the column layouts noted in buscarArchivo.
     */
    private void datosImportacion(){
        String datos = "asociados.xls: codigo, nit, nombres, apellidos, fechanac, genero, tipoid, docid, direccion, localidad, telefono, estadocivil, varios... \n" +
                       "ahorros.xls: solicitud, cuenta, tipocuenta, codigo, nombre, fecha, fechaing, fechaven, monto, plazo, tasaint, periodocap, asesor, observ \n" +
                       "creditos.xls: solicitud, cuenta, codigo, nombre, fecha, fechaing, fechaven, monto, plazo, tasaint, tasamora, metodoamort, metodomoros, periodocap, periodoint, origen, destino, asesor, tipogarantia, garantia, grupo, observ";
        
        JOptionPane.showMessageDialog(this, datos, "Datos de Importación", 
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Worker thread that persists the loaded rows for the current tipo. It sets flag on start and
     * clears it when the thread ends.
     * All database work and the message dialogs run off the event thread.
     */
    private class Task extends Thread{

        public Task(){
        }
        
        @Override
        public void run() {
            // count is divided by the double total, so progress is a real fraction. For example, 3
            // of 8 rows gives (int)(0.375 * 100) = 37.
            int count = 0;
            // Set as the first step of run. The finally block below clears it again on every way
            // out.
            flag = true;
            try {
            jProgressBar1.setValue(0);
            jProgressBar1.setStringPainted(true);
            // No case matches NIGUNO, so for it the method goes straight to the closing message.
            switch(tipo){
                case CLIENTES:
                    List<Clientes> clienteslist = modeloAsociados.getDataList();
                    List<AsignacionDatos> asignacionlist = modeloAsociados.getAsignacionList();
                    // An empty list skips the loop, so the division by a zero total never runs.
                    double total = clienteslist.size();
                    
                    for(Clientes cliente: clienteslist){
                        // Rows that already have an id are not saved again but still count toward
                        // progress.
                        if(cliente.getIdcliente() == null){
                            Query qr;
                            // A row without codigo gets a generated code and is matched on full
                            // name. A row with codigo is matched on that code. It is created only
                            // when no match exists, so importing the same sheet twice does not add
                            // those clients again.
                            if(cliente.getCodigo() == null){
                                cliente.setCodigo(generarCodigo());
                                qr = DBM.getEntityManager().createQuery(
                                "SELECT c FROM Clientes c " + 
                                 "WHERE c.nombres = :nombres AND c.apellidos = :apellidos", Clientes.class);
                                qr.setParameter("nombres", cliente.getNombres());
                                qr.setParameter("apellidos", cliente.getApellidos());
                            }
                            else{
                                qr = DBM.getEntityManager().createQuery(
                                "SELECT c FROM Clientes c WHERE c.codigo = :codigo", Clientes.class);
                                qr.setParameter("codigo", cliente.getCodigo());
                            }
                            List<Clientes> resultlist = qr.getResultList();
                            
                            if(resultlist.isEmpty()){
                                DBM.getJpaController(Clientes.class).create(cliente);
                            }
                        }
                        
                        count++;
                        final int value = (int)((count / total) * 100);
                        // The bar is updated on the event thread. It uses a final copy of the
                        // percentage because the lambda-free inner class can only capture
                        // effectively final values.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                jProgressBar1.setValue(value);
                            }
                        });
                    }
                    
                    count = 0;
                    // This second pass over the assigned data restarts the bar from zero. Entries
                    // whose valor is empty text are not saved.
                    total = asignacionlist.size();
                    for(AsignacionDatos asignacion: asignacionlist){
                        if(asignacion.getValor().length() > 0){
                            DBM.getJpaController(AsignacionDatos.class).create(asignacion);
                        }
                        
                        count++;
                        final int value = (int)((count / total) * 100);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                jProgressBar1.setValue(value);
                            }
                        });
                    }
                    break;
                case AHORROS:
                    OperacionesCaja operacion = null;
                    AsignacionTransacciones asignacion = null;
                    
                    Cajas caja = null;
                    //1. buscar la caja asignada al terminal de la sesion.
                    if(Sesion.getInstance().getTerminal() != null){
                        Query qrCaja = DBM.getEntityManager().createQuery(
                        "SELECT a.idcaja FROM AsignacionCajas a WHERE a.idterminal = :terminal", Cajas.class);
                        qrCaja.setParameter("terminal", Sesion.getInstance().getTerminal());
                        List<Cajas> asignacionList = qrCaja.getResultList();

                        // Returning on any of these early checks never shows the closing message.
                        setTitle("Operaciones de Caja");
                        if(!asignacionList.isEmpty()){
                            caja = asignacionList.get(0);
                        }
                        else{
                            JOptionPane.showMessageDialog(null,"Debe asignar una caja." ,
                                    "Aviso", JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    }
                    else{
                        JOptionPane.showMessageDialog(null,"Debe asignar una caja." ,
                                "Aviso", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    
                    //2. buscar la transaccion para el saldo inicial (codigo 100)
                    Query qr = DBM.getEntityManager().createQuery(
                                "SELECT a FROM AsignacionTransacciones a " +
                                "WHERE a.idtransaccion.codigo = :codigo AND a.idcaja = :caja", AsignacionTransacciones.class);
                    // The first assignment of code 100 on this caja supplies the document, number
                    // and transaction for every opening-balance operation created below.
                    qr.setParameter("codigo", "100"); //ingreso inicial
                    qr.setParameter("caja", caja);
                    List<AsignacionTransacciones> atlist = qr.getResultList();
                    
                    if(atlist.isEmpty()){
                        JOptionPane.showMessageDialog(null,"Debe crear la transaccion 100." ,
                                "Aviso", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    
                    //3. buscar el documento de solicitud de ahorro habilitado
                    asignacion = atlist.get(0);                    
                    List<Cuentas> cuentaslist = modeloAhorros.getDataList();
                    Documentos docsolicitud = null;
                    total = cuentaslist.size();

                    // Only the first enabled savings-request document is used, and it is applied
                    // to every imported account.
                    qr = DBM.getEntityManager().createQuery(
                    "SELECT d FROM Documentos d " +
                     "WHERE d.tipo = :tipo AND d.estado = :estado", Documentos.class);
                    qr.setParameter("tipo", TipoDocumento.SOLICITUD_AHORRO.getValue());
                    qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                    List<Documentos> doclist = qr.getResultList();

                    if (!doclist.isEmpty()) {
                        docsolicitud = doclist.get(0);
                    }

                    if (docsolicitud == null) {
                        JOptionPane.showMessageDialog(null,"Debe crear un documento de Solicitud" ,
                                "Aviso", JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // For each new account, the request gets the import's request document and the
                    // account gets the document of its definition's classification. Accounts that
                    // already have an id only advance the progress bar.
                    for(Cuentas cuenta: cuentaslist){
                        if(cuenta.getIdcuenta() == null){
                            DefinicionAhorro definicion = (DefinicionAhorro)cuenta.getSolicitud().getDefinicion();
                            cuenta.getSolicitud().setDocumento(docsolicitud);
                            cuenta.setDocumento(definicion.getClasificacion().getDocumento());

                            SolicitudesJPAC solicitudjpa = new SolicitudesJPAC(
                                          DBM.getEntityManager().getEntityManagerFactory(),
                                          TipoCuenta.AHORRO);
                            // The request and its definition are saved before the account is
                            // created, so the request exists when the account that refers to it is
                            // stored.
                            solicitudjpa.saveData(cuenta.getSolicitud(), definicion);
                            DBM.getJpaController(Cuentas.class).create(cuenta);
                            
                            //Operacion de Caja de Saldo Inicial.
                            if(cuenta.getSolicitud().getDefinicion().getMonto() > 0){
                                operacion = new OperacionesCaja();
                                operacion.setCaja(caja);
                                operacion.setDescripcion("Saldo Inicial, Importacion Datos");
                                operacion.setDocumento(asignacion.getDocumento());
                                operacion.setEstado(TipoEstadoMov.APLICADO);
                                operacion.setFecha(cuenta.getFechaIng());
                                operacion.setNumero(asignacion.getDocumento().getCorrelativo());
                                operacion.setTransaccion(asignacion.getTransaccion());

                                //MovCaja
                                List<MovCaja> movcajalist = new ArrayList<>();
                                MovCaja movcaja = new MovCaja();
                                
                                movcaja.setCaja(caja);
                                movcaja.setDescripcion("Ingreso por importacion de datos");
                                movcaja.setFecha(operacion.getFecha());
                                movcaja.setIngreso(cuenta.getSolicitud().getDefinicion().getMonto());
                                movcaja.setOperacion(operacion);

                                movcajalist.add(movcaja);

                                //MovCuenta
                                MovCuenta movcuenta = new MovCuenta();
                                movcuenta.setCuenta(cuenta);
                                movcuenta.setFecha(operacion.getFecha());
                                movcuenta.setOperacionCaja(operacion);

                                List<DetalleMovCuenta> detallelist = new ArrayList<>();
                                DetalleMovCuenta detalle = new DetalleMovCuenta();
                                detalle.setIngreso(cuenta.getSolicitud().getDefinicion().getMonto());
                                detalle.setCuota((short)1);
                                detalle.setMovCuenta(movcuenta);
                                detalle.setTipo(TipoAmortizacion.CAPITAL);

                                detallelist.add(detalle);
                                movcuenta.setDetalleMovCuentaList(detallelist);

                                //OperacionesCaja
                                OperacionesCajaJPAC operacionjpa = 
                                        new OperacionesCajaJPAC(
                                                DBM.getEntityManager().getEntityManagerFactory());

                                // The account movement, the operation and its cash movements are
                                // handed over together in one call.
                                operacionjpa.saveData(movcuenta, operacion, movcajalist);
                            }                                                    
                        }
                        count++;
                        final int value = (int)((count / total) * 100);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                jProgressBar1.setValue(value);
                            }
                        });
                    }                    
                    break;
                case CREDITOS:
                    // The credit path reuses the variables declared in the savings case, resetting
                    // docsolicitud first so a value from that case cannot carry over.
                    cuentaslist = modeloCreditos.getDataList();
                    docsolicitud = null;
                    Documentos docredito = null;
                    total = cuentaslist.size();

                    qr = DBM.getEntityManager().createQuery(
                    "SELECT d FROM Documentos d " + 
                     "WHERE (d.tipo = :tipo1 OR d.tipo = :tipo2) AND d.estado = :estado", Documentos.class);
                    qr.setParameter("tipo1", TipoDocumento.SOLICITUD_CREDITO.getValue());
                    qr.setParameter("tipo2", TipoDocumento.CUENTA_CREDITO.getValue());
                    qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                    doclist = qr.getResultList();

                    // Each enabled document goes to docsolicitud when it is a credit request and
                    // to docredito otherwise. With several of one type, the last one returned
                    // wins.
                    for (Documentos documento : doclist) {
                        if (documento.getTipo() == TipoDocumento.SOLICITUD_CREDITO) {
                            docsolicitud = documento;
                        } else {
                            docredito = documento;
                        }
                    }

                    // The import stops only when both documents are missing. If just one is
                    // missing, accounts are saved with null in that role.
                    if (docsolicitud == null && docredito == null) {
                        JOptionPane.showMessageDialog(null,
                                "Debe crear los documentos de Solicitud y Cuenta" ,
                                "Aviso", JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // Each new credit is linked to an existing client by codigo. Its amortization
                    // and delinquency methods are then replaced by the stored ones that match on
                    // description. A missing client or method shows a warning for that row, and
                    // the loop goes on to the next row.
                    for(Cuentas credito: cuentaslist){
                        if(credito.getIdcuenta() == null){
                            qr = DBM.getEntityManager().createQuery(
                            "SELECT c FROM Clientes c WHERE c.codigo = :codigo", Clientes.class);
                            qr.setParameter("codigo", credito.getSolicitud().getCliente().getCodigo());
                            List<Clientes> clienlist = qr.getResultList();        
                            
                            if(!clienlist.isEmpty()){
                                credito.getSolicitud().setCliente(clienlist.get(0));
                                credito.getSolicitud().setDocumento(docsolicitud);
                                credito.setDocumento(docredito);
                                DefinicionCredito definicion = (DefinicionCredito)credito.getSolicitud().getDefinicion();

                                qr = DBM.getEntityManager().createQuery(
                                "SELECT m FROM MetodoAmortizacion m WHERE m.descripcion = :descrip", MetodoAmortizacion.class);
                                qr.setParameter("descrip", definicion.getAmortizacion().getDescripcion());
                                List<MetodoAmortizacion> amortlist = qr.getResultList();
                                
                                if(!amortlist.isEmpty()){
                                    definicion.setAmortizacion(amortlist.get(0));
                                        
                                    qr = DBM.getEntityManager().createQuery(
                                    "SELECT m FROM MetodoMorosidad m WHERE m.descripcion = :descrip", MetodoMorosidad.class);
                                    qr.setParameter("descrip", definicion.getMorosidad().getDescripcion());
                                    List<MetodoMorosidad> morosilist = qr.getResultList();
                                    
                                    if(!morosilist.isEmpty()){
                                        definicion.setMorosidad(morosilist.get(0));
                                        
                                        SolicitudesJPAC solicitudjpa = new SolicitudesJPAC(
                                                DBM.getEntityManager().getEntityManagerFactory(),
                                                TipoCuenta.CREDITO);
                                        solicitudjpa.saveData(credito.getSolicitud(), definicion);
                                        DBM.getJpaController(Cuentas.class).create(credito);                                        
                                    }
                                    else{
                                        JOptionPane.showMessageDialog(null,
                                            "No se encuentra el Metodo de Morosidad: " + definicion.getMorosidad().getDescripcion(),
                                            "Aviso", JOptionPane.WARNING_MESSAGE);
                                    }
                                    
                                    // Reattaches the definition to the request after the
                                    // delinquency lookup, whether or not a method was found.
                                    credito.getSolicitud().setDefinicion(definicion);
                                }
                                else{
                                    JOptionPane.showMessageDialog(null, 
                                    "No se encuentra el Metodo de Amortizacion: " + definicion.getAmortizacion().getDescripcion(), 
                                    "Aviso", JOptionPane.WARNING_MESSAGE);
                                }                                                                
                            }
                            else{
                                JOptionPane.showMessageDialog(null, "No se encuentra el Cliente con el Código: " + 
                                credito.getSolicitud().getCliente().getCodigo(),
                                "Aviso", JOptionPane.WARNING_MESSAGE);
                            }                            
                        }
                        
                        count++;
                        final int value = (int)((count / total) * 100);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                jProgressBar1.setValue(value);
                            }
                        });
                    }
                    break;
            }
            // Shown after any completed case, including when no case matched. The early returns in
            // the savings and credit paths skip it.
            JOptionPane.showMessageDialog(null, "Importación Finalizada.", 
                    "Aviso", JOptionPane.INFORMATION_MESSAGE);
            } finally {
                // Runs on normal end, early return and exception, so a failed import does not
                // leave the form locked.
                flag = false;
            }
        }
        
        /**
         * Returns one more than the highest client id, as text. For example, a highest id of 41
         * gives 42. With no clients, MAX is null and the code is 1. The result is cast to Integer,
         * which relies on the id being an Integer.
         */
        private String generarCodigo(){
            Integer codigo = 0;
            Query qr = DBM.getEntityManager().createQuery("SELECT MAX(c.idcliente) FROM Clientes c");
            Object result = qr.getSingleResult();
            if(result != null){
                codigo = (Integer)result;
            }
            codigo++;
            return codigo.toString();
        }        
    }
    
    private JButton btnInfo;
    private JLabel jLabel2;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTable tabDatos;


}
