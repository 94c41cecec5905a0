/*
 * Runs the savings-request, credit-request and credit-quotation windows end to end through their
 * Swing components, then checks the results in the database. A single setup step stores the
 * catalog rows that every test shares in static fields. Each test creates its own clients, fills
 * the grids with `poner` on the event thread, and answers each dialog with a handler passed to
 * `Entorno.responder` before the command that opens it. Results are then read back with a new
 * `EntityManager` per query. The expected request numbers (100, 200, 50 and 51) come from the
 * starting correlatives given to the documents created here.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nescer.table.enu.TipoOpcion;
import nescer.table.frm.InternalForm;
import nescer.table.frm.SearchForm;
import nescer.table.spn.SpanModel;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.NsrTools;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.DBM;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.BusquedaForm;
import valsalin.spm.AsignacionSpanModel;
import valsalin.spm.BeneficiarioSpanModel;
import valsalin.spm.DefinicionAhorroSpanModel;
import valsalin.spm.DefinicionCreditoSpanModel;
import valsalin.spm.FiadorSpanModel;
import valsalin.tbm.CuotasTableModel;
import valsalin.tbm.DetalleDeduccionesTableModel;
import valsalin.tbm.DetalleSegurosTableModel;

/** Solicitudes de ahorro y de crédito, y cotizaciones de crédito, desde la ventana principal. */
public class SolicitudesTest {

    /**
     * Last nine digits of the epoch milliseconds, not zero-padded: 1700000123456 % 1000000000
     * gives "123456". It is appended to codes, names and DPI values so that rows from this run
     * differ from rows of earlier runs.
     */
    private static final String TS = String.valueOf(System.currentTimeMillis() % 1000000000L);
    private static Localidades municipio;
    /**
     * Their correlatives start at 100, 200 and 300, and a request saved with one of these
     * documents takes that number.
     */
    private static Documentos docAhorro, docCredito, docCotizacion;
    private static Agencias agencia;
    private static Asesores asesor;
    private static ClasificacionAhorro clasificacion;
    /**
     * Both periods are monthly and share one description; only their `TipoAmortizacion` (CAPITAL
     * or INTERES) tells them apart.
     */
    private static PeriodoAmortizacion capitalMes, interesMes;
    private static TasasAmortizacion tasaInteres, tasaMora;
    private static MetodoAmortizacion nivelada;
    private static MetodoMorosidad morosidad;
    private static OrigenFondos origen;
    private static DestinoFondos destino;
    private static Seguros seguro;
    private static Deducciones deduccion;
    /**
     * People, not clients: they are entered by name in the beneficiary and guarantor grids rather
     * than searched by client code.
     */
    private static Personas beneficiario, fiador;

    @BeforeAll
    public static void catalogos() throws Exception {
        // Called before any catalog row is created.
        Entorno.principal();
        Localidades depto = new Localidades();
        depto.setCodigo("D" + TS);
        depto.setDescripcion("Depto " + TS);
        municipio = new Localidades();
        municipio.setCodigo("M" + TS);
        municipio.setDescripcion("Muni " + TS);
        // The municipality points to the department as its parent, so the department is stored
        // first; `crear` returns the same object, which is passed straight in as the parent.
        municipio.setIdraiz(crear(depto));
        crear(municipio);
        docAhorro = documento("Solicitud Ahorro " + TS, TipoDocumento.SOLICITUD_AHORRO, 100L);
        docCredito = documento("Solicitud Credito " + TS, TipoDocumento.SOLICITUD_CREDITO, 200L);
        docCotizacion = documento("Cotizacion " + TS, TipoDocumento.COTIZACION_CREDITO, 300L);
        agencia = new Agencias();
        agencia.setNombre("Agencia " + TS);
        agencia.setEstado(TipoEstado.HABILITADO);
        crear(agencia);
        asesor = new Asesores();
        asesor.setNombre("Asesor " + TS);
        asesor.setEstado(TipoEstado.HABILITADO);
        crear(asesor);
        // The capitalization has formulas "0", a zero minimum amount and a per-day factor. It is
        // stored only when the savings classification that refers to it is built.
        MetodoCapitalizacion capitalizacion = new MetodoCapitalizacion(null, "Cap " + TS);
        capitalizacion.setFormulaCapitalizacion("0");
        capitalizacion.setFormulaImpuesto("0");
        capitalizacion.setMontoMin(0);
        capitalizacion.setFactor(TipoFactor.FACTOR_DIA);
        clasificacion = new ClasificacionAhorro(null, "Ahorro " + TS);
        clasificacion.setTasaInteres(5.0);
        clasificacion.setDocumento(docAhorro);
        // `crear` runs inside the call, so the capitalization row exists before the classification
        // that refers to it is created.
        clasificacion.setCapitalizacion(crear(capitalizacion));
        clasificacion.setRango(false);
        crear(clasificacion);
        // Each period is one month long (see `periodo`).
        capitalMes = periodo("Mensual " + TS, TipoAmortizacion.CAPITAL);
        interesMes = periodo("Mensual " + TS, TipoAmortizacion.INTERES);
        // 12% interest, which becomes i = 0.01 per month in the credit test's level-payment check.
        tasaInteres = tasa(12.0, TipoAmortizacion.INTERES);
        tasaMora = tasa(5.0, TipoAmortizacion.MORA);
        nivelada = new MetodoAmortizacion(null, "Nivelada " + TS);
        nivelada.setTipo(TipoCuota.NIVELADA);
        nivelada.setFactor(TipoFactor.FACTOR_PLAZO);
        crear(nivelada);
        morosidad = new MetodoMorosidad(null, "Mora " + TS);
        morosidad.setFormula("0");
        morosidad.setFactor(TipoFactor.FACTOR_DIA);
        crear(morosidad);
        origen = new OrigenFondos();
        origen.setDescripcion("Origen " + TS);
        crear(origen);
        destino = new DestinoFondos();
        destino.setDescripcion("Destino " + TS);
        crear(destino);
        seguro = new Seguros(null, "Seguro " + TS);
        seguro.setOrden((short) 1);
        crear(seguro);
        deduccion = new Deducciones();
        deduccion.setDescripcion("Deduccion " + TS);
        crear(deduccion);
        // Only the first three letters of each name go into the DPI, giving "PBen…" and "PFia…".
        beneficiario = persona("Beneficiaria");
        fiador = persona("Fiador");
    }

    @Test
    public void solicitudDeAhorroSeGuardaSeBuscaSeImprimeSeEditaYSeElimina() throws Exception {
        // Both clients are enabled, so choosing either by code passes the disabled-associate
        // check.
        Clientes titular = cliente("Titular", TipoEstado.HABILITADO);
        Clientes secundario = cliente("Secundario", TipoEstado.HABILITADO);
        InternalForm form = Entorno.abrir("btnSolAhorro");
        // Amount 2000 over a term of 12, with the savings document whose correlative is 100.
        definicionAhorro(form, docAhorro, titular, "2000", "12");
        // Titular secundario y beneficiario, cada uno en su pestaña.
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Secundario").doClick());
        // The "+" click opens the menu answered above, which picks "Secundario"; that handler has
        // to be in place before the click.
        agregarPestana(form);
        // The code is typed into the new tab, so the secondary holder gets `secundario`'s client
        // code.
        elegirCliente(form, secundario.getCodigo());
        poner(modelo(form, AsignacionSpanModel.class), "tipor", TipoRelacion.HERMANO);
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Beneficiario").doClick());
        agregarPestana(form);
        BeneficiarioSpanModel ben = modelo(form, BeneficiarioSpanModel.class);
        poner(ben, "nombres", beneficiario);
        poner(ben, "tipor", TipoRelacion.HIJO);
        poner(ben, "porcentaje", "100");
        // Su estado civil, abierto y dejado sin elegir, sigue siendo el guardado ("Viuda").
        poner(ben, "estadocivil", TipoEC.VIUDO);
        // Row 3, column 5 is the cell that shows the marital status; the editor is opened and
        // closed without choosing anything.
        JTable tabBen = Entorno.tabla(form, BeneficiarioSpanModel.class);
        edt(() -> {
            assertTrue(tabBen.editCellAt(3, 5));
            assertTrue(tabBen.getCellEditor().stopCellEditing());
        });
        assertEquals(TipoEC.VIUDO, ben.getPersona().getEstadocivil());
        assertEquals("Viuda", ben.getValueAt(3, 5));
        guardar("Guardar Solicitud");

        // The first save with `docAhorro` takes its correlative 100 and moves it to 101. No other
        // test completes a save with this document.
        Solicitudes solicitud = solicitudDe(titular);
        assertEquals(100, solicitud.getNumero());
        assertEquals(101L, recargar(Documentos.class, docAhorro.getIddocumento()).getCorrelativo());
        // Sorted by `orden`, so the secondary holder comes before the beneficiary. The titular is
        // not in this list; it is the request's own client.
        List<AsignacionClientes> asignaciones = asignaciones(solicitud);
        assertEquals(2, asignaciones.size());
        assertEquals(secundario.getIdcliente(), asignaciones.get(0).getCliente().getIdcliente());
        assertEquals(TipoAsignacion.BENEFICIARIO, asignaciones.get(1).getTipo());
        assertEquals(beneficiario.getIdpersona(), asignaciones.get(1).getPersona().getIdpersona());

        // Buscar la carga con sus pestañas; Imprimir muestra el documento con el asociado y el monto.
        Entorno.responder(d -> d instanceof BusquedaForm, d -> elegirFila(d, titular.getNombres(), 100));
        // The handler filters the search by the titular's name and selects the row numbered 100.
        Entorno.comando("btnBuscar");
        // A field showing "100" shows that the saved request was loaded into the form.
        assertTrue(Entorno.campos(form).stream().anyMatch(t -> "100".equals(t.getText())));
        // Three tabs: the titular's and the two added before saving.
        assertEquals(3, Entorno.buscarTipo(form, nescer.tools.utl.XTabbedPane.class).getTabCount());
        // The print setup is registered under the name `nombreImpresion` builds from the
        // document's description and series.
        Entorno.impresora(nombreImpresion(docAhorro), "solicitudAhorro", true);
        Entorno.comando("btnImprimir");
        String impreso = Entorno.vistaPrevia();
        // "2000.0" is the requested amount printed as a double.
        assertTrue(impreso.contains(titular.toString()) && impreso.contains("2000.0"), impreso);

        // Editar cambia el monto; Eliminar la borra.
        Entorno.comando("btnEditar");
        // After Editar, the same grid cell that held 2000 is overwritten with 2500.
        poner(modelo(form, DefinicionAhorroSpanModel.class), "montosol", "2500");
        guardar("Guardar Solicitud");
        assertEquals(2500.0, solicitudDe(titular).getDefinicion().getMontoSolicitado());
        // The request is searched and loaded again by number 100 before Eliminar.
        Entorno.responder(d -> d instanceof BusquedaForm, d -> elegirFila(d, titular.getNombres(), 100));
        Entorno.comando("btnBuscar");
        Entorno.responder(d -> "Eliminar Solicitud".equals(d.getTitle()), d -> si(d));
        Entorno.comando("btnEliminar");
        // `solicitudDe` returns null when the client has no request left.
        assertNull(solicitudDe(titular));
    }

    @Test
    public void solicitudDeCreditoConFiadorSeguroYDeduccionProyectaSusCuotasYSeGuarda() throws Exception {
        Clientes solicitante = cliente("Solicitante", TipoEstado.HABILITADO);
        InternalForm form = Entorno.abrir("btnSolCredito");
        // The document is chosen before the client, as in `definicionAhorro`.
        elegirDocumento(form, docCredito);
        elegirCliente(form, solicitante.getCodigo());
        DefinicionCreditoSpanModel def = modelo(form, DefinicionCreditoSpanModel.class);
        // 1200 over 12 months, with the 12% interest rate and the level-payment method.
        definicionCredito(def, "1200", "12");
        // Here the "+" click adds the guarantor tab straight away, with no menu to answer.
        agregarPestana(form);
        FiadorSpanModel fia = modelo(form, FiadorSpanModel.class);
        poner(fia, "nombres", fiador);
        poner(fia, "tipor", TipoRelacion.OTRO);
        DetalleSegurosTableModel seguros = modelo(form, DetalleSegurosTableModel.class);
        // Only the row whose first column holds this test's insurance description gets 25; other
        // insurance rows are left unchanged.
        for (int i = 0; i < seguros.getRowCount(); i++) {
            if (seguro.getDescripcion().equals(seguros.getValueAt(i, 0))) {
                seguros.setValueAt("25", i, 1);
            }
        }
        DetalleDeduccionesTableModel deducciones = modelo(form, DetalleDeduccionesTableModel.class);
        // Row 0 of the deductions grid gets the deduction object in column 0 and the amount "50"
        // in column 1.
        deducciones.setValueAt(deduccion, 0, 0);
        deducciones.setValueAt("50", 0, 1);

        // La proyección: 12 cuotas mensuales de la cuota nivelada p·i(1+i)^t/((1+i)^t−1), i = 12%/12.
        JTabbedPane pestanas = Entorno.buscarTipo(form, JTabbedPane.class);
        // The installment table is read only after its tab is selected.
        edt(() -> pestanas.setSelectedIndex(pestanas.indexOfTab("Distribución de Cuotas")));
        CuotasTableModel cuotas = modelo(form, CuotasTableModel.class);
        // Twelve installments plus the opening row 0.
        assertEquals(13, cuotas.getRowCount());
        // With p = 1200, i = 0.01 and t = 12: 1.01^12 ≈ 1.126825, so 1200·0.01·1.126825/0.126825 ≈
        // 106.62.
        double esperada = 1200 * 0.01 * Math.pow(1.01, 12) / (Math.pow(1.01, 12) - 1);
        // When the system rounds installments to a multiple, the expected value is rounded with
        // the same `NsrTools.roundMultiple` call.
        if (Sistema.getInstance().getRedondeoCuotas() > 0) {
            esperada = NsrTools.roundMultiple(esperada, Sistema.getInstance().getRedondeoCuotas());
        }
        // Row 1 is the first real installment, and its last column holds the payment; the
        // tolerance is 0.01.
        assertEquals(esperada, (Double) cuotas.getValueAt(1, cuotas.getColumnCount() - 1), 0.01);
        assertEquals(esperada, def.getCuota(), 0.01);
        // The first tab is selected again before saving.
        edt(() -> pestanas.setSelectedIndex(0));
        guardar("Guardar Solicitud");

        Solicitudes solicitud = solicitudDe(solicitante);
        // The first save with `docCredito` takes its starting correlative, 200.
        assertEquals(200, solicitud.getNumero());
        assertEquals(nivelada.getIdamortizacion(), ((DefinicionCredito) solicitud.getDefinicion()).getAmortizacion().getIdamortizacion());
        List<AsignacionClientes> asignaciones = asignaciones(solicitud);
        assertEquals(1, asignaciones.size());
        assertEquals(TipoAsignacion.FIADOR, asignaciones.get(0).getTipo());
        // `getSingleResult` throws when no row or more than one row matches, so each query also
        // checks that exactly one insurance row and one deduction row were stored for this
        // definition.
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals(25.0, em.createQuery("SELECT d.monto FROM DetalleSeguros d WHERE d.iddefinicion = :d")
                .setParameter("d", solicitud.getDefinicion()).getSingleResult());
        DetalleDeducciones detalle = em.createQuery("SELECT d FROM DetalleDeducciones d WHERE d.iddefinicion = :d",
                DetalleDeducciones.class).setParameter("d", solicitud.getDefinicion()).getSingleResult();
        assertEquals(50.0, detalle.getMonto());
        assertEquals(deduccion.getIddeduccion(), detalle.getDeduccion().getIddeduccion());
        em.close();
        // Eliminar la borra con su fiador, seguro y deducción.
        Entorno.responder(d -> d instanceof BusquedaForm, d -> elegirFila(d, solicitante.getNombres(), 200));
        Entorno.comando("btnBuscar");
        Entorno.responder(d -> "Eliminar Solicitud".equals(d.getTitle()), d -> si(d));
        Entorno.comando("btnEliminar");
        assertNull(solicitudDe(solicitante));
    }

    @Test
    public void cotizacionSeGuardaSeImprimeConSusCuotasYLaSolicitudLaCargaSoloLectura() throws Exception {
        Clientes cliente = cliente("Cotizante", TipoEstado.HABILITADO);
        // No document is chosen on this form before the client.
        InternalForm form = Entorno.abrir("btnCotCredito");
        elegirCliente(form, cliente.getCodigo());
        definicionCredito(modelo(form, DefinicionCreditoSpanModel.class), "1200", "12");
        guardar("Guardar Cotización");
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        // The client was created in this test, so the query expects exactly one quotation for it.
        Cotizaciones cotizacion = em.createQuery("SELECT c FROM Cotizaciones c WHERE c.idcliente = :c", Cotizaciones.class)
                .setParameter("c", cliente).getSingleResult();
        em.close();
        // El número es el correlativo del documento, que pasa al siguiente.
        assertEquals(cotizacion.getNumero() + 1L, recargar(Documentos.class, cotizacion.getDocumento().getIddocumento()).getCorrelativo());
        // The stored amount is the one typed in, 1200.
        assertEquals(1200.0, cotizacion.getDefinicion().getMontoSolicitado());

        // The quotation search takes the client's `toString()` text and is accepted without
        // pressing Enter (see `elegirCotizacion`).
        Entorno.responder(d -> d instanceof SearchForm, d -> elegirCotizacion(d, cliente));
        Entorno.comando("btnBuscar");
        // The print setup is registered under the name of the quotation's own document, read back
        // from the database.
        Entorno.impresora(nombreImpresion(cotizacion.getDocumento()), "cotizacion", true);
        Entorno.comando("btnImprimir");
        String impreso = Entorno.vistaPrevia();
        assertTrue(impreso.contains(cliente.toString()), impreso);
        // Una fila por cuota más la de apertura (cuota 0).
        assertEquals(13, impreso.split("numcuota", -1).length - 1, impreso);

        // A credit-request form that picks the quotation document `docCotizacion` searches
        // quotations instead of requests.
        InternalForm solicitud = Entorno.abrir("btnSolCredito");
        elegirDocumento(solicitud, docCotizacion);
        Entorno.responder(d -> d instanceof SearchForm, d -> elegirCotizacion(d, cliente));
        Entorno.comando("btnBuscar");
        DefinicionCreditoSpanModel def = modelo(solicitud, DefinicionCreditoSpanModel.class);
        assertEquals(1200.0, def.getDefinicion().getMontoSolicitado());
        // The amount cell (row 0, column 1) is read-only once a quotation is loaded.
        assertFalse(def.isCellEditable(0, 1));
        StringBuilder aviso = new StringBuilder();
        // The handler is registered before Guardar so that it catches the refusal message.
        mensaje("Mensaje", aviso);
        Entorno.comando("btnGuardar");
        assertTrue(aviso.toString().contains("No se puede guardar la cotización en pantalla."), aviso.toString());
    }

    @Test
    public void asociadoDeshabilitadoYCampoVacioSeRechazanSinGuardar() throws Exception {
        // A disabled client is created only to be rejected when chosen.
        Clientes deshabilitado = cliente("Deshabilitado", TipoEstado.DESHABILITADO);
        Clientes titular = cliente("SinPlazo", TipoEstado.HABILITADO);
        InternalForm form = Entorno.abrir("btnSolAhorro");
        StringBuilder mensajes = new StringBuilder();
        // Registered before the client is chosen, because choosing the disabled client raises the
        // message titled "Solicitud".
        mensaje("Solicitud", mensajes);
        elegirCliente(form, deshabilitado.getCodigo());
        assertTrue(mensajes.toString().contains("Asociado deshabilitado."), mensajes.toString());

        // Sin plazo: el mensaje de la entidad, y nada se guarda.
        definicionAhorro(form, docAhorro, titular, "2000", null);
        // Appends to the same builder. `guardar` then adds its own handler that confirms "Guardar
        // Solicitud".
        mensaje("Datos de Solicitud", mensajes);
        guardar("Guardar Solicitud");
        assertTrue(mensajes.toString().contains("Se debe especificar un plazo"), mensajes.toString());
        // Neither client has a request, so the rejected choice and the rejected save both left
        // nothing stored.
        assertNull(solicitudDe(deshabilitado));
        assertNull(solicitudDe(titular));
    }

    @Test
    public void numeroUsadoPorOtroAsociadoTomaElSiguienteAlMayor() throws Exception {
        // A separate document starting at 50 keeps this test's numbers apart from the ones the
        // other tests check.
        Documentos doc = documento("Solicitud Ahorro Repetida " + TS, TipoDocumento.SOLICITUD_AHORRO, 50L);
        Clientes primero = cliente("Primero", TipoEstado.HABILITADO);
        Clientes segundo = cliente("Segundo", TipoEstado.HABILITADO);
        InternalForm form = Entorno.abrir("btnSolAhorro");
        // The first save takes 50 and moves the correlative to 51.
        definicionAhorro(form, doc, primero, "1000", "6");
        guardar("Guardar Solicitud");
        // The same form is reused for the second request.
        definicionAhorro(form, doc, segundo, "1000", "6");
        // El usuario escribe el número 50, ya usado por el primero.
        edt(() -> Entorno.campos(form).stream().filter(t -> "51".equals(t.getText())).findFirst().get().setText("50"));
        guardar("Guardar Solicitud");
        // 50 stays with the first client. The second gets 51, the number after the highest already
        // used (50).
        assertEquals(50, solicitudDe(primero).getNumero());
        assertEquals(51, solicitudDe(segundo).getNumero());
    }

    // <editor-fold defaultstate="collapsed" desc="Pasos de pantalla">
    /** Documento, asociado y definición de ahorro (sin plazo si es null). */
    private static void definicionAhorro(InternalForm form, Documentos doc, Clientes cliente, String monto, String plazo) throws Exception {
        // The document is chosen before the client and the grid; in the rejection test, the client
        // chosen next is the one whose save fails.
        elegirDocumento(form, doc);
        elegirCliente(form, cliente.getCodigo());
        DefinicionAhorroSpanModel def = modelo(form, DefinicionAhorroSpanModel.class);
        // The savings classification is set before the amount and the other fields.
        poner(def, "tipoahorro", clasificacion);
        poner(def, "montosol", monto);
        // A null term leaves the cell empty; the rejection test relies on this to trigger the
        // missing-term message.
        if (plazo != null) {
            poner(def, "plazo", plazo);
        }
        poner(def, "capitalizacion", capitalMes);
        poner(def, "agencia", agencia);
        poner(def, "asesor", asesor);
    }

    /**
     * Fills every credit field from the shared catalogs, for both the request grid and the
     * quotation grid; `poner` fails the test if the grid has no cell with a given data key.
     */
    private static void definicionCredito(DefinicionCreditoSpanModel def, String monto, String plazo) throws Exception {
        poner(def, "montosol", monto);
        poner(def, "plazo", plazo);
        poner(def, "tasainteres", tasaInteres);
        poner(def, "amortizacion", nivelada);
        poner(def, "capital", capitalMes);
        poner(def, "intereses", interesMes);
        poner(def, "tasamora", tasaMora);
        poner(def, "morosidad", morosidad);
        poner(def, "origen", origen);
        poner(def, "destino", destino);
        poner(def, "agencia", agencia);
        poner(def, "asesor", asesor);
        poner(def, "tipog", TipoGarantia.FIDUCIARIA);
        poner(def, "garantia", "Fiador " + TS);
    }

    private static void elegirDocumento(InternalForm form, Documentos doc) throws Exception {
        // Sets the selected item on the combo box that `Entorno.buscarTipo` returns; the selection
        // is made on the event thread.
        edt(() -> Entorno.buscarTipo(form, JComboBox.class).setSelectedItem(doc));
    }

    /** Escribe el código en la búsqueda (modo "Código", flecha derecha) y pulsa Enter. */
    private static void elegirCliente(InternalForm form, String codigo) throws Exception {
        edt(() -> {
            // The class must be exactly `JTextField`, so subclasses of it are skipped.
            JTextField txt = Entorno.campos(form).stream().filter(t -> t.getClass() == JTextField.class).findFirst().get();
            // One right-arrow press is expected to switch the search mode to "Código"; nothing
            // checks the label afterwards.
            if (!"Código".equals(((JLabel) Entorno.buscar(form, "lblBusqueda")).getText())) {
                tecla(txt, KeyEvent.VK_RIGHT);
            }
            // The code is set before Enter, because the key listeners act on the text at the
            // moment the key is pressed.
            txt.setText(codigo);
            tecla(txt, KeyEvent.VK_ENTER);
        });
    }

    /** Pulsa el botón "+" de las pestañas de titulares, que el usuario ve en una solicitud nueva. */
    private static void agregarPestana(InternalForm form) throws Exception {
        edt(() -> {
            javax.swing.AbstractButton mas = Entorno.boton(form, "+");
            // Fails the test if the "+" button is hidden, not just when it is missing.
            assertTrue(mas.isVisible());
            mas.doClick();
        });
    }

    /** Confirma el guardado. */
    private static void guardar(String titulo) throws Exception {
        // Registered first, because the confirmation dialog with this title appears during the
        // `btnGuardar` command.
        Entorno.responder(d -> titulo.equals(d.getTitle()), d -> si(d));
        Entorno.comando("btnGuardar");
    }

    /** Acepta el mensaje con ese título y guarda su texto. */
    private static void mensaje(String titulo, StringBuilder texto) {
        Entorno.responder(d -> titulo.equals(d.getTitle()), d -> {
            // The dialog's text is added to the builder, so one builder can collect several
            // messages across a test.
            texto.append(Entorno.textos(d));
            Entorno.boton(d, "OK").doClick();
        });
    }

    private static void si(JDialog d) {
        (Entorno.buscar(d, "Yes") != null ? Entorno.boton(d, "Yes") : Entorno.boton(d, "Sí")).doClick();
    }

    /** En la búsqueda de solicitudes: busca por nombre y acepta la fila de ese número. */
    private static void elegirFila(JDialog d, String nombre, int numero) {
        // The first text field of the dialog is taken as the name filter.
        JTextField txt = Entorno.campos(d).get(0);
        txt.setText(nombre);
        tecla(txt, KeyEvent.VK_ENTER);
        JTable tabla = Entorno.buscarTipo(d, JTable.class);
        for (int i = 0; i < tabla.getRowCount(); i++) {
            // Column 1 is compared with an `Integer`, so a row matches only when that cell holds
            // an `Integer` equal to `numero`. If several rows match, the last one stays selected.
            if (Integer.valueOf(numero).equals(tabla.getValueAt(i, 1))) {
                tabla.setRowSelectionInterval(i, i);
            }
        }
        // Accepted even when no row matched.
        Entorno.boton(d, "Aceptar").doClick();
    }

    private static void elegirCotizacion(JDialog d, Clientes cliente) {
        // Only the text is set; no key is pressed before Aceptar.
        Entorno.campos(d).get(0).setText(cliente.toString());
        Entorno.boton(d, "Aceptar").doClick();
    }

    private static void tecla(JTextField txt, int codigo) {
        // Only a KEY_PRESSED event is built; no KEY_TYPED or KEY_RELEASED follows.
        KeyEvent evento = new KeyEvent(txt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : txt.getKeyListeners()) {
            // The listeners are called directly, not through the event queue, so their effects are
            // in place when this method returns.
            l.keyPressed(evento);
        }
    }

    /** Escribe en la celda de la rejilla que lleva ese dato, como lo hace su editor. */
    private static void poner(SpanModel modelo, String dato, Object valor) throws Exception {
        edt(() -> {
            // Rows are scanned first, then columns; the first cell whose data key equals `dato`
            // takes the value.
            for (int f = 0; f < modelo.getRowCount(); f++) {
                for (int c = 0; c < modelo.getColumnCount(); c++) {
                    if (dato.equals(modelo.getDataMap(f, c))) {
                        modelo.setValueAt(valor, f, c);
                        // Returns from the `Runnable`, which ends the scan.
                        return;
                    }
                }
            }
            // The `AssertionError` thrown inside `invokeAndWait` comes back as an
            // `InvocationTargetException` from `edt`, which fails the test.
            fail("Sin celda " + dato);
        });
    }

    /** El modelo (de esa clase exacta) de una tabla de la ventana. */
    private static <T> T modelo(Container raiz, Class<T> clase) {
        for (JTable tabla : tablas(raiz)) {
            // Exact class match: a model that subclasses `clase` is not returned.
            if (tabla.getModel().getClass() == clase) {
                // Unchecked cast, backed by the class comparison above.
                return (T) tabla.getModel();
            }
        }
        throw new AssertionError("Sin tabla " + clase.getSimpleName());
    }

    private static List<JTable> tablas(Container raiz) {
        List<JTable> lista = new java.util.ArrayList<>();
        // Depth-first, in component order; the search does not look inside a `JTable` it has
        // found.
        for (java.awt.Component c : raiz.getComponents()) {
            if (c instanceof JTable) {
                lista.add((JTable) c);
            } else if (c instanceof Container) {
                lista.addAll(tablas((Container) c));
            }
        }
        return lista;
    }

    private static void edt(Runnable accion) throws Exception {
        // Blocks until the action has run on the event thread. `invokeAndWait` throws an `Error`
        // if it is called from that thread itself.
        SwingUtilities.invokeAndWait(accion);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Filas de catálogo y consultas">
    private static <T> T crear(T fila) {
        // Uses the controller for the row's runtime class and returns the same instance, so calls
        // can be nested, as `crear(depto)` is.
        DBM.getJpaController(fila.getClass()).create(fila);
        return fila;
    }

    private static <T> T recargar(Class<T> clase, Object id) {
        // A new `EntityManager` holds no managed copy of the row from earlier calls, so the
        // correlative is read again.
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            return em.find(clase, id);
        } finally {
            em.close();
        }
    }

    private static Solicitudes solicitudDe(Clientes cliente) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            List<Solicitudes> lista = em.createQuery("SELECT s FROM Solicitudes s WHERE s.idcliente = :c", Solicitudes.class)
                    .setParameter("c", cliente).getResultList();
            // Null means the client has no request. With several, the first one returned is used,
            // since the query has no ORDER BY.
            return lista.isEmpty() ? null : lista.get(0);
        } finally {
            em.close();
        }
    }

    private static List<AsignacionClientes> asignaciones(Solicitudes solicitud) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            // ORDER BY `orden` keeps the order that the tests check by index.
            return em.createQuery("SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :s ORDER BY a.orden",
                    AsignacionClientes.class).setParameter("s", solicitud).getResultList();
        } finally {
            em.close();
        }
    }

    /** Nombre de la configuración de impresión de un documento (DocoPrint). */
    private static String nombreImpresion(Documentos doc) {
        // Lowercased description plus uppercased series, or plus nothing when the series is null;
        // for example, "Cotizacion 123456" with no series gives "cotizacion 123456".
        return doc.getDescripcion().toLowerCase() + (doc.getSerie() != null ? doc.getSerie() : "").toUpperCase();
    }

    private static Documentos documento(String descripcion, TipoDocumento tipo, long correlativo) {
        Documentos doc = new Documentos();
        doc.setDescripcion(descripcion);
        doc.setTipo(tipo);
        // The correlative is the number the next save takes; test one expects 100 to become 101.
        doc.setCorrelativo(correlativo);
        doc.setEstado(TipoEstado.HABILITADO);
        return crear(doc);
    }

    private static PeriodoAmortizacion periodo(String descripcion, TipoAmortizacion tipo) {
        PeriodoAmortizacion periodo = new PeriodoAmortizacion(null, descripcion);
        // A value of 1 in MESES makes the period one month long.
        periodo.setValor(1);
        periodo.setPeriodo(TipoPeriodo.MESES);
        periodo.setTipo(tipo);
        periodo.setTipoIntervalo(TipoIntervalo.NINGUNO);
        periodo.setOrden((short) 1);
        return crear(periodo);
    }

    private static TasasAmortizacion tasa(double valor, TipoAmortizacion tipo) {
        TasasAmortizacion tasa = new TasasAmortizacion();
        tasa.setValor(valor);
        tasa.setTipo(tipo);
        // Order 1, as with the periods.
        tasa.setOrden((short) 1);
        return crear(tasa);
    }

    private static Date nacimiento() {
        Calendar fecha = Calendar.getInstance();
        // Thirty years before the current date.
        fecha.add(Calendar.YEAR, -30);
        return fecha.getTime();
    }

    private static Clientes cliente(String nombre, TipoEstado estado) {
        Clientes c = new Clientes();
        // The first three letters plus TS, for example "Tit123456"; a name shorter than three
        // characters makes `substring` throw. The prefixes used in these tests are all different.
        c.setCodigo(nombre.substring(0, 3) + TS);
        c.setNombres(nombre + TS);
        c.setApellidos("Prueba");
        c.setGenero(TipoGenero.MASCULINO);
        c.setDPI("D" + nombre.substring(0, 3) + TS);
        // Every client and person in this run gets the same NIT.
        c.setNit("N" + TS);
        c.setFechanac(nacimiento());
        c.setLocalidad(municipio);
        c.setLocalidadNac(municipio);
        c.setEstadocivil(TipoEC.SOLTERO);
        c.setDireccion("Calle " + nombre);
        c.setTipoIdentificacion(TipoIdentificacion.DPI);
        c.setTipoActuacion(valsalin.ive.TipoActuacion.CLIENTE);
        c.setPropositoRC("Ahorro");
        c.setPEP(TipoOpcion.NO);
        c.setCPE(TipoOpcion.NO);
        c.setEstado(estado);
        return crear(c);
    }

    private static Personas persona(String nombre) {
        Personas p = new Personas();
        p.setNombres(nombre + TS);
        p.setApellidos("Prueba");
        p.setGenero(TipoGenero.FEMENINO);
        // The prefix "P" keeps these DPI values apart from the clients', which start with "D".
        p.setDPI("P" + nombre.substring(0, 3) + TS);
        p.setNit("N" + TS);
        p.setFechanac(nacimiento());
        p.setLocalidad(municipio);
        p.setLocalidadNac(municipio);
        p.setEstadocivil(TipoEC.SOLTERO);
        p.setDireccion("Calle " + nombre);
        p.setTipoIdentificacion(TipoIdentificacion.DPI);
        p.setPropositoRC("Beneficio");
        p.setPEP(TipoOpcion.NO);
        p.setCPE(TipoOpcion.NO);
        p.setEstado(TipoEstado.HABILITADO);
        return crear(p);
    }
    // </editor-fold>
}
