/*
 * Tests the cash-cut screen and the voiding of account capitalisations against a real database.
 * preparar runs once: it puts a new cashier user into the session, creates two cash boxes, a bank
 * account, receipt and cut documents and the transaction used for income, and restaurar puts the
 * previous user back. Test data is saved through the program's own controllers, screens are driven
 * by setting model values on the event thread, and each confirmation is answered by a handler
 * registered with si or responder before the command that shows it. Results are read back through
 * new EntityManagers, Tools.getSaldoCajaAct and a freshly loaded ChequesExTableModel.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import com.toedter.calendar.JDateChooser;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nescer.table.frm.SearchForm;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.bns.DetalleCorteCaja;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.ctr.OperacionesCajaJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.AnulacionForm;
import valsalin.frm.CorteForm;
import valsalin.spm.ArqueoSpanModel;
import valsalin.spm.CorteCajaSpanModel;
import valsalin.tbm.CapitalizacionTableModel;
import valsalin.tbm.ChequesExTableModel;
import valsalin.utl.Tools;

/** El corte de caja (CorteForm) y la anulación de capitalización (AnulacionForm), abiertos desde MainForm. */
public class CorteTest {

    /**
     * The last eight decimal digits of the start time in milliseconds; it is parsed with
     * Long.valueOf for cheque and deposit numbers, so it must stay digits only.
     */
    private static final String S = Long.toString(System.currentTimeMillis() % 100000000L);
    /**
     * Fixtures created once in preparar and shared by every test.
     */
    private static Cajas caja, caja2;
    private static Entidades entidad;
    private static Bancos banco;
    private static Documentos corte, recibo;
    private static OperacionesVarias varios;
    private static Transacciones ingreso;
    private static Usuarios usuarioAnterior;

    @BeforeAll
    public static void preparar() throws Exception {
        Entorno.principal();
        // Kept so restaurar can give the session back its user after all tests.
        usuarioAnterior = Sesion.getInstance().getUsuario();
        GrupoUsuarios grupo = new GrupoUsuarios();
        grupo.setDescripcion("Cajeros " + S);
        grupo.setTipo(TipoUsuario.USUARIO);
        crear(grupo);
        Usuarios cajero = new Usuarios();
        cajero.setNombre("Cajero " + S);
        cajero.setUsuario("cc" + S);
        cajero.setClave("-");
        cajero.setGrupo(grupo);
        cajero.setEstado(TipoEstado.HABILITADO);
        // The cut is saved under this cashier, whose name the printed cut must show.
        Sesion.getInstance().setUsuario(crear(cajero));

        caja = caja("Caja " + S);
        caja2 = caja("Boveda " + S);
        entidad = new Entidades();
        entidad.setDescripcion("Banco " + S);
        entidad.setEstado(TipoEstado.HABILITADO);
        crear(entidad);
        banco = new Bancos();
        banco.setNombreCuenta("Depositos " + S);
        banco.setNumero("B" + S);
        banco.setEntidad(entidad);
        banco.setEstado(TipoEstado.HABILITADO);
        crear(banco);
        recibo = documento("Recibo", "R" + S, TipoDocumento.RECIBO);
        corte = documento("Corte", "X" + S, TipoDocumento.CORTE_CAJA);
        // The report path is resolved from the working directory and stored as a canonical path;
        // edit then writes it to the database.
        corte.setDoco(new File("../classes/jasper/corteCaja.jasper").getCanonicalPath());
        DBM.getJpaController(Documentos.class).edit(corte);
        Entorno.impresora("corteX" + S, "corteCaja", true);
        ingreso = new Transacciones();
        ingreso.setCodigo("I" + S);
        ingreso.setDescripcion("Ingresos Varios");
        ingreso.setTipo(TipoTransaccion.INGRESOS);
        crear(ingreso);
        varios = new OperacionesVarias();
        varios.setCodigo("V" + S);
        varios.setDescripcion("Venta de libretas");
        varios.setTipo(TipoTransaccion.INGRESOS);
        crear(varios);
    }

    @AfterAll
    public static void restaurar() {
        Sesion.getInstance().setUsuario(usuarioAnterior);
    }

    @Test
    public void corteDepositaEfectivoYChequeSeCargaImprimeYSeElimina() throws Exception {
        // Dos operaciones de caja: 150 en efectivo con un depósito de 80, y 300 en efectivo con un cheque de 200.
        operacion(caja, 150, null, 80.0);
        operacion(caja, 300, 200.0, null);
        assertEquals(650.0, Tools.getSaldoCajaAct(caja, new Date()));

        // The screen opens with the cut document and this box already chosen.
        CorteForm form = abrirCorte(caja);
        // Arqueo: 2 billetes de 200 y 2 de 20 = 440, diez menos que el efectivo de la caja.
        arqueo(form, 0, 2);
        arqueo(form, 3, 2);
        JTable cheques = Entorno.tabla(form, ChequesExTableModel.class);
        assertEquals(1, cheques.getRowCount());
        // Column 4 ticks the single cheque still in the box for this cut.
        SwingUtilities.invokeAndWait(() -> cheques.getModel().setValueAt(true, 0, 4));
        // Row 7 column 1 takes the operation type; row 8 takes the bank account in column 1 and
        // the deposit number in column 3.
        detalle(form, "Trasladar a Cuenta", 7, 1);
        detalle(form, banco, 8, 1);
        detalle(form, 7001L, 8, 3);
        SwingUtilities.invokeAndWait(() -> descripcion(form).setText("Cierre " + S));
        CorteCajaSpanModel resumen = (CorteCajaSpanModel) Entorno.tabla(form, CorteCajaSpanModel.class).getModel();
        // Total 640 is counted cash plus cheques, 440 + 200, and the difference is 650 - 640 = 10;
        // deposits read 0 here.
        assertEquals("[650.0, 440.0, 440.0, 200.0, 0.0, 640.0, 10.0]", cifras(resumen));
        // Both answers are registered before Guardar: first the save confirmation, then the
        // shortage notice.
        si("guardar");
        si("faltante en caja de: 10.0");
        Entorno.comando("btnGuardar");

        EntityManager em = em();
        // A cut is found by its box and the cut document.
        OperacionesCaja op = cortes(em, caja).get(0);
        assertEquals("Corte de Caja, Cierre " + S, op.getDescripcion());
        assertEquals(corte, op.getDocumento());
        assertEquals(TipoEstadoMov.APLICADO, op.getEstado());
        List<MovCaja> salidas = em.createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :o ORDER BY m.idmovcaja", MovCaja.class)
                .setParameter("o", op).getResultList();
        // The box pays out 440 counted cash, 200 in the cheque and a 10 adjustment for the
        // shortage, in that order.
        assertEquals(Arrays.asList(440.0, 200.0, 10.0), salidas.stream().map(MovCaja::getEgreso).toList());
        assertEquals(200.0, salidas.get(1).getDocPago().getMonto());
        assertTrue(salidas.get(2).getDescripcion().startsWith("Ajuste Corte de Caja"));
        List<MovBanco> deposito = em.createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :o ORDER BY m.idmovbanco", MovBanco.class)
                .setParameter("o", op).getResultList();
        // Cash and cheque both go to the bank as deposits of 440 and 200.
        assertEquals(Arrays.asList(200.0, 440.0), deposito.stream().map(MovBanco::getIngreso).sorted().toList());
        assertEquals(banco, deposito.get(0).getCuenta());
        assertEquals(7001L, deposito.get(1).getNumero());
        assertEquals(TipoMovBanco.DEPOSITO, deposito.get(0).getTipo());
        em.close();
        assertEquals(2L, contar("SELECT COUNT(a) FROM ArqueoCorteCaja a WHERE a.idoperacion = :p", op));
        // After the cut the box is empty: 650 - 440 - 200 - 10 = 0.
        assertEquals(0.0, Tools.getSaldoCajaAct(caja, new Date()));
        assertEquals(0, chequesEnCaja(caja));

        // Se carga de nuevo (Buscar) y se imprime el documento del corte con sus subreportes.
        Entorno.comando("btnNuevo");
        // The search dialog is answered with the box's description, which loads the saved cut.
        Entorno.responder(d -> d instanceof SearchForm, d -> {
            Entorno.campos(d).get(0).setText(caja.getDescripcion());
            Entorno.boton(d, "Aceptar").doClick();
        });
        Entorno.comando("btnBuscar");
        // Loaded again, the figures match the saved cut except deposits, which now read 80, the
        // amount of the first operation's deposit.
        assertEquals("[650.0, 440.0, 440.0, 200.0, 80.0, 640.0, 10.0]", cifras(resumen));
        Entorno.comando("btnImprimir");
        String impreso = Entorno.vistaPrevia();
        for (String texto : new String[]{"Caja " + S, "Corte", "650.0", "440.0", "640.0", "10.0", "Cajero " + S,
            "Banco " + S, "200.0", "80.0", "Q 200.00"}) {
            assertTrue(impreso.contains(texto), texto + " en " + impreso);
        }
        // La tabla de movimientos del día (pestaña Resumen).
        JTabbedPane pestanas = Entorno.buscarTipo(form.getContentPane(), JTabbedPane.class);
        // Tab index 3 holds the day's movements, which print as their own table.
        SwingUtilities.invokeAndWait(() -> pestanas.setSelectedIndex(3));
        Entorno.comando("btnImprimir");
        String tabla = Entorno.vistaPrevia();
        assertTrue(tabla.contains("Operaciones en Caja") && tabla.contains("Saldo Anterior") && tabla.contains("300"), tabla);
        SwingUtilities.invokeAndWait(() -> pestanas.setSelectedIndex(0));

        // Se elimina: la caja recupera su efectivo y el cheque.
        si("eliminar");
        // Deleting the cut voids it: the box gets its 650 back and the cheque returns to the box.
        Entorno.comando("btnEliminar");
        assertEquals(650.0, Tools.getSaldoCajaAct(caja, new Date()));
        assertEquals(1, chequesEnCaja(caja));
        em = em();
        assertEquals(TipoEstadoMov.ANULADO, em.find(OperacionesCaja.class, op.getIdoperacion()).getEstado());
        // With the cut's 200 and 440 deposits reversed, only the earlier 80 remains on the bank
        // account.
        assertEquals(80.0, em.createQuery("SELECT SUM(m.ingreso) - SUM(m.egreso) FROM MovBanco m WHERE m.idcuenta = :c")
                .setParameter("c", banco).getSingleResult());
        em.close();

        // Tras ver el corte guardado, un corte nuevo sin caja de origen no se guarda, y deja elegir otra vez el
        // cheque en su celda.
        Entorno.comando("btnNuevo");
        // On a new cut with no box chosen, the save must stop with this warning, and after the box
        // is chosen the cheque cell must open for editing again.
        detalle(form, "Trasladar a Cuenta", 7, 1);
        guardarConAviso("Debe elegir una caja");
        detalle(form, caja, 0, 1);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, cheques.getRowCount());
            assertTrue(cheques.editCellAt(0, cheques.convertColumnIndexToView(4)));
            cheques.getCellEditor().cancelCellEditing();
        });
    }

    @Test
    public void corteATrasladoDeCajaConSobranteYSusRechazos() throws Exception {
        // A box of its own keeps the rejected saves and the final cut apart from the other tests.
        Cajas origen = caja("Caja T" + S);
        // Balance 150: 100 in cash and a 50 cheque.
        operacion(origen, 100, 50.0, null);
        CorteForm form = abrirCorte(origen);
        arqueo(form, 1, 1);
        arqueo(form, 4, 1);
        JTable cheques = Entorno.tabla(form, ChequesExTableModel.class);
        SwingUtilities.invokeAndWait(() -> cheques.getModel().setValueAt(true, 0, 4));

        // Sin tipo de operación, o con la misma caja de destino, no se guarda nada.
        guardarConAviso("Debe elegir un tipo de operación");
        detalle(form, "Trasladar a Caja", 7, 1);
        detalle(form, origen, 8, 1);
        guardarConAviso("El origen y el destino no puede ser el mismo");
        // Cancelar el ajuste del sobrante tampoco guarda.
        detalle(form, caja2, 8, 1);
        si("guardar");
        // Cancelling the surplus adjustment must leave no cut stored for this box.
        responder("sobrante en caja de: 10.0", JOptionPane.CANCEL_OPTION);
        Entorno.comando("btnGuardar");
        EntityManager em = em();
        assertTrue(cortes(em, origen).isEmpty());
        em.close();

        // Con el ajuste, 110 contados salen de la caja hacia la otra caja, y el sobrante entra como ingreso.
        si("guardar");
        si("sobrante en caja de: 10.0");
        Entorno.comando("btnGuardar");
        em = em();
        OperacionesCaja op = cortes(em, origen).get(0);
        List<MovCaja> movs = em.createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :o ORDER BY m.idmovcaja", MovCaja.class)
                .setParameter("o", op).getResultList();
        em.close();
        // The box's balance ends at 100 + 50 - 110 - 50 + 10 = 0: both amounts go to caja2, and
        // the 10 surplus is booked back to the box as income.
        assertEquals(Arrays.asList("110.0/0.0", "50.0/0.0", "0.0/110.0", "0.0/50.0", "0.0/10.0"),
                movs.stream().map(m -> m.getEgreso() + "/" + m.getIngreso()).toList());
        assertEquals(Arrays.asList(origen, origen, caja2, caja2, origen), movs.stream().map(MovCaja::getCaja).toList());
        assertEquals(0.0, Tools.getSaldoCajaAct(origen, new Date()));
        assertEquals(1, chequesEnCaja(caja2));
    }

    @Test
    public void anulaLaCapitalizacionElegidaYSinElegirNoCambiaNada() throws Exception {
        // Two capitalisations, 5 and 60 days old, on one account; only the first falls within the
        // 30-day range chosen below.
        Cuentas cuenta = ahorro();
        MovCuenta reciente = capitalizacion(cuenta, -5, 12.5, 1.25);
        capitalizacion(cuenta, -60, 9.0, 0.9);
        AnulacionForm form = (AnulacionForm) Entorno.abrir("btnAnulCap");
        List<JDateChooser> fechas = new ArrayList<>();
        // The date choosers are collected in the order the form holds them.
        for (Component c : form.getContentPane().getComponents()) {
            if (c instanceof JDateChooser) {
                fechas.add((JDateChooser) c);
            }
        }
        // En el orden del formulario: fecha final y fecha inicial.
        SwingUtilities.invokeAndWait(() -> {
            fechas.get(1).setDate(dias(-30));
            fechas.get(0).setDate(new Date());
            Entorno.boton(form.getContentPane(), "Generar").doClick();
        });
        JTable lista = Entorno.tabla(form, CapitalizacionTableModel.class);
        int fila = -1;
        for (int i = 0; i < lista.getRowCount(); i++) {
            // The 60-day-old capitalisation, with interest 9.0, must not be listed.
            assertNotEquals(cuenta.getNumero() + "/9.0", lista.getValueAt(i, 2) + "/" + lista.getValueAt(i, 4));
            if (cuenta.getNumero().equals(lista.getValueAt(i, 2))) {
                fila = i;
            }
        }
        assertTrue(fila >= 0);
        assertEquals(12.5, lista.getValueAt(fila, 4));

        // Sin fila elegida no se borra ningún movimiento.
        SwingUtilities.invokeAndWait(lista::clearSelection);
        si("Se anularan");
        Entorno.comando("btnEliminar");
        assertEquals(2L, contar("SELECT COUNT(m) FROM MovCuenta m WHERE m.idcuenta = :p", cuenta));
        String anotacion = "SELECT COUNT(b) FROM Bitacora b WHERE b.descripcion = :p";
        long anotadas = contar(anotacion, "Anulación de Capitalizacion, " + cuenta);

        int elegida = fila;
        SwingUtilities.invokeAndWait(() -> lista.setRowSelectionInterval(elegida, elegida));
        si("Se anularan");
        Entorno.comando("btnEliminar");
        // Voiding removes the movement and its detail, keeps the older capitalisation, adds one
        // log entry and drops the account from the list.
        assertEquals(0L, contar("SELECT COUNT(d) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idmovcuenta = :p", reciente.getIdmovcuenta()));
        assertEquals(0L, contar("SELECT COUNT(m) FROM MovCuenta m WHERE m.idmovcuenta = :p", reciente.getIdmovcuenta()));
        assertEquals(1L, contar("SELECT COUNT(m) FROM MovCuenta m WHERE m.idcuenta = :p", cuenta));
        assertEquals(anotadas + 1, contar(anotacion, "Anulación de Capitalizacion, " + cuenta));
        for (int i = 0; i < lista.getRowCount(); i++) {
            assertNotEquals(cuenta.getNumero(), lista.getValueAt(i, 2));
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Pantalla">
    private static CorteForm abrirCorte(Cajas origen) throws Exception {
        CorteForm form = (CorteForm) Entorno.abrir("btnCorte");
        // The first combo in the content pane is the document selector.
        JComboBox<?> documentos = Entorno.buscarTipo(form.getContentPane(), JComboBox.class);
        SwingUtilities.invokeAndWait(() -> documentos.setSelectedItem(corte));
        detalle(form, origen, 0, 1);
        return form;
    }

    private static void arqueo(CorteForm form, int fila, int cantidad) throws Exception {
        JTable tabla = Entorno.tabla(form, ArqueoSpanModel.class);
        // Column 1 holds the count of notes for the row's denomination.
        SwingUtilities.invokeAndWait(() -> tabla.getModel().setValueAt(cantidad, fila, 1));
    }

    private static void detalle(CorteForm form, Object valor, int fila, int columna) throws Exception {
        JTable tabla = Entorno.tabla(form, CorteCajaSpanModel.class);
        // Row and column are model indexes into the cut summary, which holds the box, operation
        // type, destination and number cells.
        SwingUtilities.invokeAndWait(() -> tabla.getModel().setValueAt(valor, fila, columna));
    }

    /** Saldo, arqueo, efectivo, cheques, depósitos, total y diferencia del resumen del corte. */
    private static String cifras(CorteCajaSpanModel resumen) {
        DetalleCorteCaja d = resumen.getDetalleCorte();
        return Arrays.asList(d.getSaldo(), d.getArqueo(), d.getEfectivo(), d.getCheques(), d.getDepositos(), d.getTotal(), d.getDiferencia()).toString();
    }

    /** El único campo de texto simple del formulario: la descripción. */
    private static JTextField descripcion(CorteForm form) {
        // The exact-class test leaves out JTextField subclasses.
        return Entorno.campos(form.getContentPane()).stream().filter(c -> c.getClass() == JTextField.class).findFirst().get();
    }


    private static void si(String mensaje) {
        responder(mensaje, JOptionPane.YES_OPTION);
    }

    /** Contesta el diálogo que contiene ese texto con la opción dada. */
    private static Thread responder(String mensaje, int opcion) {
        // The handler matches a dialog whose texts contain the message and sets the chosen option
        // on its JOptionPane.
        return Entorno.responder(d -> Entorno.textos(d).contains(mensaje),
                d -> Entorno.buscarTipo(d.getContentPane(), JOptionPane.class).setValue(opcion));
    }

    /** Guardar (confirmado) muestra ese aviso y no guarda. */
    private static void guardarConAviso(String aviso) throws Exception {
        // The confirmation comes first; the warning must then be shown and answered.
        si("guardar");
        Thread mensaje = responder(aviso, JOptionPane.OK_OPTION);
        Entorno.comando("btnGuardar");
        // Waits up to five seconds for the handler; if its thread is still alive, the warning
        // never appeared.
        mensaje.join(5000);
        assertFalse(mensaje.isAlive(), "No se mostró: " + aviso);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Datos hechos con los controladores del programa">
    private static EntityManager em() {
        return DBM.getEntityManagerFactory().createEntityManager();
    }

    /**
     * Saved through the program's controller for the entity's runtime class, and returned so calls
     * can be chained.
     */
    private static <T> T crear(T entidad) {
        DBM.getJpaController(entidad.getClass()).create(entidad);
        return entidad;
    }

    /**
     * Today shifted by that many days; negative values give past dates.
     */
    private static Date dias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    private static Cajas caja(String descripcion) {
        Cajas c = new Cajas();
        c.setDescripcion(descripcion);
        c.setEstado(TipoEstado.HABILITADO);
        return crear(c);
    }

    private static Documentos documento(String descripcion, String serie, TipoDocumento tipo) {
        Documentos d = new Documentos();
        d.setDescripcion(descripcion);
        d.setSerie(serie);
        d.setCorrelativo(1L);
        d.setTipo(tipo);
        d.setEstado(TipoEstado.HABILITADO);
        return crear(d);
    }

    /** Una operación "otros" de ingreso, guardada como la guarda CajaForm: efectivo, un cheque recibido, un depósito. */
    private static void operacion(Cajas destino, double efectivo, Double cheque, Double deposito) {
        Date hoy = new Date();
        OperacionesCaja op = new OperacionesCaja();
        op.setDocumento(recibo);
        // The receipt's current correlative is the number; it is advanced after the save so the
        // next call uses the next number.
        op.setNumero(recibo.getCorrelativo());
        op.setCaja(destino);
        op.setFecha(hoy);
        op.setTransaccion(ingreso);
        op.setEstado(TipoEstadoMov.APLICADO);
        op.setDescripcion(ingreso.getDescripcion() + ": " + varios.getDescripcion());
        List<MovCaja> movcaja = new ArrayList<>();
        movcaja.add(movCaja(destino, hoy, efectivo, null));
        List<MovBanco> movbanco = new ArrayList<>();
        if (cheque != null) {
            DocumentosPago doc = new DocumentosPago();
            doc.setTipo(TipoDocPago.CHEQUE);
            doc.setEstado(TipoEstadoDoc.CIRCULACION);
            doc.setEntidad(entidad);
            // Cheque and deposit numbers both come from S.
            doc.setNumero(Long.valueOf(S));
            doc.setFecha(hoy);
            doc.setMonto(cheque);
            movcaja.add(movCaja(destino, hoy, cheque, doc));
        }
        if (deposito != null) {
            MovBanco mov = new MovBanco();
            mov.setCuenta(banco);
            mov.setFecha(hoy);
            mov.setNumero(Long.valueOf(S));
            mov.setIngreso(deposito);
            mov.setTipo(TipoMovBanco.DEPOSITO);
            mov.setEstado(TipoEstadoDoc.COBRADO);
            movbanco.add(mov);
        }
        MovOperacion movoperacion = new MovOperacion();
        movoperacion.setOperacion(varios);
        // The operation total adds every part, for example 300 + 200 = 500 for the second call in
        // the first test.
        movoperacion.setMonto(efectivo + (cheque == null ? 0 : cheque) + (deposito == null ? 0 : deposito));
        // saveData must report success, or the test fails before any screen opens.
        assertTrue(new OperacionesCajaJPAC(DBM.getEntityManagerFactory()).saveData(movoperacion, op, movcaja, movbanco));
        recibo.setCorrelativo(op.getNumero() + 1);
    }

    private static MovCaja movCaja(Cajas destino, Date fecha, double monto, DocumentosPago doc) {
        MovCaja m = new MovCaja();
        m.setCaja(destino);
        m.setFecha(fecha);
        m.setIngreso(monto);
        m.setDocPago(doc);
        return m;
    }

    private static List<OperacionesCaja> cortes(EntityManager em, Cajas origen) {
        // A cut is an operation of this box made with the cut document.
        return em.createQuery("SELECT o FROM OperacionesCaja o WHERE o.idcaja = :c AND o.iddocumento = :d", OperacionesCaja.class)
                .setParameter("c", origen).setParameter("d", corte).getResultList();
    }

    /** Cheques que siguen en la caja, como los lista el corte. */
    private static int chequesEnCaja(Cajas c) {
        // Loads the same cheque model the cut screen lists, so the count matches what a cut would
        // offer.
        ChequesExTableModel modelo = new ChequesExTableModel(true);
        modelo.cargarDatos(c);
        return modelo.getRowCount();
    }

    /** Cuenta las filas de una consulta COUNT con el parámetro :p. */
    private static long contar(String jpql, Object valor) {
        EntityManager em = em();
        // JPQL COUNT returns a Long, hence the cast.
        long n = (Long) em.createQuery(jpql).setParameter("p", valor).getSingleResult();
        em.close();
        return n;
    }

    /** Cuenta de ahorro de un asociado, con su solicitud y definición. */
    private static Cuentas ahorro() {
        Clientes c = new Clientes();
        c.setNombres("Socio");
        c.setApellidos(S);
        c.setGenero(TipoGenero.MASCULINO);
        c.setDPI("D" + S);
        c.setNit("N" + S);
        c.setFechanac(new Date(0));
        c.setEstadocivil(TipoEC.SOLTERO);
        c.setDireccion("Ciudad");
        c.setTipoIdentificacion(TipoIdentificacion.DPI);
        c.setTipoActuacion(valsalin.ive.TipoActuacion.CLIENTE);
        c.setPropositoRC("Ahorro");
        c.setPEP(nescer.table.enu.TipoOpcion.NO);
        c.setCPE(nescer.table.enu.TipoOpcion.NO);
        c.setEstado(TipoEstado.HABILITADO);
        c.setCodigo("S" + S);
        // The customer is saved through the customer controller with nulls for its other
        // arguments.
        new DatosClientesJPAC(DBM.getEntityManagerFactory()).saveData(c, null, null, null, null);
        Documentos docCuenta = documento("Ahorro", "A" + S, TipoDocumento.CUENTA_AHORRO);
        MetodoCapitalizacion metodo = new MetodoCapitalizacion();
        metodo.setDescripcion("Cap " + S);
        metodo.setFormulaCapitalizacion("0");
        metodo.setFormulaImpuesto("0");
        metodo.setMontoMin(0);
        metodo.setFactor(TipoFactor.FACTOR_DIA);
        crear(metodo);
        ClasificacionAhorro clasificacion = new ClasificacionAhorro();
        clasificacion.setDescripcion("Ahorro Corriente " + S);
        clasificacion.setTasaInteres(2.0);
        clasificacion.setDocumento(docCuenta);
        clasificacion.setCapitalizacion(metodo);
        crear(clasificacion);
        PeriodoAmortizacion mensual = new PeriodoAmortizacion();
        mensual.setDescripcion("Mensual " + S);
        mensual.setValor(1);
        mensual.setPeriodo(TipoPeriodo.MESES);
        mensual.setTipo(TipoAmortizacion.CAPITAL);
        mensual.setTipoIntervalo(TipoIntervalo.NINGUNO);
        mensual.setOrden((short) 1);
        crear(mensual);
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setMontoSolicitado(0.0);
        definicion.setMonto(0.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(2.0);
        definicion.setClasificacion(clasificacion);
        definicion.setPeriodo(mensual);
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(c);
        solicitud.setDefinicion(definicion);
        solicitud.setDocumento(docCuenta);
        solicitud.setNumero(1);
        // The request and the account date 90 days back, so both capitalisations fall after the
        // account's opening.
        solicitud.setFecha(dias(-90));
        solicitud.setTipo(TipoCuenta.AHORRO);
        new SolicitudesJPAC(DBM.getEntityManagerFactory(), TipoCuenta.AHORRO).saveData(solicitud, definicion);
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        cuenta.setNumero("AH-" + S);
        cuenta.setDocumento(docCuenta);
        cuenta.setFechaIng(dias(-90));
        cuenta.setFechaVen(dias(300));
        cuenta.setEstado(TipoEstado.HABILITADO);
        return crear(cuenta);
    }

    /** Una capitalización como la guarda el programa: movimiento de cuenta con detalle de interés e impuesto. */
    private static MovCuenta capitalizacion(Cuentas cuenta, int dias, double interes, double impuesto) {
        MovCuenta mov = new MovCuenta();
        mov.setCuenta(cuenta);
        mov.setFecha(dias(dias));
        mov.setDetalleMovCuentaList(new ArrayList<>());
        // Interest is stored as income and tax as expense, each as instalment 1.
        mov.getDetalleMovCuentaList().add(detalle(mov, TipoAmortizacion.INTERES, interes, 0));
        mov.getDetalleMovCuentaList().add(detalle(mov, TipoAmortizacion.IMPUESTO, 0, impuesto));
        EntityManager em = em();
        // The movement is stored directly in its own transaction.
        em.getTransaction().begin();
        em.persist(mov);
        em.getTransaction().commit();
        em.close();
        return mov;
    }

    private static DetalleMovCuenta detalle(MovCuenta mov, TipoAmortizacion tipo, double ingreso, double egreso) {
        DetalleMovCuenta d = new DetalleMovCuenta();
        d.setMovCuenta(mov);
        d.setTipo(tipo);
        d.setIngreso(ingreso);
        d.setEgreso(egreso);
        d.setCuota((short) 1);
        return d;
    }
    // </editor-fold>
}
