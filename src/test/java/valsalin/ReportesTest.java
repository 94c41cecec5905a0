/*
 * Checks the reports screen opened from the main window: tables and printed previews of date-range
 * reports, account statements, morosity, settlement and collection prints, the reports a group is
 * offered, and the FEIC export. preparar builds one shared fixture through the program's own
 * controllers, in the way its screens save it: a user with report permissions, printer settings, a
 * cash box, a bank, an advisor, localities, three clients, a savings account, two credits and
 * their cash operations. Each test opens ReportesForm through abrir and runs a report with
 * generar, which picks the category and report, sets the dates and presses Buscar. It then reads
 * the result table through texto and the print preview through Entorno.vistaPrevia. Every name and
 * code carries the suffix S, so assertions can find the fixture rows among other data.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.toedter.calendar.JDateChooser;
import nescer.table.enu.TipoOpcion;
import nescer.tools.frm.MenuForm;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.bns.CategoriaReporte;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.ctr.OperacionesCajaJPAC;
import valsalin.ctr.SolicitudesJPAC;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.frm.BusquedaForm;
import valsalin.frm.ReportesForm;
import valsalin.ive.TipoActuacion;
import valsalin.ive.TipoFuentes;
import valsalin.utl.Tools;

/**
 * Reportes desde MainForm (btnReportes): reportes por rango de fechas impresos con DynamicJasper,
 * estados de cuenta, morosidad, finiquito y cobranza, permisos de reportes del grupo y la
 * exportación FEIC. Los datos se hacen con los controladores del programa, como los guardan sus
 * pantallas.
 */
public class ReportesTest {

    /**
     * The last eight digits of the current millis. solicitud and operacion parse it as a number,
     * and since it is below 100,000,000 it fits in an int.
     */
    private static final String S = Long.toString(System.currentTimeMillis() % 100000000L);
    /**
     * The range covers the last 30 days. Operations dated 5, 2 and 10 days ago fall inside it, and
     * the one dated 60 days ago falls outside.
     */
    private static final Date INICIO = dias(-30), FIN = new Date();
    private static Usuarios anterior, usuario;
    private static Cajas caja;
    private static Documentos recibo;
    private static Bancos banco;
    private static Asesores asesor;
    private static Clientes ana, beto, carla;
    private static Cuentas ahorro, credito;

    @BeforeAll
    public static void preparar() throws Exception {
        Entorno.principal();
        anterior = Sesion.getInstance().getUsuario();
        GrupoUsuarios grupo = new GrupoUsuarios();
        grupo.setDescripcion("Reportes " + S);
        grupo.setTipo(TipoUsuario.USUARIO);
        // Report permissions of the fixture group; grupoSinElPermisoNoVeElReporte uses a narrower
        // list.
        grupo.setReportes("aso3,aho63,cre2047,cja7,bnc3,sis3");
        crear(grupo);
        usuario = new Usuarios();
        usuario.setNombre("Reportes " + S);
        usuario.setUsuario("rep" + S);
        usuario.setGrupo(grupo);
        usuario.setEstado(TipoEstado.HABILITADO);
        // The session user decides which reports the form offers, and it is also the user stored
        // on the IVE log entry in cliente.
        Sesion.getInstance().setUsuario(crear(usuario));
        // Printer entries for the five documents the tests print.
        for (String doc : new String[]{"estadoca", "estadocc", "morosidad", "finiquito", "cobranza"}) {
            Entorno.impresora(doc, doc, true);
        }

        caja = new Cajas();
        caja.setDescripcion("Caja " + S);
        caja.setEstado(TipoEstado.HABILITADO);
        crear(caja);
        recibo = documento("Recibo " + S, TipoDocumento.RECIBO);
        Entidades entidad = new Entidades();
        entidad.setDescripcion("Banco " + S);
        entidad.setEstado(TipoEstado.HABILITADO);
        banco = new Bancos();
        banco.setEntidad(crear(entidad));
        banco.setNumero("B" + S);
        banco.setNombreCuenta("Monetaria " + S);
        banco.setEstado(TipoEstado.HABILITADO);
        crear(banco);
        asesor = new Asesores();
        asesor.setNombre("Asesor " + S);
        asesor.setEstado(TipoEstado.HABILITADO);
        crear(asesor);

        // Localidad de residencia y de nacimiento: municipio con su departamento.
        Localidades departamento = new Localidades();
        departamento.setCodigo("D" + S);
        departamento.setDescripcion("Departamento " + S);
        Localidades municipio = new Localidades();
        municipio.setCodigo("M" + S);
        municipio.setDescripcion("Municipio " + S);
        municipio.setIdraiz(crear(departamento));
        crear(municipio);
        // Ana has a locality and income, so her FEIC data is complete. Beto has neither, so his
        // export is refused. Carla has a locality but no income, so she is exported with zero
        // amounts.
        ana = cliente("Ana", municipio, 2500.0);
        beto = cliente("Beto", null, 0);
        carla = cliente("Carla", municipio, 0);
        ahorro = ahorro(ana);
        // Ana's credit was granted 4 months ago and has the advisor.
        credito = credito(ana, asesor, "CR" + S, TipoCuota.DECRECIENTE, -4);
        // Un crédito al día, sin asesor: ni moroso ni en la cartera del asesor.
        credito(beto, null, "CB" + S, TipoCuota.FLAT, 0);

        // Depósitos: uno fuera del rango (hace 60 días), uno en efectivo y uno por boleta bancaria.
        Transacciones deposito = transaccion("D" + S, "Depósito " + S);
        // Balance trace: 50 before the range, +700 gives 750, +300 gives 1050, the savings figures
        // asserted later.
        operacion(deposito, ahorro, dias(-60), "Antigua " + S, 50.0, 0, capital(50.0));
        operacion(deposito, ahorro, dias(-5), "Efectivo " + S, 700.0, 0, capital(700.0));
        operacion(deposito, ahorro, dias(-2), "Boleta " + S, 0, 300.0, capital(300.0));
        // Pago de la primera cuota del crédito: capital e interés.
        DetalleMovCuenta interes = new DetalleMovCuenta();
        interes.setTipo(TipoAmortizacion.INTERES);
        interes.setIngreso(12.0);
        interes.setCuota((short) 1);
        // 112 in cash pays 100 of capital and 12 of interest, so the 1200 credit drops to 1100.
        // The cash figures 50, 700 and 112 add up to 862, the amount the Operaciones de Cajas case
        // looks for.
        operacion(transaccion("P" + S, "Pago " + S), credito, dias(-10), "Pago cuota " + S, 112.0, 0, capital(100.0), interes);
    }

    @AfterAll
    public static void restaurar() {
        Sesion.getInstance().setUsuario(anterior);
    }

    @Test
    public void reportesPorFechaMuestranSusFilasEImprimen() throws Exception {
        ReportesForm form = abrir();
        // Each row holds a report name followed by texts that must appear both in its table and in
        // its print.
        String[][] casos = {
            {"Listado de Clientes", ana.toString(), ana.getNit(), beto.toString()},
            {"Cuentas de Ahorro", ahorro.getNumero(), ana.toString(), "1050.0"},
            {"Cuentas de Credito", credito.getNumero(), ana.toString(), "1100.0"},
            {"Operaciones de Cajas", "Efectivo " + S, "Pago cuota " + S, "862.0"},
            {"Operaciones de Bancos", "Boleta " + S, "B" + S, "300.0"}};
        for (String[] caso : casos) {
            String tabla = texto(generar(form, caso[0]));
            Entorno.comando("btnImprimir");
            String impreso = Entorno.vistaPrevia();
            assertTrue(impreso.contains(caso[0]), caso[0] + ": " + impreso);
            for (int i = 1; i < caso.length; i++) {
                assertTrue(tabla.contains(caso[i]), caso[0] + " sin " + caso[i] + ": " + tabla);
                // Whole amounts such as "1050.0" are compared in the print in the #,##0.00
                // pattern, so 1050.0 becomes 1,050.00 where a comma groups thousands; other texts
                // are compared as they are.
                String dato = caso[i].matches("\\d+\\.0") ? new java.text.DecimalFormat("#,##0.00").format(Double.parseDouble(caso[i])) : caso[i];
                assertTrue(impreso.contains(dato), caso[0] + " impreso sin " + dato + ": " + impreso);
            }
            // Los movimientos anteriores al rango solo cuentan en el saldo anterior.
            assertFalse(tabla.contains("Antigua " + S), caso[0] + ": " + tabla);
        }
    }

    @Test
    public void estadosDeCuentaImprimenMovimientosYSaldos() throws Exception {
        ReportesForm form = abrir();
        // The account search is answered before generar opens it.
        elegirCuenta(ahorro);
        String tabla = texto(generar(form, "Estado de Cuenta de Ahorro"));
        assertTrue(tabla.contains("Saldo Anterior"), tabla);
        // Cells are joined by " | ", so each check matches neighbouring cells: 700 in and 0 out
        // bring the balance to 750 after the earlier 50, then 300 brings it to 1050.
        assertTrue(tabla.contains("700.0 | 0.0 | 750.0") && tabla.contains("300.0 | 0.0 | 1050.0"), tabla);
        Entorno.comando("btnImprimir");
        String impreso = Entorno.vistaPrevia();
        for (String dato : new String[]{ana.toString(), ahorro.getNumero(), "Recibo " + S, "700.0", "750.0", "1050.0"}) {
            assertTrue(impreso.contains(dato), dato + ": " + impreso);
        }

        elegirCuenta(credito);
        tabla = texto(generar(form, "Estado de Cuenta de Credito"));
        assertTrue(tabla.contains("1100.0"), tabla);
        Entorno.comando("btnImprimir");
        impreso = Entorno.vistaPrevia();
        // The credit print shows the 1200 opening balance, the 112 payment made in cash and the
        // resulting 1100.
        for (String dato : new String[]{ana.toString(), credito.getNumero(), "Saldo Inicial", "1200.0", "112.0", "1100.0", "Efectivo"}) {
            assertTrue(impreso.contains(dato), dato + ": " + impreso);
        }
    }

    @Test
    public void morosidadFiniquitoYCobranzaDelClienteYSuAsesor() throws Exception {
        ReportesForm form = abrir();
        // Morosidad y finiquito: la fila del crédito, seleccionada en la tabla con el foco.
        JTable tabla = generar(form, "Morosidad de la Cartera de Creditos");
        // Impresora configura la plantilla y la impresora de la morosidad, no las de la cobranza.
        File morosidad = new File(Sesion.getInstance().getPrinterDocoPath() + "morosidad.xml");
        File cobranza = new File(Sesion.getInstance().getPrinterDocoPath() + "cobranza.xml");
        byte[] hojaCobranza = Files.readAllBytes(cobranza.toPath());
        assertTrue(morosidad.delete());
        // A path relative to the working directory, made canonical so it can be compared with the
        // stored template path.
        String plantilla = new File("../classes/jasper/morosidad.jasper").getCanonicalPath();
        // While btnImpresora runs, the file chooser takes the template and the print dialog is
        // accepted.
        Entorno.responder(d -> Entorno.buscarTipo(d, JFileChooser.class) != null, d -> {
            Entorno.buscarTipo(d, JFileChooser.class).setSelectedFile(new File(plantilla));
            Entorno.buscarTipo(d, JFileChooser.class).approveSelection();
        });
        Entorno.responder(d -> Entorno.boton(d, "Print") != null, d -> Entorno.boton(d, "Print").doClick());
        Entorno.comando("btnImpresora");
        assertTrue(morosidad.isFile());
        assertEquals(plantilla, new DocoPrint().getPrinter("morosidad").getDoco());
        assertArrayEquals(hojaCobranza, Files.readAllBytes(cobranza.toPath()));
        // The fixture's morosity printer setup is applied again after the check.
        Entorno.impresora("morosidad", "morosidad", true);
        // Los diálogos cerrados no devuelven el foco a la ventana principal (sin gestor de ventanas).
        SwingUtilities.invokeAndWait(() -> {
            SwingUtilities.getWindowAncestor(form).setVisible(false);
            SwingUtilities.getWindowAncestor(form).setVisible(true);
        });
        // Printing acts on the selected row of the focused table.
        seleccionar(tabla, credito.getNumero());
        Entorno.comando("btnImprimir");
        String impreso = Entorno.vistaPrevia();
        assertTrue(impreso.contains(ana.toString()) && impreso.contains("Municipio " + S), impreso);
        assertTrue(impreso.contains("1100.0"), impreso);
        // Beto's credit was granted today and has had no payment due, so it is absent from the
        // morosity list.
        assertFalse(texto(tabla).contains(beto.toString()), texto(tabla));

        tabla = generar(form, "Cuentas de Credito");
        seleccionar(tabla, credito.getNumero());
        Entorno.comando("btnImprimir");
        impreso = Entorno.vistaPrevia();
        assertTrue(impreso.contains(ana.toString()) && impreso.contains(credito.getNumero()), impreso);

        // Cobranza del asesor: su cartera, y la hoja de cobranza de la proyección.
        List<JComboBox> combos = todos(form.getContentPane(), JComboBox.class);
        SwingUtilities.invokeAndWait(() -> {
            seleccionarReporte(combos, "Cobranza por Asesor");
            combos.get(2).setSelectedItem(asesor);
        });
        Entorno.comando("btnBuscar");
        String cartera = texto(Entorno.buscarTipo(form.getContentPane(), JTable.class));
        assertTrue(cartera.contains(credito.getNumero()) && cartera.contains(ana.toString()), cartera);
        // Beto's credit has no advisor, so it is not in this advisor's portfolio.
        assertFalse(cartera.contains(beto.toString()), cartera);

        // This menu choice leads to the account search that elegirCuenta answers.
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Por Cuenta").doClick());
        elegirCuenta(credito);
        tabla = generar(form, "Proyección de Intereses y Capital");
        assertTrue(texto(tabla).contains(asesor.getNombre()), texto(tabla));
        // The second menu, shown at print time, picks the printed document.
        Entorno.responder(d -> d instanceof MenuForm, d -> Entorno.boton(d, "Imprimir Documento").doClick());
        Entorno.comando("btnImprimir");
        impreso = Entorno.vistaPrevia();
        assertTrue(impreso.contains(asesor.getNombre()) && impreso.contains(ana.toString()) && impreso.contains(credito.getNumero()), impreso);
    }

    @Test
    public void grupoSinElPermisoNoVeElReporte() throws Exception {
        GrupoUsuarios limitado = new GrupoUsuarios();
        limitado.setDescripcion("Limitado " + S);
        limitado.setTipo(TipoUsuario.USUARIO);
        // Only two reports, so exactly two categories with one report each are expected.
        limitado.setReportes("aso1,cja1");
        Usuarios limitadoU = new Usuarios();
        limitadoU.setNombre("Limitado " + S);
        limitadoU.setUsuario("lim" + S);
        limitadoU.setGrupo(crear(limitado));
        limitadoU.setEstado(TipoEstado.HABILITADO);
        try {
            Sesion.getInstance().setUsuario(crear(limitadoU));
            assertEquals("[Clientes: [Listado de Clientes], Caja: [Operaciones de Cajas]]", ofrecidos(abrir()));
            // Sin sesión, la lista por omisión deja fuera la cobranza por asesor.
            Sesion.getInstance().setUsuario(null);
            String omision = ofrecidos(abrir());
            assertTrue(omision.contains("Morosidad de la Cartera de Creditos") && !omision.contains("Cobranza por Asesor"), omision);
        } finally {
            // The fixture user is restored even if an assertion fails.
            Sesion.getInstance().setUsuario(usuario);
        }
    }

    @Test
    public void guardarExportaFeicDeLosMarcadosYOmiteLosIncompletos() throws Exception {
        ReportesForm form = abrir();
        // In the FEIC table, column 1 holds the client name and column 8 the export mark; only the
        // three fixture clients are marked.
        JTable tabla = generar(form, "FEIC-json");
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tabla.getModel().getRowCount(); i++) {
                if (Arrays.asList(ana.toString(), beto.toString(), carla.toString()).contains(tabla.getModel().getValueAt(i, 1))) {
                    tabla.getModel().setValueAt(true, i, 8);
                }
            }
        });
        StringBuilder aviso = new StringBuilder();
        // Beto's missing-data warnings come in a box titled with his name.
        Entorno.responder(d -> beto.toString().equals(d.getTitle()), d -> {
            aviso.append(Entorno.textos(d));
            Entorno.boton(d, "OK").doClick();
        });
        Entorno.comando("btnGuardar");

        assertTrue(aviso.toString().contains("Debe asignar Localidad") && aviso.toString().contains("Debe asignar Zona"), aviso.toString());
        // Beto gets no file. Ana's output is a zip, not a loose JSON file.
        assertFalse(new File("feic/feic_" + beto.getCodigo() + ".zip").exists());
        assertFalse(new File("feic/feic_" + ana.getCodigo() + ".json").exists());
        JsonObject feic = feic(ana);
        JsonObject titular = feic.getAsJsonArray("titulares").get(0).getAsJsonObject();
        JsonObject datos = titular.getAsJsonObject("cliente");
        assertEquals("Ana", datos.get("primerNombre").getAsString());
        // The DPI was saved as "1234 56789 0101" and is exported without spaces.
        assertEquals("1234567890101", datos.get("numeroDocumentoIdentificacion").getAsString());
        assertEquals("N" + S, datos.get("nit").getAsString());
        // Residence is exported as the codes of the municipality and of its parent department.
        assertEquals("M" + S, datos.getAsJsonObject("residencia").get("municipio").getAsString());
        assertEquals("D" + S, datos.getAsJsonObject("residencia").get("departamento").getAsString());
        JsonObject economica = titular.getAsJsonArray("infoEconomica").get(0).getAsJsonObject();
        assertEquals("Tienda " + S, economica.get("actividadEconomicaRTU").getAsString());
        assertEquals(2500.0, economica.getAsJsonArray("montosIngresos").get(0).getAsJsonObject().get("monto").getAsDouble());
        assertTrue(feic.getAsJsonArray("productos").toString().contains(ahorro.getNumero()), feic.toString());
        // Sin información económica registrada se exporta sin su fecha y con montos en cero.
        economica = feic(carla).getAsJsonArray("titulares").get(0).getAsJsonObject().getAsJsonArray("infoEconomica").get(0).getAsJsonObject();
        assertFalse(economica.has("fecha"), economica.toString());
        assertEquals(0.0, economica.getAsJsonArray("montosIngresos").get(0).getAsJsonObject().get("monto").getAsDouble());
    }

    /** El JSON FEIC exportado del cliente, leído de su zip. */
    private static JsonObject feic(Clientes cliente) throws Exception {
        // The file is feic/feic_<code>.zip, relative to the working directory, and holds
        // feic_<code>.json.
        String nombre = "feic_" + cliente.getCodigo();
        try (ZipFile zip = new ZipFile("feic/" + nombre + ".zip")) {
            return JsonParser.parseString(new String(zip.getInputStream(zip.getEntry(nombre + ".json")).readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Pantalla">
    private static ReportesForm abrir() throws Exception {
        return (ReportesForm) Entorno.abrir("btnReportes");
    }

    /** Elige categoría y reporte en los combos (categoría, reporte, datos). */
    private static void seleccionarReporte(List<JComboBox> combos, String reporte) {
        // When several categories list the report, the last one found stays selected.
        JComboBox categorias = combos.get(0);
        for (int i = 0; i < categorias.getItemCount(); i++) {
            for (CategoriaReporte r : ((CategoriaReporte) categorias.getItemAt(i)).getReportesList()) {
                if (r.getDescripcion().equals(reporte)) {
                    categorias.setSelectedIndex(i);
                }
            }
        }
        // The report is chosen by its description text.
        combos.get(1).setSelectedItem(reporte);
    }

    /** Elige el reporte, pone el rango de fechas y pulsa Buscar; devuelve la tabla del reporte. */
    private static JTable generar(ReportesForm form, String reporte) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            seleccionarReporte(todos(form.getContentPane(), JComboBox.class), reporte);
            // Los selectores de fecha, en el orden del formulario: final, inicial.
            List<JDateChooser> fechas = todos(form.getContentPane(), JDateChooser.class);
            fechas.get(0).setDate(FIN);
            fechas.get(1).setDate(INICIO);
        });
        Entorno.comando("btnBuscar");
        // Returns the first JTable found in the content pane.
        return Entorno.buscarTipo(form.getContentPane(), JTable.class);
    }

    /** Contesta la búsqueda de cuentas que abre el reporte eligiendo esa cuenta. */
    private static void elegirCuenta(Cuentas cuenta) {
        Entorno.responder(d -> d instanceof BusquedaForm, d -> {
            ((BusquedaForm) d).cargarDatos(cuenta.getNumero());
            // Assumes the account number alone brings this account into the first row.
            Entorno.buscarTipo(d.getContentPane(), JTable.class).setRowSelectionInterval(0, 0);
            Entorno.boton(d, "Aceptar").doClick();
        });
    }

    /** Selecciona la fila de la cuenta y deja el foco en la tabla, como al hacer clic en ella. */
    private static void seleccionar(JTable tabla, String cuenta) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tabla.getRowCount(); i++) {
                // The number is searched in column 4 or column 1; if several rows match, the last
                // one stays selected.
                if (String.valueOf(tabla.getValueAt(i, 4)).contains(cuenta) || String.valueOf(tabla.getValueAt(i, 1)).contains(cuenta)) {
                    tabla.setRowSelectionInterval(i, i);
                }
            }
            tabla.requestFocusInWindow();
        });
        // Focus is granted asynchronously, so this polls for up to 5 s.
        long fin = System.currentTimeMillis() + 5000;
        while (!tabla.isFocusOwner() && System.currentTimeMillis() < fin) {
            Thread.sleep(100);
        }
        assertTrue(tabla.getSelectedRow() >= 0 && tabla.isFocusOwner(), "Fila " + cuenta + " sin seleccionar o sin foco");
    }

    /** Categorías y reportes que ofrece el formulario. */
    private static String ofrecidos(ReportesForm form) {
        // The first combo holds the categories, each carrying its list of reports.
        JComboBox categorias = todos(form.getContentPane(), JComboBox.class).get(0);
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < categorias.getItemCount(); i++) {
            CategoriaReporte categoria = (CategoriaReporte) categorias.getItemAt(i);
            List<String> reportes = new ArrayList<>();
            categoria.getReportesList().forEach(r -> reportes.add(r.getDescripcion()));
            lista.add(categoria + ": " + reportes);
        }
        return lista.toString();
    }

    /** Los componentes de ese tipo, en el orden en que el formulario los agrega. */
    private static <T> List<T> todos(java.awt.Container raiz, Class<T> tipo) {
        List<T> lista = new ArrayList<>();
        // Depth-first search; a matching component is not searched inside.
        for (java.awt.Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                lista.add(tipo.cast(c));
            } else if (c instanceof java.awt.Container) {
                lista.addAll(todos((java.awt.Container) c, tipo));
            }
        }
        return lista;
    }

    /** Filas de la tabla, celdas separadas por " | " (vacías para null). */
    private static String texto(JTable tabla) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabla.getRowCount(); i++) {
            for (int j = 0; j < tabla.getColumnCount(); j++) {
                Object valor = tabla.getValueAt(i, j);
                // Example with 3 columns: "a | b | c" followed by a newline.
                sb.append(valor == null ? "" : valor).append(j + 1 < tabla.getColumnCount() ? " | " : "\n");
            }
        }
        return sb.toString();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Datos hechos con los controladores del programa">
    private static <T> T crear(T entidad) {
        // The entity's runtime class selects its controller.
        DBM.getJpaController(entidad.getClass()).create(entidad);
        return entidad;
    }

    /**
     * Negative values give past dates; for example, dias(-30) is 30 days ago.
     */
    private static Date dias(int dias) {
        Calendar calendario = Calendar.getInstance();
        calendario.add(Calendar.DAY_OF_MONTH, dias);
        return calendario.getTime();
    }

    private static Documentos documento(String descripcion, TipoDocumento tipo) {
        Documentos d = new Documentos();
        d.setDescripcion(descripcion);
        d.setSerie("R");
        d.setCorrelativo(0L);
        d.setTipo(tipo);
        d.setEstado(TipoEstado.HABILITADO);
        return crear(d);
    }

    private static Transacciones transaccion(String codigo, String descripcion) {
        Transacciones t = new Transacciones();
        t.setCodigo(codigo);
        t.setDescripcion(descripcion);
        t.setTipo(TipoTransaccion.INGRESOS);
        return crear(t);
    }

    /**
     * Asociado guardado por DatosClientesJPAC como lo guarda ClientesForm; con municipio, sus datos
     * FEIC completos; con ingreso, también su información económica (ingreso RTU y bitácora IVE).
     */
    private static Clientes cliente(String nombre, Localidades municipio, double ingreso) {
        Clientes c = new Clientes();
        // First letter of the name plus S; the FEIC file names use this code.
        c.setCodigo(nombre.charAt(0) + S);
        c.setNombres(nombre);
        c.setApellidos("Reporte " + S);
        c.setGenero(TipoGenero.FEMENINO);
        c.setDPI("1234 56789 0101");
        c.setNit("N" + S);
        // Birth date at the Java epoch.
        c.setFechanac(new Date(0));
        c.setEstadocivil(TipoEC.SOLTERO);
        c.setDireccion("Calle " + S);
        c.setTelefono("5555-1234");
        c.setTipoIdentificacion(TipoIdentificacion.DPI);
        c.setPaisNac(TipoPais.GUATEMALA);
        c.setPaisDoc(TipoPais.GUATEMALA);
        c.setTipoActuacion(TipoActuacion.CLIENTE);
        c.setPropositoRC("Ahorro");
        c.setPEP(TipoOpcion.NO);
        c.setCPE(TipoOpcion.NO);
        c.setEstado(TipoEstado.HABILITADO);
        DatosClientesJPAC jpac = new DatosClientesJPAC(DBM.getEntityManagerFactory());
        // Stays null unless there is income, and saveData then receives null for it.
        AsignacionEconomica economica = null;
        if (municipio != null) {
            c.setLocalidad(municipio);
            c.setLocalidadNac(municipio);
            c.setPaisRes(TipoPais.GUATEMALA);
            c.setZona("1");
        }
        if (ingreso > 0) {
            economica = new AsignacionEconomica();
            economica.setCliente(c);
            InformacionEconomica rtu = new InformacionEconomica();
            // The first declared currency.
            rtu.setMoneda(TipoMoneda.values()[0]);
            rtu.setTipoFuente(TipoFuentes.RTU);
            rtu.setDescripcion("Tienda " + S);
            rtu.setIngreso(ingreso);
            // Income data and the IVE log entry are handed to the controller before saveData.
            jpac.setInfoEconomica(Arrays.asList(rtu), null);
            BitacoraIVE bitacora = new BitacoraIVE();
            bitacora.setUsuario(Sesion.getInstance().getUsuario());
            bitacora.setDescripcion("Ingresos " + S);
            jpac.setBitacora(bitacora);
        }
        jpac.saveData(c, null, economica, null, null);
        return c;
    }

    private static Solicitudes solicitud(Clientes cliente, TipoCuenta tipo, DefinicionCuenta definicion, Documentos documento) {
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDocumento(documento);
        // Every request gets the same number, S parsed as an int.
        solicitud.setNumero(Integer.parseInt(S));
        solicitud.setFecha(dias(-90));
        solicitud.setTipo(tipo);
        new SolicitudesJPAC(DBM.getEntityManagerFactory(), tipo).saveData(solicitud, definicion);
        return solicitud;
    }

    /**
     * The due date is the entry date plus the given number of months.
     */
    private static Cuentas cuenta(Solicitudes solicitud, String numero, Date ingreso, int meses) {
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        cuenta.setNumero(numero);
        cuenta.setDocumento(solicitud.getDocumento());
        cuenta.setFechaIng(ingreso);
        Calendar vence = Calendar.getInstance();
        vence.setTime(ingreso);
        vence.add(Calendar.MONTH, meses);
        cuenta.setFechaVen(vence.getTime());
        cuenta.setActa("A" + S);
        cuenta.setFechActa(ingreso);
        cuenta.setEstado(TipoEstado.HABILITADO);
        return crear(cuenta);
    }

    private static PeriodoAmortizacion periodo(TipoAmortizacion tipo) {
        PeriodoAmortizacion p = new PeriodoAmortizacion();
        p.setDescripcion("Mensual " + tipo + " " + S);
        p.setValor(1);
        p.setPeriodo(TipoPeriodo.MESES);
        p.setTipo(tipo);
        p.setTipoIntervalo(TipoIntervalo.NINGUNO);
        p.setOrden((short) 1);
        return crear(p);
    }

    private static Cuentas ahorro(Clientes cliente) {
        Documentos documento = documento("Ahorro " + S, TipoDocumento.CUENTA_AHORRO);
        MetodoCapitalizacion capitalizacion = new MetodoCapitalizacion();
        capitalizacion.setDescripcion("Cap " + S);
        capitalizacion.setFormulaCapitalizacion("0");
        capitalizacion.setFormulaImpuesto("0");
        capitalizacion.setMontoMin(0);
        capitalizacion.setFactor(TipoFactor.FACTOR_DIA);
        ClasificacionAhorro clasificacion = new ClasificacionAhorro();
        clasificacion.setDescripcion("Ahorro Corriente " + S);
        clasificacion.setTasaInteres(2.0);
        clasificacion.setDocumento(documento);
        clasificacion.setCapitalizacion(crear(capitalizacion));
        clasificacion.setRango(false);
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setMontoSolicitado(0.0);
        definicion.setMonto(0.0);
        definicion.setPlazo(12);
        definicion.setTasaInteres(2.0);
        definicion.setClasificacion(crear(clasificacion));
        definicion.setPeriodo(periodo(TipoAmortizacion.CAPITAL));
        // Savings account opened 90 days ago for 12 months.
        return cuenta(solicitud(cliente, TipoCuenta.AHORRO, definicion, documento), "AH" + S, dias(-90), 12);
    }

    /** Crédito de 1,200 a 6 meses, otorgado hace esos meses. */
    private static Cuentas credito(Clientes cliente, Asesores asesor, String numero, TipoCuota cuota, int meses) {
        Documentos documento = documento("Credito " + numero, TipoDocumento.CUENTA_CREDITO);
        MetodoAmortizacion amortizacion = new MetodoAmortizacion();
        amortizacion.setDescripcion("Sobre saldos " + S);
        amortizacion.setTipo(cuota);
        amortizacion.setFactor(TipoFactor.FACTOR_PLAZO);
        amortizacion.setDocumento(documento);
        MetodoMorosidad morosidad = new MetodoMorosidad();
        morosidad.setDescripcion("Mora " + S);
        morosidad.setFormula("A*TM*DA/30");
        morosidad.setFactor(TipoFactor.FACTOR_DIA);
        OrigenFondos origen = new OrigenFondos();
        origen.setDescripcion("Fondos propios " + S);
        DestinoFondos destino = new DestinoFondos();
        destino.setDescripcion("Vivienda " + S);
        DefinicionCredito definicion = new DefinicionCredito();
        definicion.setMontoSolicitado(1200.0);
        definicion.setMonto(1200.0);
        definicion.setPlazo(6);
        definicion.setTasaInteres(12.0);
        definicion.setTasaMora(2.0);
        definicion.setAmortizacion(crear(amortizacion));
        definicion.setMorosidad(crear(morosidad));
        definicion.setPeriodoCapital(periodo(TipoAmortizacion.CAPITAL));
        definicion.setPeriodoInteres(periodo(TipoAmortizacion.INTERES));
        definicion.setOrigen(crear(origen));
        definicion.setDestino(crear(destino));
        definicion.setTipoGarantia(TipoGarantia.FIDUCIARIA);
        definicion.setGarantia("Fiador");
        definicion.setAsesor(asesor);
        Calendar otorgado = Calendar.getInstance();
        otorgado.add(Calendar.MONTH, meses);
        // A 6-month term, matching the definition's plazo.
        return cuenta(solicitud(cliente, TipoCuenta.CREDITO, definicion, documento), numero, otorgado.getTime(), 6);
    }

    private static DetalleMovCuenta capital(double monto) {
        DetalleMovCuenta detalle = new DetalleMovCuenta();
        detalle.setTipo(TipoAmortizacion.CAPITAL);
        detalle.setIngreso(monto);
        detalle.setCuota((short) 1);
        return detalle;
    }

    /**
     * Operación de caja guardada por OperacionesCajaJPAC como la arma CajaForm: el efectivo a la
     * caja, la boleta al banco y el movimiento de la cuenta con sus detalles.
     */
    private static void operacion(Transacciones transaccion, Cuentas cuenta, Date fecha, String descripcion,
            double efectivo, double boleta, DetalleMovCuenta... detalles) {
        OperacionesCaja operacion = new OperacionesCaja();
        operacion.setDocumento(recibo);
        // A value from 0 to 999,999 taken from nanoTime.
        operacion.setNumero(System.nanoTime() % 1000000L);
        operacion.setCaja(caja);
        operacion.setFecha(fecha);
        operacion.setTransaccion(transaccion);
        operacion.setEstado(TipoEstadoMov.APLICADO);
        operacion.setDescripcion(descripcion);
        List<MovCaja> movcaja = new ArrayList<>();
        // A zero amount adds no cash movement; the bank slip below follows the same rule.
        if (efectivo > 0) {
            MovCaja mov = new MovCaja();
            mov.setIngreso(efectivo);
            mov.setCaja(caja);
            mov.setFecha(fecha);
            movcaja.add(mov);
        }
        List<MovBanco> movbanco = new ArrayList<>();
        if (boleta > 0) {
            MovBanco mov = new MovBanco();
            mov.setCuenta(banco);
            mov.setFecha(fecha);
            mov.setNumero(Long.parseLong(S));
            mov.setIngreso(boleta);
            mov.setTipo(TipoMovBanco.DEPOSITO);
            mov.setEstado(TipoEstadoDoc.COBRADO);
            movbanco.add(mov);
        }
        MovCuenta movcuenta = new MovCuenta();
        movcuenta.setCuenta(cuenta);
        movcuenta.setFecha(fecha);
        // The client's economic assignment is taken through Tools.getAsignacion.
        movcuenta.setAsignacion(Tools.getAsignacion(cuenta.getSolicitud().getCliente()));
        for (DetalleMovCuenta detalle : detalles) {
            // Each detail points back to the movement before the list is attached.
            detalle.setMovCuenta(movcuenta);
        }
        movcuenta.setDetalleMovCuentaList(new ArrayList<>(Arrays.asList(detalles)));
        // saveData must report success, or the fixture setup fails.
        assertTrue(new OperacionesCajaJPAC(DBM.getEntityManagerFactory()).saveData(movcuenta, operacion, movcaja, movbanco));
    }
    // </editor-fold>
}
