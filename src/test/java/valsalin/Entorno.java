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

import nescer.tools.utl.GenCod;
import valsalin.com.DBM;

/**
 * Prepara la carpeta de trabajo de las pruebas (target/run) como la de una instalación activada:
 * config.properties hacia el MariaDB local y lic.nsr, antes de que cargue DBM.
 */
public final class Entorno {

    private static boolean listo;

    private Entorno() {
    }

    public static synchronized void iniciar() throws IOException {
        if (listo) {
            return;
        }
        Files.write(Paths.get("config.properties"), Arrays.asList("host=localhost", "port=3306",
                "database=nsr_starcoope", "update=0"), StandardCharsets.UTF_8);
        Files.write(Paths.get("lic.nsr"), Arrays.asList("-", "-", "-", GenCod.Code("com.mysql.jdbc.Driver", false),
                GenCod.Code("jdbc:mysql://SERVERNAME:3306/DATABASE?zeroDateTimeBehavior=convertToNull", false)),
                StandardCharsets.UTF_8);
        Sesion.getInstance().setConfiguracion();
        DBM.getInstace();
        listo = true;
    }

    /**
     * Espera (en otro hilo) el primer diálogo visible que cumpla la condición y le aplica la acción
     * en el hilo de eventos. Sirve para contestar los diálogos modales.
     */
    public static Thread responder(Predicate<JDialog> condicion, Consumer<JDialog> accion) {
        Thread hilo = new Thread(() -> {
            long fin = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < fin) {
                for (Window ventana : Window.getWindows()) {
                    if (ventana instanceof JDialog && ventana.isShowing() && condicion.test((JDialog) ventana)) {
                        try {
                            SwingUtilities.invokeAndWait(() -> accion.accept((JDialog) ventana));
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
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
        hilo.setDaemon(true);
        hilo.start();
        return hilo;
    }

    /** Pulsa el botón "Aceptar"/"OK" del primer mensaje que aparezca y devuelve su texto. */
    public static Thread aceptarMensaje(StringBuilder texto) {
        return responder(d -> true, d -> {
            texto.append(textos(d));
            boton(d, "OK").doClick();
        });
    }

    /** Busca por nombre (setName) o, si no lo hay, por texto visible un componente dentro del contenedor. */
    public static <T extends Component> T buscar(Container raiz, String clave) {
        for (Component c : raiz.getComponents()) {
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
