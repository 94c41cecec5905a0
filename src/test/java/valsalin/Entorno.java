package valsalin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.thoughtworks.xstream.XStream;
import java.io.File;
import javax.swing.JMenuItem;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import valsalin.bns.PrinterDoco;
import javax.swing.MenuElement;

import nescer.table.frm.InternalForm;
import nescer.tools.utl.GenCod;
import valsalin.com.DBM;
import valsalin.frm.MainForm;

/**
 * Prepara la carpeta de trabajo de las pruebas (target/run) como la de una instalación activada:
 * config.properties hacia el MariaDB local y lic.nsr, antes de que cargue DBM.
 */
public final class Entorno {

    /**
     * Once true, iniciar does nothing for the rest of the JVM.
     */
    private static boolean listo;

    private Entorno() {
    }

    public static synchronized void iniciar() throws IOException {
        if (listo) {
            return;
        }
        // -Dbd=<nombre> lets two runs use two databases on the same server.
        Files.write(Paths.get("config.properties"), Arrays.asList("host=localhost", "port=3306",
                "database=" + System.getProperty("bd", "nsr_starcoope"), "update=0"), StandardCharsets.UTF_8);
        // Three "-" lines, then the driver class and the connection URL, both encoded with
        // GenCod.Code like user and pass in config.properties.
        Files.write(Paths.get("lic.nsr"), Arrays.asList("-", "-", "-", GenCod.Code("com.mysql.jdbc.Driver", false),
                GenCod.Code("jdbc:mysql://SERVERNAME:3306/DATABASE?zeroDateTimeBehavior=convertToNull", false)),
                StandardCharsets.UTF_8);
        // Both files must exist before these two calls, which load the configuration and start
        // DBM.
        Sesion.getInstance().setConfiguracion();
        DBM.getInstance();
        // Set only after everything succeeded, so a failed start is retried on the next call.
        listo = true;
    }

    private static MainForm principal;

    /** La ventana principal, creada una vez como la crea StarCoope, y mostrada. */
    public static synchronized MainForm principal() throws Exception {
        iniciar();
        if (principal == null) {
            // invokeAndWait throws if called on the event thread, so principal(), abrir and
            // comando must be called from another thread.
            SwingUtilities.invokeAndWait(() -> {
                principal = new MainForm();
                principal.configurarRibbon();
                principal.setVisible(true);
            });
        }
        return principal;
    }

    /** Pulsa el botón del menú con ese nombre y devuelve la ventana interna que queda seleccionada. */
    public static InternalForm abrir(String nombre) throws Exception {
        MainForm main = principal();
        // If no menu item has that name, menu returns null and the click fails inside
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> menu(main.jMenuBar, nombre).doClick());
        return main.getFormActivo();
    }

    /** Pulsa un botón de la barra de herramientas (btnNuevo, btnGuardar, btnBuscar...). */
    public static void comando(String nombre) throws Exception {
        MainForm main = principal();
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) buscar(main.getContentPane(), nombre)).doClick());
    }

    /** El elemento de menú con ese nombre, en cualquier nivel. */
    public static JMenuItem menu(MenuElement raiz, String nombre) {
        for (MenuElement e : raiz.getSubElements()) {
            // Depth-first; the first item with that name wins, and items without a name never
            // match.
            if (nombre.equals(e.getComponent().getName())) {
                return (JMenuItem) e.getComponent();
            }
            JMenuItem hallado = menu(e, nombre);
            if (hallado != null) {
                return hallado;
            }
        }
        return null;
    }

    /**
     * Configura la impresión de un documento como lo haría la pantalla de impresoras: la impresora
     * "PDF" (cups-pdf), una copia y la plantilla compilada por el build.
     */
    public static void impresora(String documento, String plantilla, boolean vistaPrevia) throws IOException {
        PrinterDoco printer = new PrinterDoco();
        printer.setImpresora("PDF");
        printer.setCopias(1);
        // Relative to the working folder (target/run), so this points to target/classes/jasper.
        printer.setDoco(new File("../classes/jasper/" + plantilla + ".jasper").getCanonicalPath());
        printer.setPreview(vistaPrevia);
        new File(Sesion.getInstance().getPrinterDocoPath()).mkdirs();
        // The path is concatenated as is, so getPrinterDocoPath must end with a separator.
        Files.write(Paths.get(Sesion.getInstance().getPrinterDocoPath() + documento + ".xml"),
                new XStream().toXML(printer).getBytes(StandardCharsets.UTF_8));
    }

    /** Espera la ventana de vista previa de Jasper y devuelve el texto de todas sus páginas; la cierra. */
    public static String vistaPrevia() throws Exception {
        long fin = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < fin) {
            for (Window ventana : Window.getWindows()) {
                if (ventana instanceof JasperViewer && ventana.isShowing()) {
                    JRViewer visor = buscarTipo((Container) ventana, JRViewer.class);
                    // Reads a private field by reflection; renaming it in the library breaks this.
                    java.lang.reflect.Field control = JRViewer.class.getDeclaredField("viewerContext");
                    control.setAccessible(true);
                    JasperPrint print = ((JRViewerController) control.get(visor)).getJasperPrint();
                    // Closed on the event thread before returning, so the next wait does not find
                    // the same viewer.
                    SwingUtilities.invokeAndWait(ventana::dispose);
                    return texto(print);
                }
            }
            Thread.sleep(200);
        }
        throw new IllegalStateException("No se mostró la vista previa.");
    }

    /** El texto de un informe lleno. */
    public static String texto(JasperPrint print) {
        StringBuilder sb = new StringBuilder();
        for (JRPrintPage pagina : print.getPages()) {
            // Only one level of frames is read; text inside a frame nested in another frame is not
            // collected.
            for (JRPrintElement elemento : pagina.getElements()) {
                if (elemento instanceof JRPrintText) {
                    sb.append(((JRPrintText) elemento).getFullText()).append('\n');
                } else if (elemento instanceof JRPrintFrame) {
                    for (JRPrintElement hijo : ((JRPrintFrame) elemento).getElements()) {
                        if (hijo instanceof JRPrintText) {
                            sb.append(((JRPrintText) hijo).getFullText()).append('\n');
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /** Espera el PDF nuevo que escribe la impresora cups-pdf (después de desde) y devuelve su texto. */
    public static String pdfImpreso(long desde) throws Exception {
        File carpeta = new File(System.getProperty("user.home"), "PDF");
        long fin = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < fin) {
            // listFiles returns null while the folder is missing; the loop then keeps waiting.
            File[] pdfs = carpeta.listFiles((d, n) -> n.endsWith(".pdf"));
            if (pdfs != null) {
                for (File pdf : pdfs) {
                    // Any PDF modified at or after desde counts, so desde must be taken before
                    // printing.
                    if (pdf.lastModified() >= desde) {
                        // Gives the printer time to finish writing before the file is read.
                        Thread.sleep(500);
                        Process p = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").redirectErrorStream(true).start();
                        // Output is read fully before waitFor, so a full pipe cannot stall the
                        // process; with stderr merged, error text comes back as the result.
                        String texto = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                        p.waitFor();
                        // Deleted so a later call does not return the same PDF.
                        pdf.delete();
                        return texto;
                    }
                }
            }
            Thread.sleep(300);
        }
        throw new IllegalStateException("La impresora no escribió ningún PDF.");
    }

    /** Las tablas del contenedor cuyo modelo es de ese tipo, en su orden. */
    public static java.util.List<javax.swing.JTable> tablas(Container raiz, Class<?> tipo) {
        java.util.List<javax.swing.JTable> lista = new java.util.ArrayList<>();
        for (Component c : raiz.getComponents()) {
            // A matching table is not searched further; other containers are searched depth-first.
            if (c instanceof javax.swing.JTable && tipo.isInstance(((javax.swing.JTable) c).getModel())) {
                lista.add((javax.swing.JTable) c);
            } else if (c instanceof Container) {
                lista.addAll(tablas((Container) c, tipo));
            }
        }
        return lista;
    }

    /** La primera tabla del contenedor cuyo modelo es de ese tipo. */
    public static javax.swing.JTable tabla(Container raiz, Class<?> tipo) {
        // Throws IndexOutOfBoundsException when no table matches.
        return tablas(raiz, tipo).get(0);
    }

    public static <T> T buscarTipo(Container raiz, Class<T> tipo) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T hallado = buscarTipo((Container) c, tipo);
                if (hallado != null) {
                    return hallado;
                }
            }
        }
        return null;
    }

    /**
     * Espera (en otro hilo) el primer diálogo visible que cumpla la condición y le aplica la acción
     * en el hilo de eventos. Sirve para contestar los diálogos modales.
     */
    public static Thread responder(Predicate<JDialog> condicion, Consumer<JDialog> accion) {
        Thread hilo = new Thread(() -> {
            // Gives up silently after 60 seconds; the caller sees only the missing effect.
            long fin = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < fin) {
                for (Window ventana : Window.getWindows()) {
                    if (ventana instanceof JDialog && ventana.isShowing() && condicion.test((JDialog) ventana)) {
                        try {
                            SwingUtilities.invokeAndWait(() -> accion.accept((JDialog) ventana));
                        } catch (Exception ex) {
                            // A failed answer would leave the dialog blocking the test: close it.
                            ex.printStackTrace();
                            SwingUtilities.invokeLater(ventana::dispose);
                        }
                        // Answers one dialog only; each further dialog needs its own call.
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // Daemon, so a responder still waiting never keeps the JVM alive.
        hilo.setDaemon(true);
        hilo.start();
        return hilo;
    }

    /** Pulsa el botón "Aceptar"/"OK" del primer mensaje que aparezca y devuelve su texto. */
    public static Thread aceptarMensaje(StringBuilder texto) {
        // Matches any visible dialog, so start it only when the expected message is the only one
        // that will show.
        return responder(d -> true, d -> {
            texto.append(textos(d));
            boton(d, "OK").doClick();
        });
    }

    /** Busca por nombre (setName) o, si no lo hay, por texto visible un componente dentro del contenedor. */
    public static <T extends Component> T buscar(Container raiz, String clave) {
        for (Component c : raiz.getComponents()) {
            // A name match applies to any component type, text matches only to buttons; the
            // unchecked cast fails at the caller if the type is wrong.
            if (clave.equals(c.getName()) || (c instanceof AbstractButton && clave.equals(((AbstractButton) c).getText()))) {
                return (T) c;
            }
            if (c instanceof Container) {
                T hallado = buscar((Container) c, clave);
                if (hallado != null) {
                    return hallado;
                }
            }
        }
        return null;
    }

    public static AbstractButton boton(Container raiz, String texto) {
        AbstractButton boton = buscar(raiz, texto);
        // Dialogs whose accept button reads "Aceptar" are found when asked for "OK".
        if (boton == null && "OK".equals(texto)) {
            boton = buscar(raiz, "Aceptar");
        }
        return boton;
    }

    /** Los campos de texto del contenedor, en su orden. */
    public static java.util.List<javax.swing.JTextField> campos(Container raiz) {
        java.util.List<javax.swing.JTextField> lista = new java.util.ArrayList<>();
        for (Component c : raiz.getComponents()) {
            if (c instanceof javax.swing.JTextField) {
                lista.add((javax.swing.JTextField) c);
            } else if (c instanceof Container) {
                lista.addAll(campos((Container) c));
            }
        }
        return lista;
    }

    /** Todos los textos de etiquetas y áreas del contenedor, unidos. */
    public static String textos(Container raiz) {
        StringBuilder sb = new StringBuilder();
        for (Component c : raiz.getComponents()) {
            if (c instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) c).getText()).append('\n');
            } else if (c instanceof javax.swing.text.JTextComponent) {
                sb.append(((javax.swing.text.JTextComponent) c).getText()).append('\n');
            }
            if (c instanceof Container) {
                sb.append(textos((Container) c));
            }
        }
        return sb.toString();
    }
}
