/*
 * Starts the application through StarCoope.main and checks what a startup, a login and an
 * authorization leave behind: which windows opened and closed, the session user and terminal, the
 * main window title, the enabled menu items and the login audit rows. A static AWT listener
 * records every opened and closed window into shared lists, and arrancar clears those lists, runs
 * main and polls for a showing MainForm. Dialogs are answered by Entorno.responder handlers, which
 * must be registered before the call that opens the dialog. Database rows are changed through
 * actualizar, each in its own committed transaction. The session user and terminal saved in
 * iniciar are put back in restaurar once every test has run.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nescer.tools.frm.SplashForm;
import nescer.tools.utl.GenCod;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.DBM;
import valsalin.ent.GrupoUsuarios;
import valsalin.ent.Permisos;
import valsalin.ent.Terminales;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGrupo;
import valsalin.enu.TipoUsuario;
import valsalin.frm.LoginForm;
import valsalin.frm.MainForm;

/** El inicio: StarCoope.main detrás de la licencia, el ingreso con permisos, la autorización y la versión. */
public class InicioTest {

    /** Ventanas abiertas y cerradas desde el último arranque. */
    private static final List<Window> abiertas = new CopyOnWriteArrayList<>();
    /**
     * Windows that sent WINDOW_CLOSED since arrancar last cleared the list.
     */
    private static final List<Window> cerradas = new CopyOnWriteArrayList<>();
    /**
     * Main windows returned by arrancar, kept so restaurar can dispose of them.
     */
    private static final List<Window> principales = new CopyOnWriteArrayList<>();
    /**
     * Registered only under WINDOW_EVENT_MASK, so the casts to WindowEvent hold for these two IDs.
     * The copy-on-write lists let the test thread iterate while the event thread adds to them.
     */
    private static final AWTEventListener vigia = e -> {
        if (e.getID() == WindowEvent.WINDOW_OPENED) {
            abiertas.add(((WindowEvent) e).getWindow());
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            cerradas.add(((WindowEvent) e).getWindow());
        }
    };
    /**
     * Session values from before these tests, restored in restaurar.
     */
    private static Usuarios usuarioAnterior;
    private static Terminales terminalAnterior;

    @BeforeAll
    public static void iniciar() throws Exception {
        Entorno.iniciar();
        usuarioAnterior = Sesion.getInstance().getUsuario();
        terminalAnterior = Sesion.getInstance().getTerminal();
        // From here on, windows opened by any test in this class are recorded.
        Toolkit.getDefaultToolkit().addAWTEventListener(vigia, AWTEvent.WINDOW_EVENT_MASK);
    }

    /** StarCoope pone marcos decorados, usuario y terminal: las demás clases siguen como antes. */
    @AfterAll
    public static void restaurar() throws Exception {
        // The listener is removed before disposing, so the closings that dispose causes are not
        // recorded.
        Toolkit.getDefaultToolkit().removeAWTEventListener(vigia);
        // Disposal runs on the event thread and finishes before the look-and-feel flag and the
        // session are reset.
        SwingUtilities.invokeAndWait(() -> principales.forEach(Window::dispose));
        JFrame.setDefaultLookAndFeelDecorated(false);
        Sesion.getInstance().setUsuario(usuarioAnterior);
        Sesion.getInstance().setTerminal(terminalAnterior);
    }

    @Test
    public void sinUsuarioHabilitadoSeAbreLaVentanaSinIngreso() throws Exception {
        // No WHERE clause, so every user is disabled and startup finds no enabled one. The other
        // tests create fresh enabled users through usuario, so they do not need existing rows.
        actualizar("UPDATE Usuarios u SET u.estado = :valor", TipoEstado.DESHABILITADO.getValue());
        Sesion.getInstance().setUsuario(null);
        // Count of 'Inicio de Sesión' audit rows before startup, compared at the end.
        long bitacoras = contarBitacora();
        MainForm principal = arrancar();

        assertTrue(abiertas.stream().anyMatch(w -> w instanceof SplashForm));
        // El splash se cierra cuando termina el hilo de datos.
        for (long fin = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fin
                && cerradas.stream().noneMatch(w -> w instanceof SplashForm); ) {
            Thread.sleep(100);
        }
        assertTrue(cerradas.stream().anyMatch(w -> w instanceof SplashForm));
        assertFalse(abiertas.stream().anyMatch(w -> w instanceof LoginForm));
        // get(0) throws if no Terminales row carries this host name, so startup must have
        // registered one.
        String nombrepc = InetAddress.getLocalHost().getHostName();
        Terminales terminal = (Terminales) DBM.getEntityManager().createQuery("SELECT t FROM Terminales t WHERE t.nombre = :nombre")
                .setParameter("nombre", nombrepc).getResultList().get(0);
        assertEquals(terminal.getIdterminal(), Sesion.getInstance().getTerminal().getIdterminal());
        // Two spaces on each side of the dash.
        assertEquals("STARCOOPE  -  " + Sistema.getInstance().getNombreEmpresa(), principal.getTitle());
        assertNull(Sesion.getInstance().getUsuario());
        // Sin usuario en la sesión Tools.guardarBitacora no escribe nada.
        assertEquals(bitacoras, contarBitacora());
    }

    @Test
    public void elIngresoRechazaLaClaveYFiltraElMenuPorPermisos() throws Exception {
        // The cashier's group holds only the btnCorte permission.
        Usuarios cajero = usuario("caj", "clave", TipoUsuario.USUARIO, "btnCorte");
        Sesion.getInstance().setUsuario(null);
        long bitacoras = contarBitacora();
        StringBuilder aviso = new StringBuilder();
        // The first login attempt uses a wrong password.
        Entorno.responder(d -> d instanceof LoginForm, d -> escribir(d, cajero.getUsuario(), "mala"));
        // El rechazo se contesta y luego se escribe la clave buena en el mismo ingreso.
        Entorno.responder(InicioTest::esMensaje, d -> {
            aviso.append(Entorno.textos(d));
            Entorno.boton(d, "OK").doClick();
            SwingUtilities.invokeLater(() -> escribir((JDialog) d.getOwner(), cajero.getUsuario(), "clave"));
        });
        MainForm principal = arrancar();

        assertTrue(aviso.toString().contains("Usuario o clave no válidos."), aviso.toString());
        assertEquals(cajero.getIdusuario(), Sesion.getInstance().getUsuario().getIdusuario());
        // Both the item and the menu that holds it must be enabled.
        JMenuItem corte = Entorno.menu(principal.jMenuBar, "btnCorte");
        assertTrue(corte.isEnabled());
        assertTrue(banda(corte).isEnabled());
        assertFalse(Entorno.menu(principal.jMenuBar, "btnCaja").isEnabled());
        // btnClave and btnSalir stay enabled even though the group has no permission for them.
        assertTrue(Entorno.menu(principal.jMenuBar, "btnClave").isEnabled());
        assertTrue(Entorno.menu(principal.jMenuBar, "btnSalir").isEnabled());
        JMenuItem clientes = Entorno.menu(principal.jMenuBar, "btnClientes");
        assertFalse(clientes.isEnabled());
        assertFalse(banda(clientes).isEnabled());
        // Only the successful login adds an audit row, so the count rises by exactly 1.
        assertEquals(bitacoras + 1, contarBitacora());
    }

    @Test
    public void laAutorizacionDevuelveAlSupervisorSinCambiarLaSesion() throws Exception {
        // The disabled supervisor is tried first to get the "disabled" message, then the enabled
        // supervisor authorizes.
        Usuarios cajero = usuario("caj", "c1", TipoUsuario.USUARIO, null);
        Usuarios supervisor = usuario("sup", "s1", TipoUsuario.SUPERVISOR, null);
        Usuarios baja = usuario("baja", "b1", TipoUsuario.SUPERVISOR, null);
        actualizar("UPDATE Usuarios u SET u.estado = :valor WHERE u.idusuario = " + baja.getIdusuario(),
                TipoEstado.DESHABILITADO.getValue());
        Sesion.getInstance().setUsuario(cajero);
        StringBuilder aviso = new StringBuilder();
        Entorno.responder(d -> d instanceof LoginForm, d -> escribir(d, baja.getUsuario(), "b1"));
        Entorno.responder(InicioTest::esMensaje, d -> {
            aviso.append(Entorno.textos(d));
            Entorno.boton(d, "OK").doClick();
            SwingUtilities.invokeLater(() -> escribir((JDialog) d.getOwner(), supervisor.getUsuario(), "s1"));
        });
        // A one-element array lets the lambda hand the dialog out. The assertions after this call
        // rely on setVisible returning only once the dialog has closed, as a modal dialog does.
        LoginForm[] login = new LoginForm[1];
        SwingUtilities.invokeAndWait(() -> {
            login[0] = new LoginForm(null, true, LoginForm.AUTORIZACION);
            login[0].setVisible(true);
        });

        assertTrue(aviso.toString().contains("Usuario deshabilitado."), aviso.toString());
        assertTrue(login[0].isDone());
        assertEquals(supervisor.getIdusuario(), login[0].getUsuario().getIdusuario());
        // Authorization returns the supervisor but leaves the very same cashier instance in the
        // session.
        assertSame(cajero, Sesion.getInstance().getUsuario());
    }

    @Test
    public void unaVersionGuardadaMasNuevaQueElProgramaEsObsoleta() throws Exception {
        Sistema.getInstance();
        // The stored version is read through a fresh EntityManager; getSingleResult needs exactly
        // one matching row.
        String anterior = (String) DBM.getEntityManagerFactory().createEntityManager()
                .createQuery("SELECT p.valor FROM Propiedades p WHERE p.descripcion = 'version' AND p.grupo = :grupo")
                .setParameter("grupo", TipoGrupo.SISTEMA.getValue()).getSingleResult();
        try {
            // Writes a stored version larger than the program's, then reloads the properties.
            // isVersion must turn false, and getOldVersion must return the stored value as a
            // number.
            version("9912311");
            Sistema.getInstance().setPropiedades();
            assertFalse(Sistema.getInstance().isVersion());
            assertEquals(9912311, Sistema.getInstance().getOldVersion());
        } finally {
            // The original value is written back and reloaded even when an assertion fails.
            version(anterior);
            Sistema.getInstance().setPropiedades();
        }
        assertTrue(Sistema.getInstance().isVersion());
    }

    /** Corre StarCoope.main como el comando de inicio y espera su ventana principal. */
    private static MainForm arrancar() throws Exception {
        // Lists are cleared so only windows from this start are considered.
        abiertas.clear();
        cerradas.clear();
        StarCoope.main(new String[0]);
        // Waits up to 60 s, polling every 100 ms.
        long fin = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < fin) {
            for (Window ventana : abiertas) {
                if (ventana instanceof MainForm && ventana.isShowing()) {
                    principales.add(ventana);
                    // The empty task flushes event-thread work queued before the window showed, so
                    // the form is complete when returned.
                    SwingUtilities.invokeAndWait(() -> { });
                    return (MainForm) ventana;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("No se mostró la ventana principal.");
    }

    /** Un usuario habilitado en un grupo propio con un permiso (o ninguno). */
    private static Usuarios usuario(String prefijo, String clave, TipoUsuario tipo, String permiso) {
        // The nanoTime suffix keeps the login name and the group description unique between calls.
        String marca = prefijo + System.nanoTime();
        GrupoUsuarios grupo = new GrupoUsuarios();
        grupo.setDescripcion("Grupo " + marca);
        grupo.setTipo(tipo);
        DBM.getJpaController(GrupoUsuarios.class).create(grupo);
        if (permiso != null) {
            Permisos p = new Permisos();
            p.setPermiso(permiso);
            p.setGrupo(grupo);
            DBM.getJpaController(Permisos.class).create(p);
        }
        Usuarios usuario = new Usuarios();
        usuario.setNombre("Usuario " + marca);
        usuario.setUsuario(marca);
        // The password is stored through GenCod.Code, and the tests then log in with the plain
        // clave.
        usuario.setClave(GenCod.Code(clave, false));
        usuario.setGrupo(grupo);
        usuario.setEstado(TipoEstado.HABILITADO);
        DBM.getJpaController(Usuarios.class).create(usuario);
        return usuario;
    }

    /** Llena usuario y clave del ingreso y pulsa Aceptar después, sin bloquear a quien contesta. */
    private static void escribir(JDialog login, String usuario, String clave) {
        ((JTextField) Entorno.buscar(login, "txtUsuario")).setText(usuario);
        ((JTextField) Entorno.buscar(login, "txtClave")).setText(clave);
        SwingUtilities.invokeLater(() -> Entorno.boton(login, "btnAceptar").doClick());
    }

    /**
     * A message box is recognised by the JOptionPane inside its content pane.
     */
    private static boolean esMensaje(JDialog d) {
        return Entorno.buscarTipo(d.getContentPane(), JOptionPane.class) != null;
    }

    private static javax.swing.JMenu banda(JMenuItem boton) {
        // A menu item's parent is its JMenu's popup, and getInvoker returns that JMenu.
        return (javax.swing.JMenu) ((JPopupMenu) boton.getParent()).getInvoker();
    }

    private static long contarBitacora() {
        // Counts only login audit rows, not other entries.
        return (Long) DBM.getEntityManager().createQuery("SELECT COUNT(b) FROM Bitacora b WHERE b.descripcion = 'Inicio de Sesión'")
                .getSingleResult();
    }

    private static void version(String valor) {
        // The group value is concatenated into the text, while the new version is bound as :valor.
        actualizar("UPDATE Propiedades p SET p.valor = :valor WHERE p.descripcion = 'version' AND p.grupo = "
                + TipoGrupo.SISTEMA.getValue(), valor);
    }

    /**
     * Callers' JPQL must name its parameter :valor. The update is committed before the method
     * returns.
     */
    private static void actualizar(String jpql, Object valor) {
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.createQuery(jpql).setParameter("valor", valor).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }
}
