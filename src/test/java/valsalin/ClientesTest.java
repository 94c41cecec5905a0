/*
 * Drives the clients screen end to end, opened with the btnClientes command, and checks what
 * reaches the database with native SQL. preparar builds the catalogues, a spouse candidate and a
 * session user once, each suffixed with SELLO so rows left by earlier runs never match. Each test
 * fills a form through socio, presses toolbar commands through guardar, buscar or Entorno.comando,
 * and then checks rows through valor and cuenta. Dialog answers are registered with
 * Entorno.responder before the command that raises the dialog, and model edits run on the event
 * thread through edt. terminar puts back the session user that preparar replaced.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import nescer.table.enu.TipoOpcion;
import nescer.table.frm.InternalForm;
import nescer.table.spn.SpanModel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.DBM;
import valsalin.ent.DatosVarios;
import valsalin.ent.Egresos;
import valsalin.ent.GrupoEconomico;
import valsalin.ent.GrupoUsuarios;
import valsalin.ent.Ingresos;
import valsalin.ent.Localidades;
import valsalin.ent.Personas;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoDatos;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoGrupoE;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoMoneda;
import valsalin.enu.TipoPais;
import valsalin.enu.TipoUsuario;
import valsalin.frm.BusquedaForm;
import valsalin.ive.TipoActuacion;
import valsalin.ive.TipoFuentes;
import valsalin.spm.ConyugueSpanModel;
import valsalin.spm.DatosClienteSpanModel;
import valsalin.spm.DetalleEgresosSpanModel;
import valsalin.spm.DetalleIngresosSpanModel;
import valsalin.tbm.DetalleEgresosTableModel;
import valsalin.tbm.DetalleIngresosTableModel;
import valsalin.tbm.ReferenciasTableModel;

/** Pantalla de Clientes (ClientesForm) desde MainForm: registrar, buscar, editar, eliminar e imprimir un asociado. */
public class ClientesTest {

    /**
     * Current time in base 36; for example, 35 would give "z". It is appended to every name, code
     * and DPI so this run's rows stay distinct and lookups by name return a single row.
     */
    private static final String SELLO = Long.toString(System.currentTimeMillis(), 36);
    private static Localidades municipio;
    private static DatosVarios dato1, dato2;
    private static Ingresos ingreso;
    private static Egresos egreso;
    private static Personas persona;
    /**
     * Shared by all tests. socio pre-increments it, so the first client is "Juan"+SELLO+"1" with
     * DPI "1"+SELLO+"1". Any test that rebuilds a name or DPI from it depends on how many socio
     * calls came before.
     */
    private static int contador;
    /**
     * Keeps the user that was in session before preparar so terminar can restore it.
     */
    private static Usuarios usuarioAnterior;

    @BeforeAll
    public static void preparar() throws Exception {
        Entorno.principal();
        // Catálogos que la pantalla lee al abrirse, hechos con los controladores del programa.
        Localidades depto = localidad("D" + SELLO, "Depto " + SELLO, null);
        // municipio has depto as its idraiz, which is what lets the printed sheet show "Muni …,
        // Depto …" together.
        municipio = localidad("M" + SELLO, "Muni " + SELLO, depto);
        // Two text-type extra data fields. socio finds their cells by iddato as a string key, and
        // the first test expects both values, "Contador" and "Coop", to be stored.
        dato1 = dato("Profesion2 " + SELLO);
        dato2 = dato("Empresa " + SELLO);
        // One income item under an INGRESO group and one expense item under an EGRESO group. The
        // form keys their cells by idingreso and idegreso, so they must be persisted, and so have
        // ids, before any form is opened.
        GrupoEconomico grupoIn = grupo("Ingresos " + SELLO, TipoGrupoE.INGRESO);
        ingreso = new Ingresos();
        ingreso.setDescripcion("Salario " + SELLO);
        ingreso.setGrupo(grupoIn);
        ingreso.setOrden((short) 1);
        DBM.getJpaController(Ingresos.class).create(ingreso);
        GrupoEconomico grupoEg = grupo("Gastos " + SELLO, TipoGrupoE.EGRESO);
        egreso = new Egresos();
        egreso.setDescripcion("Alimentacion " + SELLO);
        egreso.setGrupo(grupoEg);
        egreso.setOrden((short) 1);
        DBM.getJpaController(Egresos.class).create(egreso);
        // El cónyuge se elige entre las personas ya registradas (beneficiarios, fiadores).
        persona = new Personas();
        // The married test puts this person into the spouse grid and checks that the phone typed
        // there is written to this same personas row.
        persona.setNombres("Ana " + SELLO);
        persona.setApellidos("Conyuge");
        persona.setGenero(TipoGenero.FEMENINO);
        persona.setDPI("2" + SELLO);
        persona.setNit("NIT" + SELLO);
        persona.setFechanac(fecha(1985));
        persona.setLocalidad(municipio);
        persona.setLocalidadNac(municipio);
        persona.setEstadocivil(TipoEC.CASADO);
        persona.setDireccion("Zona 1");
        persona.setTipoIdentificacion(TipoIdentificacion.DPI);
        persona.setPropositoRC("Ahorro");
        persona.setPEP(TipoOpcion.NO);
        persona.setCPE(TipoOpcion.NO);
        persona.setEstado(TipoEstado.HABILITADO);
        DBM.getJpaController(Personas.class).create(persona);
        // Un usuario en sesión, como tras el inicio de sesión: la bitácora lo necesita.
        GrupoUsuarios grupoU = new GrupoUsuarios();
        grupoU.setDescripcion("Cajeros " + SELLO);
        grupoU.setTipo(TipoUsuario.USUARIO);
        DBM.getJpaController(GrupoUsuarios.class).create(grupoU);
        Usuarios usuario = new Usuarios();
        usuario.setNombre("Usuario " + SELLO);
        usuario.setUsuario("u" + SELLO);
        usuario.setGrupo(grupoU);
        usuario.setEstado(TipoEstado.HABILITADO);
        DBM.getJpaController(Usuarios.class).create(usuario);
        // Saved before the swap. The new user is the one whose id must appear as a non-null
        // idusuario in bitacoraive after a save.
        usuarioAnterior = Sesion.getInstance().getUsuario();
        Sesion.getInstance().setUsuario(usuario);
        // Both report names are prepared before any test runs;
        // imprimeLaFichaYLaInformacionEconomica reads their previews after btnImprimir.
        Entorno.impresora("datosCliente", "datosCliente", true);
        Entorno.impresora("infoEconomica", "infoEconomica", true);
    }

    @AfterAll
    public static void terminar() {
        // Restores the earlier session user so the user set in preparar does not outlive this
        // class.
        Sesion.getInstance().setUsuario(usuarioAnterior);
    }

    @Test
    public void socioNuevoGuardaTodosSusDatos() throws Exception {
        InternalForm form = Entorno.abrir("btnClientes");
        String nombre = socio(form, TipoEC.SOLTERO);
        // With a null buffer, only the "¿Esta seguro" confirmation is answered.
        guardar(null);

        // valor needs exactly one row, and the SELLO-plus-counter name makes nombres unique.
        Object id = valor("SELECT idcliente FROM clientes WHERE nombres = ?1", nombre);
        // Género y estado civil, elegidos en sus combos.
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM clientes WHERE idcliente = ?1 AND genero = ?2 AND estadocivil = ?3",
                id, TipoGenero.MASCULINO.getValue(), TipoEC.SOLTERO.getValue()));
        assertEquals(2L, cuenta("SELECT COUNT(*) FROM asignaciondatos WHERE idcliente = ?1 AND valor IN ('Contador', 'Coop')", id));
        // estado = 1 picks the active economic assignment. The 1500 income and the 600 expense
        // entered by socio must hang off it.
        Object asig = valor("SELECT idasignacion FROM asignacioneconomica WHERE idcliente = ?1 AND estado = 1", id);
        assertEquals(1500.0, ((Number) valor("SELECT monto FROM detalleingresos WHERE idasignacion = ?1", asig)).doubleValue());
        assertEquals(600.0, ((Number) valor("SELECT monto FROM detalleegresos WHERE idasignacion = ?1", asig)).doubleValue());
        // Two FEIC rows are expected: the 3000 income line and the 800 expense line from socio.
        // The OR lets each of them count once.
        assertEquals(2L, cuenta("SELECT COUNT(*) FROM informacioneconomica WHERE idasignacion = ?1 AND (ingreso = 3000 OR egreso = 800)", asig));
        // One reference of tipo 1 and one of tipo 2, one for each references table that socio
        // fills.
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM referencias WHERE idcliente = ?1 AND tipo = 1", id));
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM referencias WHERE idcliente = ?1 AND tipo = 2", id));
        // The log text is "Ingreso Datos Cliente, " followed by nombres, a space and apellidos.
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM bitacora WHERE descripcion = ?1", "Ingreso Datos Cliente, " + nombre + " Perez"));
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM bitacoraive WHERE idasignacion = ?1 AND idusuario IS NOT NULL", asig));
    }

    @Test
    public void casadoGuardaSuConyugeYEliminarQuitaElVinculo() throws Exception {
        InternalForm form = Entorno.abrir("btnClientes");
        JTabbedPane pestanas = Entorno.buscarTipo(form, JTabbedPane.class);
        // A new form has no spouse tab. It appears only after CASADO is picked in the estado civil
        // combo, and an index above 0 means it is not the first tab.
        assertEquals(-1, pestanas.indexOfTab("Datos del conyugue"));
        String nombre = socio(form, TipoEC.CASADO);
        assertTrue(pestanas.indexOfTab("Datos del conyugue") > 0);
        edt(() -> {
            ConyugueSpanModel conyuge = modelo(form, ConyugueSpanModel.class);
            // Cell (0,1) takes a Personas object directly, and cell (2,5) takes the spouse's
            // phone.
            conyuge.setValueAt(persona, 0, 1); // lo que entrega el buscador de personas
            conyuge.setValueAt("4444-" + SELLO, 2, 5);
        });
        guardar(null);
        Object id = valor("SELECT idcliente FROM clientes WHERE nombres = ?1", nombre);
        // The save must create the relation row with tipo 1 between this client and persona.
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM relacionclientes WHERE idcliente = ?1 AND idpersona = ?2 AND tipo = 1", id, persona.getIdpersona()));
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM personas WHERE idpersona = ?1 AND telefono = ?2", persona.getIdpersona(), "4444-" + SELLO));

        // Searching reloads the client, so the spouse tab must come back and the loaded person
        // must match persona by toString.
        buscar(nombre);
        assertTrue(pestanas.indexOfTab("Datos del conyugue") > 0);
        assertEquals(persona.toString(), modelo(form, ConyugueSpanModel.class).getPersona().toString());
        // Only a dialog whose text contains "borrar" is answered, with YES.
        Entorno.responder(d -> Entorno.textos(d).contains("borrar"), d -> opcion(d).setValue(JOptionPane.YES_OPTION));
        Entorno.comando("btnEliminar");
        // Deleting the client must also remove its relation rows and write a deletion log entry.
        assertEquals(0L, cuenta("SELECT COUNT(*) FROM clientes WHERE idcliente = ?1", id));
        assertEquals(0L, cuenta("SELECT COUNT(*) FROM relacionclientes WHERE idcliente = ?1", id));
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM bitacora WHERE descripcion = ?1", "Eliminación Datos Cliente, " + nombre + " Perez"));
    }

    @Test
    public void firmaSeGuardaYSeQuita() throws Exception {
        // A 40x20 PNG with one horizontal line, so the stored imagen is never empty.
        File png = File.createTempFile("firma", ".png");
        BufferedImage imagen = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        imagen.getGraphics().drawLine(0, 10, 39, 10);
        ImageIO.write(imagen, "png", png);
        InternalForm form = Entorno.abrir("btnClientes");
        String nombre = socio(form, TipoEC.SOLTERO);
        // When a dialog holding a JFileChooser appears, the handler selects the temporary PNG and
        // approves it. It is registered before "<<" opens that dialog.
        Entorno.responder(d -> Entorno.buscarTipo(d, JFileChooser.class) != null, d -> {
            JFileChooser fc = Entorno.buscarTipo(d, JFileChooser.class);
            fc.setSelectedFile(png);
            fc.approveSelection();
        });
        edt(() -> Entorno.boton(form, "<<").doClick());
        guardar(null);
        Object id = valor("SELECT idcliente FROM clientes WHERE nombres = ?1", nombre);
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM firmas WHERE idcliente = ?1 AND LENGTH(imagen) > 0", id));

        // After a search the form is read-only until btnEditar is pressed. Then ">>" clears the
        // signature and the save deletes the firmas row.
        buscar(nombre);
        Entorno.comando("btnEditar");
        edt(() -> Entorno.boton(form, ">>").doClick());
        guardar(null);
        assertEquals(0L, cuenta("SELECT COUNT(*) FROM firmas WHERE idcliente = ?1", id));
    }

    @Test
    public void buscarPorCodigoYEditarLaDireccion() throws Exception {
        InternalForm form = Entorno.abrir("btnClientes");
        String nombre = socio(form, TipoEC.SOLTERO);
        guardar(null);
        Object id = valor("SELECT idcliente FROM clientes WHERE nombres = ?1", nombre);
        // The active assignment before the edit, kept so the test can check later that it was
        // disabled.
        Object asig1 = valor("SELECT idasignacion FROM asignacioneconomica WHERE idcliente = ?1 AND estado = 1", id);

        buscar(nombre);
        DatosClienteSpanModel datos = modelo(form, DatosClienteSpanModel.class);
        JTable tabla = Entorno.tablas(form, DatosClienteSpanModel.class).get(0);
        assertEquals(valor("SELECT codigo FROM clientes WHERE idcliente = ?1", id), datos.getCliente().getCodigo());
        // Right after a search this general-data cell is read-only, and btnEditar makes it
        // editable.
        assertFalse(tabla.isCellEditable(6, 1));
        Entorno.comando("btnEditar");
        assertTrue(tabla.isCellEditable(6, 1));
        edt(() -> {
            celda(datos, "direccion", "Calle Nueva " + SELLO);
            // Raising the income from 1500 to 2000 is the economic change that must produce a new
            // assignment.
            celda(modelo(form, DetalleIngresosSpanModel.class), ingreso.getIdingreso().toString(), "2000");
        });
        guardar(null);
        // The edit updates the same client row and does not add a second one.
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM clientes WHERE nombres = ?1", nombre));
        assertEquals("Calle Nueva " + SELLO, valor("SELECT direccion FROM clientes WHERE idcliente = ?1", id));
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM bitacora WHERE descripcion = ?1", "Edición Datos Cliente, " + nombre + " Perez"));
        // El cambio económico deja la asignación anterior deshabilitada y copia los detalles a la nueva.
        assertEquals(0L, cuenta("SELECT COUNT(*) FROM asignacioneconomica WHERE idasignacion = ?1 AND estado = 1", asig1));
        // The new active assignment holds 2000 and the copied 600 expense, and it gets its own
        // bitacoraive entry.
        Object asig2 = valor("SELECT idasignacion FROM asignacioneconomica WHERE idcliente = ?1 AND estado = 1", id);
        assertEquals(2000.0, ((Number) valor("SELECT monto FROM detalleingresos WHERE idasignacion = ?1", asig2)).doubleValue());
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM detalleegresos WHERE idasignacion = ?1 AND monto = 600", asig2));
        assertEquals(1L, cuenta("SELECT COUNT(*) FROM bitacoraive WHERE idasignacion = ?1", asig2));
    }

    @Test
    public void codigoTomadoEntreTantoPasaAlSiguiente() throws Exception {
        // Two forms are filled while neither is saved, so both can show the same next code. The
        // second form's code is saved first.
        InternalForm primero = Entorno.abrir("btnClientes");
        socio(primero, TipoEC.SOLTERO);
        InternalForm segundo = Entorno.abrir("btnClientes");
        String nombre2 = socio(segundo, TipoEC.SOLTERO);
        // The code shown on the second form, read before it is saved.
        String codigo = modelo(segundo, DatosClienteSpanModel.class).getCliente().getCodigo();
        guardar(null);
        // Selecting primero makes it the form the next btnGuardar acts on.
        edt(() -> {
            try {
                primero.setSelected(true);
            } catch (java.beans.PropertyVetoException ex) {
                throw new IllegalStateException(ex);
            }
        });
        guardar(null);
        assertEquals(codigo, valor("SELECT codigo FROM clientes WHERE nombres = ?1", nombre2));
        // primero's client is "Juan"+SELLO+(contador-1): if its socio call left contador at n, the
        // second call left it at n+1. Its code must be the taken one plus one, for example "15"
        // taken gives "16". Long.parseLong requires both codes to be numeric.
        assertEquals(Long.parseLong(codigo) + 1, Long.parseLong((String) valor("SELECT codigo FROM clientes WHERE nombres = ?1", "Juan" + SELLO + (contador - 1))));
    }

    @Test
    public void socioIncompletoSeRechazaSinGuardar() throws Exception {
        InternalForm form = Entorno.abrir("btnClientes");
        String nombre = socio(form, TipoEC.SOLTERO);
        // nombres is nulled on the entity itself, skipping the cell, to stand for a name never
        // typed.
        edt(() -> modelo(form, DatosClienteSpanModel.class).getCliente().setNombres(null)); // nombre sin escribir
        StringBuilder aviso = new StringBuilder();
        // A non-null buffer collects the text of the rejection dialog.
        guardar(aviso);
        assertTrue(aviso.toString().contains("Debe especificar los nombres"), aviso.toString());
        // Casado sin datos del cónyuge: se pide el cónyuge.
        edt(() -> {
            // The name is written back and CASADO is set through the model instead of the combo.
            // No spouse data is entered, so the second message is expected.
            celda(modelo(form, DatosClienteSpanModel.class), "nombres", nombre);
            celda(modelo(form, DatosClienteSpanModel.class), "estadocivil", TipoEC.CASADO);
        });
        aviso.setLength(0);
        guardar(aviso);
        assertTrue(aviso.toString().contains("Debe ingresar los datos del conyugue."), aviso.toString());
        JTabbedPane pestanas = Entorno.buscarTipo(form, JTabbedPane.class);
        // The rejection also moves the selection to the spouse tab.
        assertEquals("Datos del conyugue", pestanas.getTitleAt(pestanas.getSelectedIndex()));
        // Nothing was saved. contador has not changed since this test's socio call, so the DPI is
        // the same one it wrote.
        assertEquals(0L, cuenta("SELECT COUNT(*) FROM clientes WHERE apellidos = 'Perez' AND dpi = ?1", "1" + SELLO + contador));
    }

    @Test
    public void imprimeLaFichaYLaInformacionEconomica() throws Exception {
        InternalForm form = Entorno.abrir("btnClientes");
        String nombre = socio(form, TipoEC.SOLTERO);
        guardar(null);
        String codigo = (String) valor("SELECT codigo FROM clientes WHERE nombres = ?1", nombre);
        // Escribir el código carga al asociado.
        edt(() -> celda(modelo(form, DatosClienteSpanModel.class), "codigo", codigo));
        assertEquals(nombre, modelo(form, DatosClienteSpanModel.class).getCliente().getNombres());

        Entorno.comando("btnImprimir");
        String ficha = Entorno.vistaPrevia();
        assertTrue(ficha.contains(codigo) && ficha.contains(nombre + " Perez") && ficha.contains("Calle 5"), ficha);
        // The municipality and its department are printed together, separated by ", ".
        assertTrue(ficha.contains("Muni " + SELLO + ", Depto " + SELLO), ficha);

        // Tab 1 holds the economic information, so the next print produces that report instead of
        // the client sheet.
        edt(() -> Entorno.buscarTipo(form, JTabbedPane.class).setSelectedIndex(1));
        Entorno.comando("btnImprimir");
        String info = Entorno.vistaPrevia();
        assertTrue(info.contains(nombre + " Perez") && info.contains(codigo), info);
        // 18000.0 is twelve times the 1500 entered. "Estable" is the observaciones text written by
        // socio.
        assertTrue(info.contains("Salario " + SELLO) && info.contains("1500.0") && info.contains("18000.0"), info);
        assertTrue(info.contains("Alimentacion " + SELLO) && info.contains("600.0") && info.contains("Estable"), info);
    }

    // <editor-fold desc="Ayudas">
    /** Llena los datos generales, dos datos varios, ingresos/egresos, una referencia de cada tipo y los datos FEIC. */
    private static String socio(InternalForm form, TipoEC estado) throws Exception {
        // Pre-increment, so the first call gives suffix 1 and every call in a run gives a new name
        // and DPI.
        String nombre = "Juan" + SELLO + (++contador);
        String dpi = "1" + SELLO + contador;
        List<JTable> refs = Entorno.tablas(form, ReferenciasTableModel.class);
        edt(() -> {
            DatosClienteSpanModel m = modelo(form, DatosClienteSpanModel.class);
            // Writes codigo only when the form proposed none; for example, with no numeric codes
            // in the table it stays null and "1" is entered.
            if (m.getCliente().getCodigo() == null) {
                celda(m, "codigo", "1"); // sin códigos numéricos no hay siguiente: se escribe el primero
            }
            celda(m, "nombres", nombre);
            celda(m, "apellidos", "Perez");
            // genero and estadocivil go through the combo editor, as a user would choose them,
            // while other cells are set on the model. The spouse tab shows up after estadocivil is
            // picked.
            elegir(Entorno.tabla(form, DatosClienteSpanModel.class), "genero", TipoGenero.MASCULINO);
            celda(m, "fechanac", fecha(1980));
            celda(m, "paisnac", TipoPais.GUATEMALA);
            celda(m, "municipionac", municipio);
            celda(m, "tiponac", TipoPais.GUATEMALA);
            elegir(Entorno.tabla(form, DatosClienteSpanModel.class), "estadocivil", estado);
            celda(m, "tipoi", TipoIdentificacion.DPI);
            celda(m, "dpi", dpi);
            celda(m, "direccion", "Calle 5");
            celda(m, "paisres", TipoPais.GUATEMALA);
            celda(m, "municipio", municipio);
            celda(m, "nit", "N" + dpi);
            celda(m, "telefono", "2222-3333");
            celda(m, "cpe", TipoOpcion.NO);
            celda(m, "pep", TipoOpcion.NO);
            celda(m, "tipoact", TipoActuacion.CLIENTE);
            celda(m, "propositorc", "Ahorro");
            // Extra data cells are keyed by the iddato value as a string, and the income and
            // expense cells below by their ids the same way.
            celda(m, dato1.getIddato().toString(), "Contador");
            celda(m, dato2.getIddato().toString(), "Coop");
            DetalleIngresosSpanModel in = modelo(form, DetalleIngresosSpanModel.class);
            celda(in, ingreso.getIdingreso().toString(), "1500");
            celda(in, "observaciones", "Estable");
            celda(modelo(form, DetalleEgresosSpanModel.class), egreso.getIdegreso().toString(), "600");
            // The first references table gets a name only. The second also gets a phone in column
            // 1.
            refs.get(0).getModel().setValueAt("Pedro Personal", 0, 0);
            refs.get(1).getModel().setValueAt("Rosa Familiar", 0, 0);
            refs.get(1).getModel().setValueAt("5555-1111", 0, 1);
            // FEIC income row columns are source, description, amount as text and currency. The
            // expense row has no source, so it uses three columns.
            DetalleIngresosTableModel feicIn = modelo(form, DetalleIngresosTableModel.class);
            feicIn.setValueAt(TipoFuentes.RELACION_DEPENDENCIA, 0, 0);
            feicIn.setValueAt("Planilla", 0, 1);
            feicIn.setValueAt("3000", 0, 2);
            feicIn.setValueAt(TipoMoneda.QUETZAL, 0, 3);
            DetalleEgresosTableModel feicEg = modelo(form, DetalleEgresosTableModel.class);
            feicEg.setValueAt("Alquiler", 0, 0);
            feicEg.setValueAt("800", 0, 1);
            feicEg.setValueAt(TipoMoneda.QUETZAL, 0, 2);
        });
        return nombre;
    }

    /** Escribe en la celda de la clave dada, como lo hace su editor. */
    private static void celda(SpanModel m, String clave, Object valor) {
        // Sets the value through the model's setValueAt at the located cell. ubicar fails the test
        // if the key has no cell.
        int[] rc = ubicar(m, clave);
        m.setValueAt(valor, rc[0], rc[1]);
    }

    /** Elige el valor en el combo que da el editor de la celda de la clave dada, como el usuario. */
    private static void elegir(JTable tabla, String clave, Object valor) {
        int[] rc = ubicar((SpanModel) tabla.getModel(), clave);
        // editCellAt must start editing, or getEditorComponent would not return the combo.
        assertTrue(tabla.editCellAt(rc[0], rc[1]));
        ((JComboBox<?>) tabla.getEditorComponent()).setSelectedItem(valor);
        // Picking an item must commit the value and close the editor. The shown value is then
        // compared with valor's toString, ignoring case.
        assertFalse(tabla.isEditing());
        assertTrue(valor.toString().equalsIgnoreCase(String.valueOf(tabla.getValueAt(rc[0], rc[1]))));
    }

    /** Fila y columna de la celda de la clave dada. */
    private static int[] ubicar(SpanModel m, String clave) {
        // Scans row by row, then column by column, and the first cell whose getDataMap equals the
        // key wins.
        for (int r = 0; r < m.getRowCount(); r++) {
            for (int c = 0; c < m.getColumnCount(); c++) {
                if (clave.equals(m.getDataMap(r, c))) {
                    return new int[]{r, c};
                }
            }
        }
        // fail throws an error, and its generic return type lets the call stand as this method's
        // return.
        return fail("Sin celda " + clave);
    }

    /** Guardar, confirmando; el aviso que aparezca se copia en aviso. */
    private static void guardar(StringBuilder aviso) throws Exception {
        // The save confirmation is always answered YES.
        Entorno.responder(d -> Entorno.textos(d).contains("¿Esta seguro"), d -> opcion(d).setValue(JOptionPane.YES_OPTION));
        if (aviso != null) {
            // With a buffer, every other option pane is captured and closed with OK, so a
            // rejection message does not leave a modal dialog open.
            Entorno.responder(d -> opcion(d) != null && !Entorno.textos(d).contains("¿Esta seguro"), d -> {
                aviso.append(Entorno.textos(d));
                opcion(d).setValue(JOptionPane.OK_OPTION);
            });
        }
        Entorno.comando("btnGuardar");
    }

    /** Buscar: escribe el nombre en la búsqueda y acepta la fila hallada. */
    private static void buscar(String nombre) throws Exception {
        // Row 0 is taken because the SELLO name matches a single client.
        Entorno.responder(d -> d instanceof BusquedaForm, d -> {
            ((BusquedaForm) d).setText(nombre);
            JTable tabla = Entorno.buscarTipo(d, JTable.class);
            tabla.setRowSelectionInterval(0, 0);
            Entorno.boton(d, "Aceptar").doClick();
        });
        Entorno.comando("btnBuscar");
    }

    private static JOptionPane opcion(JDialog d) {
        return Entorno.buscarTipo(d, JOptionPane.class);
    }

    private static <T> T modelo(Container raiz, Class<T> tipo) {
        // Unchecked cast of the first table whose model is of the given type.
        return (T) Entorno.tablas(raiz, tipo).get(0).getModel();
    }

    private static void edt(Runnable accion) throws Exception {
        // Blocks until the action ends on the event thread. An exception thrown inside comes back
        // wrapped in InvocationTargetException, so it fails the test.
        SwingUtilities.invokeAndWait(accion);
    }

    private static Object valor(String sql, Object... valores) {
        // A new EntityManager for each query, closed in finally even when the query throws.
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            javax.persistence.Query qr = em.createNativeQuery(sql);
            for (int i = 0; i < valores.length; i++) {
                // Positional parameters ?1, ?2 are numbered from 1, hence i + 1.
                qr.setParameter(i + 1, valores[i]);
            }
            // getSingleResult throws when the query returns no row or more than one.
            return qr.getSingleResult();
        } finally {
            em.close();
        }
    }

    private static long cuenta(String sql, Object... valores) {
        // The Java type of COUNT(*) depends on the driver, hence the conversion through Number.
        return ((Number) valor(sql, valores)).longValue();
    }

    private static java.util.Date fecha(int anio) {
        // Only the date is set; the time of day stays at the moment of the call.
        Calendar c = Calendar.getInstance();
        c.set(anio, Calendar.MARCH, 5);
        return c.getTime();
    }

    private static Localidades localidad(String codigo, String descripcion, Localidades raiz) {
        Localidades l = new Localidades();
        l.setCodigo(codigo);
        l.setDescripcion(descripcion);
        // A null raiz makes a top-level locality, as depto is in preparar.
        l.setIdraiz(raiz);
        DBM.getJpaController(Localidades.class).create(l);
        return l;
    }

    private static DatosVarios dato(String descripcion) {
        DatosVarios d = new DatosVarios();
        d.setDescripcion(descripcion);
        d.setTipo(TipoDatos.TEXTO);
        d.setOrden((short) 99);
        DBM.getJpaController(DatosVarios.class).create(d);
        return d;
    }

    private static GrupoEconomico grupo(String descripcion, TipoGrupoE tipo) {
        GrupoEconomico g = new GrupoEconomico();
        g.setDescripcion(descripcion);
        g.setTipo(tipo);
        g.setOrden((short) 99);
        DBM.getJpaController(GrupoEconomico.class).create(g);
        return g;
    }
    // </editor-fold>
}
