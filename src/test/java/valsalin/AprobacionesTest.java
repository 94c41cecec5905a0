/*
 * Drives the account approval and extension windows of the main program from end to end, and
 * checks the database, the audit log and the print previews after each action. `preparar` builds
 * one client, the solicitud and account documents, and the catalogue rows that every test reads
 * through static fields. A time-based suffix keeps codes and descriptions distinct between runs.
 * Each test stores its starting rows through the program's controllers or a plain persist. It then
 * opens a window by button name, fills private fields by reflection on the Swing thread, and
 * registers replies to the dialogs it expects before pressing the command that raises them. The
 * shared `numeroSolicitud` counter numbers every solicitud a helper creates and also takes part in
 * account numbers.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import com.toedter.calendar.JDateChooser;
import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.tools.frm.MenuForm;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import valsalin.com.DBM;
import valsalin.ctr.AmpliacionesJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.BusquedaForm;
import valsalin.ive.TipoActuacion;
import valsalin.utl.Tools;

/**
 * Aprobaciones y ampliaciones desde la ventana principal: una solicitud guardada se vuelve cuenta,
 * la cuenta se busca, edita, elimina, amplía e imprime; los errores que el código revisa se
 * rechazan con su mensaje.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class AprobacionesTest {

    /**
     * The single client that owns every solicitud. Its `toString` and code appear in the expected
     * audit descriptions and printed texts.
     */
    private static Clientes cliente;
    /**
     * The solicitud documents start their correlativo at 1. The account documents start from a
     * clock-based value and carry a report template.
     */
    private static Documentos solAh, ctaAh, solCr, ctaCr;
    private static ClasificacionAhorro clasificacion;
    /**
     * `mensualC` is the capital period and also the savings period. `mensualI` is the interest
     * period that only the credit definition uses.
     */
    private static PeriodoAmortizacion mensualC, mensualI;
    private static MetodoAmortizacion amortizacion;
    private static MetodoMorosidad morosidad;
    private static OrigenFondos origen;
    private static DestinoFondos destino;
    private static Seguros seguro;
    /**
     * The savings extension document. `ampliar` reloads it to number each extension from its
     * current correlativo.
     */
    private static Documentos ampAh;
    /**
     * Post-incremented by `solicitud()`. `cuenta()` reads it after the increment, so two calls to
     * `cuentaAhorro` produce different account numbers.
     */
    private static int numeroSolicitud = 1;
    /**
     * The same digits as `s` in `preparar`, kept so that `cuenta()` can build account numbers
     * after setup.
     */
    private static String sufijo;

    @BeforeAll
    public static void preparar() throws Exception {
        // Brings up the main window before any row is created. Tests later reach the active window
        // through the same call.
        Entorno.principal();
        // The last eight digits of the current millisecond count. For example, a count ending in
        // ...12345678 gives "12345678", which is appended to codes, names and descriptions.
        String s = String.valueOf(System.currentTimeMillis() % 100000000);
        sufijo = s;
        // A supervisor group and user are created and set on the session only when no user is set.
        // An existing session user is kept as it is.
        if (Sesion.getInstance().getUsuario() == null) {
            GrupoUsuarios grupo = new GrupoUsuarios();
            grupo.setDescripcion("Grupo " + s);
            grupo.setTipo(TipoUsuario.SUPERVISOR);
            Usuarios usuario = new Usuarios();
            usuario.setNombre("Aprobador " + s);
            usuario.setUsuario("apr" + s);
            // `crear` returns the same object it stored, so the group assigned here is the
            // persisted row.
            usuario.setGrupo(crear(grupo));
            usuario.setEstado(TipoEstado.HABILITADO);
            Sesion.getInstance().setUsuario(crear(usuario));
        }
        cliente = new Clientes();
        cliente.setCodigo("C" + s);
        cliente.setNombres("Ana" + s);
        cliente.setApellidos("Pérez");
        cliente.setGenero(TipoGenero.FEMENINO);
        cliente.setDPI("D" + s);
        cliente.setNit("N" + s);
        // Birth date at the epoch. Only the presence of a value matters to the later steps.
        cliente.setFechanac(new Date(0));
        cliente.setEstadocivil(TipoEC.SOLTERO);
        cliente.setDireccion("Calle " + s);
        cliente.setTipoIdentificacion(TipoIdentificacion.DPI);
        cliente.setTipoActuacion(TipoActuacion.CLIENTE);
        cliente.setPropositoRC("Ahorro");
        cliente.setPEP(nescer.table.enu.TipoOpcion.NO);
        cliente.setCPE(nescer.table.enu.TipoOpcion.NO);
        cliente.setEstado(TipoEstado.HABILITADO);
        crear(cliente);
        // Números de cuenta únicos entre corridas: el correlativo parte del reloj.
        long base = System.currentTimeMillis() / 1000 * 10;
        // A null template means the solicitud documents get no report path and no printer set-up.
        solAh = documento("SOLAH" + s, TipoDocumento.SOLICITUD_AHORRO, 1L, null);
        // The template name is also registered as the printer under the lowercased description.
        // The approval print later reads from it.
        ctaAh = documento("CTAAH" + s, TipoDocumento.CUENTA_AHORRO, base, "aprobacionAhorro");
        solCr = documento("SOLCR" + s, TipoDocumento.SOLICITUD_CREDITO, 1L, null);
        ctaCr = documento("CTACR" + s, TipoDocumento.CUENTA_CREDITO, base + 5, "aprobacionCredito");
        // The capitalización row is stored first through `crear`, then attached to the
        // clasificación. The clasificación ties to `ctaAh`, and its description is expected in the
        // approval print.
        MetodoCapitalizacion capitalizacion = new MetodoCapitalizacion();
        capitalizacion.setDescripcion("Cap " + s);
        capitalizacion.setFormulaCapitalizacion("p*i*d");
        capitalizacion.setFormulaImpuesto("c*0.1");
        capitalizacion.setMontoMin(0);
        capitalizacion.setFactor(TipoFactor.FACTOR_DIA);
        clasificacion = new ClasificacionAhorro();
        clasificacion.setDescripcion("Plazo fijo " + s);
        clasificacion.setTasaInteres(6.0);
        clasificacion.setDocumento(ctaAh);
        clasificacion.setCapitalizacion(crear(capitalizacion));
        clasificacion.setRango(false);
        crear(clasificacion);
        // Both periods are one month long. They differ only in whether they amortize capital or
        // interest.
        mensualC = periodo("Mensual " + s, TipoAmortizacion.CAPITAL);
        mensualI = periodo("Mensual int " + s, TipoAmortizacion.INTERES);
        // A decreasing-quota method tied to the credit account document. The credit plan built
        // from it is checked for six installments.
        amortizacion = new MetodoAmortizacion();
        amortizacion.setDescripcion("Sobre saldos " + s);
        amortizacion.setTipo(TipoCuota.DECRECIENTE);
        amortizacion.setFactor(TipoFactor.FACTOR_PLAZO);
        amortizacion.setDocumento(ctaCr);
        crear(amortizacion);
        morosidad = new MetodoMorosidad();
        morosidad.setDescripcion("Mora " + s);
        morosidad.setFormula("c*i*d");
        morosidad.setFactor(TipoFactor.FACTOR_DIA);
        crear(morosidad);
        origen = new OrigenFondos();
        origen.setDescripcion("Fondos propios " + s);
        crear(origen);
        destino = new DestinoFondos();
        destino.setDescripcion("Vivienda " + s);
        crear(destino);
        seguro = new Seguros();
        seguro.setDescripcion("Seguro de vida " + s);
        seguro.setOrden((short) 1);
        crear(seguro);
        // The savings extension document is kept for `ampliar`. The credit extension document is
        // only ensured to exist, for the credit extension window.
        ampAh = documentoAmpliacion(TipoDocumento.AMPLIACION_AHORRO, "AMPAH" + s);
        documentoAmpliacion(TipoDocumento.AMPLIACION_CREDITO, "AMPCR" + s);
        // Prepares the libretaA and cuotasCredito reports the same way `documento()` prepares each
        // account template, so their previews can be read.
        Entorno.impresora("libretaA", "libretaA", true);
        Entorno.impresora("cuotasCredito", "cuotasCredito", true);
    }

    // <editor-fold defaultstate="collapsed" desc="Aprobaciones">
    @Test
    public void solicitudDeAhorroAprobadaEImpresa() throws Exception {
        // A fresh solicitud of 2500 from the shared counter, stored before the window loads it.
        Solicitudes solicitud = solicitudAhorro(2500.0);
        // Read from the database rather than from `ctaAh`, because an earlier test may already
        // have advanced the document. The new account must take this value, and the document must
        // end one higher.
        long correlativo = buscar(Documentos.class, ctaAh.getIddocumento()).getCorrelativo();
        InternalForm form = cargarSolicitud("btnAprAhorro", solAh, solicitud);
        SwingUtilities.invokeAndWait(() -> ((JTextComponent) campo(form, "txtActa")).setText("77"));
        // Al guardar se ofrece imprimir: la libreta.
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Imprimir Libreta").doClick());
        // An empty key answers only the save confirmation and captures no message.
        guardar("");
        // The preview text offered after choosing "Imprimir Libreta" in the menu.
        String libreta = Entorno.vistaPrevia();

        Cuentas cuenta = cuentaDe(solicitud);
        assertEquals(String.valueOf(correlativo), cuenta.getNumero());
        assertEquals(ctaAh, cuenta.getDocumento());
        assertEquals("77", cuenta.getActa());
        // The account starts today. For a 12-month monthly plan it ends 12 months later minus one
        // day, which is what `hoy(12, -1)` yields.
        assertEquals(hoy(0, 0), dia(cuenta.getFechaIng()));
        assertEquals(hoy(12, -1), dia(cuenta.getFechaVen()));
        assertEquals(TipoEstado.HABILITADO, cuenta.getEstado());
        // Approval consumes exactly one correlativo.
        assertEquals(correlativo + 1, buscar(Documentos.class, ctaAh.getIddocumento()).getCorrelativo());
        // Exactly one audit row with this exact text: "Creación Cuenta de AHORRO, <número>,
        // <cliente>".
        assertEquals(1L, bitacora("Creación Cuenta de AHORRO, " + cuenta.getNumero() + ", " + cliente));
        assertTrue(libreta.contains(cuenta.getNumero()) && libreta.contains(cliente.getCodigo()), libreta);

        // La cuenta se busca de nuevo e imprime su aprobación.
        cargarCuenta(form, cuenta.getNumero());
        // The reply is registered before `btnImprimir` because the menu appears while that command
        // runs.
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Imprimir Aprobación").doClick());
        Entorno.comando("btnImprimir");
        String aprobacion = Entorno.vistaPrevia();
        assertTrue(aprobacion.contains(cuenta.getNumero()) && aprobacion.contains(cliente.toString())
                && aprobacion.contains("77") && aprobacion.contains(clasificacion.getDescripcion()), aprobacion);

        // Nuevo limpia el acta 77: la cuenta siguiente de la ventana no la hereda.
        Entorno.comando("btnNuevo");
        assertEquals("", ((JTextComponent) campo(form, "txtActa")).getText());
    }

    @Test
    public void creditoAprobadoConSegurosImprimeSusCuotas() throws Exception {
        Solicitudes solicitud = solicitudCredito();
        // The insurance detail is attached to the solicitud's definition before the window loads
        // it, so the insurance table shows it with 25.0.
        DetalleSeguros detalle = new DetalleSeguros(seguro);
        detalle.setDefinicion(solicitud.getDefinicion());
        detalle.setMonto(25.0);
        crear(detalle);
        InternalForm form = cargarSolicitud("btnAprCredito", solCr, solicitud);
        JTable seguros = campo(form, "tabSeguros");
        int fila = 0;
        // Rows are scanned from 0 until column 0 matches this run's insurance description, since
        // other insurance rows may also be listed.
        while (!seguro.getDescripcion().equals(seguros.getModel().getValueAt(fila, 0))) {
            fila++;
        }
        // Column 1 holds the amount as a `Double`.
        assertEquals(25.0, seguros.getModel().getValueAt(fila, 1));
        final int f = fila;
        // El seguro se ajusta en la aprobación; guardar en la pestaña de cuotas imprime el plan.
        SwingUtilities.invokeAndWait(() -> {
            // The amount is typed as the text "30". The stored detail must read 30.0 after saving.
            seguros.getModel().setValueAt("30", f, 1);
            // Tab index 3 is the installments tab that the comment above refers to.
            Entorno.buscarTipo(form.getContentPane(), javax.swing.JTabbedPane.class).setSelectedIndex(3);
        });
        guardar("");
        String plan = Entorno.vistaPrevia();

        Cuentas cuenta = cuentaDe(solicitud);
        // This is the only test that approves credit through the window. The static `ctaCr`
        // therefore still holds the document's starting value, base + 5.
        assertEquals(String.valueOf(ctaCr.getCorrelativo()), cuenta.getNumero());
        assertEquals(1L, bitacora("Creación Cuenta de CREDITO, " + cuenta.getNumero() + ", " + cliente));
        assertEquals(30.0, buscar(DetalleSeguros.class, detalle.getIddetalle()).getMonto());
        // Una fila por cuota (más la fila 0 del desembolso), cada cuota con su seguro.
        assertTrue(plan.contains(cuenta.getNumero()) && plan.contains(destino.getDescripcion()), plan);
        // Counted as the number of pieces minus one. Seven occurrences are the six installments
        // plus row 0. `split` drops trailing empty pieces, so the count relies on the text not
        // ending with the delimiter.
        assertEquals(7, plan.split("\nnumcuota\n").length - 1, plan);
        // Each of the six installments carries the adjusted 30.0 insurance.
        assertEquals(6, plan.split("\nseguro\n30.0\n").length - 1, plan);
        assertTrue(plan.contains("\nnumcuota\n6\n"), plan);

        // Con movimientos la edición se restringe: fechas y montos quedan fijos.
        MovCuenta movimiento = new MovCuenta();
        movimiento.setCuenta(cuenta);
        movimiento.setFecha(new Date());
        crear(movimiento);
        cargarCuenta(form, cuenta.getNumero());
        StringBuilder aviso = new StringBuilder();
        // Captures the text of the next message dialog into `aviso` and accepts it.
        Entorno.aceptarMensaje(aviso);
        Entorno.comando("btnEditar");
        assertTrue(aviso.toString().contains("ya existen movimientos"), aviso.toString());
        assertFalse(((JDateChooser) campo(form, "jdcFechaIng")).isEnabled());
        JTable definicion = campo(form, "tabSolicitud");
        // With movements, row 0 column 3 of the definition is locked while row 5 column 3 stays
        // editable.
        assertFalse(definicion.getModel().isCellEditable(0, 3));
        assertTrue(definicion.getModel().isCellEditable(5, 3));
    }

    @Test
    public void cuentaEncontradaEditadaYEliminada() throws Exception {
        // Leaves the approval window open as the active form, which the next line retrieves.
        Cuentas cuenta = aprobarAhorro();
        InternalForm form = Entorno.principal().getFormActivo();
        cargarCuenta(form, cuenta.getNumero());
        Entorno.comando("btnEditar");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextComponent) campo(form, "txtActa")).setText("88");
            ((JDateChooser) campo(form, "jdcFechaVen")).setDate(java.sql.Date.valueOf(hoy(24, 0)));
        });
        // After saving, the print menu is dismissed by hiding it, so nothing is printed.
        Entorno.responder(d -> d instanceof MenuForm, d -> d.setVisible(false));
        guardar("");
        Cuentas editada = cuentaDe(cuenta.getSolicitud());
        assertEquals(cuenta.getNumero(), editada.getNumero());
        assertEquals("88", editada.getActa());
        assertEquals(hoy(24, 0), dia(editada.getFechaVen()));
        assertEquals(1L, bitacora("Edición Cuenta de AHORRO, " + cuenta.getNumero() + ", " + cliente));

        cargarCuenta(form, cuenta.getNumero());
        // "Yes" is found by the look-and-feel's localized button text, not by a literal string.
        Entorno.responder(d -> Entorno.textos(d).contains("eliminar"), d -> Entorno.boton(d, UIManager.getString("OptionPane.yesButtonText")).doClick());
        Entorno.comando("btnEliminar");
        // Deleting removes the account row itself, so no account is left for the solicitud.
        assertNull(cuentaDe(cuenta.getSolicitud()));
        assertEquals(1L, bitacora("Eliminación Aprobación Cuenta, " + cuenta.getNumero() + ", " + cliente));
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Ampliaciones">
    @Test
    public void cuentaAmpliadaEncontradaEditadaYAnulada() throws Exception {
        // `previa` is an extension saved through the controller. Its solicitud number is the one
        // typed later to trigger renumbering.
        Cuentas previa = ampliar(cuentaAhorro());
        // The account extended through the window. It must be disabled after the save.
        Cuentas cuenta = cuentaAhorro();
        InternalForm form = Entorno.abrir("btnAmpAhorro");
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox) campo(form, "cmbDocumentos")).setSelectedItem(ctaAh);
            JTextComponent numero = campo(form, "txtNDocC");
            numero.setText(cuenta.getNumero());
            // Enter loads the account typed into `txtNDocC`. It runs before the other fields are
            // filled, so loading does not overwrite them.
            enter(numero);
            // Un número ya usado por otra ampliación toma el siguiente al mayor del documento.
            ((JTextComponent) campo(form, "txtNDoc")).setText(previa.getSolicitud().getNumero().toString());
            JTable definicion = campo(form, "tabAmpliacion");
            // Columns 3 and 5 of row 0 both receive 5000. The saved definition's monto must be
            // 5000.
            definicion.getModel().setValueAt("5000", 0, 3);
            definicion.getModel().setValueAt("5000", 0, 5);
            ((JDateChooser) campo(form, "jdcFechaIng")).setDate(java.sql.Date.valueOf(hoy(0, 1)));
        });
        guardar("");
        Cuentas ampliacion = ampliacionDe(cuenta);
        assertEquals(hoy(0, 1), dia(ampliacion.getFechaIng()));
        assertEquals(hoy(12, 0), dia(ampliacion.getFechaVen()));
        assertEquals(5000.0, ampliacion.getSolicitud().getDefinicion().getMonto());
        // The number taken from `previa` is replaced by the next one after the document's highest,
        // which here is `previa`'s + 1.
        assertEquals(previa.getSolicitud().getNumero() + 1, ampliacion.getSolicitud().getNumero());
        assertEquals(TipoEstado.DESHABILITADO, buscar(Cuentas.class, cuenta.getIdcuenta()).getEstado());
        // Balances are read the day after tomorrow. The new account holds +5000 and the old one
        // -5000, which is the transfer between them.
        assertEquals(5000.0, Tools.getSaldoCuenta(ampliacion, java.sql.Date.valueOf(hoy(0, 2))));
        assertEquals(-5000.0, Tools.getSaldoCuenta(cuenta, java.sql.Date.valueOf(hoy(0, 2))));
        assertEquals(1L, bitacora("Ampliación Cuenta AHORRO, " + cuenta.getNumero() + ", " + cliente));

        // Se busca, se edita y se anula: la cuenta anterior vuelve a quedar habilitada y sin el traslado.
        cargarAmpliacion(cuenta.getNumero());
        Entorno.comando("btnEditar");
        // The vencimiento is moved to 6 months ahead to check that editing an extension is saved
        // and logged.
        SwingUtilities.invokeAndWait(() -> ((JDateChooser) campo(form, "jdcFechaVen")).setDate(java.sql.Date.valueOf(hoy(6, 0))));
        guardar("");
        assertEquals(hoy(6, 0), dia(ampliacionDe(cuenta).getFechaVen()));
        assertEquals(1L, bitacora("Edición Ampliación Cuenta AHORRO, " + cuenta.getNumero() + ", " + cliente));
        cargarAmpliacion(cuenta.getNumero());
        Entorno.responder(d -> Entorno.textos(d).contains("eliminar"), d -> Entorno.boton(d, UIManager.getString("OptionPane.yesButtonText")).doClick());
        Entorno.comando("btnEliminar");
        assertNull(ampliacionDe(cuenta));
        // Annulling re-enables the original account, and its balance returns to 0.
        assertEquals(TipoEstado.HABILITADO, buscar(Cuentas.class, cuenta.getIdcuenta()).getEstado());
        assertEquals(0.0, Tools.getSaldoCuenta(cuenta, java.sql.Date.valueOf(hoy(0, 2))));
        assertEquals(1L, bitacora("Anulación Ampliación AHORRO, " + cuenta.getNumero() + ", " + cliente));
    }

    @Test
    public void creditoAmpliadoImprimeSuPlan() throws Exception {
        // Un abono a capital de 200: el crédito se amplía por el saldo.
        Cuentas cuenta = cuenta(solicitudCredito(), ctaCr);
        MovCuenta movimiento = new MovCuenta();
        movimiento.setCuenta(cuenta);
        movimiento.setFecha(new Date());
        // A capital payment of 200 against the credit. Its type `CAPITAL` is what reduces the
        // balance to extend.
        DetalleMovCuenta abono = new DetalleMovCuenta();
        abono.setMovCuenta(crear(movimiento));
        abono.setIngreso(200.0);
        abono.setEgreso(0.0);
        abono.setTipo(TipoAmortizacion.CAPITAL);
        crear(abono);
        InternalForm form = Entorno.abrir("btnAmpCredito");
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox) campo(form, "cmbDocumentos")).setSelectedItem(ctaCr);
            JTextComponent numero = campo(form, "txtNDocC");
            numero.setText(cuenta.getNumero());
            enter(numero);
            // Tab 1 is selected before saving. The test then reads the plan's print preview.
            Entorno.buscarTipo(form.getContentPane(), javax.swing.JTabbedPane.class).setSelectedIndex(1);
        });
        guardar("");
        String plan = Entorno.vistaPrevia();
        Cuentas ampliacion = ampliacionDe(cuenta);
        // 1200 granted minus the 200 capital payment gives 1000.
        assertEquals(1000.0, ampliacion.getSolicitud().getDefinicion().getMonto());
        assertEquals(TipoEstado.DESHABILITADO, buscar(Cuentas.class, cuenta.getIdcuenta()).getEstado());
        assertEquals(1L, bitacora("Ampliación Cuenta CREDITO, " + cuenta.getNumero() + ", " + cliente));
        assertTrue(plan.contains(cuenta.getNumero()) && plan.contains("\ncapital\n1000.0\n") && plan.contains("\nnumcuota\n6\n"), plan);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Rechazos">
    @Test
    public void erroresRechazadosSinGuardarNada() throws Exception {
        // Guardar sin solicitud cargada: la validación pide la solicitud.
        Entorno.abrir("btnAprAhorro");
        // The approval window is saved with nothing loaded. The returned text is the captured
        // validation message.
        assertTrue(guardar("solicitud").contains("Se debe asignar una solicitud"));

        // Número de cuenta ya asignado a otra cuenta del mismo documento.
        Cuentas otra = cuentaAhorro();
        Cuentas cuenta = cuentaAhorro();
        InternalForm form = Entorno.abrir("btnAprAhorro");
        cargarCuenta(form, cuenta.getNumero());
        Entorno.comando("btnEditar");
        SwingUtilities.invokeAndWait(() -> ((JTextComponent) campo(form, "txtNDoc")).setText(otra.getNumero()));
        assertTrue(guardar("asignado").contains("El número de cuenta ya está asignado."));
        // The rejected save leaves the stored number unchanged.
        assertEquals(cuenta.getNumero(), cuentaDe(cuenta.getSolicitud()).getNumero());

        // Un dato obligatorio de la cuenta vacío (Supr en la capitalización).
        Solicitudes solicitud = solicitudAhorro(900.0);
        long correlativo = buscar(Documentos.class, ctaAh.getIddocumento()).getCorrelativo();
        InternalForm aprobacion = cargarSolicitud("btnAprAhorro", solAh, solicitud);
        SwingUtilities.invokeAndWait(() -> {
            JTable definicion = campo(aprobacion, "tabSolicitud");
            // Selects row 1, column 3. The Delete key is then delivered straight to the table's
            // key listeners on the Swing thread, which empties the capitalización cell.
            definicion.changeSelection(1, 3, false, false);
            for (java.awt.event.KeyListener l : definicion.getKeyListeners()) {
                l.keyPressed(new KeyEvent(definicion, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertTrue(guardar("capitalización").contains("Se debe definir la capitalización de intereses"));
        assertNull(cuentaDe(solicitud));
        // The rejected approval consumed no correlativo.
        assertEquals(correlativo, buscar(Documentos.class, ctaAh.getIddocumento()).getCorrelativo());

        // Número de ampliación ya asignado a otra ampliación del documento.
        Cuentas primera = ampliar(cuentaAhorro());
        Cuentas segunda = ampliar(cuentaAhorro());
        InternalForm ampliaciones = Entorno.abrir("btnAmpAhorro");
        cargarAmpliacion(segunda.getNumero());
        Entorno.comando("btnEditar");
        SwingUtilities.invokeAndWait(() -> ((JTextComponent) campo(ampliaciones, "txtNDoc")).setText(primera.getSolicitud().getNumero().toString()));
        assertTrue(guardar("asignado").contains("El número de ampliacion ya está asignado."));
        // The second extension's solicitud keeps its number after the rejection.
        assertEquals(segunda.getSolicitud().getNumero(), buscar(Solicitudes.class, segunda.getSolicitud().getIdsolicitud()).getNumero());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Ayudas">
    /** Guarda la fila con su controlador; las que no tienen (movimientos) con el EntityManager. */
    private static <T> T crear(T fila) {
        // Uses the program's controller when one exists for the row's class. Otherwise the row is
        // persisted in its own transaction and closed `EntityManager`. Either way the same object
        // is returned.
        if (DBM.getJpaController(fila.getClass()) != null) {
            DBM.getJpaController(fila.getClass()).create(fila);
            return fila;
        }
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.persist(fila);
        em.getTransaction().commit();
        em.close();
        return fila;
    }

    /**
     * A new `EntityManager` per lookup, so the result comes from the stored row rather than from
     * the static objects built in setup.
     */
    private static <T> T buscar(Class<T> clase, Object id) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            return em.find(clase, id);
        } finally {
            em.close();
        }
    }

    private static Documentos documento(String descripcion, TipoDocumento tipo, long correlativo, String plantilla) throws Exception {
        Documentos documento = new Documentos();
        documento.setDescripcion(descripcion);
        documento.setCorrelativo(correlativo);
        documento.setTipo(tipo);
        documento.setEstado(TipoEstado.HABILITADO);
        if (plantilla != null) {
            // The template path is resolved relative to the working directory and made canonical.
            // Only documents given a template get a path and a printer.
            documento.setDoco(new File("../classes/jasper/" + plantilla + ".jasper").getCanonicalPath());
            Entorno.impresora(descripcion.toLowerCase(), plantilla, true);
        }
        return crear(documento);
    }

    /** Las ampliaciones toman el primer documento de ampliación habilitado: se usa ese o se crea. */
    private static Documentos documentoAmpliacion(TipoDocumento tipo, String descripcion) throws Exception {
        // Enum parameters are passed as their `getValue()`, matching the stored column values.
        List<Documentos> documentos = DBM.getEntityManager().createQuery("SELECT d FROM Documentos d WHERE d.tipo = :tipo AND d.estado = :estado", Documentos.class)
                .setParameter("tipo", tipo.getValue()).setParameter("estado", TipoEstado.HABILITADO.getValue()).getResultList();
        // Takes the first enabled document of the type, or creates one with correlativo 1 when
        // there is none.
        return documentos.isEmpty() ? documento(descripcion, tipo, 1L, null) : documentos.get(0);
    }

    /**
     * A one-month period with order 1. Only the amortization type differs between callers.
     */
    private static PeriodoAmortizacion periodo(String descripcion, TipoAmortizacion tipo) {
        PeriodoAmortizacion periodo = new PeriodoAmortizacion();
        periodo.setDescripcion(descripcion);
        periodo.setValor(1);
        periodo.setPeriodo(TipoPeriodo.MESES);
        periodo.setTipo(tipo);
        periodo.setTipoIntervalo(TipoIntervalo.NINGUNO);
        periodo.setOrden((short) 1);
        return crear(periodo);
    }

    /** Una solicitud de ahorro guardada como la guarda el programa. */
    private static Solicitudes solicitudAhorro(double monto) {
        // The requested and granted amounts are equal. Plazo 12 and rate 6.0 match the
        // clasificación.
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setClasificacion(clasificacion);
        definicion.setPeriodo(mensualC);
        definicion.setMontoSolicitado(monto);
        definicion.setMonto(monto);
        definicion.setPlazo(12);
        definicion.setTasaInteres(6.0);
        return solicitud(solAh, TipoCuenta.AHORRO, definicion);
    }

    /**
     * 1200 over 6 months at 12%, with 2% late interest and a fiduciary guarantee. The credit tests
     * rely on these values for the 6 installments and the 1000 extension.
     */
    private static Solicitudes solicitudCredito() {
        DefinicionCredito definicion = new DefinicionCredito();
        definicion.setMontoSolicitado(1200.0);
        definicion.setMonto(1200.0);
        definicion.setPlazo(6);
        definicion.setTasaInteres(12.0);
        definicion.setTasaMora(2.0);
        definicion.setAmortizacion(amortizacion);
        definicion.setMorosidad(morosidad);
        definicion.setPeriodoCapital(mensualC);
        definicion.setPeriodoInteres(mensualI);
        definicion.setOrigen(origen);
        definicion.setDestino(destino);
        definicion.setTipoGarantia(TipoGarantia.FIDUCIARIA);
        definicion.setGarantia("Fiador solidario");
        return solicitud(solCr, TipoCuenta.CREDITO, definicion);
    }

    /**
     * The number comes from the shared counter, which is incremented here.
     * `SolicitudesJPAC.saveData` stores the solicitud with its definition, which the tests later
     * read through `getDefinicion()`.
     */
    private static Solicitudes solicitud(Documentos documento, TipoCuenta tipo, DefinicionCuenta definicion) {
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDocumento(documento);
        solicitud.setNumero(numeroSolicitud++);
        solicitud.setFecha(new Date());
        solicitud.setTipo(tipo);
        solicitud.setObservaciones("Solicitud de prueba");
        new SolicitudesJPAC(DBM.getEntityManagerFactory(), tipo).saveData(solicitud, definicion);
        return solicitud;
    }

    private static Cuentas cuentaAhorro() {
        return cuenta(solicitudAhorro(1000.0), ctaAh);
    }

    /** Una cuenta aprobada con los controladores del programa. */
    private static Cuentas cuenta(Solicitudes solicitud, Documentos documento) {
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        cuenta.setDocumento(documento);
        // For example, suffix 12345678 with counter 4 gives "A12345678N4". Both dates are today.
        cuenta.setNumero("A" + sufijo + "N" + numeroSolicitud);
        cuenta.setFechaIng(new Date());
        cuenta.setFechaVen(new Date());
        cuenta.setEstado(TipoEstado.HABILITADO);
        return crear(cuenta);
    }

    /** Una ampliación guardada con su controlador, con el siguiente número del documento. */
    private static Cuentas ampliar(Cuentas cuenta) {
        // Every extension made here carries a 100 savings definition on the savings clasificación.
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setClasificacion(clasificacion);
        definicion.setPeriodo(mensualC);
        definicion.setMontoSolicitado(100.0);
        definicion.setMonto(100.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(6.0);
        // Reloaded so the solicitud takes the document's current correlativo, not the value the
        // static copy held at setup.
        Documentos documento = buscar(Documentos.class, ampAh.getIddocumento());
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDocumento(documento);
        solicitud.setNumero(documento.getCorrelativo().intValue());
        solicitud.setFecha(new Date());
        solicitud.setTipo(TipoCuenta.AHORRO);
        Cuentas ampliacion = new Cuentas();
        ampliacion.setSolicitud(solicitud);
        ampliacion.setDocumento(ctaAh);
        // The extension keeps the extended account's number, which is how `ampliacionDe` finds it.
        // The controller must report success.
        ampliacion.setNumero(cuenta.getNumero());
        ampliacion.setFechaIng(new Date());
        ampliacion.setFechaVen(new Date());
        ampliacion.setEstado(TipoEstado.HABILITADO);
        assertTrue(new AmpliacionesJPAC(DBM.getEntityManagerFactory(), TipoCuenta.AHORRO).saveData(ampliacion, definicion, cuenta));
        return ampliacion;
    }

    /** Aprueba en la ventana una solicitud de ahorro nueva, sin imprimir. */
    private static Cuentas aprobarAhorro() throws Exception {
        // A 1500 solicitud, approved with the print menu hidden. The account is then read back by
        // solicitud.
        Solicitudes solicitud = solicitudAhorro(1500.0);
        cargarSolicitud("btnAprAhorro", solAh, solicitud);
        Entorno.responder(d -> d instanceof MenuForm, d -> d.setVisible(false));
        guardar("");
        return cuentaDe(solicitud);
    }

    /** Abre la aprobación y carga la solicitud por documento y número, con Enter. */
    private static InternalForm cargarSolicitud(String boton, Documentos documento, Solicitudes solicitud) throws Exception {
        // Document, number and Enter run in one `invokeAndWait`, so the lookup sees both fields
        // already set.
        InternalForm form = Entorno.abrir(boton);
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox) campo(form, "cmbDocumentosS")).setSelectedItem(documento);
            JTextComponent numero = campo(form, "txtNDocS");
            numero.setText(solicitud.getNumero().toString());
            enter(numero);
        });
        return form;
    }

    /** Busca la cuenta (o ampliación) con el diálogo de búsqueda y la carga. */
    private static void cargarCuenta(InternalForm form, String numero) throws Exception {
        // The reply is registered before `btnBuscar`. It filters by number, picks the first row
        // and accepts, so the account must appear first among the results.
        Entorno.responder(d -> d instanceof BusquedaForm, d -> {
            ((BusquedaForm) d).cargarDatos(numero);
            Entorno.buscarTipo(d.getContentPane(), JTable.class).setRowSelectionInterval(0, 0);
            Entorno.boton(d, "Aceptar").doClick();
        });
        Entorno.comando("btnBuscar");
    }

    /** Busca la ampliación por el número de su cuenta en la ventana activa. */
    private static void cargarAmpliacion(String numero) throws Exception {
        // The number is typed into the first text field of the search dialog before accepting.
        Entorno.responder(d -> d instanceof SearchForm, d -> {
            Entorno.buscarTipo(d.getContentPane(), javax.swing.JTextField.class).setText(numero);
            Entorno.boton(d, "Aceptar").doClick();
        });
        Entorno.comando("btnBuscar");
    }

    /** Guarda contestando Sí; devuelve el texto del mensaje siguiente que contenga clave (o ""). */
    private static String guardar(String clave) throws Exception {
        // A save confirmation is answered "Yes". With a non-empty key, the first message
        // containing the key is recorded and closed with OK. The result is "" when the key is
        // empty or no such message appears.
        StringBuilder texto = new StringBuilder();
        Entorno.responder(d -> Entorno.textos(d).contains("guardar"), d -> Entorno.boton(d, UIManager.getString("OptionPane.yesButtonText")).doClick());
        if (!clave.isEmpty()) {
            Entorno.responder(d -> Entorno.textos(d).contains(clave), d -> {
                texto.append(Entorno.textos(d));
                Entorno.boton(d, "OK").doClick();
            });
        }
        Entorno.comando("btnGuardar");
        return texto.toString();
    }

    private static void enter(JComponent componente) {
        for (java.awt.event.KeyListener l : componente.getKeyListeners()) {
            // Calls `keyPressed` on each registered listener directly and synchronously. Key
            // bindings and actions are not reached this way.
            l.keyPressed(new KeyEvent(componente, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        }
    }

    private static <T> T campo(Object form, String nombre) {
        try {
            // Looks only at fields declared on the form's own runtime class. A missing name
            // becomes an `IllegalStateException`. The cast to `T` takes effect at the caller's
            // assignment.
            Field campo = form.getClass().getDeclaredField(nombre);
            campo.setAccessible(true);
            return (T) campo.get(form);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Cuentas cuentaDe(Solicitudes solicitud) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            // The first account linked to the solicitud, or null when none is left, for example
            // after deletion or a rejected approval.
            List<Cuentas> cuentas = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.idsolicitud = :id", Cuentas.class)
                    .setParameter("id", solicitud.getIdsolicitud()).getResultList();
            return cuentas.isEmpty() ? null : cuentas.get(0);
        } finally {
            em.close();
        }
    }

    /** La ampliación habilitada que sigue a la cuenta (mismo número, solicitud de ampliación). */
    private static Cuentas ampliacionDe(Cuentas cuenta) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            // Any other row with the same number matches, whatever its state. The first result is
            // returned, or null.
            List<Cuentas> cuentas = em.createQuery("SELECT c FROM Cuentas c WHERE c.numero = :numero AND c.idcuenta <> :id", Cuentas.class)
                    .setParameter("numero", cuenta.getNumero()).setParameter("id", cuenta.getIdcuenta()).getResultList();
            return cuentas.isEmpty() ? null : cuentas.get(0);
        } finally {
            em.close();
        }
    }

    private static long bitacora(String descripcion) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            // Counts rows whose description matches exactly, so each test expects 1 for its own
            // unique text.
            return (Long) em.createQuery("SELECT COUNT(b) FROM Bitacora b WHERE b.descripcion = :d")
                    .setParameter("d", descripcion).getSingleResult();
        } finally {
            em.close();
        }
    }

    /** Hoy más meses y días, como día. */
    private static String hoy(int meses, int dias) {
        // Months are added before days. For example, `hoy(12, -1)` moves one year ahead and then
        // one day back.
        Calendar calendario = Calendar.getInstance();
        calendario.add(Calendar.MONTH, meses);
        calendario.add(Calendar.DAY_OF_MONTH, dias);
        return dia(calendario.getTime());
    }

    private static String dia(Date fecha) {
        // Only the local date is kept, so comparisons ignore the time of day.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(fecha);
    }
    // </editor-fold>
}
