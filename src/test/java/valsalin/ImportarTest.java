/*
 * End-to-end GUI tests of the import screen opened from the main form: a one-time setup stores the
 * catalog rows the import looks up, most of them suffixed with S so repeated runs don't collide.
 * Each test writes an .xls sheet with JExcelApi, picks it through the screen's file chooser with
 * btnBuscar, and checks the preview table. It then presses btnGuardar and answers every message
 * dialog until "Importación Finalizada." appears, and finally queries the database for what was
 * stored. The static fields are shared by all tests; numero is bumped by both socio() and the row
 * builders.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import nescer.table.enu.TipoOpcion;
import nescer.table.frm.InternalForm;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.bns.ListCuotas;
import valsalin.com.DBM;
import valsalin.ctr.DatosClientesJPAC;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.imp.ImportForm;
import valsalin.ive.TipoActuacion;
import valsalin.utl.Tools;

/** Importar Datos (ImportForm) desde MainForm: asociados, ahorros y créditos desde hojas .xls hechas con JExcelApi. */
public class ImportarTest {

    /**
     * Last seven digits of the current millis, e.g. 1712345678901 % 10000000 = 5678901; appended
     * to codes and descriptions so each run writes distinct rows.
     */
    private static final String S = Long.toString(System.currentTimeMillis() % 10000000L);
    private static File carpeta;
    private static Localidades municipio;
    private static DatosVarios dato;
    private static Cajas caja;
    private static Transacciones inicial;
    private static ClasificacionAhorro clasificacion;
    private static Asesores asesor;
    private static MetodoAmortizacion nivelada;
    private static MetodoMorosidad mora;
    /**
     * Shared counter, always pre-incremented, so the first value used is 1; it gives unique client
     * codes and row numbers across all tests of a run.
     */
    private static int numero;

    @BeforeAll
    public static void catalogos() throws Exception {
        // Runs before any persistence or session call below.
        Entorno.principal();
        carpeta = Files.createTempDirectory("importar").toFile();
        Localidades depto = new Localidades();
        depto.setCodigo("D" + S);
        depto.setDescripcion("Depto " + S);
        municipio = new Localidades();
        municipio.setCodigo("M" + S);
        municipio.setDescripcion("Muni " + S);
        // crear returns the same instance after storing it, so the department is persisted before
        // it is set as the municipality's parent.
        municipio.setIdraiz(crear(depto));
        crear(municipio);
        dato = new DatosVarios();
        dato.setDescripcion("Profesión " + S);
        dato.setTipo(TipoDatos.TEXTO);
        dato.setOrden((short) 1);
        crear(dato);
        asesor = new Asesores();
        asesor.setNombre("Asesor " + S);
        asesor.setEstado(TipoEstado.HABILITADO);
        crear(asesor);

        // La caja de esta terminal (como StarCoope la deja en la sesión) y su transacción 100 de saldo inicial.
        Terminales terminal = primero("SELECT t FROM Terminales t WHERE t.nombre = ?1", InetAddress.getLocalHost().getHostName());
        // A terminal named after the local host is reused if an earlier run stored it, otherwise
        // created, so every run finds the same one.
        if (terminal == null) {
            terminal = new Terminales();
            terminal.setNombre(InetAddress.getLocalHost().getHostName());
            crear(terminal);
        }
        // The session terminal must be set before saving an import; the savings test shows that
        // without it the screen only warns "Debe asignar una caja.".
        Sesion.getInstance().setTerminal(terminal);
        caja = primero("SELECT a.idcaja FROM AsignacionCajas a WHERE a.idterminal = ?1", terminal);
        // Only when the terminal has no assigned cash box is a new one created and linked to it.
        if (caja == null) {
            caja = new Cajas();
            caja.setDescripcion("Caja " + S);
            caja.setEstado(TipoEstado.HABILITADO);
            crear(caja);
            AsignacionCajas asignacion = new AsignacionCajas();
            asignacion.setTerminal(terminal);
            asignacion.setCaja(caja);
            crear(asignacion);
        }
        // Transaction code "100" is shared across runs and created only if absent; the savings
        // test expects it on the imported opening operation.
        inicial = primero("SELECT t FROM Transacciones t WHERE t.codigo = ?1", "100");
        if (inicial == null) {
            inicial = new Transacciones();
            inicial.setCodigo("100");
            inicial.setDescripcion("Saldo Inicial");
            inicial.setTipo(TipoTransaccion.INGRESOS);
            crear(inicial);
        }
        // The transaction-to-box assignment is made once per pair; its receipt document starts at
        // correlativo 1, while the other documents start at 0.
        if (primero("SELECT a FROM AsignacionTransacciones a WHERE a.idtransaccion = ?1 AND a.idcaja = ?2", inicial, caja) == null) {
            AsignacionTransacciones at = new AsignacionTransacciones();
            at.setTransaccion(inicial);
            at.setDocumento(documento("Recibo", TipoDocumento.RECIBO, 1L));
            at.setCaja(caja);
            at.setTipoCuenta(TipoCuenta.AHORRO);
            crear(at);
        }

        // Return values are discarded here; the credit test later checks that the imported request
        // and account carry documents of these types.
        documento("Solicitud Ahorro", TipoDocumento.SOLICITUD_AHORRO, 0L);
        documento("Solicitud Crédito", TipoDocumento.SOLICITUD_CREDITO, 0L);
        documento("Cuenta Crédito", TipoDocumento.CUENTA_CREDITO, 0L);
        // Capitalization and tax formulas are "0" and the minimum amount is 0.
        MetodoCapitalizacion capitalizacion = new MetodoCapitalizacion(null, "Cap " + S);
        capitalizacion.setFormulaCapitalizacion("0");
        capitalizacion.setFormulaImpuesto("0");
        capitalizacion.setMontoMin(0);
        capitalizacion.setFactor(TipoFactor.FACTOR_DIA);
        clasificacion = new ClasificacionAhorro(null, "Ahorro " + S);
        clasificacion.setTasaInteres(2.0);
        clasificacion.setDocumento(documento("Cuenta Ahorro", TipoDocumento.CUENTA_AHORRO, 0L));
        clasificacion.setCapitalizacion(crear(capitalizacion));
        clasificacion.setRango(false);
        crear(clasificacion);
        // Two periods share the description "Mensual S", one per amortization type; the credit row
        // names it twice, once in each period column.
        periodo(TipoAmortizacion.CAPITAL);
        periodo(TipoAmortizacion.INTERES);
        nivelada = new MetodoAmortizacion(null, "Nivelada " + S);
        nivelada.setTipo(TipoCuota.NIVELADA);
        nivelada.setFactor(TipoFactor.FACTOR_PLAZO);
        crear(nivelada);
        mora = new MetodoMorosidad(null, "Mora " + S);
        mora.setFormula("0");
        mora.setFactor(TipoFactor.FACTOR_DIA);
        crear(mora);
        OrigenFondos origen = new OrigenFondos();
        origen.setDescripcion("Origen " + S);
        crear(origen);
        DestinoFondos destino = new DestinoFondos();
        destino.setDescripcion("Destino " + S);
        crear(destino);
    }

    @Test
    public void asociadosSeVenAntesYSeImportanConSusDatosVarios() throws Exception {
        // Una columna por cada dato vario, en el orden en que la pantalla los lee.
        List<DatosVarios> datos = DBM.getEntityManager().createQuery("SELECT d FROM DatosVarios d ORDER BY d.orden", DatosVarios.class).getResultList();
        // Two rows of 12 fixed columns plus the extra-data columns, e.g. 3 data rows give 15
        // columns.
        String[][] filas = new String[2][12 + datos.size()];
        for (int i = 0; i < 2; i++) {
            // The ID column holds "2 S i" with a space; the check below expects it stored as
            // "2Si", so the import drops the space.
            String[] fijas = {"A" + S + i, "N" + S + i, "Socio" + i, S, "15/03/1980", "MASCULINO", "DPI", "2 " + S + i,
                "Zona 1", municipio.getDescripcion(), "5555" + i, "SOLTERO"};
            System.arraycopy(fijas, 0, filas[i], 0, 12);
            // Every extra column gets the same "Extra<i><S>" value, so whichever column maps to
            // dato, the stored assignment matches.
            java.util.Arrays.fill(filas[i], 12, filas[i].length, "Extra" + i + S);
        }
        InternalForm form = Entorno.abrir("btnImportar");
        assertTrue(form instanceof ImportForm);
        // ">>" muestra las columnas que espera cada hoja.
        StringBuilder columnas = new StringBuilder();
        // The listener is started before the click because the dialog blocks; join waits until it
        // has been read and closed.
        Thread info = aceptar(columnas);
        SwingUtilities.invokeAndWait(() -> Entorno.boton(form.getContentPane(), ">>").doClick());
        info.join();
        assertTrue(columnas.toString().contains("asociados.xls: codigo, nit, nombres"), columnas.toString());
        cargar(hoja("asociados.xls", filas), false);
        JTable tabla = Entorno.buscarTipo(form.getContentPane(), JTable.class);
        // Table columns sit one to the right of sheet columns: sheet column 2 (names) is table
        // column 3, the municipality at 9 is at 10, and the first extra at 12 is at 13.
        assertEquals(2, tabla.getRowCount());
        assertEquals("Socio1", tabla.getValueAt(1, 3));
        assertEquals(municipio.getDescripcion(), tabla.getValueAt(0, 10));
        assertEquals("Extra1" + S, tabla.getValueAt(1, 13));

        assertTrue(importar().contains("Importación Finalizada."));
        EntityManager em = em();
        // Each code must match exactly one client; getSingleResult throws otherwise.
        for (int i = 0; i < 2; i++) {
            Clientes socio = em.createQuery("SELECT c FROM Clientes c WHERE c.codigo = :c", Clientes.class)
                    .setParameter("c", "A" + S + i).getSingleResult();
            assertEquals("Socio" + i, socio.getNombres());
            assertEquals("2" + S + i, socio.getDPI());
            assertEquals(municipio.getIdlocalidad(), socio.getLocalidad().getIdlocalidad());
            assertEquals("Extra" + i + S, em.createQuery("SELECT a.valor FROM AsignacionDatos a WHERE a.idcliente = :c AND a.iddato = :d")
                    .setParameter("c", socio).setParameter("d", dato).getSingleResult());
        }
        em.close();
    }

    @Test
    public void ahorroSeImportaConSuOperacionDeCajaYSaldoYElCodigoDesconocidoNo() throws Exception {
        Clientes socio = socio();
        String cuenta = "AH" + S;
        // Amount 1000 is the opening balance checked below as the cash income and the account
        // balance.
        String[] fila = {"" + (++numero), cuenta, clasificacion.getDescripcion(), socio.getCodigo(), "", "10/01/2024", "10/01/2024", "",
            "1000", "12", "2", "Mensual " + S, asesor.getNombre(), "Importada"};
        // Same row with another account number and a client code that was never stored.
        String[] ajena = fila.clone();
        ajena[1] = "AX" + S;
        ajena[3] = "X" + S;
        InternalForm form = Entorno.abrir("btnImportar");
        // El código que no existe detiene la carga en su fila; las anteriores quedan.
        assertTrue(cargar(hoja("ahorros" + S + ".xls", fila, ajena), true).contains("No existe el Cliente: X" + S));
        assertEquals(1, Entorno.buscarTipo(form.getContentPane(), JTable.class).getRowCount());
        // Sin terminal en la sesión no hay caja: se avisa y no se importa nada.
        Terminales terminal = Sesion.getInstance().getTerminal();
        // The terminal is removed only around this save attempt and restored right after its
        // dialog is answered, before the real import.
        Sesion.getInstance().setTerminal(null);
        StringBuilder aviso = new StringBuilder();
        Thread avisos = aceptar(aviso);
        Entorno.comando("btnGuardar");
        avisos.join();
        Sesion.getInstance().setTerminal(terminal);
        assertTrue(aviso.toString().contains("Debe asignar una caja."), aviso.toString());
        // The refused save stored nothing.
        assertNull(cuenta(cuenta));
        assertTrue(importar().contains("Importación Finalizada."));

        Cuentas ahorro = cuenta(cuenta);
        assertEquals(socio.getIdcliente(), ahorro.getSolicitud().getCliente().getIdcliente());
        assertEquals(clasificacion.getDocumento(), ahorro.getDocumento());
        assertEquals(asesor, ahorro.getSolicitud().getDefinicion().getAsesor());
        EntityManager em = em();
        // Exactly one movement for the account; its cash operation must use transaction 100 on
        // this terminal's box.
        MovCuenta mov = em.createQuery("SELECT m FROM MovCuenta m WHERE m.idcuenta = :c", MovCuenta.class).setParameter("c", ahorro).getSingleResult();
        OperacionesCaja operacion = mov.getOperacionCaja();
        assertEquals(inicial, operacion.getTransaccion());
        assertEquals(caja, operacion.getCaja());
        assertEquals(1000.0, em.createQuery("SELECT m.ingreso FROM MovCaja m WHERE m.idoperacion = :o").setParameter("o", operacion).getSingleResult());
        em.close();
        assertEquals(1000.0, Tools.getSaldoCuenta(ahorro, new Date(), true));
        // The unknown-client row was dropped at load time, so its account never exists.
        assertNull(cuenta("AX" + S));
    }

    @Test
    public void creditoSeImportaConSusCuotasYElAsociadoQueYaNoExisteNo() throws Exception {
        Clientes socio = socio();
        // The second client passes the preview and is deleted before saving, so only the save can
        // notice it is gone.
        Clientes borrado = socio();
        String[] fila = {"" + (++numero), "CR" + S, socio.getCodigo(), "", "10/01/2024", "10/01/2024", "", "1200", "12", "12", "5",
            nivelada.getDescripcion(), mora.getDescripcion(), "Mensual " + S, "Mensual " + S, "Origen " + S, "Destino " + S,
            asesor.getNombre(), "FIDUCIARIA", "Fiador", "", "Importado"};
        String[] otra = fila.clone();
        otra[1] = "CB" + S;
        otra[2] = borrado.getCodigo();
        Entorno.abrir("btnImportar");
        cargar(hoja("creditos" + S + ".xls", fila, otra), false);
        // El asociado se borra después de la vista previa: su fila no se importa y la pantalla lo dice.
        new DatosClientesJPAC(DBM.getEntityManagerFactory()).deleteData(borrado, null);
        // The screen reports the missing client and still finishes with the remaining row.
        String avisos = importar();
        assertTrue(avisos.contains("No se encuentra el Cliente con el Código: " + borrado.getCodigo()), avisos);
        assertTrue(avisos.contains("Importación Finalizada."));

        Cuentas credito = cuenta("CR" + S);
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        assertEquals(nivelada, definicion.getAmortizacion());
        assertEquals(TipoDocumento.SOLICITUD_CREDITO, credito.getSolicitud().getDocumento().getTipo());
        assertEquals(TipoDocumento.CUENTA_CREDITO, credito.getDocumento().getTipo());
        assertEquals(TipoGarantia.FIDUCIARIA, definicion.getTipo());
        // Las cuotas: 12 niveladas p·i(1+i)^t/((1+i)^t−1), i = 12%/12, tras la fila del capital.
        List<ListCuotas> cuotas = Tools.getCuotas(credito);
        // One leading row for the principal, then 12 installments.
        assertEquals(13, cuotas.size());
        // Worked: 1.01^12 ≈ 1.126825, so 1200·0.01·1.126825/0.126825 ≈ 106.62, compared within
        // 0.01.
        assertEquals(1200 * 0.01 * Math.pow(1.01, 12) / (Math.pow(1.01, 12) - 1), cuotas.get(1).getCuota(), 0.01);
        assertNull(cuenta("CB" + S));
    }

    // <editor-fold defaultstate="collapsed" desc="Pantalla">
    /** Escribe la hoja con su fila de títulos, como la espera la pantalla. */
    private static File hoja(String nombre, String[]... filas) throws Exception {
        // Overwrites any file of that name in the run's temporary folder.
        File archivo = new File(carpeta, nombre);
        WritableWorkbook libro = Workbook.createWorkbook(archivo);
        WritableSheet hoja = libro.createSheet("Datos", 0);
        // Row 0 holds only a title cell; data rows start at row 1, and every cell is written as
        // text.
        hoja.addCell(new Label(0, 0, "Datos"));
        for (int f = 0; f < filas.length; f++) {
            for (int c = 0; c < filas[f].length; c++) {
                hoja.addCell(new Label(c, f + 1, filas[f][c]));
            }
        }
        libro.write();
        libro.close();
        return archivo;
    }

    /** Buscar: elige el archivo en el diálogo de la pantalla; devuelve el aviso que muestre la carga. */
    private static String cargar(File archivo, boolean aviso) throws Exception {
        // The responder is registered before btnBuscar is pressed so it is waiting when the
        // chooser dialog opens; it sets the file and approves it.
        Entorno.responder(d -> Entorno.buscarTipo(d.getContentPane(), JFileChooser.class) != null, d -> {
            JFileChooser selector = Entorno.buscarTipo(d.getContentPane(), JFileChooser.class);
            selector.setSelectedFile(archivo);
            selector.approveSelection();
        });
        StringBuilder texto = new StringBuilder();
        // A message listener is started only when the caller expects a dialog; otherwise the
        // returned text is empty.
        Thread avisos = aviso ? aceptar(texto) : null;
        Entorno.comando("btnBuscar");
        if (avisos != null) {
            avisos.join();
        }
        return texto.toString();
    }

    /** Guardar: la importación corre en su hilo; se contestan sus avisos hasta el final. */
    private static String importar() throws Exception {
        StringBuilder texto = new StringBuilder();
        Entorno.comando("btnGuardar");
        // Starting at -1 makes the first pass always run; the loop stops once the final message is
        // seen or when an answered dialog added no text.
        int antes = -1;
        while (!texto.toString().contains("Importación Finalizada.") && texto.length() > antes) {
            antes = texto.length();
            // Dialogs are answered one at a time, each appending its text before pressing OK.
            aceptar(texto).join();
        }
        return texto.toString();
    }

    private static Thread aceptar(StringBuilder texto) {
        // Matches any dialog holding a JOptionPane; the returned thread lets callers wait until it
        // has been answered.
        return Entorno.responder(d -> Entorno.buscarTipo(d.getContentPane(), JOptionPane.class) != null, d -> {
            texto.append(Entorno.textos(d));
            Entorno.boton(d, "OK").doClick();
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Datos hechos con los controladores del programa">
    private static EntityManager em() {
        // A new EntityManager per call; callers close it.
        return DBM.getEntityManagerFactory().createEntityManager();
    }

    private static <T> T crear(T fila) {
        // Uses the controller for the entity's runtime class and returns the same instance, so
        // calls can be nested as arguments.
        DBM.getJpaController(fila.getClass()).create(fila);
        return fila;
    }

    private static <T> T primero(String jpql, Object... valores) {
        EntityManager em = em();
        javax.persistence.Query qr = em.createQuery(jpql);
        for (int i = 0; i < valores.length; i++) {
            // JPQL positional parameters are numbered from 1, so valores[0] binds ?1.
            qr.setParameter(i + 1, valores[i]);
        }
        List<T> lista = qr.getResultList();
        em.close();
        // Returns null when there is no match and the first row otherwise; the manager is already
        // closed, so the entity is detached.
        return lista.isEmpty() ? null : lista.get(0);
    }

    private static Cuentas cuenta(String numero) {
        return primero("SELECT c FROM Cuentas c WHERE c.numero = ?1", numero);
    }

    private static Documentos documento(String descripcion, TipoDocumento tipo, long correlativo) {
        Documentos doc = new Documentos();
        // The description gets the run suffix and the document is created enabled.
        doc.setDescripcion(descripcion + " " + S);
        doc.setTipo(tipo);
        doc.setCorrelativo(correlativo);
        doc.setEstado(TipoEstado.HABILITADO);
        return crear(doc);
    }

    private static void periodo(TipoAmortizacion tipo) {
        PeriodoAmortizacion periodo = new PeriodoAmortizacion(null, "Mensual " + S);
        // One month per period, with no interval type.
        periodo.setValor(1);
        periodo.setPeriodo(TipoPeriodo.MESES);
        periodo.setTipo(tipo);
        periodo.setTipoIntervalo(TipoIntervalo.NINGUNO);
        periodo.setOrden((short) 1);
        crear(periodo);
    }

    /** Asociado guardado por DatosClientesJPAC, como lo guarda su pantalla. */
    private static Clientes socio() {
        Clientes c = new Clientes();
        c.setNombres("Socio");
        c.setApellidos(S);
        c.setGenero(TipoGenero.FEMENINO);
        c.setDPI("D" + S);
        c.setNit("N" + S);
        c.setFechanac(new Date(0));
        c.setEstadocivil(TipoEC.CASADO);
        c.setDireccion("Ciudad");
        c.setTipoIdentificacion(TipoIdentificacion.DPI);
        c.setTipoActuacion(TipoActuacion.CLIENTE);
        c.setPropositoRC("Ahorro");
        c.setPEP(TipoOpcion.NO);
        c.setCPE(TipoOpcion.NO);
        c.setEstado(TipoEstado.HABILITADO);
        // Codes are "S" + S + counter, unique within the run, while DPI and NIT are the same for
        // every client made here.
        c.setCodigo("S" + S + (++numero));
        // Stored through the clients' own controller with no extra data, the same path its screen
        // uses.
        new DatosClientesJPAC(DBM.getEntityManagerFactory()).saveData(c, null, null, null, null);
        return c;
    }
    // </editor-fold>
}
