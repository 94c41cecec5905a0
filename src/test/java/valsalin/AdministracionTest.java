/*
 * Drives the program's administration screens through their Swing tables the way a user would,
 * then reads the database through JPA to check what was stored. Each test opens a screen with
 * Entorno.abrir, writes cells with editar, picks rows with seleccionar, presses toolbar commands,
 * and calls guardar to press Guardar and collect any message it shows. Every row the tests create
 * carries MARCA, so repeated runs in one database find their own rows by login, description or
 * name. Fixtures are created before the screen opens so that the screen's table loads them.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import nescer.table.enu.TipoOpcion;
import nescer.table.mod.ListTableModel;
import nescer.tools.utl.GenCod;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.type.BandTypeEnum;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.Documentos;
import valsalin.ent.GrupoUsuarios;
import valsalin.ent.Localidades;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoUsuario;
import valsalin.frm.BusquedaForm;
import valsalin.frm.ModeloForm;
import valsalin.ive.TipoActuacion;
import valsalin.rpt.DynamicTableReport;

/**
 * Las pantallas de administración (usuarios, permisos, localidades, catálogos), la búsqueda de
 * clientes y el reporte de una tabla.
 */
public class AdministracionTest {

    /**
     * Base-36 text of the class-load time in milliseconds, shared by every test of the run, so
     * each login, description or surname built from it is unique to this run.
     */
    private static final String MARCA = Long.toString(System.currentTimeMillis(), 36);

    @BeforeAll
    public static void iniciar() throws Exception {
        // Runs once before any test; every test then opens its screen with Entorno.abrir.
        Entorno.principal();
    }

    /** The users stay disabled, so that no login is asked at a start in the same database. */
    @Test
    public void usuariosSeCreanEditanYEliminanYSinGrupoSeRechazan() throws Exception {
        // Both fixture users are stored before the screen opens, so its table lists them when it
        // loads.
        GrupoUsuarios grupo = grupo(null);
        usuario("e", grupo);
        usuario("q", grupo);
        ModeloForm form = (ModeloForm) Entorno.abrir("btnUsuarios");
        JTable tabla = form.getTabla();
        // The last row is the empty entry row, where a new record is typed.
        int nueva = tabla.getRowCount() - 1;
        // Columns 0 to 4 take the name, login, password, group and state; the new user stays
        // disabled, like the fixtures.
        editar(tabla, nueva, 0, "Nuevo " + MARCA, 1, "n" + MARCA, 2, "secreta", 3, grupo, 4, TipoEstado.DESHABILITADO);
        // Su clave: la celda se pulsa y se deja sin escribir.
        editar(tabla, fila(tabla, 1, "e" + MARCA), 0, "Editado " + MARCA, 2, null);
        // User "q" is only marked for deletion here; the new row, the edit and the deletion are
        // all stored by the single Guardar, and "" means no message was shown.
        seleccionar(tabla, fila(tabla, 1, "q" + MARCA));
        Entorno.comando("btnEliminar");
        assertEquals("", guardar());

        Usuarios nuevo = usuario("n" + MARCA);
        // The typed password is stored encoded with GenCod.Code; user "e", whose password cell was
        // opened but left untouched, keeps the encoding of "clave" from its fixture rather than
        // gaining a new one.
        assertEquals(GenCod.Code("secreta", false), nuevo.getClave());
        assertEquals(grupo, nuevo.getGrupo());
        assertEquals(TipoEstado.DESHABILITADO, nuevo.getEstado());
        assertEquals("Editado " + MARCA, usuario("e" + MARCA).getNombre());
        assertEquals(GenCod.Code("clave", false), usuario("e" + MARCA).getClave());
        assertNull(usuario("q" + MARCA));

        // Column 3, the group, is skipped, so the save must be refused with this message and no
        // user with login "s"+MARCA is stored.
        editar(tabla, tabla.getRowCount() - 1, 0, "Sin grupo", 1, "s" + MARCA, 2, "x", 4, TipoEstado.HABILITADO);
        assertEquals("No se pudo completar la operación.\nDebe asignar un grupo", guardar());
        assertNull(usuario("s" + MARCA));
    }

    /**
     * Ticking a button and unticking it before saving stores nothing; unticking and reticking a
     * stored one keeps it. Selected (always-on) buttons are not listed.
     */
    @Test
    public void permisosMarcadosSeGuardanYDesmarcadosSeBorran() throws Exception {
        // A new group starts with no stored permissions, so the sets compared below hold only what
        // this test ticks.
        GrupoUsuarios grupo = grupo(null);
        ModeloForm form = (ModeloForm) Entorno.abrir("btnPermisos");
        // Selecting the group in the master table fills the detail with one row per button: column
        // 1 holds "Menu.Item" and column 2 the tick.
        seleccionar(form.getTabla(), fila(form.getTabla(), 0, grupo.getIdgrupo()));
        JTable detalle = form.getTablaDetalle();
        assertEquals(-1, fila(detalle, 1, "Sistema.Cambiar Clave"));
        editar(detalle, fila(detalle, 1, "Asociados.Clientes"), 2, true);
        editar(detalle, fila(detalle, 1, "Caja.Operaciones de Caja"), 2, true);
        // Reportes is ticked and then unticked in the same call, before any save, so it must not
        // be stored.
        editar(detalle, fila(detalle, 1, "Reportes.Reportes"), 2, true, 2, false);
        assertEquals("", guardar());
        // Each ticked row is stored as its button name, for example "Caja.Operaciones de Caja" as
        // btnCaja.
        assertEquals(Set.of("btnClientes", "btnCaja"), permisos(grupo));

        // Clientes is unticked and ticked again, so it stays stored; Caja is only unticked, so its
        // row is deleted.
        editar(detalle, fila(detalle, 1, "Asociados.Clientes"), 2, false, 2, true);
        editar(detalle, fila(detalle, 1, "Caja.Operaciones de Caja"), 2, false);
        assertEquals("", guardar());
        assertEquals(Set.of("btnClientes"), permisos(grupo));
    }

    /** The group's stored reports come ticked; the ticks are saved as code+sum per category. */
    @Test
    public void permisosDeReportesSeLeenYGuardanPorCategoria() throws Exception {
        // The group starts with the stored text "cre3", which must show Ampliaciones and Cuentas
        // de Credito ticked and Fiadores unticked.
        GrupoUsuarios grupo = grupo("cre3");
        ModeloForm form = (ModeloForm) Entorno.abrir("btnPermisosRep");
        seleccionar(form.getTabla(), fila(form.getTabla(), 0, grupo.getIdgrupo()));
        JTable detalle = form.getTablaDetalle();
        assertEquals(true, detalle.getModel().getValueAt(fila(detalle, 1, "Cuentas de Credito.Ampliaciones"), 2));
        assertEquals(true, detalle.getModel().getValueAt(fila(detalle, 1, "Cuentas de Credito.Cuentas de Credito"), 2));
        assertEquals(false, detalle.getModel().getValueAt(fila(detalle, 1, "Cuentas de Credito.Fiadores"), 2));
        editar(detalle, fila(detalle, 1, "Cuentas de Credito.Ampliaciones"), 2, false);
        editar(detalle, fila(detalle, 1, "Caja.Detalle de Ingresos"), 2, true);
        editar(detalle, fila(detalle, 1, "Cuentas de Ahorro.Cuentas de Ahorro"), 2, true);
        // Unticking Ampliaciones takes the credit entry from cre3 to cre2, and each newly ticked
        // category adds its own entry, giving the stored text checked below.
        assertEquals("", guardar());
        // A new EntityManager reads the saved row from the database, not an entity cached by an
        // earlier read.
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals("aho1,cre2,cja4", em.find(GrupoUsuarios.class, grupo.getIdgrupo()).getReportes());
        em.close();
    }

    @Test
    public void departamentoConDosMunicipiosLlevaSuPrefijo() throws Exception {
        // The last four characters of MARCA form the department code, which the municipalities'
        // codes must take as their prefix.
        String codigo = MARCA.substring(MARCA.length() - 4);
        ModeloForm form = (ModeloForm) Entorno.abrir("btnDepartamentos");
        JTable tabla = form.getTabla(), detalle = form.getTablaDetalle();
        int nueva = tabla.getRowCount() - 1;
        // Selecting the empty entry row shows an empty detail before anything is typed.
        seleccionar(tabla, nueva);
        assertEquals(0, detalle.getRowCount());
        editar(tabla, nueva, 0, codigo, 1, "Depto " + MARCA);
        // Detail column 1 takes the code and column 2 the description; once the first row is
        // written, a new entry row appears, so the count becomes 2.
        editar(detalle, detalle.convertRowIndexToModel(0), 1, "01", 2, "Uno " + MARCA);
        assertEquals(2, detalle.getRowCount());
        editar(detalle, detalle.convertRowIndexToModel(1), 1, "02", 2, "Dos " + MARCA);
        assertEquals("", guardar());

        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        // Municipalities are read through their parent's description and ordered by code, so index
        // 0 is the one typed "01".
        List<Localidades> municipios = em.createQuery("SELECT l FROM Localidades l WHERE l.idraiz.descripcion = :d ORDER BY l.codigo",
                Localidades.class).setParameter("d", "Depto " + MARCA).getResultList();
        em.close();
        assertEquals(2, municipios.size());
        // The stored code is the prefix followed by what was typed: with a code of "ab12", "01" is
        // stored as "ab1201".
        assertEquals(codigo + "01", municipios.get(0).getCodigo());
        assertEquals("Dos " + MARCA, municipios.get(1).getDescripcion());
        assertEquals(codigo + "02", municipios.get(1).getCodigo());
        // Reloaded, the department stays selected and shows its two municipalities and an entry row.
        assertEquals(3, detalle.getRowCount());
        assertEquals(codigo + "01", detalle.getValueAt(0, 0));

        // Its code cell opened and left as it is keeps the department's prefix once.
        editar(detalle, detalle.convertRowIndexToModel(0), 1, null);
        assertEquals("", guardar());
        em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals(codigo + "01", em.find(Localidades.class, municipios.get(0).getIdlocalidad()).getCodigo());
        em.close();
    }

    @Test
    public void catalogoDeDocumentosCreaEditaYElimina() throws Exception {
        ModeloForm form = (ModeloForm) Entorno.abrir("btnCat_Documentos");
        JTable tabla = form.getTabla();
        int nueva = tabla.getRowCount() - 1;
        // Columns are found by header title, so the test does not depend on column order; the
        // correlative typed as "7" must be stored as 7L.
        editar(tabla, nueva, columna(tabla, "Descripción"), "Doc " + MARCA, columna(tabla, "Correlativo"), "7",
                columna(tabla, "Tipo Documento"), TipoDocumento.RECIBO, columna(tabla, "Estado"), TipoEstado.HABILITADO);
        assertEquals("", guardar());
        Documentos documento = documento();
        assertEquals(7L, documento.getCorrelativo());
        assertEquals(TipoDocumento.RECIBO, documento.getTipo());

        // The same model row is reused, and after the save it is expected to hold the stored
        // document.
        editar(tabla, nueva, columna(tabla, "Serie"), "B");
        assertEquals("", guardar());
        assertEquals("B", documento().getSerie());

        // The document is selected, marked for deletion, and removed only when Guardar runs.
        seleccionar(tabla, nueva);
        Entorno.comando("btnEliminar");
        assertEquals("", guardar());
        assertNull(documento());
    }

    @Test
    public void busquedaDeClientesListaHabilitadosFiltraYDevuelveElElegido() throws Exception {
        // All three customers share the surname "Adm"+MARCA and the DPI MARCA, so a search for
        // MARCA finds only them; Carla is disabled and must not be listed.
        Clientes ana = cliente("Ana", TipoEstado.HABILITADO), beto = cliente("Beto", TipoEstado.HABILITADO);
        cliente("Carla", TipoEstado.DESHABILITADO);
        Entorno.abrir("btnClientes");
        // A one-element array lets the dialog handler hand the dialog back to the test.
        BusquedaForm[] dialogo = new BusquedaForm[1];
        Set<Integer> listados = new TreeSet<>();
        // The handler runs when btnBuscar opens the search dialog: it searches MARCA, records the
        // listed ids and accepts Beto.
        Entorno.responder(d -> d instanceof BusquedaForm, d -> {
            dialogo[0] = (BusquedaForm) d;
            try {
                buscar(d, MARCA, listados, beto);
            } finally {
                // A failed check still closes the modal dialog, so the test does not hang.
                if (d.isVisible()) {
                    Entorno.boton(d, "Cancelar").doClick();
                }
            }
        });
        Entorno.comando("btnBuscar");
        // Only the two enabled customers may be listed.
        assertEquals(new TreeSet<>(List.of(ana.getIdcliente(), beto.getIdcliente())), listados);
        assertTrue(dialogo[0].isDone());
        // isDone and getObject report the accepted customer after the dialog closes.
        assertEquals(beto.getIdcliente(), ((Clientes) dialogo[0].getObject()).getIdcliente());
        // Closed, the dialog no longer takes an Escape pressed elsewhere as its own Cancel.
        SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
                new KeyEvent(new JLabel(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        // Dispatching the stray Escape must leave the dialog's accepted state unchanged.
        assertTrue(dialogo[0].isDone());
    }

    /** DynamicJasper fills one detail line (one text per column) for each row of the grid. */
    @Test
    public void reporteDeUnaTablaTieneUnaFilaPorFilaDelModelo() throws Exception {
        // Two documents are stored first so the grid holds more than two rows, including two known
        // descriptions.
        for (String serie : new String[]{"A", "B"}) {
            Documentos documento = new Documentos(null, "Rep " + MARCA + serie);
            documento.setCorrelativo(1L);
            documento.setTipo(TipoDocumento.RECIBO);
            documento.setEstado(TipoEstado.HABILITADO);
            DBM.getJpaController(Documentos.class).create(documento);
        }
        JTable tabla = ((ModeloForm) Entorno.abrir("btnCat_Documentos")).getTabla();
        DynamicTableReport reporte = new DynamicTableReport();
        DynamicReport dr = reporte.buildReport(tabla, "Documentos " + MARCA, "Catálogo");
        // The report is filled from the report's own table model, so each model row becomes one
        // detail line.
        JasperPrint print = DynamicJasperHelper.generateJasperPrint(dr, new ClassicLayoutManager(),
                new JRTableModelDataSource(reporte.getTableModel()));
        // A row that does not fit at the end of a page is printed again on the next one, so the
        // rows are counted by the distinct texts of the column that has the most.
        java.util.Map<Integer, java.util.Set<String>> columnas = new java.util.TreeMap<>();
        // Frames are walked recursively by detalle, so texts nested in frames are counted too.
        for (JRPrintPage pagina : print.getPages()) {
            detalle(pagina.getElements(), columnas);
        }
        assertTrue(tabla.getRowCount() > 2);
        // Each column prints at its own x position, so the number of distinct x values must equal
        // the number of columns.
        assertEquals(tabla.getColumnCount(), columnas.size());
        assertEquals(tabla.getRowCount(), columnas.values().stream().mapToInt(java.util.Set::size).max().getAsInt());
        // The title and both document descriptions must appear in the printed text.
        String texto = Entorno.texto(print);
        assertTrue(texto.contains("Documentos " + MARCA) && texto.contains("Rep " + MARCA + "A") && texto.contains("Rep " + MARCA + "B"));
    }

    // <editor-fold defaultstate="collapsed" desc="Ayudas">
    /**
     * Escribe en celdas de una fila (índices del modelo) con el editor de la tabla, como el
     * usuario: pares columna, valor; con valor null la celda se deja sin escribir.
     */
    private static void editar(JTable tabla, int fila, Object... celdas) throws Exception {
        // Arguments come in column-and-value pairs; an odd count makes celdas[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a column that is not an Integer fails the cast.
        for (int i = 0; i < celdas.length; i += 2) {
            int columna = (Integer) celdas[i];
            Object valor = celdas[i + 1];
            // Each cell is edited on the event thread, and the test waits for it before the next
            // pair.
            SwingUtilities.invokeAndWait(() -> {
                // Row and column are model indexes, converted to view indexes because sorting or
                // moved columns can reorder the view.
                assertTrue(tabla.editCellAt(tabla.convertRowIndexToView(fila), tabla.convertColumnIndexToView(columna)));
                Component editor = tabla.getEditorComponent();
                // The assertion fails when the value is not one of the combo's items, since
                // setSelectedItem then keeps the old selection.
                if (editor instanceof JComboBox) {
                    ((JComboBox<?>) editor).setSelectedItem(valor);
                    assertEquals(valor, ((JComboBox<?>) editor).getSelectedItem());
                } else if (editor instanceof AbstractButton) {
                    ((AbstractButton) editor).setSelected((Boolean) valor);
                } else if (valor != null) {
                    ((JTextComponent) editor).setText(valor.toString());
                }
                // A combo stops the editing itself when an item is chosen.
                if (tabla.isEditing()) {
                    // Stopping the editor commits the value to the model, as leaving the cell
                    // would.
                    tabla.getCellEditor().stopCellEditing();
                }
            });
        }
    }

    /** Fila del modelo, entre las visibles, cuyo valor en la columna es ése; -1 si no hay. */
    private static int fila(JTable tabla, int columna, Object valor) {
        // Only rows visible in the view are searched, and the model index of the first match is
        // returned; valor must not be null because its equals is called.
        for (int i = 0; i < tabla.getRowCount(); i++) {
            int fila = tabla.convertRowIndexToModel(i);
            if (valor.equals(tabla.getModel().getValueAt(fila, columna))) {
                return fila;
            }
        }
        return -1;
    }

    private static int columna(JTable tabla, String titulo) {
        // findColumn returns -1 when no header has that title.
        return ((AbstractTableModel) tabla.getModel()).findColumn(titulo);
    }

    private static void seleccionar(JTable tabla, int fila) {
        Runnable elegir = () -> tabla.setRowSelectionInterval(tabla.convertRowIndexToView(fila), tabla.convertRowIndexToView(fila));
        // invokeAndWait throws an Error when called from the event thread, so a call already on
        // that thread runs directly; the search dialog handler calls this from there.
        if (SwingUtilities.isEventDispatchThread()) {
            elegir.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(elegir);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** Pulsa Guardar y devuelve el mensaje que muestre ("" si no hay). */
    private static String guardar() throws Exception {
        // A StringBuilder lets the dialog handler append the message from its own thread.
        StringBuilder texto = new StringBuilder();
        // The handler takes any dialog holding a JOptionPane, records its message and presses OK
        // so the save can finish.
        Thread hilo = Entorno.responder(d -> Entorno.buscarTipo(d.getContentPane(), JOptionPane.class) != null, d -> {
            texto.append(((JOptionPane) Entorno.buscarTipo(d.getContentPane(), JOptionPane.class)).getMessage());
            Entorno.boton(d, "OK").doClick();
        });
        Entorno.comando("btnGuardar");
        // The handler thread is interrupted once the command has returned, including when no
        // message was shown.
        hilo.interrupt();
        // The master-detail host replaces blank detail rows after the model's own events.
        SwingUtilities.invokeAndWait(() -> { });
        return texto.toString();
    }

    /** Escribe el texto, pulsa Enter, anota los clientes listados y acepta el elegido. */
    private static void buscar(JDialog d, String busqueda, Set<Integer> listados, Clientes elegido) {
        // The first text field in the dialog is its search box.
        JTextComponent texto = Entorno.campos(d).get(0);
        texto.setText(busqueda);
        // The key event goes straight to the field's listeners, so the search runs before the
        // table is read.
        KeyEvent enter = new KeyEvent(texto, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener oyente : texto.getKeyListeners()) {
            oyente.keyPressed(enter);
        }
        JTable tabla = Entorno.buscarTipo(d.getContentPane(), JTable.class);
        for (int i = 0; i < tabla.getRowCount(); i++) {
            listados.add(((Clientes) ((ListTableModel) tabla.getModel()).getRow(i)).getIdcliente());
        }
        // Column 1 holds each customer's toString text, which is how the chosen one is found.
        seleccionar(tabla, fila(tabla, 1, elegido.toString()));
        Entorno.boton(d, "Aceptar").doClick();
    }

    /** Los textos del detalle, por columna (posición x). */
    private static void detalle(List<JRPrintElement> elementos, java.util.Map<Integer, java.util.Set<String>> columnas) {
        // Texts inside frames are collected by recursion; only texts from the detail band are
        // kept, grouped by their x position.
        for (JRPrintElement elemento : elementos) {
            if (elemento instanceof JRPrintFrame) {
                detalle(((JRPrintFrame) elemento).getElements(), columnas);
            } else if (elemento instanceof JRPrintText && elemento.getOrigin().getBandTypeValue() == BandTypeEnum.DETAIL) {
                // A HashSet keeps a row printed twice across a page break from being counted
                // twice.
                columnas.computeIfAbsent(elemento.getX(), x -> new java.util.HashSet<>()).add(((JRPrintText) elemento).getFullText());
            }
        }
    }

    private static GrupoUsuarios grupo(String reportes) {
        // The nanoTime suffix keeps groups made by different tests in one run from sharing a
        // description.
        GrupoUsuarios grupo = new GrupoUsuarios(null, "G" + MARCA + System.nanoTime() % 100000);
        grupo.setTipo(TipoUsuario.USUARIO);
        grupo.setReportes(reportes);
        DBM.getJpaController(GrupoUsuarios.class).create(grupo);
        return grupo;
    }

    /**
     * Fixture users are stored disabled with the encoded password "clave", which the users test
     * checks is kept.
     */
    private static void usuario(String prefijo, GrupoUsuarios grupo) {
        Usuarios usuario = new Usuarios();
        usuario.setNombre("Usuario " + prefijo);
        usuario.setUsuario(prefijo + MARCA);
        usuario.setClave(GenCod.Code("clave", false));
        usuario.setGrupo(grupo);
        usuario.setEstado(TipoEstado.DESHABILITADO);
        DBM.getJpaController(Usuarios.class).create(usuario);
    }

    /**
     * Returns null when no user has that login, otherwise the first match.
     */
    private static Usuarios usuario(String login) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            List<Usuarios> lista = em.createQuery("SELECT u FROM Usuarios u WHERE u.usuario = :u", Usuarios.class)
                    .setParameter("u", login).getResultList();
            return lista.isEmpty() ? null : lista.get(0);
        } finally {
            em.close();
        }
    }

    /**
     * A TreeSet is returned; Set equality compares elements only, so it can be compared with
     * Set.of.
     */
    private static Set<String> permisos(GrupoUsuarios grupo) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            return new TreeSet<>(em.createQuery("SELECT p.permiso FROM Permisos p WHERE p.idgrupo.idgrupo = :g", String.class)
                    .setParameter("g", grupo.getIdgrupo()).getResultList());
        } finally {
            em.close();
        }
    }

    private static Documentos documento() {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            List<Documentos> lista = em.createQuery("SELECT d FROM Documentos d WHERE d.descripcion = :d", Documentos.class)
                    .setParameter("d", "Doc " + MARCA).getResultList();
            return lista.isEmpty() ? null : lista.get(0);
        } finally {
            em.close();
        }
    }

    /**
     * The fixed date of epoch 0 fills the required birth date; only the name and state vary
     * between the three customers.
     */
    private static Clientes cliente(String nombre, TipoEstado estado) {
        Clientes cliente = new Clientes(null, "CF", nombre, "Adm" + MARCA, "Ciudad");
        cliente.setGenero(TipoGenero.FEMENINO);
        cliente.setDPI(MARCA);
        cliente.setFechanac(new Date(0));
        cliente.setEstadocivil(TipoEC.SOLTERO);
        cliente.setTipoIdentificacion(TipoIdentificacion.DPI);
        cliente.setTipoActuacion(TipoActuacion.CLIENTE);
        cliente.setPropositoRC("Ahorro");
        cliente.setPEP(TipoOpcion.NO);
        cliente.setCPE(TipoOpcion.NO);
        cliente.setEstado(estado);
        DBM.getJpaController(Clientes.class).create(cliente);
        return cliente;
    }
    // </editor-fold>
}
