/*
 * Exercises the cash-register window end to end against the program's database. A one-time setup
 * builds a terminal, a cash box, documents, transaction types, savings and credit definitions,
 * collection types, a bank, users and an income range. Each test then opens CajaForm from the main
 * window, writes values into its tables on the event thread and answers the dialogs it raises.
 * Afterwards the test reads back the persisted operations, movements and balances. Every dialog
 * answer is registered through responder before the action that raises it; cerrar interrupts those
 * handler threads and disposes every open CajaForm after each test. The session user and terminal
 * are swapped in preparar and put back in restaurar.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nescer.swing.NumericFormatTextField;
import nescer.table.frm.SearchForm;
import nescer.table.mod.ListTableModel;
import nescer.tools.frm.DialogDataForm;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.NsrTools;
import nescer.tools.utl.GenCod;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import valsalin.bns.ListCuotas;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.CajaForm;
import valsalin.frm.ChequeForm;
import valsalin.frm.LoginForm;
import valsalin.ive.TipoActuacion;
import valsalin.spm.OperacionCajaSpanModel;
import valsalin.spm.PagosSpanModel;
import valsalin.tbm.ChequesExTableModel;
import valsalin.tbm.ChequesTableModel;
import valsalin.tbm.DepositosTableModel;
import valsalin.utl.Tools;

/** La caja (CajaForm) abierta desde MainForm: depósitos, retiros, pagos de crédito, formas de pago, controles y anulación. */
@Timeout(180)
public class CajaTest {

    /**
     * Suffix appended to codes, names and numbers so fixtures from one run are unlikely to collide
     * with rows left by earlier runs. It is the current time in milliseconds modulo 100000000,
     * without padding: 1700000012345 gives "12345". It is also parsed with Long.valueOf for the
     * credit-note and cheque numbers, so it must stay all digits.
     */
    private static final String S = Long.toString(System.currentTimeMillis() % 100000000L);
    /**
     * Terminal registered under this machine's host name. Tests that switch the session terminal
     * must set it back to this one.
     */
    private static Terminales terminal;
    private static Cajas caja;
    private static Documentos recibo, docCuenta;
    /**
     * Each transaction is bound to the recibo document and to one account type through
     * AsignacionTransacciones in transaccion.
     */
    private static Transacciones deposito, retiro, pago;
    private static ClasificacionAhorro clasificacion;
    private static PeriodoAmortizacion mensual;
    private static Usuarios cajero, supervisor, usuarioAnterior;
    private static Terminales terminalAnterior;
    /**
     * Counter shared by cliente and cuenta, incremented once per client code, once per solicitud
     * number, and used again in the account number. With S = "12345" and the counter at 3, the
     * account number is "1234503".
     */
    private static int cuentas;
    private static OrigenFondos origen;
    private static DestinoFondos destino;
    private static MetodoAmortizacion nivelada;
    private static MetodoMorosidad morosidad;
    /**
     * Three collection types. cobro is the full payment of the due instalments, minimo is used for
     * the underpayment and change tests, and proyeccion is a projection that must be refused on
     * save.
     */
    private static Cobros cobro, minimo, proyeccion;
    private static Bancos banco;
    private static Ingresos salario;

    @BeforeAll
    public static void preparar() throws Exception {
        // Opens or returns the main window before anything reads the session, since every CajaForm
        // is opened from its desktop.
        Entorno.principal();
        // Saved so restaurar can hand the shared session back unchanged to other test classes.
        usuarioAnterior = Sesion.getInstance().getUsuario();
        terminalAnterior = Sesion.getInstance().getTerminal();
        // La terminal de esta computadora, como la registra StarCoope al iniciar.
        terminal = terminal(InetAddress.getLocalHost().getHostName());
        // The first box assigned to this terminal. Later tests assign more boxes to the same
        // terminal, which is why abrirCaja always picks the box explicitly.
        caja = crear(caja("Caja " + S));
        asignar(terminal, caja);
        // Receipt series with correlativo 1; every transaction prints on it, and
        // numerosRepetidosSeCorrenOSeRechazan checks how its correlativo advances.
        recibo = documento("Recibo", "C" + S, 1L, TipoDocumento.RECIBO);
        // The report path is resolved against the working directory and stored as an absolute
        // path; the edit persists it because documento already created the row.
        recibo.setDoco(new File("../classes/jasper/recibo.jasper").getCanonicalPath());
        DBM.getJpaController(Documentos.class).edit(recibo);
        // Document used to number the solicitudes and accounts that cuenta creates, and attached
        // to the savings classification.
        docCuenta = documento("Cuenta", "K" + S, 0L, TipoDocumento.CUENTA_AHORRO);
        // The receipt is read back later through Entorno.pdfImpreso, while the passbook and the
        // IVE form are read through Entorno.vistaPrevia; this matches the different last argument
        // given here.
        Entorno.impresora("reciboC" + S, "recibo", false);
        Entorno.impresora("libretaA", "libretaA", true);
        Entorno.impresora("IVE-CO-03", "IVE-CO-03", true);
        deposito = transaccion("D" + S, "Depósito", TipoTransaccion.INGRESOS, TipoCuenta.AHORRO);
        retiro = transaccion("R" + S, "Retiro", TipoTransaccion.EGRESOS, TipoCuenta.AHORRO);
        pago = transaccion("P" + S, "Pago de Crédito", TipoTransaccion.INGRESOS, TipoCuenta.CREDITO);

        // A one-month period, used as the savings period and as both the capital and the interest
        // period of every credit.
        mensual = new PeriodoAmortizacion();
        mensual.setDescripcion("Mensual " + S);
        mensual.setValor(1);
        mensual.setPeriodo(TipoPeriodo.MESES);
        mensual.setTipo(TipoAmortizacion.CAPITAL);
        mensual.setTipoIntervalo(TipoIntervalo.NINGUNO);
        mensual.setOrden((short) 1);
        crear(mensual);
        MetodoCapitalizacion capitalizacion = new MetodoCapitalizacion();
        capitalizacion.setDescripcion("Cap " + S);
        // Zero formulas keep capitalization and tax out of the savings balances the tests compare.
        capitalizacion.setFormulaCapitalizacion("0");
        capitalizacion.setFormulaImpuesto("0");
        capitalizacion.setMontoMin(0);
        capitalizacion.setFactor(TipoFactor.FACTOR_DIA);
        crear(capitalizacion);
        clasificacion = new ClasificacionAhorro();
        clasificacion.setDescripcion("Ahorro Corriente " + S);
        clasificacion.setTasaInteres(2.0);
        clasificacion.setDocumento(docCuenta);
        clasificacion.setCapitalizacion(capitalizacion);
        crear(clasificacion);

        // Crédito nivelado mensual con mora, y el cobro con que se paga.
        origen = new OrigenFondos();
        origen.setDescripcion("Propios " + S);
        crear(origen);
        destino = new DestinoFondos();
        destino.setDescripcion("Comercio " + S);
        crear(destino);
        nivelada = new MetodoAmortizacion();
        nivelada.setDescripcion("Nivelada " + S);
        nivelada.setTipo(TipoCuota.NIVELADA);
        nivelada.setFactor(TipoFactor.FACTOR_PLAZO);
        crear(nivelada);
        morosidad = new MetodoMorosidad();
        morosidad.setDescripcion("Mora " + S);
        morosidad.setFormula("A*TM*DA/365");
        // Zero days, so the late-payment charge starts as soon as an instalment is overdue; the
        // credit test relies on instalment 1 already having late charges.
        morosidad.setDias((short) 0);
        morosidad.setFactor(TipoFactor.FACTOR_DIA);
        crear(morosidad);
        // Codes are prefixed A, M and Y plus S; the cashier writes these codes into the form in
        // cobrar.
        cobro = cobro("A" + S, TipoCobro.ADELANTO);
        minimo = cobro("M" + S, TipoCobro.MINIMO);
        proyeccion = cobro("Y" + S, TipoCobro.PROYECCION);
        // The bank entity is what received cheques are tied to, while banco, its account, receives
        // deposit slips and issues cheques.
        Entidades entidad = new Entidades();
        entidad.setDescripcion("Banco " + S);
        entidad.setEstado(TipoEstado.HABILITADO);
        crear(entidad);
        banco = new Bancos();
        banco.setNombreCuenta("Monetaria " + S);
        banco.setNumero("B" + S);
        banco.setEntidad(entidad);
        banco.setEstado(TipoEstado.HABILITADO);
        crear(banco);
        // Ingresos declarados para el rango económico de los asociados que los tienen.
        GrupoEconomico grupo = new GrupoEconomico();
        grupo.setDescripcion("Ingresos " + S);
        grupo.setTipo(TipoGrupoE.INGRESO);
        grupo.setOrden((short) 1);
        crear(grupo);
        salario = new Ingresos();
        salario.setDescripcion("Salario " + S);
        salario.setGrupo(grupo);
        salario.setOrden((short) 1);
        crear(salario);
        // A client declaring an income of 10.0 falls inside 9.99 to 10.01. The 100000 deposit in
        // the IVE test is then treated as unusual for that client.
        RangoEconomico rango = new RangoEconomico();
        rango.setDescripcion("R" + S);
        rango.setMontoIni(9.99);
        rango.setMontoFin(10.01);
        rango.setMultiplo(2);
        crear(rango);
        // Raises the IVE threshold so no ordinary test amount reaches it. Only the IVE test lowers
        // it, and only inside its try block.
        Sistema.getInstance().setMontoIVE03(1.0e9);

        // El cajero de la sesión y un supervisor que autoriza.
        cajero = usuario("caj" + S, TipoUsuario.USUARIO);
        supervisor = usuario("sup" + S, TipoUsuario.SUPERVISOR);
        // The cashier is the session user for all tests; the supervisor only appears through the
        // authorization login.
        Sesion.getInstance().setUsuario(cajero);
    }

    @AfterAll
    public static void restaurar() {
        // Restores the user and terminal saved in preparar.
        Sesion.getInstance().setUsuario(usuarioAnterior);
        Sesion.getInstance().setTerminal(terminalAnterior);
        // The threshold was only changed in memory: reading the properties again restores it.
        Sistema.getInstance().setPropiedades();
    }

    @Test
    public void laCajaVieneDeLaAsignacionDeLaTerminal() throws Exception {
        // terminal also makes this new terminal the session terminal, so the form opens with no
        // box assigned to it.
        Terminales otra = terminal("PC-" + S);
        try {
            StringBuilder texto = new StringBuilder();
            // Registered before opening because the warning is raised while the form opens.
            mensaje("Debe asignar", texto);
            CajaForm sinCaja = (CajaForm) Entorno.abrir("btnCaja");
            assertTrue(texto.toString().contains("Debe asignar una caja."), texto.toString());
            // Row 0, column 3 of the operation table holds the box; it stays empty without an
            // assignment.
            assertNull(modelo(sinCaja).getValueAt(0, 3));

            // A distinct box, so the check below cannot pass by reading the box assigned to this
            // machine.
            Cajas propia = crear(caja("Caja PC-" + S));
            asignar(otra, propia);
            CajaForm conCaja = (CajaForm) Entorno.abrir("btnCaja");
            // With exactly one box assigned, the form fills it in without the cashier choosing.
            assertEquals(propia.getDescripcion(), modelo(conCaja).getValueAt(0, 3));
        } finally {
            // Puts the machine's terminal back even if an assertion fails, since later tests open
            // the cash register under it.
            Sesion.getInstance().setTerminal(terminal);
        }
    }

    @Test
    public void depositoEnAhorroSeGuardaImprimeReciboYLibreta() throws Exception {
        // A client with zero income has no economic data, so no amount here counts as unusual.
        Cuentas cuenta = ahorro(cliente("Ana", 0));
        CajaForm form = abrirCaja(caja);
        operar(form, deposito, cuenta, 200.0);
        // The first deposit of 200 is saved choosing "Nueva operación" in the print menu, so
        // nothing is printed for it.
        guardar("Nueva operación");
        operar(form, deposito, cuenta, 500.0);
        // Taken before saving and passed to pdfImpreso, so only the receipt printed by this save
        // is read.
        long desde = System.currentTimeMillis();
        // The passbook dialog asks for a value; the handler writes 1 in its first field and
        // confirms.
        responder(d -> "Impresión de Libreta".equals(d.getTitle()), d -> {
            Entorno.campos(d).get(0).setText("1");
            Entorno.boton(d, "OK").doClick();
        });
        guardar("Imprimir Recibo/Libreta A");

        EntityManager em = em();
        // Movements are ordered by id, so index 1 is the second deposit of 500.
        MovCuenta mov = movimientos(em, cuenta).get(1);
        OperacionesCaja operacion = mov.getOperacionCaja();
        assertEquals(deposito, operacion.getTransaccion());
        assertEquals(caja, operacion.getCaja());
        assertEquals(TipoEstadoMov.APLICADO, operacion.getEstado());
        assertEquals(500.0, movimientosCaja(em, operacion).get(0).getIngreso());
        assertEquals(500.0, mov.getDetalleMovCuentaList().get(0).getIngreso());
        // 200 from the first deposit plus 500 from the second.
        assertEquals(700.0, saldo(cuenta));
        em.close();

        String impreso = Entorno.pdfImpreso(desde);
        // The printed receipt shows the client's full name, the amount of 500 and the new balance
        // of 700.
        assertTrue(impreso.contains("Ana " + S) && impreso.contains("500.0") && impreso.contains("700.0"), impreso);
        String libreta = Entorno.vistaPrevia();
        assertTrue(libreta.contains("500.0") && libreta.contains("700.0"), libreta);
    }

    @Test
    public void retiroMayorAlSaldoSeRechazaYMenorSeGuarda() throws Exception {
        // A box of its own, so its cash balance starts at zero and only this test's operations
        // count toward it.
        Cajas propia = crear(caja("Caja R-" + S));
        asignar(terminal, propia);
        CajaForm form = abrirCaja(propia);
        Cuentas cuenta = ahorro(cliente("Beto", 0));
        operar(form, deposito, cuenta, 1000.0);
        guardar("Nueva operación");
        // A second account's deposit brings the box to 2000 while the first account still holds
        // 1000.
        operar(form, deposito, ahorro(cliente("Carla", 0)), 1000.0);
        guardar("Nueva operación");

        // 2500 exceeds both the box (2000) and the account (1000); the box check produces the
        // first message.
        operar(form, retiro, cuenta, 2500.0);
        StringBuilder texto = new StringBuilder();
        mensaje("Egreso mayor", texto);
        // null because the save is refused and no print menu appears.
        guardar(null);
        // 1500 fits in the box (2000) but not in the account (1000), so only the account message
        // follows. Both messages accumulate in the same builder.
        efectivo(form, 1500.0);
        mensaje("Egreso mayor", texto);
        guardar(null);
        assertEquals("Egreso mayor a saldo en Caja.\nEgreso mayor a saldo en la Cuenta.\n", texto.toString());
        // Neither refused attempt changed the account.
        assertEquals(1000.0, saldo(cuenta));

        // 400 passes both checks: the account goes from 1000 to 600 and the box from 2000 to 1600.
        efectivo(form, 400.0);
        guardar("Nueva operación");
        assertEquals(600.0, saldo(cuenta));
        assertEquals(1600.0, Tools.getSaldoCajaAct(propia, new Date()));
    }

    @Test
    public void pagoDeCreditoSeReparteEnLasCuotasVencidas() throws Exception {
        // Opened four months ago, so a monthly credit already has overdue instalments when the
        // cashier charges it.
        Calendar ingreso = Calendar.getInstance();
        ingreso.add(Calendar.MONTH, -4);
        Cuentas credito = credito(cliente("Dora", 0), ingreso.getTime());
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        // The same entry of Tools.getCuotas that cobrar writes as the payment date; the payment is
        // calculated as of that due date.
        Date calculo = Tools.getCuotas(credito).get(2).getFechaCuota();
        CajaForm form = abrirCaja(caja);
        // cobrar returns the total due under the full-payment type; it is then paid exactly in
        // cash.
        double total = cobrar(form, credito, cobro);
        efectivo(form, total);
        guardar("Nueva operación");

        // Lo que Tools calcula para la fecha de cálculo: las cuotas 1 y 2 vencidas, la 1 con mora.
        List<ListCuotas> saldos = Tools.compararPagos(credito, calculo, Tools.getCuotas(credito, calculo), new ArrayList<>());
        // Adds the late-payment charge to each instalment's balance, as of the calculation date.
        Tools.setPagoMora(saldos, calculo, definicion);
        EntityManager em = em();
        MovCuenta mov = movimiento(em, credito);
        // The movement is dated on the calculation date, not on the day the test runs.
        assertEquals(0, NsrTools.compareDates(calculo, mov.getFecha()));
        double capital = 0, cobrado = 0;
        // For instalments 1 and 2, the saved detail must match what Tools computed, per
        // amortization type, within half a cent.
        for (int n = 1; n <= 2; n++) {
            ListCuotas cuota = saldos.get(n - 1);
            assertEquals(cuota.getAmortizacion(), detalle(mov, n, TipoAmortizacion.CAPITAL), 0.005);
            assertEquals(cuota.getInteres(), detalle(mov, n, TipoAmortizacion.INTERES), 0.005);
            assertEquals(cuota.getMora(), detalle(mov, n, TipoAmortizacion.MORA), 0.005);
            capital += cuota.getAmortizacion();
            cobrado += cuota.getAmortizacion() + cuota.getInteres() + cuota.getMora();
        }
        assertTrue(saldos.get(0).getMora() > 0);
        // No detail goes beyond instalment 2, so nothing was charged ahead of time.
        assertEquals(2, mov.getDetalleMovCuentaList().stream().mapToInt(d -> d.getCuota()).max().getAsInt());
        assertEquals(total, cobrado, 0.005);
        assertEquals(total, movimientosCaja(em, mov.getOperacionCaja()).get(0).getIngreso(), 0.005);
        em.close();
        // Remaining capital is the 1200 lent minus the capital just paid.
        assertEquals(1200.0 - capital, Tools.getSaldoCuentaCredito(credito, calculo), 0.005);
    }

    @Test
    public void pagoQueNoCubreElSegundoInteresSoloCobraLoEntregado() throws Exception {
        // 1200 al 12% y al 6%: la cuota 1 debe 12 de interés y 6 del segundo; se pagan 15.
        Calendar ingreso = Calendar.getInstance();
        ingreso.add(Calendar.MONTH, -4);
        Cuentas credito = credito(cliente("Iris", 0), ingreso.getTime());
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        definicion.setTasaInteres2(6.0);
        // Saved before the form opens, so the form reads the definition with the second rate.
        DBM.getJpaController(DefinicionCredito.class).edit(definicion);
        CajaForm form = abrirCaja(caja);
        cobrar(form, credito, minimo);
        efectivo(form, 15.0);
        guardar("Nueva operación");

        EntityManager em = em();
        MovCuenta mov = movimiento(em, credito);
        // The 15 handed over first covers the 12 of regular interest; only 3 is left for the
        // second interest, which owes 6.
        assertEquals(12.0, detalle(mov, 1, TipoAmortizacion.INTERES), 0.005);
        assertEquals(3.0, detalle(mov, 1, TipoAmortizacion.INTERES_2), 0.005);
        // The details add up to 15 exactly, so nothing beyond the cash given is recorded.
        assertEquals(15.0, mov.getDetalleMovCuentaList().stream().mapToDouble(DetalleMovCuenta::getIngreso).sum(), 0.005);
        em.close();
    }

    @Test
    public void pagosConDepositoChequeYNotaDeCreditoYChequeEmitido() throws Exception {
        Clientes cliente = cliente("Eva", 0);
        Cuentas cuenta = ahorro(cliente);
        // A credit note of 100 for this client, in circulation. Agregar below lets the cashier
        // pick it, and it ends up collected.
        DocumentosPago nota = new DocumentosPago();
        nota.setDocumento(recibo);
        nota.setCliente(cliente);
        nota.setNumero(Long.valueOf(S));
        nota.setFecha(new Date());
        nota.setMonto(100.0);
        nota.setTipo(TipoDocPago.NOTA_CREDITO);
        nota.setEstado(TipoEstadoDoc.CIRCULACION);
        crear(nota);
        CajaForm form = abrirCaja(caja);
        operar(form, deposito, cuenta, 50.0);
        // Deposit slip of 200 into the bank account. It is numbered S; the issued cheque later
        // also uses S but is a different movement type.
        boleta(form, S, "200");
        // Received cheque in row 0 of the table: date, bank entity, number and amount 300.
        JTable cheques = Entorno.tabla(form.getContentPane(), ChequesExTableModel.class);
        SwingUtilities.invokeAndWait(() -> {
            cheques.getModel().setValueAt(new Date(), 0, 0);
            cheques.getModel().setValueAt(banco.getEntidad(), 0, 1);
            cheques.getModel().setValueAt(S, 0, 2);
            cheques.getModel().setValueAt("300", 0, 3);
        });
        // Registered before Agregar; the search dialog is accepted as it opens.
        responder(d -> d instanceof SearchForm, d -> Entorno.boton(d, "Aceptar").doClick());
        SwingUtilities.invokeAndWait(() -> Entorno.boton(form.getContentPane(), "Agregar").doClick());
        guardar("Nueva operación");

        EntityManager em = em();
        OperacionesCaja operacion = movimiento(em, cuenta).getOperacionCaja();
        // Cash 50 plus slip 200 plus cheque 300 plus note 100 gives 650.
        assertEquals(650.0, saldo(cuenta));
        // The slip is stored as a bank movement linked to the cash operation.
        MovBanco boleta = em.createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :o", MovBanco.class)
                .setParameter("o", operacion).getSingleResult();
        assertEquals(TipoMovBanco.DEPOSITO, boleta.getTipo());
        assertEquals(200.0, boleta.getIngreso());
        assertEquals(banco, boleta.getCuenta());
        double efectivo = 0;
        List<DocumentosPago> documentos = new ArrayList<>();
        // Cash movements carry no payment document; each document movement must bring its full
        // amount and leave the document collected.
        for (MovCaja m : movimientosCaja(em, operacion)) {
            if (m.getDocPago() == null) {
                efectivo += m.getIngreso();
            } else {
                documentos.add(m.getDocPago());
                assertEquals(m.getDocPago().getMonto(), m.getIngreso());
                assertEquals(TipoEstadoDoc.COBRADO, m.getDocPago().getEstado());
            }
        }
        assertEquals(50.0, efectivo);
        assertEquals(2, documentos.size());
        assertTrue(documentos.stream().anyMatch(d -> d.getTipo() == TipoDocPago.CHEQUE && d.getMonto() == 300.0
                && banco.getEntidad().equals(d.getEntidad())));
        assertTrue(documentos.contains(nota));
        em.close();

        // Un retiro pagado con un cheque emitido: su detalle se escribe en ChequeForm.
        StringBuilder nombre = new StringBuilder();
        // Withdrawal of 250 by a cheque on the bank account. ChequeForm already shows the account
        // holder's name, which the handler records before writing the description.
        cheque(form, cuenta, "250", d -> {
            nombre.append(((JTextField) Entorno.buscar(d, "txtNombre")).getText());
            ((JTextArea) Entorno.buscar(d, "txtDescripcion")).setText("Retiro por cheque " + S);
            Entorno.boton(d, "Aceptar").doClick();
        });
        assertEquals("Eva " + S, nombre.toString());
        guardar("Nueva operación");
        // 650 minus the 250 cheque.
        assertEquals(400.0, saldo(cuenta));
        em = em();
        // The issued cheque is found by bank account, number S and the cheque type's stored value.
        MovBanco cheque = em.createQuery("SELECT m FROM MovBanco m WHERE m.idcuenta = :b AND m.numero = :n AND m.tipo = :t", MovBanco.class)
                .setParameter("b", banco).setParameter("n", Long.valueOf(S)).setParameter("t", TipoMovBanco.CHEQUE.getValue()).getSingleResult();
        assertEquals(250.0, cheque.getEgreso());
        assertEquals("Eva " + S, cheque.getNombre());
        assertEquals("Retiro por cheque " + S, cheque.getDescripcion());
        // The cheque movement points at an operation made with the withdrawal transaction.
        assertEquals(retiro, cheque.getOperacion().getTransaccion());
        em.close();

        // El mismo número de cheque en la cuenta se rechaza; cancelar deja la fila como estaba.
        StringBuilder texto = new StringBuilder();
        // Reuses number S, which the previous cheque already took on this bank account.
        cheque(form, cuenta, "10", d -> {
            // Registered inside the form's handler, just before Aceptar raises the duplicate
            // message. The handler then cancels the form.
            mensaje("ya existe", texto);
            Entorno.boton(d, "Aceptar").doClick();
            Entorno.boton(d, "Cancelar").doClick();
        });
        JTable otro = Entorno.tabla(form.getContentPane(), ChequesTableModel.class);
        assertEquals("El número de cheque ya existe en la cuenta.\n", texto.toString());
        // After cancelling, row 0 of the issued-cheque table has no value in column 1 and 0.0 in
        // column 2.
        assertNull(otro.getModel().getValueAt(0, 1));
        assertEquals(0.0, otro.getModel().getValueAt(0, 2));
    }

    @Test
    public void montoFueraDelRangoPideSupervisorYJustificacionYMuestraIVE() throws Exception {
        // An income of 10.0 falls in the range built in preparar, so a deposit of 100000 is
        // unusual for this client.
        Clientes cliente = cliente("Fito", 10.0);
        Cuentas cuenta = ahorro(cliente);
        CajaForm form = abrirCaja(caja);
        operar(form, deposito, cuenta, 100000.0);
        StringBuilder texto = new StringBuilder();
        // The cashier is not in a supervisor group, so the authorization login is refused and
        // nothing is saved.
        autorizar(cajero);
        mensaje("Usuario sin privilegio", texto);
        guardar(null);
        assertEquals("Usuario sin privilegio para realizar operación\n", texto.toString());
        assertEquals(0.0, saldo(cuenta));

        // Lowered below 100000 so this deposit also needs the IVE form; the finally block puts it
        // back.
        Sistema.getInstance().setMontoIVE03(50000.0);
        try {
            autorizar(supervisor);
            // The justification dialog: its text is stored as the description of the IVE log
            // entry.
            responder(d -> d instanceof DialogDataForm, d -> {
                Entorno.buscarTipo(d, JTextArea.class).setText("Venta de terreno " + S);
                Entorno.boton(d, "Aceptar").doClick();
            });
            guardar("Nueva operación");
            // The IVE form preview shows the client and the amount.
            String ive = Entorno.vistaPrevia();
            assertTrue(ive.contains("Fito " + S) && ive.contains("100000.0"), ive);
        } finally {
            Sistema.getInstance().setMontoIVE03(1.0e9);
        }
        assertEquals(100000.0, saldo(cuenta));
        EntityManager em = em();
        BitacoraIVE bitacora = em.createQuery("SELECT b FROM BitacoraIVE b WHERE b.descripcion = :d", BitacoraIVE.class)
                .setParameter("d", "Venta de terreno " + S).getSingleResult();
        // The log entry is tied to the client's economic assignment, created because cliente
        // received an income.
        assertEquals(Tools.getAsignacion(cliente), bitacora.getAsignacion());
        // The log records the session cashier, not the supervisor who authorized the operation.
        assertEquals(cajero, bitacora.getUsuario());
        em.close();
    }

    @Test
    public void operacionGuardadaSeCargaSoloLecturaYSeAnula() throws Exception {
        Cuentas cuenta = ahorro(cliente("Gil", 0));
        CajaForm form = abrirCaja(caja);
        operar(form, deposito, cuenta, 300.0);
        // A slip of 100 next to 300 in cash, so annulling must also reverse a bank movement.
        boleta(form, "9" + S, "100");
        guardar("Nueva operación");
        assertEquals(400.0, saldo(cuenta));
        EntityManager em = em();
        OperacionesCaja operacion = movimiento(em, cuenta).getOperacionCaja();
        em.close();

        // Selects the saved operation by comparing the row objects. convertRowIndexToModel maps a
        // view row to the model row in case the list is sorted.
        responder(d -> d instanceof SearchForm, d -> {
            JTable lista = Entorno.buscarTipo(d, JTable.class);
            for (int i = 0; i < lista.getRowCount(); i++) {
                if (operacion.equals(((ListTableModel) lista.getModel()).getRow(lista.convertRowIndexToModel(i)))) {
                    lista.setRowSelectionInterval(i, i);
                }
            }
            Entorno.boton(d, "Aceptar").doClick();
        });
        Entorno.comando("btnBuscar");
        // A loaded operation is read-only and shows its account in row 2, column 1.
        assertTrue(modelo(form).isReadOnly());
        assertEquals(cuenta.getNumero(), modelo(form).getValueAt(2, 1));
        StringBuilder texto = new StringBuilder();
        mensaje("solo de lectura", texto);
        guardar(null);
        assertTrue(texto.toString().contains("La operación es solo de lectura, no se puede guardar."));

        // The annul action asks for confirmation, which is answered yes.
        responder(d -> Entorno.textos(d).contains("anular la operación"), d -> si(d));
        Entorno.comando("btnEliminar");
        // After annulling, the form is editable again.
        assertFalse(modelo(form).isReadOnly());
        em = em();
        assertEquals(TipoEstadoMov.ANULADO, em.find(OperacionesCaja.class, operacion.getIdoperacion()).getEstado());
        // The account movements are removed, so the balance returns to 0.
        assertTrue(movimientos(em, cuenta).isEmpty());
        // The reversal is a cash movement under an operation with the same number and document, in
        // the ANULADO_ACTIVO state, paying out the 300.
        MovCaja inverso = em.createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion.estado = :e AND m.idoperacion.numero = :n "
                + "AND m.idoperacion.iddocumento = :d", MovCaja.class).setParameter("e", TipoEstadoMov.ANULADO_ACTIVO.getValue())
                .setParameter("n", operacion.getNumero()).setParameter("d", recibo).getSingleResult();
        assertEquals(300.0, inverso.getEgreso());
        // Ordered by id: the original slip brings in 100 and the reversal takes out 100.
        List<MovBanco> boleta = em.createQuery("SELECT m FROM MovBanco m WHERE m.idcuenta = :b AND m.numero = :n ORDER BY m.idmovbanco", MovBanco.class)
                .setParameter("b", banco).setParameter("n", Long.valueOf("9" + S)).getResultList();
        assertEquals(100.0, boleta.get(0).getIngreso());
        assertEquals(100.0, boleta.get(1).getEgreso());
        em.close();
        assertEquals(0.0, saldo(cuenta));
    }

    @Test
    public void fechaFuturaPideSupervisorYAnteriorAlUltimoMovimientoConfirmacion() throws Exception {
        Cuentas cuenta = ahorro(cliente("Hugo", 0));
        CajaForm form = abrirCaja(caja);
        // Two days ahead: any date after today needs a supervisor.
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.DAY_OF_MONTH, 2);
        Date futura = fecha.getTime();
        // Sin cuenta todavía: el cajero no supervisor es rechazado y la fecha no cambia.
        StringBuilder texto = new StringBuilder();
        responder(d -> d instanceof LoginForm, d -> login(d, cajero));
        mensaje("Usuario sin privilegio", texto);
        // Row 0, column 5 holds the operation date. With the cashier's login the change is refused
        // and the date stays today.
        celda(form, futura, 0, 5);
        assertEquals("Usuario sin privilegio para realizar operación\n", texto.toString());
        assertFalse(modelo(form).isFechaValida());
        assertEquals(0, NsrTools.compareDates(new Date(), modelo(form).getFecha()));

        // Deposit of 80, then the same future date with the supervisor's login, which is accepted.
        operar(form, deposito, cuenta, 80.0);
        responder(d -> d instanceof LoginForm, d -> login(d, supervisor));
        celda(form, futura, 0, 5);
        assertTrue(modelo(form).isFechaValida());
        guardar("Nueva operación");
        EntityManager em = em();
        // The saved movement carries the future date.
        assertEquals(0, NsrTools.compareDates(futura, movimiento(em, cuenta).getFecha()));
        em.close();

        // Antes del último movimiento pide confirmación; sin ella no se guarda.
        operar(form, deposito, cuenta, 20.0);
        // Today is earlier than the future-dated movement, so the form asks for confirmation; "No"
        // leaves the date invalid.
        responder(d -> Entorno.textos(d).contains("fecha anterior al ultimo movimiento"), d -> Entorno.boton(d, "No").doClick());
        celda(form, new Date(), 0, 5);
        assertFalse(modelo(form).isFechaValida());
        mensaje("solo de lectura", texto);
        // With an invalid date the operation counts as read-only and the save is refused.
        guardar(null);
        assertTrue(texto.toString().endsWith("La operación es solo de lectura, no se puede guardar.\n"));
        // The balance is taken at the future date so the future-dated movement is counted. It
        // stays at 80 after the refused save.
        assertEquals(80.0, Tools.getSaldoCuenta(cuenta, futura, true));
        responder(d -> Entorno.textos(d).contains("fecha anterior al ultimo movimiento"), CajaTest::si);
        // Confirming with yes lets the 20 be saved, bringing the balance to 100.
        celda(form, new Date(), 0, 5);
        guardar("Nueva operación");
        assertEquals(100.0, Tools.getSaldoCuenta(cuenta, futura, true));
    }

    @Test
    public void vueltoDelPagoSeDevuelveOSeAbonaYLaProyeccionNoSeGuarda() throws Exception {
        Calendar ingreso = Calendar.getInstance();
        ingreso.add(Calendar.MONTH, -4);
        CajaForm form = abrirCaja(caja);
        // Starts at -1, so the first pass ("No") always passes the capital check. The "Si" pass
        // must then apply more capital than "No".
        double capitalSinAbono = -1;
        for (String opcion : new String[]{"No", "Si"}) {
            Cuentas credito = credito(cliente("Ines", 0), ingreso.getTime());
            double total = cobrar(form, credito, minimo);
            // 100 more than is due, so the form asks what to do with the difference.
            efectivo(form, total + 100.0);
            responder(d -> Entorno.textos(d).contains("abonar la diferencia"), d -> Entorno.boton(d, opcion).doClick());
            guardar("Nueva operación");
            EntityManager em = em();
            MovCuenta mov = movimiento(em, credito);
            double pagado = mov.getDetalleMovCuentaList().stream().mapToDouble(DetalleMovCuenta::getIngreso).sum();
            double capital = detalle(mov, 1, TipoAmortizacion.CAPITAL) + detalle(mov, 2, TipoAmortizacion.CAPITAL);
            // The first cash movement of the operation shows how much the box kept.
            double enCaja = movimientosCaja(em, mov.getOperacionCaja()).get(0).getIngreso();
            em.close();
            // "No" devuelve el excedente como vuelto; "Si" lo abona a capital.
            double cobrado = opcion.equals("No") ? total : total + 100.0;
            assertEquals(cobrado, pagado, 0.005);
            assertEquals(cobrado, enCaja, 0.005);
            assertTrue(capital > capitalSinAbono, opcion);
            capitalSinAbono = capital;
        }

        // Una proyección admite una fecha futura sin supervisor, pero no se guarda.
        Cuentas credito = credito(cliente("Juan", 0), ingreso.getTime());
        double vencido = cobrar(form, credito, proyeccion);
        Calendar futura = Calendar.getInstance();
        futura.add(Calendar.MONTH, 3);
        // Moves the payment date three months ahead; the projection accepts it without a
        // supervisor and the balance due grows.
        celda(form, futura.getTime(), 5, 1);
        PagosSpanModel pagos = (PagosSpanModel) Entorno.tabla(form.getContentPane(), PagosSpanModel.class).getModel();
        assertTrue(pagos.getSaldoAcumulado().getSaldo() > vencido);
        efectivo(form, pagos.getSaldoAcumulado().getSaldo());
        StringBuilder texto = new StringBuilder();
        mensaje("Proyección", texto);
        // Saving a projection is refused even when its full balance is paid.
        guardar(null);
        assertEquals("El tipo de cobro es solo para Proyección.\n", texto.toString());
        // No payment reached the credit.
        assertEquals(0.0, Tools.getPagosCredito(credito));
    }

    @Test
    public void numerosRepetidosSeCorrenOSeRechazan() throws Exception {
        Cuentas cuenta = ahorro(cliente("Karla", 0));
        // Both windows are opened before either saves, so both take the same receipt number.
        CajaForm primera = abrirCaja(caja);
        operar(primera, deposito, cuenta, 10.0);
        CajaForm segunda = abrirCaja(caja);
        operar(segunda, deposito, cuenta, 20.0);
        long numero = modelo(segunda).getNumeroDoc();
        // The second window saves first, with the number both windows showed, and includes a slip
        // numbered 7 plus S.
        boleta(segunda, "7" + S, "5");
        guardar("Nueva operación");
        // Dos cajeros tomaron el mismo número: el segundo en guardar recibe el siguiente libre.
        SwingUtilities.invokeAndWait(() -> {
            try {
                primera.setSelected(true);
            } catch (java.beans.PropertyVetoException ex) {
                throw new IllegalStateException(ex);
            }
        });
        // The first window still shows the taken number until it saves.
        assertEquals(numero, modelo(primera).getNumeroDoc());
        guardar("Nueva operación");
        EntityManager em = em();
        List<MovCuenta> movs = movimientos(em, cuenta);
        assertEquals(numero, movs.get(0).getOperacionCaja().getNumero());
        // The first window, saving second, gets the next number. With numero = 5, the saves are 5
        // and 6 and the correlativo then reads 7.
        assertEquals(numero + 1, movs.get(1).getOperacionCaja().getNumero());
        assertEquals(numero + 2, em.find(Documentos.class, recibo.getIddocumento()).getCorrelativo());
        em.close();

        // Una boleta ya ingresada en la misma cuenta bancaria no se acepta.
        operar(primera, deposito, cuenta, 0.0);
        StringBuilder texto = new StringBuilder();
        mensaje("ya fue ingresado", texto);
        // The slip number 7 plus S was already used on this bank account, so it is rejected.
        boleta(primera, "7" + S, "5");
        assertEquals("El número de depósito: 7" + S + ", ya fue ingresado.\n", texto.toString());
        // The rejected number is cleared from the slip table.
        assertNull(Entorno.tabla(primera.getContentPane(), DepositosTableModel.class).getModel().getValueAt(0, 2));
    }

    // <editor-fold defaultstate="collapsed" desc="Pantalla">
    private static CajaForm abrirCaja(Cajas propia) throws Exception {
        // abrir presses the main window's cash button and returns the new CajaForm.
        CajaForm form = (CajaForm) Entorno.abrir("btnCaja");
        // Con varias cajas asignadas a la terminal el cajero elige la suya.
        celda(form, propia, 0, 3);
        return form;
    }

    private static OperacionCajaSpanModel modelo(CajaForm form) {
        // The form's main span model. Tests read the read-only flag, the date, its validity and
        // the document number through it.
        return (OperacionCajaSpanModel) Entorno.tabla(form.getContentPane(), OperacionCajaSpanModel.class).getModel();
    }

    /** Guarda y, si se indica, elige esa opción del menú de impresión que sigue. */
    private static void guardar(String opcion) throws Exception {
        // The print menu appears during the save, so its handler must be registered first. null
        // means the save is expected to fail with no menu.
        if (opcion != null) {
            responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, opcion).doClick());
        }
        Entorno.comando("btnGuardar");
    }

    /** Confirma la transacción inusual y entra con ese usuario en el login de autorización. */
    private static void autorizar(Usuarios usuario) {
        // Registered in the order the form raises them: first the unusual-transaction
        // confirmation, then the authorization login.
        responder(d -> Entorno.textos(d).contains("Transaccion Inusual"), CajaTest::si);
        responder(d -> d instanceof LoginForm, d -> login(d, usuario));
    }

    private static void login(JDialog d, Usuarios usuario) {
        ((JTextField) Entorno.buscar(d, "txtUsuario")).setText(usuario.getUsuario());
        ((JTextField) Entorno.buscar(d, "txtClave")).setText("clave");
        Entorno.boton(d, "btnAceptar").doClick();
    }

    /**
     * Threads returned by Entorno.responder. cerrar interrupts them, so a handler not used by one
     * test cannot answer a dialog in the next.
     */
    private static final List<Thread> respuestas = new ArrayList<>();

    private static void responder(Predicate<JDialog> condicion, Consumer<JDialog> accion) {
        respuestas.add(Entorno.responder(condicion, accion));
    }

    /** Acepta el mensaje que contiene ese texto y guarda lo que dice. */
    private static void mensaje(String contiene, StringBuilder texto) {
        // Matches only dialogs containing a JOptionPane with that text. The "null\n" pieces are
        // dropped so the collected text is just the message lines, for example "Egreso mayor a
        // saldo en Caja.\n".
        responder(d -> Entorno.buscarTipo(d, JOptionPane.class) != null && Entorno.textos(d).contains(contiene), d -> {
            texto.append(Entorno.textos(d).replace("null\n", ""));
            Entorno.boton(d, "OK").doClick();
        });
    }

    private static void si(JDialog d) {
        // The confirmation button reads "Yes" or "Sí" depending on the locale.
        AbstractButton boton = Entorno.boton(d, "Yes");
        (boton != null ? boton : Entorno.boton(d, "Sí")).doClick();
    }

    @AfterEach
    public void cerrar() throws Exception {
        respuestas.forEach(Thread::interrupt);
        respuestas.clear();
        // The frames are listed first, then only the cash registers are disposed on the event
        // thread; the main window and its desktop stay open.
        JInternalFrame[] ventanas = Entorno.principal().getDesktop().getAllFrames();
        SwingUtilities.invokeAndWait(() -> {
            for (JInternalFrame f : ventanas) {
                if (f instanceof CajaForm) {
                    f.dispose();
                }
            }
        });
    }

    /** Transacción, cuenta y efectivo, como los escribe el cajero. */
    private static void operar(CajaForm form, Transacciones transaccion, Cuentas cuenta, double efectivo) throws Exception {
        // Row 1, column 1 takes the transaction code and row 2, column 1 the account number, as
        // the cashier types them; the cash amount goes last.
        celda(form, transaccion.getCodigo(), 1, 1);
        celda(form, cuenta.getNumero(), 2, 1);
        efectivo(form, efectivo);
    }

    private static void efectivo(CajaForm form, double monto) throws Exception {
        // Uses the first numeric field found in the form. The value only takes effect when Enter
        // is dispatched, as when the cashier types it.
        NumericFormatTextField campo = Entorno.buscarTipo(form.getContentPane(), NumericFormatTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            campo.setValue(monto);
            campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    /** Boleta de depósito en la cuenta bancaria. */
    private static void boleta(CajaForm form, String numero, String monto) throws Exception {
        JTable t = Entorno.tabla(form.getContentPane(), DepositosTableModel.class);
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 of the slip table: bank account, number, date and amount, written as text as
            // typed.
            t.getModel().setValueAt(banco, 0, 1);
            t.getModel().setValueAt(numero, 0, 2);
            t.getModel().setValueAt(new Date(), 0, 0);
            t.getModel().setValueAt(monto, 0, 3);
        });
    }

    /** Retiro de la cuenta con un cheque de la cuenta bancaria, número S y ese monto, abierto con "Mostrar...". */
    private static void cheque(CajaForm form, Cuentas cuenta, String monto, Consumer<JDialog> enFormulario) throws Exception {
        // Writes the withdrawal code and the account, then chooses the bank account in column 0 of
        // the issued-cheque table.
        celda(form, retiro.getCodigo(), 1, 1);
        celda(form, cuenta.getNumero(), 2, 1);
        JTable emitidos = Entorno.tabla(form.getContentPane(), ChequesTableModel.class);
        SwingUtilities.invokeAndWait(() -> emitidos.getModel().setValueAt(banco, 0, 0));
        // The cheque form handler fills in number S and the amount, then hands the form to
        // enFormulario for the remaining fields and the button.
        responder(d -> d instanceof ChequeForm, d -> {
            ((JTextField) Entorno.buscar(d, "txtNumero")).setText(S);
            ((JTextField) Entorno.buscar(d, "txtMonto")).setText(monto);
            enFormulario.accept(d);
        });
        // Column 3 of that table holds the button that opens ChequeForm.
        SwingUtilities.invokeAndWait(() -> ((JButton) emitidos.getModel().getValueAt(0, 3)).doClick());
    }

    private static void celda(CajaForm form, Object valor, int fila, int columna) throws Exception {
        // Writes go through the table model with invokeAndWait, so the form's listeners finish
        // before the test reads anything.
        JTable tabla = Entorno.tabla(form.getContentPane(), OperacionCajaSpanModel.class);
        SwingUtilities.invokeAndWait(() -> tabla.getModel().setValueAt(valor, fila, columna));
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Datos hechos con los controladores del programa">
    private static EntityManager em() {
        // A fresh EntityManager for each check reads what was committed rather than the program's
        // shared cache. Callers close it.
        return DBM.getEntityManagerFactory().createEntityManager();
    }

    private static <T> T crear(T entidad) {
        // The program's JPA controller for the entity's runtime class persists the object, which
        // is returned unchanged for chaining.
        DBM.getJpaController(entidad.getClass()).create(entidad);
        return entidad;
    }

    /** Busca la terminal por nombre o la registra, y la deja en la sesión (como StarCoope). */
    private static Terminales terminal(String nombre) {
        // Takes the first terminal with that name, or creates it. In both cases it becomes the
        // session terminal.
        List<Terminales> lista = DBM.getEntityManager().createQuery("SELECT t FROM Terminales t WHERE t.nombre = :nombre", Terminales.class)
                .setParameter("nombre", nombre).getResultList();
        Terminales t = lista.isEmpty() ? null : lista.get(0);
        if (t == null) {
            t = new Terminales();
            t.setNombre(nombre);
            crear(t);
        }
        Sesion.getInstance().setTerminal(t);
        return t;
    }

    private static void asignar(Terminales t, Cajas c) {
        // Links a box to a terminal; CajaForm offers the boxes assigned to the session terminal.
        AsignacionCajas asignacion = new AsignacionCajas();
        asignacion.setTerminal(t);
        asignacion.setCaja(c);
        crear(asignacion);
    }

    private static double saldo(Cuentas cuenta) {
        // Clears the shared EntityManager so the balance comes from the database and not from
        // entities cached before the form saved.
        DBM.getEntityManager().clear();
        return Tools.getSaldoCuenta(cuenta, new Date(), true);
    }

    private static List<MovCuenta> movimientos(EntityManager em, Cuentas cuenta) {
        // Ordered by id, which follows creation order, so index 0 is the first movement of the
        // account.
        return em.createQuery("SELECT m FROM MovCuenta m WHERE m.idcuenta = :c ORDER BY m.idmovcuenta", MovCuenta.class)
                .setParameter("c", cuenta).getResultList();
    }

    private static MovCuenta movimiento(EntityManager em, Cuentas cuenta) {
        return movimientos(em, cuenta).get(0);
    }

    private static List<MovCaja> movimientosCaja(EntityManager em, OperacionesCaja operacion) {
        // Every cash movement of one operation: one per cash amount or payment document.
        return em.createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :o", MovCaja.class).setParameter("o", operacion).getResultList();
    }

    /** Pago del crédito con ese cobro, calculado al vencimiento de la cuota 2; devuelve el total a pagar. */
    private static double cobrar(CajaForm form, Cuentas credito, Cobros tipo) throws Exception {
        // Row 1 takes the payment transaction, row 2 the credit, row 5 the calculation date and
        // row 4 the collection code. The total is the accumulated balance of the payments table.
        celda(form, pago.getCodigo(), 1, 1);
        celda(form, credito.getNumero(), 2, 1);
        celda(form, Tools.getCuotas(credito).get(2).getFechaCuota(), 5, 1);
        celda(form, tipo.getCodigo(), 4, 1);
        return ((PagosSpanModel) Entorno.tabla(form.getContentPane(), PagosSpanModel.class).getModel()).getSaldoAcumulado().getSaldo();
    }

    private static double detalle(MovCuenta mov, int cuota, TipoAmortizacion tipo) {
        // Adds up the income of every detail for that instalment and type; it is 0 when there is
        // none.
        return mov.getDetalleMovCuentaList().stream().filter(d -> d.getCuota() == cuota && d.getTipo() == tipo)
                .mapToDouble(DetalleMovCuenta::getIngreso).sum();
    }

    private static Cobros cobro(String codigo, TipoCobro tipo) {
        Cobros c = new Cobros();
        c.setCodigo(codigo);
        c.setDescripcion(tipo + " " + codigo);
        c.setTipo(tipo);
        return crear(c);
    }

    /**
     * Returns an unsaved box; callers pass it to crear.
     */
    private static Cajas caja(String descripcion) {
        Cajas c = new Cajas();
        c.setDescripcion(descripcion);
        c.setEstado(TipoEstado.HABILITADO);
        return c;
    }

    private static Documentos documento(String descripcion, String serie, long correlativo, TipoDocumento tipo) {
        Documentos d = new Documentos();
        d.setDescripcion(descripcion);
        d.setSerie(serie);
        d.setCorrelativo(correlativo);
        d.setTipo(tipo);
        // Documents and boxes are created enabled so the form offers them.
        d.setEstado(TipoEstado.HABILITADO);
        return crear(d);
    }

    private static Transacciones transaccion(String codigo, String descripcion, TipoTransaccion tipo, TipoCuenta cuenta) {
        Transacciones t = new Transacciones();
        t.setCodigo(codigo);
        t.setDescripcion(descripcion);
        t.setTipo(tipo);
        crear(t);
        // Without this assignment to recibo, the form would have no document to number operations
        // of this transaction on that account type.
        AsignacionTransacciones a = new AsignacionTransacciones();
        a.setTransaccion(t);
        a.setDocumento(recibo);
        a.setTipoCuenta(cuenta);
        crear(a);
        return t;
    }

    private static Usuarios usuario(String login, TipoUsuario tipo) {
        // Each user gets a group of its own, whose type decides whether the authorization login is
        // accepted.
        GrupoUsuarios grupo = new GrupoUsuarios();
        grupo.setDescripcion(login);
        grupo.setTipo(tipo);
        crear(grupo);
        Usuarios u = new Usuarios();
        u.setNombre(login);
        u.setUsuario(login);
        // The password is stored coded with GenCod, the same way login checks it.
        u.setClave(GenCod.Code("clave", false));
        u.setGrupo(grupo);
        u.setEstado(TipoEstado.HABILITADO);
        return crear(u);
    }

    /** Asociado guardado por DatosClientesJPAC; con ingresos, también su información económica. */
    private static Clientes cliente(String nombre, double ingresos) {
        // Names end in S, so printed receipts and the IVE form can be matched by "name S".
        Clientes c = new Clientes();
        c.setNombres(nombre);
        c.setApellidos(S);
        c.setGenero(TipoGenero.MASCULINO);
        c.setDPI("D" + S);
        c.setNit("N" + S);
        c.setFechanac(new Date(0));
        c.setEstadocivil(TipoEC.SOLTERO);
        c.setDireccion("Ciudad");
        c.setTipoIdentificacion(TipoIdentificacion.DPI);
        c.setPaisNac(TipoPais.GUATEMALA);
        c.setPaisDoc(TipoPais.GUATEMALA);
        c.setTipoActuacion(TipoActuacion.CLIENTE);
        c.setPropositoRC("Ahorro");
        c.setPEP(nescer.table.enu.TipoOpcion.NO);
        c.setCPE(nescer.table.enu.TipoOpcion.NO);
        c.setEstado(TipoEstado.HABILITADO);
        // The shared counter makes each client code distinct within the run.
        c.setCodigo("C" + S + (++cuentas));
        AsignacionEconomica economica = null;
        List<DetalleIngresos> detalle = null;
        // Economic data is built only for a positive income; clients with 0 are saved without it,
        // so no range applies to them.
        if (ingresos > 0) {
            economica = new AsignacionEconomica();
            DetalleIngresos sueldo = new DetalleIngresos();
            sueldo.setIngreso(salario);
            sueldo.setMonto(ingresos);
            detalle = List.of(sueldo);
        }
        // Saved through the program's client controller so the economic assignment is created
        // together with the client.
        new DatosClientesJPAC(DBM.getEntityManagerFactory()).saveData(c, null, economica, detalle, null);
        return c;
    }

    private static Cuentas ahorro(Clientes cliente) {
        // A zero-amount, twelve-month savings account at 2%, so every balance comes only from the
        // test's operations.
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setMontoSolicitado(0.0);
        definicion.setMonto(0.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(2.0);
        definicion.setClasificacion(clasificacion);
        definicion.setPeriodo(mensual);
        return cuenta(cliente, definicion, TipoCuenta.AHORRO, new Date());
    }

    private static Cuentas credito(Clientes cliente, Date ingreso) {
        // 1200 over 12 months at 12% with 24% late interest, amortized level and monthly. A
        // month's interest at the start is 1200 × 12% / 12 = 12.
        DefinicionCredito definicion = new DefinicionCredito();
        definicion.setMontoSolicitado(1200.0);
        definicion.setMonto(1200.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(12.0);
        definicion.setOrigen(origen);
        definicion.setDestino(destino);
        definicion.setAmortizacion(nivelada);
        definicion.setMorosidad(morosidad);
        definicion.setTasaMora(24.0);
        definicion.setPeriodoCapital(mensual);
        definicion.setPeriodoInteres(mensual);
        return cuenta(cliente, definicion, TipoCuenta.CREDITO, ingreso);
    }

    private static Cuentas cuenta(Clientes cliente, DefinicionCuenta definicion, TipoCuenta tipo, Date ingreso) {
        // The solicitud is saved with its definition by the program's controller before the
        // account that points to it.
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDocumento(docCuenta);
        solicitud.setNumero(++cuentas);
        solicitud.setFecha(ingreso);
        solicitud.setTipo(tipo);
        new SolicitudesJPAC(DBM.getEntityManagerFactory(), tipo).saveData(solicitud, definicion);
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        // The counter was already incremented for the solicitud, so the account number uses that
        // same value.
        cuenta.setNumero(S + "0" + cuentas);
        cuenta.setDocumento(docCuenta);
        cuenta.setFechaIng(ingreso);
        Calendar vence = Calendar.getInstance();
        vence.setTime(ingreso);
        // Maturity is the start date plus the term in months: four months ago plus 12 lands eight
        // months ahead.
        vence.add(Calendar.MONTH, definicion.getPlazo());
        cuenta.setFechaVen(vence.getTime());
        cuenta.setActa("A" + cuentas);
        cuenta.setFechActa(ingreso);
        cuenta.setEstado(TipoEstado.HABILITADO);
        return crear(cuenta);
    }
    // </editor-fold>
}
