/*
 * Exercises printing end to end. Shared rows (cash box, receipt document, client with income data)
 * are created once and tagged with MARCA, so assertions find this run's rows among earlier ones.
 * Entorno.impresora writes the printer configuration XML that DocoPrint reads. Entorno.pdfImpreso
 * then reads the printed text from the cups-pdf output, and Entorno.vistaPrevia reads it from the
 * preview window. The remaining tests hide every print service, drive the printers screen, and
 * fill every compiled template with the data source its caller builds.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import nescer.table.enu.TipoOpcion;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.bns.DocoPrint;
import valsalin.bns.PrinterDoco;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.ctr.OperacionesCajaJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.dsm.*;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.ModeloForm;
import valsalin.ive.TipoActuacion;
import valsalin.rpt.EstadoCuentaTM;

/**
 * Impresión: el recibo por la impresora cups-pdf y en vista previa, el aviso sin impresora, la
 * pantalla de impresoras y cada plantilla compilada llena con su fuente de datos.
 */
public class ImpresionTest {

    /**
     * The run tag is "I" plus the last six digits of the clock; a millisecond value ending in
     * 123456 gives "I123456".
     */
    private static final String MARCA = "I" + System.currentTimeMillis() % 1000000;
    /**
     * A single instant for all rows, so the statements filtered from HOY to HOY include them.
     */
    private static final Date HOY = new Date();
    private static Cajas caja;
    private static Documentos recibo;
    private static Clientes cliente;
    private static AsignacionEconomica asignacion;

    @BeforeAll
    public static void iniciar() throws Exception {
        Entorno.iniciar();
        caja = new Cajas();
        caja.setDescripcion("Caja " + MARCA);
        caja.setEstado(TipoEstado.HABILITADO);
        // Saved first, because the receipt operations and cash movements below all refer to this
        // box.
        crear(caja);
        recibo = documento("Recibo", "recibo");
        cliente = new Clientes(null, "CF", "Ana", MARCA, "Ciudad");
        cliente.setGenero(TipoGenero.FEMENINO);
        cliente.setDPI(MARCA);
        cliente.setFechanac(new Date(0));
        cliente.setEstadocivil(TipoEC.SOLTERO);
        cliente.setTipoIdentificacion(TipoIdentificacion.DPI);
        cliente.setTipoActuacion(TipoActuacion.CLIENTE);
        cliente.setPropositoRC("Ahorro");
        cliente.setPEP(TipoOpcion.NO);
        cliente.setCPE(TipoOpcion.NO);
        cliente.setEstado(TipoEstado.HABILITADO);
        cliente.setCodigo(MARCA);
        GrupoEconomico grupo = new GrupoEconomico();
        grupo.setDescripcion("Grupo " + MARCA);
        grupo.setTipo(TipoGrupoE.INGRESO);
        grupo.setOrden((short) 1);
        Ingresos ingreso = new Ingresos();
        ingreso.setDescripcion("Salario " + MARCA);
        // crear returns the saved instance, so the group is persisted before the income line that
        // points to it, and the line before the detail.
        ingreso.setGrupo(crear(grupo));
        ingreso.setOrden((short) 1);
        DetalleIngresos detalle = new DetalleIngresos();
        detalle.setIngreso(crear(ingreso));
        detalle.setMonto(1500.0);
        asignacion = new AsignacionEconomica();
        // The client, its economic assignment and the single 1500 income detail are saved in one
        // call; asignacion later feeds the infoEconomica template.
        new DatosClientesJPAC(DBM.getEntityManagerFactory()).saveData(cliente, null, asignacion, Arrays.asList(detalle), null);
    }

    @Test
    public void reciboSeImprimeEnCupsPdfYSeVePrevio() throws Exception {
        OperacionesVarias varia = new OperacionesVarias();
        varia.setCodigo(MARCA);
        varia.setDescripcion("Aporte");
        varia.setTipo(TipoTransaccion.INGRESOS);
        MovOperacion movimiento = new MovOperacion();
        // The operation type must be saved before the movement that references it.
        movimiento.setOperacion(crear(varia));
        movimiento.setCliente(cliente);
        movimiento.setMonto(1250.75);
        OperacionesCaja operacion = operacion();
        // The cash movement carries the same 1250.75 as the client movement.
        assertTrue(new OperacionesCajaJPAC(DBM.getEntityManagerFactory()).saveData(movimiento, operacion, efectivo(1250.75, 0, null), null));
        // Points the receipt document at the compiled recibo template on the PDF printer, with
        // preview off so printDoco sends the job to the printer.
        Entorno.impresora(recibo.getFileName(), "recibo", false);
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("CLIENTE", cliente.toString());

        // The time is taken before printing, so pdfImpreso accepts only a PDF written at or after
        // it.
        long desde = System.currentTimeMillis();
        new DocoPrint().printDoco(recibo, new RecibosDS(operacion, TipoCuenta.OTROS), parametros);
        String impreso = Entorno.pdfImpreso(desde);
        assertTrue(impreso.contains("Ana " + MARCA) && impreso.contains("1250.75"), impreso);

        // A new RecibosDS is built because the first one has already been read through by the
        // print.
        new DocoPrint().previewDoco(recibo, new RecibosDS(operacion, TipoCuenta.OTROS));
        String previa = Entorno.vistaPrevia();
        assertTrue(previa.contains("Ana " + MARCA) && previa.contains("1250.75"), previa);
    }

    /**
     * The JDK's lookup asks the security manager for the right to queue print jobs and lists no
     * service without it: this JVM alone sees no printer while the CUPS server stays as it is.
     */
    @Test
    public void sinImpresoraSeAvisaYNadaSeImprime() throws Exception {
        // The printer configuration exists, so the only thing missing is a visible print service.
        Entorno.impresora(recibo.getFileName(), "recibo", false);
        boolean[] leida = {false};
        // next() records whether filling ever started and yields no rows.
        JRDataSource fuente = new JRDataSource() {
            @Override
            public boolean next() {
                leida[0] = true;
                return false;
            }

            @Override
            public Object getFieldValue(JRField campo) {
                return null;
            }
        };
        StringBuilder aviso = new StringBuilder();
        // The warning is modal and printDoco blocks on it, so the OK-pressing thread must already
        // be waiting.
        Thread respuesta = Entorno.aceptarMensaje(aviso);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permiso) {
                // Only the print-job permission is refused; every other check passes, so the rest
                // of the JVM keeps working.
                if ("queuePrintJob".equals(permiso.getName())) {
                    throw new SecurityException(permiso.getName());
                }
            }
        });
        try {
            new DocoPrint().printDoco(recibo, fuente);
        } finally {
            // Removed in finally so later tests run without the restricted manager even if
            // printDoco throws.
            System.setSecurityManager(null);
        }
        // The wait is bounded, so a warning that never appears fails the assertion instead of
        // hanging.
        respuesta.join(5000);
        assertTrue(aviso.toString().contains("No se ha instalado una impresora."), aviso.toString());
        // The warning must come before the report is filled, so next() is never called.
        assertFalse(leida[0], "el informe no se llena");
    }

    @Test
    public void pantallaDeImpresorasGuardaPlantillaEImpresora() throws Exception {
        Documentos documento = documento("Nota", "notaCredito");
        // A template other than the document's own notaCredito, so the saved path proves the edit
        // was taken.
        String plantilla = new File("../classes/jasper/cheque.jasper").getCanonicalPath();
        ModeloForm form = (ModeloForm) Entorno.abrir("btnImpresoras");
        JTable tabla = form.getTabla();
        // The last row of the screen's table is the one edited.
        int fila = tabla.getRowCount() - 1;
        // Editing column 2 opens a modal print dialog from within invokeAndWait; this thread
        // presses its Print button so the call returns.
        Entorno.responder(d -> Entorno.boton(d, "Print") != null, d -> Entorno.boton(d, "Print").doClick());
        SwingUtilities.invokeAndWait(() -> {
            // The combo of documents and the typed template, as their editors hand them on.
            form.getModel().setValueAt(documento, fila, 0);
            form.getModel().setValueAt(plantilla, fila, 1);
            tabla.editCellAt(fila, 2);
        });
        // The model's printer column is polled every 100 ms, up to about 10 s, until it reads
        // "PDF".
        for (int i = 0; i < 100 && !"PDF".equals(form.getModel().getValueAt(fila, 2)); i++) {
            Thread.sleep(100);
        }
        Entorno.comando("btnGuardar");

        // The configuration is stored as an XML file named after the document's file name.
        assertTrue(new File(Sesion.getInstance().getPrinterDocoPath() + documento.getFileName() + ".xml").isFile());
        PrinterDoco guardada = new DocoPrint().getPrinter(documento.getFileName());
        assertEquals(plantilla, guardada.getDoco());
        assertEquals("PDF", guardada.getImpresora());
        // Copies were never edited, so the saved value is 1.
        assertEquals(1, guardada.getCopias());

        // Guardar vuelve a cargar las filas: el documento se ve, y otra edición se guarda también.
        int guardadaFila = 0;
        // Saving reloads the rows, so the document's row is found again by its file name in column
        // 0 rather than by position.
        while (guardadaFila < tabla.getRowCount() && !documento.getFileName().equals(tabla.getValueAt(guardadaFila, 0))) {
            guardadaFila++;
        }
        assertTrue(guardadaFila < tabla.getRowCount());
        final int copias = guardadaFila;
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(tabla.editCellAt(copias, 3));
            ((javax.swing.text.JTextComponent) tabla.getEditorComponent()).setText("2");
            // stopCellEditing commits the typed "2" to the model before saving.
            assertTrue(tabla.getCellEditor().stopCellEditing());
        });
        StringBuilder aviso = new StringBuilder();
        // Any message raised while saving is captured; interrupting afterwards ends the thread's
        // polling, and an empty text means none appeared.
        Thread hilo = Entorno.aceptarMensaje(aviso);
        Entorno.comando("btnGuardar");
        hilo.interrupt();
        assertEquals("", aviso.toString());
        assertEquals(2, new DocoPrint().getPrinter(documento.getFileName()).getCopias());
    }

    /**
     * Every template under src/main/jasper is compiled by the build and filled by its data
     * source, built as its caller builds it; each lists its fields in the detail band, so a row
     * shows the first field's label.
     */
    @Test
    public void cadaPlantillaCompiladaSeLlenaConSuFuente() throws Exception {
        // The monthly period is shared by the savings definition and the credit definition.
        PeriodoAmortizacion mensual = new PeriodoAmortizacion();
        mensual.setDescripcion("Mensual " + MARCA);
        mensual.setValor(1);
        mensual.setPeriodo(TipoPeriodo.MESES);
        mensual.setTipoIntervalo(TipoIntervalo.NINGUNO);
        mensual.setTipo(TipoAmortizacion.CAPITAL);
        mensual.setOrden((short) 1);
        crear(mensual);
        MetodoCapitalizacion capitalizacion = new MetodoCapitalizacion();
        capitalizacion.setDescripcion("Capitalización " + MARCA);
        capitalizacion.setFormulaCapitalizacion("0");
        capitalizacion.setFormulaImpuesto("0");
        capitalizacion.setMontoMin(0);
        capitalizacion.setFactor(TipoFactor.FACTOR_DIA);
        ClasificacionAhorro clasificacion = new ClasificacionAhorro();
        clasificacion.setDescripcion("Ahorro " + MARCA);
        clasificacion.setTasaInteres(5.0);
        clasificacion.setDocumento(recibo);
        clasificacion.setCapitalizacion(crear(capitalizacion));
        DefinicionAhorro definicionAh = new DefinicionAhorro();
        definicionAh.setClasificacion(crear(clasificacion));
        definicionAh.setPeriodo(mensual);
        Cuentas ahorro = cuenta(definicionAh, TipoCuenta.AHORRO);
        // A deposit of 500 capital and 0 interest gives a single capital detail.
        MovCuenta deposito = movimiento(ahorro, 500, 0);

        OrigenFondos origen = new OrigenFondos();
        origen.setDescripcion("Origen " + MARCA);
        DestinoFondos destino = new DestinoFondos();
        destino.setDescripcion("Destino " + MARCA);
        MetodoAmortizacion amortizacion = new MetodoAmortizacion();
        amortizacion.setDescripcion("Flat " + MARCA);
        amortizacion.setTipo(TipoCuota.FLAT);
        amortizacion.setFactor(TipoFactor.FACTOR_PLAZO);
        MetodoMorosidad morosidad = new MetodoMorosidad();
        morosidad.setDescripcion("Mora " + MARCA);
        morosidad.setFormula("0");
        morosidad.setFactor(TipoFactor.FACTOR_DIA);
        DefinicionCredito definicionCr = new DefinicionCredito();
        definicionCr.setOrigen(crear(origen));
        definicionCr.setDestino(crear(destino));
        definicionCr.setAmortizacion(crear(amortizacion));
        definicionCr.setMorosidad(crear(morosidad));
        definicionCr.setTasaMora(0.0);
        definicionCr.setPeriodoCapital(mensual);
        definicionCr.setPeriodoInteres(mensual);
        definicionCr.setTipoGarantia(TipoGarantia.FIDUCIARIA);
        definicionCr.setGarantia("Fiduciaria");
        Cuentas credito = cuenta(definicionCr, TipoCuenta.CREDITO);
        // A payment of 100 capital and 12 interest gives two details and 112 in cash.
        MovCuenta pago = movimiento(credito, 100, 12);

        Entidades banco = new Entidades();
        banco.setDescripcion("Banco " + MARCA);
        banco.setEstado(TipoEstado.HABILITADO);
        Bancos cuentaBanco = new Bancos();
        cuentaBanco.setEntidad(crear(banco));
        cuentaBanco.setNombreCuenta("Monetaria " + MARCA);
        cuentaBanco.setNumero(MARCA);
        cuentaBanco.setEstado(TipoEstado.HABILITADO);
        // The cheque is an outflow of 75 and is saved with a 300 deposit in one operation; it also
        // feeds the cheque template.
        MovBanco cheque = banco(crear(cuentaBanco), TipoMovBanco.CHEQUE, 0, 75);
        assertTrue(new OperacionesCajaJPAC(DBM.getEntityManagerFactory()).saveData(operacion(), null,
                Arrays.asList(banco(cuentaBanco, TipoMovBanco.DEPOSITO, 300, 0), cheque), null));
        DocumentosPago chequeRecibido = new DocumentosPago();
        chequeRecibido.setEntidad(banco);
        chequeRecibido.setNumero(7L);
        chequeRecibido.setFecha(HOY);
        chequeRecibido.setMonto(40.0);
        chequeRecibido.setTipo(TipoDocPago.CHEQUE);
        // The cut holds a 200 cash outflow plus a 40 inflow paid with a received cheque, so its
        // cheque source has a row.
        List<MovCaja> movimientos = efectivo(0, 200, null);
        movimientos.addAll(efectivo(40, 0, chequeRecibido));
        OperacionesCaja corte = operacion();
        assertTrue(new OperacionesCajaJPAC(DBM.getEntityManagerFactory()).saveData(corte, movimientos, null, null));

        DocumentosPago nota = new DocumentosPago();
        nota.setDocumento(recibo);
        nota.setCliente(cliente);
        nota.setNumero(9L);
        nota.setFecha(HOY);
        nota.setMonto(80.0);
        nota.setTipo(TipoDocPago.NOTA_CREDITO);
        nota.setEstado(TipoEstadoDoc.CIRCULACION);
        crear(nota);
        EstadoCuentaTM estado = new EstadoCuentaTM();
        // The statement rows for HOY are loaded here and handed to the estadoca source below.
        estado.cargarDatos(ahorro, HOY, HOY);
        JTable proyeccion = new JTable(1, 20);
        // Only cell (0, 5) of the one-row, 20-column table is filled; it is the input for
        // CobranzaDS.
        proyeccion.setValueAt("Ana " + MARCA, 0, 5);
        MorosidadDS mora = new MorosidadDS(cliente, HOY);
        mora.setMontos(500, 40.0, 10.0, 100);
        Usuarios usuario = new Usuarios();
        usuario.setNombre("Cajero " + MARCA);
        // Some templates print the session user, who is cleared in finally so other tests do not
        // see it.
        Sesion.getInstance().setUsuario(usuario);

        // Keys are template names without extension. Sorted keys make a failed set comparison list
        // both sides in the same order.
        Map<String, JRDataSource> fuentes = new TreeMap<>();
        fuentes.put("recibo", new RecibosDS(deposito.getOperacionCaja(), TipoCuenta.AHORRO));
        fuentes.put("libretaA", new LibretaDS(deposito, HOY, 1));
        fuentes.put("libretaB", new LibretaDS(deposito, HOY, 0));
        fuentes.put("libretaCreA", new LibretaCreditoDS(pago, HOY, 1));
        fuentes.put("libretaCreB", new LibretaCreditoDS(pago, HOY, 0));
        fuentes.put("controlPagos", new ControlPagosDS(credito));
        fuentes.put("IVE-CO-03", new FormularioIVE03DS(credito));
        fuentes.put("datosCliente", new ClientesDS(cliente));
        fuentes.put("infoEconomica", new InfoEconomicaDS(asignacion));
        fuentes.put("solicitudAhorro", new SolicitudAhDS(ahorro.getSolicitud()));
        fuentes.put("solicitudCredito", new SolicitudCrDS(credito.getSolicitud()));
        fuentes.put("aprobacionAhorro", new AprobacionAhDS(ahorro));
        fuentes.put("aprobacionCredito", new AprobacionCrDS(credito));
        fuentes.put("cuotasCredito", new CuotasDS(definicionCr, credito.getFechaIng(), credito.getFechaVen()));
        fuentes.put("cotizacion", new CuotasDS(definicionCr, HOY));
        fuentes.put("corteCaja", new CorteCajaDS(corte));
        fuentes.put("chequesCorteCaja", new ChequesCorteCajaDS(corte));
        fuentes.put("depositosCorteCaja", new DepositosCorteCajaDS(corte));
        fuentes.put("morosidad", mora);
        fuentes.put("finiquito", new FiniquitoDS(credito.getNumero(), HOY));
        fuentes.put("estadoca", new EstadoCuentaAhorroDS(ahorro, estado.getDetalleList(), HOY, HOY));
        fuentes.put("estadocc", new EstadoCuentaCreditoDS(credito));
        fuentes.put("cobranza", new CobranzaDS(proyeccion));
        fuentes.put("notaCredito", new NotasDS(nota));
        fuentes.put("cheque", new ChequesDS(cheque));
        // The cut template also receives its cheque and deposit sources as parameters, as separate
        // instances from the main ones.
        Map<String, Object> parametrosCorte = new HashMap<>();
        parametrosCorte.put("CHEQUES_DATASOURCE", new ChequesCorteCajaDS(corte));
        parametrosCorte.put("DEPOSITOS_DATASOURCE", new DepositosCorteCajaDS(corte));

        TreeSet<String> plantillas = new TreeSet<>();
        // Every file in the template folder counts. "corteCaja.jrxml" becomes "corteCaja", while a
        // file without that extension keeps its full name and fails the comparison.
        for (String fuente : new File(System.getProperty("basedir"), "src/main/jasper").list()) {
            plantillas.add(fuente.replace(".jrxml", ""));
        }
        // A new template without a source here, or a source without a template, fails before
        // anything is filled.
        assertEquals(plantillas, fuentes.keySet());
        try {
            for (String plantilla : plantillas) {
                // Relative to the working folder target/run, this resolves to the build's
                // target/classes/jasper.
                File compilada = new File("../classes/jasper/" + plantilla + ".jasper");
                assertTrue(compilada.isFile(), plantilla);
                JasperReport reporte = (JasperReport) JRLoader.loadObject(compilada);
                String texto = Entorno.texto(JasperFillManager.fillReport(reporte,
                        plantilla.equals("corteCaja") ? parametrosCorte : new HashMap<>(), fuentes.get(plantilla)));
                // FormularioIVE03DS loads no rows (its cargarDatos leaves the list empty): that
                // form prints its parameters only.
                if (!plantilla.equals("IVE-CO-03")) {
                    // Entorno.texto ends every text element with '\n', so the first field's name
                    // must appear as a whole element; a field "numero" must show up as
                    // "\nnumero\n".
                    assertTrue(texto.contains("\n" + reporte.getFields()[0].getName() + "\n"), plantilla + ":\n" + texto);
                }
            }
        } finally {
            Sesion.getInstance().setUsuario(null);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Filas de prueba">
    private static <T> T crear(T entidad) {
        // The controller is looked up by the runtime class, and the same instance is returned so
        // calls can be nested inside setters.
        DBM.getJpaController(entidad.getClass()).create(entidad);
        return entidad;
    }

    /** Un documento cuyo informe es la plantilla compilada por el build. */
    private static Documentos documento(String nombre, String plantilla) throws Exception {
        // MARCA keeps the name unique for each run; the correlative starts at 0.
        Documentos documento = new Documentos(null, nombre + MARCA);
        documento.setCorrelativo(0L);
        documento.setTipo(TipoDocumento.RECIBO);
        documento.setEstado(TipoEstado.HABILITADO);
        // A canonical path, the same form the printers test compares against.
        documento.setDoco(new File("../classes/jasper/" + plantilla + ".jasper").getCanonicalPath());
        return crear(documento);
    }

    /**
     * Each call returns a new unsaved operation; all of them share number 1, this box and the
     * receipt document.
     */
    private static OperacionesCaja operacion() {
        OperacionesCaja operacion = new OperacionesCaja();
        operacion.setCaja(caja);
        operacion.setFecha(HOY);
        operacion.setNumero(1L);
        operacion.setDocumento(recibo);
        operacion.setDescripcion("Operación " + MARCA);
        operacion.setEstado(TipoEstadoMov.APLICADO);
        return operacion;
    }

    private static List<MovCaja> efectivo(double ingreso, double egreso, DocumentosPago documento) {
        MovCaja movimiento = new MovCaja();
        movimiento.setCaja(caja);
        movimiento.setFecha(HOY);
        movimiento.setIngreso(ingreso);
        movimiento.setEgreso(egreso);
        movimiento.setDocPago(documento);
        // A mutable list is returned because callers append further movements to it.
        return new ArrayList<>(Arrays.asList(movimiento));
    }

    private static MovBanco banco(Bancos cuenta, TipoMovBanco tipo, double ingreso, double egreso) {
        MovBanco movimiento = new MovBanco();
        movimiento.setCuenta(cuenta);
        movimiento.setFecha(HOY);
        movimiento.setNumero(5L);
        movimiento.setNombre("Ana " + MARCA);
        movimiento.setDescripcion("Depósito " + MARCA);
        movimiento.setIngreso(ingreso);
        movimiento.setEgreso(egreso);
        movimiento.setTipo(tipo);
        movimiento.setEstado(TipoEstadoDoc.CIRCULACION);
        return movimiento;
    }

    /** Solicitud y cuenta del cliente por 1200 a 12 meses. */
    private static Cuentas cuenta(DefinicionCuenta definicion, TipoCuenta tipo) {
        definicion.setMontoSolicitado(1200.0);
        definicion.setMonto(1200.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(12.0);
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDocumento(recibo);
        solicitud.setNumero(1);
        solicitud.setFecha(HOY);
        solicitud.setTipo(tipo);
        // The request is saved together with its definition before the account refers to it.
        new SolicitudesJPAC(DBM.getEntityManagerFactory(), tipo).saveData(solicitud, definicion);
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        // The first two letters of the type plus the tag; AHORRO with "I123456" gives "AHI123456".
        cuenta.setNumero(tipo.name().substring(0, 2) + MARCA);
        cuenta.setDocumento(recibo);
        cuenta.setFechaIng(HOY);
        // The L forces long arithmetic: 365 × 86400000 = 31,536,000,000, which exceeds the int
        // maximum of 2,147,483,647.
        cuenta.setFechaVen(new Date(HOY.getTime() + 365L * 86400000));
        cuenta.setEstado(TipoEstado.HABILITADO);
        return crear(cuenta);
    }

    /** Un pago en efectivo a la cuenta, guardado por el controlador de operaciones de caja. */
    private static MovCuenta movimiento(Cuentas cuenta, double capital, double interes) {
        MovCuenta movimiento = new MovCuenta();
        movimiento.setFecha(HOY);
        movimiento.setCuenta(cuenta);
        List<DetalleMovCuenta> detalles = new ArrayList<>();
        // Only positive amounts become details, so movimiento(ahorro, 500, 0) carries capital
        // alone.
        for (TipoAmortizacion tipo : new TipoAmortizacion[]{TipoAmortizacion.CAPITAL, TipoAmortizacion.INTERES}) {
            DetalleMovCuenta detalle = new DetalleMovCuenta();
            detalle.setTipo(tipo);
            detalle.setIngreso(tipo == TipoAmortizacion.CAPITAL ? capital : interes);
            detalle.setCuota((short) 1);
            if (detalle.getIngreso() > 0) {
                detalles.add(detalle);
            }
        }
        movimiento.setDetalleMovCuentaList(detalles);
        // Cash equal to capital plus interest is paid in the same save; 100 + 12 gives 112.
        assertTrue(new OperacionesCajaJPAC(DBM.getEntityManagerFactory()).saveData(movimiento, operacion(), efectivo(capital + interes, 0, null)));
        return movimiento;
    }
    // </editor-fold>
}
