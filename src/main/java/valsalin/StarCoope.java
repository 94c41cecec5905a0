/*
 * Starts the desktop application. It loads the session configuration and shows a splash screen
 * that runs DataThread. It then queues the rest of startup on the Swing event thread: choose the
 * look and feel, check the application version, upgrade the database schema according to the
 * previously installed version, register this computer as a terminal, log in, and enable menu
 * items from the user's group permissions before the main window appears. The pieces share state
 * through the Sesion and Sistema singletons and the static isSplash flag, and that order matters
 * because each step reads what an earlier one stored.
 */
package valsalin;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.UIManager;

import nescer.tools.frm.SplashForm;

import valsalin.com.DBM;
import valsalin.ent.Permisos;
import valsalin.ent.Terminales;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoEstado;
import valsalin.frm.LoginForm;
import valsalin.frm.MainForm;
import valsalin.utl.Tools;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceSaharaLookAndFeel;

public class StarCoope {

    /**
     * True only when a custom splash image under ROOT_PATH was read successfully. It is passed to
     * LoginForm and decides whether the main window title carries the fixed "STARCOOPE" prefix.
     */
    static boolean isSplash;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // Runs before anything else because the queued startup later reads the skin from the
        // configuration stored here.
        Sesion.getInstance().setConfiguracion();

        Image image = null;

        // Identificar imagen en directorio Root_PATH
        isSplash = false;
        File file = new File(Sesion.ROOT_PATH + "Splash.jpg");
        if (file.exists()) {
            try {
                // If reading fails, the exception is logged and image stays null, so isSplash
                // remains false and the bundled image below is used instead.
                image = ImageIO.read(file);
                isSplash = true;
            } catch (IOException ex) {
                Logger.getLogger(StarCoope.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (image == null) {
            // Fallback splash loaded from the classpath, used when the file is absent or
            // unreadable.
            image = new ImageIcon(StarCoope.class.getResource("/img/Splash.jpg")).getImage();
        }

        // The splash runs DataThread; the UI setup below is queued on the event thread once it ends.
        SplashForm splashFrame = new SplashForm(new DataThread());
        splashFrame.setImage(image);
        splashFrame.setVersion("Versión 25.07.291");
        splashFrame.setVisible(true);
        splashFrame.start();

        // This flag only affects frames created afterwards. Setting it before the queued runnable
        // builds MainForm gives the main window look-and-feel decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);
        EventQueue.invokeLater(new Runnable() {

            // Built in run and kept as a field so iniciarSesion can size, title and show the same
            // window afterwards.
            MainForm principal;

            // Funcion principal
            @Override
            public void run() {

                // Captures the current look and feel before Substance is tried, so it can be
                // restored if no skin ends up installed.
                LookAndFeel plataforma = UIManager.getLookAndFeel();
                try {
                    if (Sesion.getInstance().getConfiguracion().getSkin() != null) {
                        // A skin stored in the configuration takes precedence. Only when none is
                        // set does the Sahara Substance look and feel get installed.
                        SubstanceLookAndFeel.setSkin(Sesion.getInstance().getConfiguracion().getSkin());
                    } else {
                        UIManager.setLookAndFeel(new SubstanceSaharaLookAndFeel());
                    }
                    UIManager.put("substancelaf.buttonnominsize", true);
                    // Substance 7.3 cannot install its skin on Java 9+ (it needs JDK internals that
                    // are gone) and only leaves no current skin, with which no window can be built.
                    if (SubstanceLookAndFeel.getCurrentSkin() == null) {
                        // Falling back to the saved look and feel keeps window creation possible.
                        // Any exception in this block is swallowed, so startup continues with
                        // whatever look and feel is active.
                        UIManager.setLookAndFeel(plataforma);
                    }
                } catch (Exception e) {
                }

                // Verificar la version de la Aplicación
                if (!Sistema.getInstance().isVersion()) {
                    JOptionPane.showMessageDialog(null, "Debe actualizar a una versión mas reciente.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    System.exit(0);
                }

                // Actualizar la compatibilidad
                if (Sistema.getInstance().getOldVersion() > 0) {
                    if (Sistema.getInstance().getOldVersion() <= 2107161) {
                        updateAsgClientes();
                    }

                    if (Sistema.getInstance().getOldVersion() <= 2309201) {
                        updateAsgDatos();
                    }

                    if (Sistema.getInstance().getOldVersion() <= 2406212) {
                        updateAsgCajas();
                    }

                    if (Sistema.getInstance().getOldVersion() <= 2507291) {
                        updateClientesPaises();
                    }
                }

                // Crear principal
                principal = new MainForm();

                // Asignar la computadora conectada a la configuración de la Sesión
                String nombrepc = "";
                try {
                    InetAddress addres = InetAddress.getLocalHost();
                    nombrepc = addres.getHostName();
                } catch (UnknownHostException ex) {
                    JOptionPane.showMessageDialog(null, "No se puede obtener el nombre de la Computadora.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
                // When the host name cannot be resolved, nombrepc stays empty, no terminal is
                // assigned to the session, and startup continues.
                if (nombrepc.length() > 0) {
                    Query qr = DBM.getEntityManager().createQuery("SELECT t FROM Terminales t WHERE t.nombre = :nombre", Terminales.class);
                    qr.setParameter("nombre", nombrepc);
                    List<Terminales> computadorasList = qr.getResultList();
                    Terminales terminal;
                    // The first time a host name is seen, a Terminales row is created for it. If
                    // several rows share the name, the first one returned is used.
                    if (computadorasList.isEmpty()) {
                        terminal = new Terminales();
                        terminal.setNombre(nombrepc);
                        DBM.getJpaController(Terminales.class).create(terminal);
                    } else {
                        terminal = computadorasList.get(0);
                    }
                    Sesion.getInstance().setTerminal(terminal);
                }

                // Definir los permisos
                Query qr = DBM.getEntityManager().createQuery("SELECT u FROM Usuarios u WHERE u.estado = :estado", Usuarios.class);
                qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                // Login and menu permissions apply only when at least one enabled user exists.
                // With none, the login is skipped and every menu item keeps the state MainForm
                // gave it.
                if (!qr.getResultList().isEmpty()) {

                    // Verificar la sesion
                    LoginForm login = new LoginForm(null, true, isSplash);
                    login.setLocationRelativeTo(null);
                    login.setVisible(true);
                    // Closing or cancelling the modal login without completing it ends the
                    // application.
                    if (!login.isDone()) {
                        System.exit(0);
                    }
                    login.dispose();
                    // Detaches every entity held by the shared EntityManager, so the queries that
                    // follow load fresh instances instead of ones cached before login.
                    DBM.getEntityManager().clear();

                    // Definir botones de menu
                    qr = DBM.getEntityManager().createQuery("SELECT p FROM Permisos p WHERE p.idgrupo = :grupo", Permisos.class);
                    // The group comes from the user that LoginForm stored in the session. Only
                    // permissions of that group are loaded.
                    qr.setParameter("grupo", Sesion.getInstance().getUsuario().getGrupo());
                    List<Permisos> permisosList = qr.getResultList();

                    // Walks a fixed three-level menu: each top-level element and each of its
                    // children is cast to JMenu, and each grandchild to JMenuItem. Any other
                    // component at those levels, such as a separator, makes the cast throw.
                    MenuElement[] mtasks = principal.jMenuBar.getSubElements();
                    for (MenuElement mtask : mtasks) {

                        JMenu task = (JMenu) mtask;
                        Component[] mbands = task.getMenuComponents();
                        for (Component mband : mbands) {

                            JMenu band = (JMenu) mband;
                            boolean stateBand = false;
                            Component[] mbuttons = band.getMenuComponents();
                            for (Component mbutton : mbuttons) {

                                JMenuItem button = (JMenuItem) mbutton;
                                // Baseline: an item starts enabled only if it is marked selected.
                                // This lets an item that is selected in MainForm stay available
                                // without a permission.
                                button.setEnabled(button.isSelected());
                                stateBand = stateBand || button.isEnabled();

                                // Activar el botón si se encuentra en permisos
                                for (Permisos permiso : permisosList) {
                                    // Permissions match on the item's component name. The first
                                    // match enables it and ends the search, so duplicate
                                    // permission rows change nothing.
                                    if (permiso.getPermiso().equals(button.getName())) {
                                        button.setEnabled(true);
                                        stateBand = true;
                                        break;
                                    }
                                }
                            }

                            // A submenu is disabled when none of its items ended up enabled. For
                            // example, three items with no selection and no matching permission
                            // leave the whole submenu disabled.
                            band.setEnabled(stateBand);
                        }
                    }
                }

                // Configurar Ribbon
                principal.configurarRibbon();

                // The session start is logged on both paths, with or without login, before the
                // window is shown.
                Tools.guardarBitacora("Inicio de Sesión");
                iniciarSesion();
            }

            // Presentar el principal en Pantalla
            private void iniciarSesion() {

                // With a custom splash the title is just the company name. Otherwise it becomes
                // "STARCOOPE  -  " followed by the name.
                String titNombre = Sistema.getInstance().getNombreEmpresa();
                principal.setExtendedState(JFrame.MAXIMIZED_BOTH);
                if (isSplash) {
                    principal.setTitle(titNombre);
                } else {
                    principal.setTitle("STARCOOPE  -  " + titNombre);
                }
                principal.setVisible(true);
            }

            // Actualizar a Version 2107161
            private void updateAsgClientes() {

                // Each upgrade uses its own EntityManager from the shared factory and closes it in
                // finally. On failure it shows a message and logs the exception, and startup
                // carries on to the next step.
                EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
                try {
                    em.getTransaction().begin();

                    Query qr = em.createNativeQuery("ALTER TABLE `asignacionclientes` CHANGE `idcliente` `idcliente` INT(11) NULL");
                    qr.executeUpdate();

                    // Adding the index and foreign key only when no key of that name exists lets
                    // the step run again without failing on a duplicate key.
                    qr = em.createNativeQuery("SHOW KEYS FROM asignacionclientes WHERE KEY_NAME = 'FK_asignacionclientes_idpersona'");
                    List<Object[]> resultlist = qr.getResultList();
                    if (resultlist.isEmpty()) {
                        
                        // The index is created before the constraint of the same name so the
                        // foreign key uses it.
                        qr = em.createNativeQuery("ALTER TABLE `asignacionclientes` ADD INDEX `FK_asignacionclientes_idpersona` (`idpersona`) COMMENT ''");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE `asignacionclientes` ADD CONSTRAINT `FK_asignacionclientes_idpersona` FOREIGN KEY (`idpersona`) REFERENCES `nsr_starcoope`.`personas` (`idpersona`) ON DELETE RESTRICT ON UPDATE RESTRICT");
                        qr.executeUpdate();
                    }

                    em.getTransaction().commit();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, "Error al actualizar AsignacionClientes.", "Aviso", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(StarCoope.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    em.close();
                }
            }

            // Actualizar a Version 2309201
            private void updateAsgDatos() {

                EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
                try {
                    em.getTransaction().begin();

                    // Redefining a column to the same nullable type repeats harmlessly, so these
                    // ALTERs need no existence check.
                    Query qr = em.createNativeQuery("ALTER TABLE `asignaciondatos` CHANGE `iddato` `iddato` INT(11) NULL");
                    qr.executeUpdate();

                    qr = em.createNativeQuery("ALTER TABLE `asignaciondatos` CHANGE `valor` `valor` VARCHAR(100) NULL");
                    qr.executeUpdate();

                    // Same existence check as above, now for the idlista key.
                    qr = em.createNativeQuery("SHOW KEYS FROM asignaciondatos WHERE KEY_NAME = 'FK_asignaciondatos_idlista'");
                    List<Object[]> resultlist = qr.getResultList();
                    if (resultlist.isEmpty()) {
                        
                        qr = em.createNativeQuery("ALTER TABLE `asignaciondatos` ADD INDEX `FK_asignaciondatos_idlista` (`idlista`) COMMENT ''");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE `asignaciondatos` ADD CONSTRAINT `FK_asignaciondatos_idlista` FOREIGN KEY (`idlista`) REFERENCES `nsr_starcoope`.`listadatos` (`idlista`) ON DELETE RESTRICT ON UPDATE RESTRICT");
                        qr.executeUpdate();
                    }

                    qr = em.createNativeQuery("ALTER TABLE `relacionclientes` CHANGE `identidad` `identidad` INT(11) NULL");
                    qr.executeUpdate();
                    
                    // Same existence check for the relacionclientes idpersona key.
                    qr = em.createNativeQuery("SHOW KEYS FROM relacionclientes WHERE KEY_NAME = 'FK_relacionclientes_idpersona'");
                    resultlist = qr.getResultList();
                    if (resultlist.isEmpty()) {
                        
                        qr = em.createNativeQuery("ALTER TABLE `relacionclientes` ADD INDEX `FK_relacionclientes_idpersona` (`idpersona`) COMMENT ''");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE `relacionclientes` ADD CONSTRAINT `FK_relacionclientes_idpersona` FOREIGN KEY (`idpersona`) REFERENCES `nsr_starcoope`.`personas` (`idpersona`) ON DELETE RESTRICT ON UPDATE RESTRICT");
                        qr.executeUpdate();
                    }

                    em.getTransaction().commit();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, "Error al actualizar AsignacionDatos.", "Aviso", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(StarCoope.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    em.close();
                }
            }

            // Actualizar a Version 2406212
            private void updateAsgCajas() {

                EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
                try {
                    em.getTransaction().begin();

                    // Only makes idcaja nullable. Like the other column changes, it can be
                    // repeated without effect.
                    Query qr = em.createNativeQuery("ALTER TABLE `asignacioncajas` CHANGE `idcaja` `idcaja` INT(11) NULL");
                    qr.executeUpdate();

                    em.getTransaction().commit();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, "Error al actualizar AsignacionCajas.", "Aviso", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(StarCoope.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    em.close();
                }
            }

            // Actualizar a Version 2507291
            private void updateClientesPaises() {

                EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
                try {
                    em.getTransaction().begin();

                    // Encoger clientes
                    Query qr = em.createNativeQuery("SHOW COLUMNS FROM clientes WHERE FIELD = 'nacionalidad'");
                    // The presence of the nacionalidad column marks a table that has not yet been
                    // reduced. Once the columns are dropped, this check keeps a later run from
                    // trying to drop them again.
                    List<Object[]> result = qr.getResultList();
                    if (!result.isEmpty()) {

                        qr = em.createNativeQuery("ALTER TABLE clientes DROP column idpaisdoc");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE clientes DROP column idpaisnac");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE clientes DROP column idpaisres");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE clientes DROP column idpaisent");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE clientes DROP column nacionalidad");
                        qr.executeUpdate();
                    }

                    // Encoger Personas
                    qr = em.createNativeQuery("SHOW COLUMNS FROM personas WHERE FIELD = 'nacionalidad'");
                    result = qr.getResultList();
                    if (!result.isEmpty()) {

                        // The foreign key is dropped first, then its index, then the column,
                        // because the database will not remove an index a foreign key still
                        // depends on.
                        qr = em.createNativeQuery("ALTER TABLE personas DROP FOREIGN KEY FK_personas_idpaisent");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE personas DROP INDEX FK_personas_idpaisent");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE personas DROP idpaisent");
                        qr.executeUpdate();
                        qr = em.createNativeQuery("ALTER TABLE personas DROP column nacionalidad");
                        qr.executeUpdate();
                    }

                    // Borrar Paises
                    qr = em.createNativeQuery("SHOW TABLES LIKE 'paises'");
                    // The table is dropped only if SHOW TABLES finds it, so a repeated run skips
                    // this step.
                    result = qr.getResultList();
                    if (!result.isEmpty()) {

                        qr = em.createNativeQuery("DROP TABLE paises");
                        qr.executeUpdate();
                    }

                    // All four upgrade methods end with a single commit after their statements,
                    // and a failure before it skips the commit.
                    em.getTransaction().commit();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, "Error al actualizar AsignacionCajas.", "Aviso", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(StarCoope.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    em.close();
                }
            }
        });
    }
}
