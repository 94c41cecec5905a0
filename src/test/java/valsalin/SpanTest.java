/*
 * Drives three screens of the running desktop application end to end: password change, system
 * parameters and credit notes. Each test opens a form through Entorno by its button name and
 * writes cells of the form's SpanModel on the Swing event thread. It then presses a command and
 * checks the message shown and the rows read back through a fresh EntityManager. Dialog handlers
 * from Entorno.responder are registered before the command that opens the dialog. Every row a run
 * creates carries MARCA in its name, so repeated runs on the same database don't collide.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nescer.table.enu.TipoOpcion;
import nescer.table.spn.SpanModel;
import nescer.tools.utl.GenCod;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.Documentos;
import valsalin.ent.DocumentosPago;
import valsalin.ent.GrupoUsuarios;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoEstadoDoc;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoUsuario;
import valsalin.frm.LoginForm;
import valsalin.frm.MainForm;
import valsalin.frm.ModeloForm;
import valsalin.ive.TipoActuacion;

/** Las pantallas de los span models: cambio de clave, parámetros del sistema y notas de crédito. */
public class SpanTest {

    /**
     * Current time in base 36, added to the names of users, groups, clients and documents so rows
     * from different runs differ.
     */
    private static final String MARCA = Long.toString(System.currentTimeMillis(), 36);

    @BeforeAll
    public static void iniciar() throws Exception {
        // Runs once before all tests; the password test calls the same method again to get the
        // MainForm.
        Entorno.principal();
    }

    /**
     * Creates a user whose password is "uno", logs in as that user, and tries three saves on the
     * password screen; only the last should store the new password "dos".
     */
    @Test
    public void cambiarClaveRechazaLaErradaYLaDistintaYGuardaLaNueva() throws Exception {
        // The group is stored first because the user references it; the password is stored already
        // encoded by GenCod.Code.
        GrupoUsuarios grupo = new GrupoUsuarios(null, "Grupo " + MARCA);
        grupo.setTipo(TipoUsuario.USUARIO);
        DBM.getJpaController(GrupoUsuarios.class).create(grupo);
        Usuarios usuario = new Usuarios();
        usuario.setNombre("Usuario " + MARCA);
        usuario.setUsuario("u" + MARCA);
        usuario.setClave(GenCod.Code("uno", false));
        usuario.setGrupo(grupo);
        usuario.setEstado(TipoEstado.HABILITADO);
        DBM.getJpaController(Usuarios.class).create(usuario);
        assertTrue(entrar("u" + MARCA, "uno"));
        MainForm main = Entorno.principal();
        // Rebuilds the ribbon on the event thread after the new login, before btnClave is looked
        // up.
        SwingUtilities.invokeAndWait(main::configurarRibbon);

        SpanModel modelo = modelo(Entorno.abrir("btnClave"));
        // Row 0 shows the username of the session that was just opened.
        assertEquals("u" + MARCA, modelo.getValueAt(0, 1));
        // The wrong current password is reported first, then the mismatch between new and confirm;
        // only the third call, with "uno", "dos", "dos", shows no message and returns "".
        assertEquals("Clave de usuario actual no válida", claves(modelo, "mala", "dos", "dos"));
        assertEquals("Nueva clave y confirmar clave son diferentes.", claves(modelo, "uno", "dos", "tres"));
        assertEquals("", claves(modelo, "uno", "dos", "dos"));

        // A new EntityManager reads the stored row rather than a cached entity, and the stored
        // password decodes back to "dos".
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals("dos", GenCod.Deco(em.find(Usuarios.class, usuario.getIdusuario()).getClave(), false));
        em.close();
        // Clearing the shared EntityManager keeps the two logins below from seeing a cached user
        // that still holds "uno".
        DBM.getEntityManager().clear();
        assertFalse(entrar("u" + MARCA, "uno"));
        assertTrue(entrar("u" + MARCA, "dos"));
    }

    /**
     * Saves a company name and an amount and checks them in the Propiedades table, in Sistema
     * after a reload, in the model and in the login title.
     */
    @Test
    public void parametrosGuardadosQuedanEnPropiedadesYEnSistema() throws Exception {
        SpanModel modelo = modelo(Entorno.abrir("btnParametros"));
        String empresa = "Cooperativa " + MARCA;
        // Cell (0,1) ends up in the property "empresa" and cell (2,3) in "montoive03", both
        // written as text.
        SwingUtilities.invokeAndWait(() -> {
            modelo.setValueAt(empresa, 0, 1);
            modelo.setValueAt("15000.5", 2, 3);
        });
        Entorno.comando("btnGuardar");

        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals(empresa, valor(em, "empresa"));
        assertEquals("15000.5", valor(em, "montoive03"));
        em.close();
        // Reloads Sistema from the stored properties, so the getters reflect the save; the amount
        // comes back as the double 15000.5.
        Sistema.getInstance().setPropiedades();
        assertEquals(empresa, Sistema.getInstance().getNombreEmpresa());
        assertEquals(15000.5, Sistema.getInstance().getMontoIVE03());
        assertEquals(empresa, modelo.getValueAt(0, 1));
        // Solo el arranque de StarCoope pone la empresa en el título de la ventana principal; el ingreso también la muestra.
        JLabel titulo = Entorno.buscar(new LoginForm(null, true, false).getContentPane(), "lblTitulo");
        assertEquals("STARCOOPE  -  " + empresa, titulo.getText());
    }

    /**
     * Emits two notes on a fresh document, checks their numbers and clients, then finds and edits
     * the first by its amount and deletes the second by typing its number.
     */
    @Test
    public void notasDeCreditoSeEmitenBuscanEditanYEliminan() throws Exception {
        // The document starts at correlativo 41, so the first note saved gets 41.
        Documentos documento = documento();
        Clientes uno = cliente("Ana"), dos = cliente("Beto");
        ModeloForm form = (ModeloForm) Entorno.abrir("btnNotasCredito");
        SpanModel modelo = form.getSpanModel();
        // El cliente de la primera se elige en su celda, con la búsqueda de clientes.
        Thread busqueda = Entorno.responder(d -> d.getTitle().equals("Busqueda"), d -> {
            Entorno.campos(d).get(0).setText("Ana " + MARCA);
            Entorno.boton(d, "Aceptar").doClick();
        });
        // Con el foco en otra ventana interna, terminateEditOnFocusLost cerraría la edición.
        SwingUtilities.invokeAndWait(() -> form.getTabla().requestFocusInWindow());
        // Waits at most 50 × 100 ms = 5 s for the table to own the focus before the cell edit
        // starts.
        for (int i = 0; i < 50 && !form.getTabla().isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> form.getTabla().editCellAt(1, 1));
        // The search handler was registered before editCellAt; joining its thread waits until the
        // search dialog opened by the cell has been filled and accepted.
        busqueda.join();
        // An empty task queued on the event thread lets the events left by the accepted search run
        // before the cell is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Ana " + MARCA, modelo.getValueAt(1, 1));
        // The client is passed as null because the search already put Ana in (1,1).
        assertEquals("Nota Guardada.", nota(modelo, documento, null, "150.25", "Primera"));
        Entorno.comando("btnNuevo");
        assertEquals("Nota Guardada.", nota(modelo, documento, dos, "80", "Segunda"));

        List<DocumentosPago> notas = notas(documento);
        assertEquals(2, notas.size());
        // Numbers follow the save order, 41 then 42, and correlativo ends at 43, one past the last
        // number used.
        assertEquals(41L, notas.get(0).getNumero());
        assertEquals(uno.getIdcliente(), notas.get(0).getCliente().getIdcliente());
        assertEquals(42L, notas.get(1).getNumero());
        assertEquals(dos.getIdcliente(), notas.get(1).getCliente().getIdcliente());
        for (DocumentosPago nota : notas) {
            assertEquals(TipoEstadoDoc.CIRCULACION, nota.getEstado());
            assertEquals(TipoDocPago.NOTA_CREDITO, nota.getTipo());
        }
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals(43L, em.find(Documentos.class, documento.getIddocumento()).getCorrelativo());
        em.close();

        // La búsqueda filtra por el monto; la nota hallada queda de solo lectura hasta Editar.
        Entorno.responder(d -> d.getTitle().equals("Busqueda"), d -> {
            Entorno.campos(d).get(0).setText("150.25");
            Entorno.boton(d, "Aceptar").doClick();
        });
        // The handler registered just above answers the search that btnBuscar opens; the amount
        // 150.25 finds note 41.
        Entorno.comando("btnBuscar");
        assertEquals(41L, modelo.getValueAt(0, 2));
        // The description cell stays read-only after a search until btnEditar is pressed.
        assertFalse(modelo.isCellEditable(2, 1));
        Entorno.comando("btnEditar");
        assertTrue(modelo.isCellEditable(2, 1));
        SwingUtilities.invokeAndWait(() -> modelo.setValueAt("Primera editada", 2, 1));
        assertEquals("Nota Guardada.", guardar());

        // Escribir un número que ya existe carga esa nota, que luego se elimina.
        Entorno.comando("btnNuevo");
        // Setting the document and then an existing number, 42, loads that note, so Beto's name
        // shows without a search.
        SwingUtilities.invokeAndWait(() -> {
            modelo.setValueAt(documento, 0, 1);
            modelo.setValueAt("42", 0, 2);
        });
        assertEquals("Beto " + MARCA, modelo.getValueAt(1, 1));
        // Answers the delete confirmation with YES by setting the value of its JOptionPane;
        // afterwards only the edited first note remains.
        Entorno.responder(d -> Entorno.textos(d).contains("¿Desea eliminar"),
                d -> Entorno.buscarTipo(d.getContentPane(), JOptionPane.class).setValue(JOptionPane.YES_OPTION));
        Entorno.comando("btnEliminar");
        notas = notas(documento);
        assertEquals(1, notas.size());
        assertEquals("Primera editada", notas.get(0).getDescripcion());
    }

    /**
     * A save without a client is refused, stores no note and leaves correlativo at 41, so the
     * failed save uses no number.
     */
    @Test
    public void notaSinClienteSeRechaza() throws Exception {
        Documentos documento = documento();
        SpanModel modelo = modelo(Entorno.abrir("btnNotasCredito"));
        assertEquals("Debe seleccionar un Cliente.", nota(modelo, documento, null, "10", "Sin cliente"));
        assertTrue(notas(documento).isEmpty());
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals(41L, em.find(Documentos.class, documento.getIddocumento()).getCorrelativo());
        em.close();
    }

    // <editor-fold defaultstate="collapsed" desc="Ayudas">
    private static SpanModel modelo(Object form) {
        return ((ModeloForm) form).getSpanModel();
    }

    /** Inicia sesión en el diálogo de ingreso; un rechazo se contesta y se cancela. */
    private static boolean entrar(String usuario, String clave) throws Exception {
        // The handler fills user and password and presses btnAceptar; if a message dialog owned by
        // the login shows up, it presses OK there and then btnCancelar, so a refused login closes
        // the form. isDone then tells whether the login went through.
        LoginForm login = new LoginForm(null, true, false);
        Entorno.responder(d -> d == login, d -> {
            Entorno.campos(d).get(0).setText(usuario);
            Entorno.campos(d).get(1).setText(clave);
            Entorno.responder(m -> m.getOwner() == login, m -> {
                Entorno.boton(m, "OK").doClick();
                Entorno.boton(login, "btnCancelar").doClick();
            });
            Entorno.boton(d, "btnAceptar").doClick();
        });
        // The handler must be registered before this call; invokeAndWait returns once setVisible
        // returns on the event thread.
        SwingUtilities.invokeAndWait(() -> login.setVisible(true));
        login.dispose();
        return login.isDone();
    }

    /**
     * Rows 1, 2 and 3 of column 1 hold current, new and confirm password; returns the message the
     * save shows.
     */
    private static String claves(SpanModel modelo, String actual, String nueva, String confirmar) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            modelo.setValueAt(actual, 1, 1);
            modelo.setValueAt(nueva, 2, 1);
            modelo.setValueAt(confirmar, 3, 1);
        });
        return guardar();
    }

    /** Pulsa Guardar y devuelve el mensaje que muestre ("" si no hay). */
    private static String guardar() throws Exception {
        // The handler reacts only to a dialog holding a JOptionPane, copies its message and
        // presses OK. Interrupting the thread after btnGuardar returns ends the wait when the save
        // shows no message, and the result is then "".
        StringBuilder texto = new StringBuilder();
        Thread hilo = Entorno.responder(d -> Entorno.buscarTipo(d.getContentPane(), JOptionPane.class) != null, d -> {
            texto.append(((JOptionPane) Entorno.buscarTipo(d.getContentPane(), JOptionPane.class)).getMessage());
            Entorno.boton(d, "OK").doClick();
        });
        Entorno.comando("btnGuardar");
        hilo.interrupt();
        return texto.toString();
    }

    /**
     * Layout used by the notes screen: document in (0,1), client in (1,1), amount in (1,4),
     * description in (2,1); a null client leaves the client cell as it is.
     */
    private static String nota(SpanModel modelo, Documentos documento, Clientes cliente, String monto, String descripcion)
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            modelo.setValueAt(documento, 0, 1);
            if (cliente != null) {
                modelo.setValueAt(cliente, 1, 1);
            }
            modelo.setValueAt(monto, 1, 4);
            modelo.setValueAt(descripcion, 2, 1);
        });
        return guardar();
    }

    /**
     * getSingleResult throws if no property, or more than one, has that description.
     */
    private static String valor(EntityManager em, String descripcion) {
        return (String) em.createQuery("SELECT p.valor FROM Propiedades p WHERE p.descripcion = :d")
                .setParameter("d", descripcion).getSingleResult();
    }

    /**
     * Ordered by numero, so index 0 is the lowest note number; the manager is closed in finally
     * even if the query throws.
     */
    private static List<DocumentosPago> notas(Documentos documento) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            return em.createQuery("SELECT n FROM DocumentosPago n WHERE n.iddocumento = :d ORDER BY n.numero", DocumentosPago.class)
                    .setParameter("d", documento).getResultList();
        } finally {
            em.close();
        }
    }

    /** Un documento de notas de crédito nuevo, con su correlativo en 41. */
    private static Documentos documento() {
        // nanoTime makes two documents created in the same run differ in description.
        Documentos documento = new Documentos(null, "Nota " + MARCA + System.nanoTime());
        documento.setCorrelativo(41L);
        documento.setTipo(TipoDocumento.NOTA_CREDITO);
        documento.setEstado(TipoEstado.HABILITADO);
        DBM.getJpaController(Documentos.class).create(documento);
        return documento;
    }

    /**
     * The notes test expects this client to show as the given name followed by MARCA, for example
     * "Ana " plus the run's mark.
     */
    private static Clientes cliente(String nombre) {
        Clientes cliente = new Clientes(null, "CF", nombre, MARCA, "Ciudad");
        cliente.setGenero(TipoGenero.MASCULINO);
        cliente.setDPI(MARCA);
        cliente.setFechanac(new Date(0));
        cliente.setEstadocivil(TipoEC.SOLTERO);
        cliente.setTipoIdentificacion(TipoIdentificacion.DPI);
        cliente.setTipoActuacion(TipoActuacion.CLIENTE);
        cliente.setPropositoRC("Ahorro");
        cliente.setPEP(TipoOpcion.NO);
        cliente.setCPE(TipoOpcion.NO);
        cliente.setEstado(TipoEstado.HABILITADO);
        DBM.getJpaController(Clientes.class).create(cliente);
        return cliente;
    }
    // </editor-fold>
}
