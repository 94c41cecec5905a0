package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import nescer.swing.NumericFormatTextField;
import nescer.table.frm.InternalForm;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.GenCod;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.CajaForm;
import valsalin.ive.TipoActuacion;
import valsalin.spm.OperacionCajaSpanModel;
import valsalin.utl.Tools;

/** La caja (CajaForm) abierta desde MainForm: depósitos, retiros, pagos de crédito, formas de pago, controles y anulación. */
public class CajaTest {

    private static final String S = Long.toString(System.currentTimeMillis() % 100000000L);
    private static Terminales terminal;
    private static Cajas caja;
    private static Documentos recibo, docCuenta;
    private static Transacciones deposito, retiro, pago;
    private static ClasificacionAhorro clasificacion;
    private static PeriodoAmortizacion mensual;
    private static Usuarios cajero, supervisor, usuarioAnterior;
    private static int cuentas;

    @BeforeAll
    public static void preparar() throws Exception {
        Entorno.principal();
        usuarioAnterior = Sesion.getInstance().getUsuario();
        // La terminal de esta computadora, como la registra StarCoope al iniciar.
        terminal = terminal(InetAddress.getLocalHost().getHostName());
        caja = crear(caja("Caja " + S));
        AsignacionCajas asignacion = new AsignacionCajas();
        asignacion.setTerminal(terminal);
        asignacion.setCaja(caja);
        crear(asignacion);
        recibo = documento("Recibo", "C" + S, 1L, TipoDocumento.RECIBO);
        recibo.setDoco(new File("../classes/jasper/recibo.jasper").getCanonicalPath());
        DBM.getJpaController(Documentos.class).edit(recibo);
        docCuenta = documento("Cuenta", "K" + S, 0L, TipoDocumento.CUENTA_AHORRO);
        Entorno.impresora("reciboC" + S, "recibo", false);
        Entorno.impresora("libretaA", "libretaA", true);
        Entorno.impresora("IVE-CO-03", "IVE-CO-03", true);
        deposito = transaccion("D" + S, "Depósito", TipoTransaccion.INGRESOS, TipoCuenta.AHORRO);
        retiro = transaccion("R" + S, "Retiro", TipoTransaccion.EGRESOS, TipoCuenta.AHORRO);
        pago = transaccion("P" + S, "Pago de Crédito", TipoTransaccion.INGRESOS, TipoCuenta.CREDITO);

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

        // El cajero de la sesión y un supervisor que autoriza.
        cajero = usuario("caj" + S, TipoUsuario.USUARIO);
        supervisor = usuario("sup" + S, TipoUsuario.SUPERVISOR);
        Sesion.getInstance().setUsuario(cajero);
    }

    @AfterAll
    public static void restaurar() {
        Sesion.getInstance().setUsuario(usuarioAnterior);
    }

    @Test
    public void depositoEnAhorroSeGuardaImprimeReciboYLibreta() throws Exception {
        Cuentas cuenta = ahorro(cliente("Ana", 0));
        CajaForm form = abrirCaja();
        operar(form, deposito, cuenta, 500.0);
        long desde = System.currentTimeMillis();
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Imprimir Recibo/Libreta A").doClick());
        Entorno.responder(d -> "Impresión de Libreta".equals(d.getTitle()), d -> {
            Entorno.campos(d).get(0).setText("1");
            Entorno.boton(d, "OK").doClick();
        });
        Entorno.comando("btnGuardar");

        EntityManager em = em();
        MovCuenta mov = em.createQuery("SELECT m FROM MovCuenta m WHERE m.idcuenta = :c", MovCuenta.class)
                .setParameter("c", cuenta).getSingleResult();
        OperacionesCaja operacion = mov.getOperacionCaja();
        assertEquals(deposito, operacion.getTransaccion());
        assertEquals(caja, operacion.getCaja());
        assertEquals(TipoEstadoMov.APLICADO, operacion.getEstado());
        MovCaja movCaja = em.createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :o", MovCaja.class)
                .setParameter("o", operacion).getSingleResult();
        assertEquals(500.0, movCaja.getIngreso());
        assertEquals(500.0, mov.getDetalleMovCuentaList().get(0).getIngreso());
        assertEquals(500.0, Tools.getSaldoCuenta(cuenta, new Date(), true));
        em.close();

        String impreso = Entorno.pdfImpreso(desde);
        assertTrue(impreso.contains("Ana " + S), impreso);
        assertTrue(impreso.contains("500.0"), impreso);
        String libreta = Entorno.vistaPrevia();
        assertTrue(libreta.contains("500.0"), libreta);
    }

    // <editor-fold defaultstate="collapsed" desc="Pantalla">
    private static CajaForm abrirCaja() throws Exception {
        CajaForm form = (CajaForm) Entorno.abrir("btnCaja");
        // Con varias cajas asignadas a la terminal el cajero elige la suya.
        celda(form, caja, 0, 3);
        return form;
    }

    /** Transacción, cuenta y efectivo, como los escribe el cajero. */
    private static void operar(CajaForm form, Transacciones transaccion, Cuentas cuenta, double efectivo) throws Exception {
        celda(form, transaccion.getCodigo(), 1, 1);
        celda(form, cuenta.getNumero(), 2, 1);
        efectivo(form, efectivo);
    }

    private static void efectivo(CajaForm form, double monto) throws Exception {
        NumericFormatTextField campo = Entorno.buscarTipo(form.getContentPane(), NumericFormatTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            campo.setValue(monto);
            campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    private static void celda(CajaForm form, Object valor, int fila, int columna) throws Exception {
        JTable tabla = tabla(form.getContentPane(), OperacionCajaSpanModel.class);
        SwingUtilities.invokeAndWait(() -> tabla.getModel().setValueAt(valor, fila, columna));
    }

    private static JTable tabla(Container raiz, Class<?> modelo) {
        for (java.awt.Component c : raiz.getComponents()) {
            if (c instanceof JTable && modelo.isInstance(((JTable) c).getModel())) {
                return (JTable) c;
            }
            if (c instanceof Container) {
                JTable t = tabla((Container) c, modelo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Datos hechos con los controladores del programa">
    private static EntityManager em() {
        return DBM.getEntityManagerFactory().createEntityManager();
    }

    private static <T> T crear(T entidad) {
        DBM.getJpaController(entidad.getClass()).create(entidad);
        return entidad;
    }

    /** Busca la terminal por nombre o la registra, y la deja en la sesión (como StarCoope). */
    private static Terminales terminal(String nombre) {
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
        d.setEstado(TipoEstado.HABILITADO);
        return crear(d);
    }

    private static Transacciones transaccion(String codigo, String descripcion, TipoTransaccion tipo, TipoCuenta cuenta) {
        Transacciones t = new Transacciones();
        t.setCodigo(codigo);
        t.setDescripcion(descripcion);
        t.setTipo(tipo);
        crear(t);
        AsignacionTransacciones a = new AsignacionTransacciones();
        a.setTransaccion(t);
        a.setDocumento(recibo);
        a.setTipoCuenta(cuenta);
        crear(a);
        return t;
    }

    private static Usuarios usuario(String login, TipoUsuario tipo) {
        GrupoUsuarios grupo = new GrupoUsuarios();
        grupo.setDescripcion(login);
        grupo.setTipo(tipo);
        crear(grupo);
        Usuarios u = new Usuarios();
        u.setNombre(login);
        u.setUsuario(login);
        u.setClave(GenCod.Code("clave", false));
        u.setGrupo(grupo);
        u.setEstado(TipoEstado.HABILITADO);
        return crear(u);
    }

    /** Asociado guardado por DatosClientesJPAC; con ingresos, también su información económica. */
    private static Clientes cliente(String nombre, double ingresos) {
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
        c.setCodigo("C" + S + (++cuentas));
        new DatosClientesJPAC(DBM.getEntityManagerFactory()).saveData(c, null, null, null, null);
        return c;
    }

    private static Cuentas ahorro(Clientes cliente) {
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setMontoSolicitado(0.0);
        definicion.setMonto(0.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(2.0);
        definicion.setClasificacion(clasificacion);
        definicion.setPeriodo(mensual);
        return cuenta(cliente, definicion, TipoCuenta.AHORRO, new Date());
    }

    private static Cuentas cuenta(Clientes cliente, DefinicionCuenta definicion, TipoCuenta tipo, Date ingreso) {
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDocumento(docCuenta);
        solicitud.setNumero(++cuentas);
        solicitud.setFecha(ingreso);
        solicitud.setTipo(tipo);
        new SolicitudesJPAC(DBM.getEntityManagerFactory(), tipo).saveData(solicitud, definicion);
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        cuenta.setNumero(S + "-" + cuentas);
        cuenta.setDocumento(docCuenta);
        cuenta.setFechaIng(ingreso);
        Calendar vence = Calendar.getInstance();
        vence.setTime(ingreso);
        vence.add(Calendar.MONTH, definicion.getPlazo());
        cuenta.setFechaVen(vence.getTime());
        cuenta.setActa("A" + cuentas);
        cuenta.setFechActa(ingreso);
        cuenta.setEstado(TipoEstado.HABILITADO);
        return crear(cuenta);
    }
    // </editor-fold>
}
