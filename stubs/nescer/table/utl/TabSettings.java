/* Stand-in for the maker's nescer library: saves and restores a table's column widths (and a dialog size) in a settings folder. */
package nescer.table.utl;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Configuracion de columnas: un archivo por clave en la carpeta indicada
 */
public final class TabSettings {

    private static String path = "";
    //Tamano guardado con la ultima clave cargada
    private static Dimension sizeForm;

    private TabSettings() {
    }

    public static void setPath(String dir) {
        path = dir;
    }

    //Aplica los anchos guardados; sin archivo no hace nada
    public static void loadColsSet(JTable table, String key) {
        sizeForm = null;
        File archivo = getArchivo(key);
        if (!archivo.isFile()) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(archivo)) {
            props.load(in);
        } catch (IOException ex) {
            Logger.getLogger(TabSettings.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn columna = table.getColumnModel().getColumn(i);
            String ancho = props.getProperty("col" + columna.getModelIndex());
            if (ancho != null) {
                columna.setPreferredWidth(Integer.parseInt(ancho));
            }
        }
        if (props.getProperty("width") != null && props.getProperty("height") != null) {
            sizeForm = new Dimension(Integer.parseInt(props.getProperty("width")), Integer.parseInt(props.getProperty("height")));
        }
    }

    public static void saveColsSet(JTable table, String key) {
        saveColsSet(table, key, null);
    }

    public static void saveColsSet(JTable table, String key, Dimension size) {
        Properties props = new Properties();
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn columna = table.getColumnModel().getColumn(i);
            props.setProperty("col" + columna.getModelIndex(), String.valueOf(columna.getWidth()));
        }
        if (size != null) {
            props.setProperty("width", String.valueOf(size.width));
            props.setProperty("height", String.valueOf(size.height));
        }
        File archivo = getArchivo(key);
        archivo.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(archivo)) {
            props.store(out, key);
        } catch (IOException ex) {
            Logger.getLogger(TabSettings.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static Dimension getSizeForm() {
        return sizeForm;
    }

    private static File getArchivo(String key) {
        if (path == null || path.isEmpty()) {
            return new File(key + ".cols");
        }
        return new File(path, key + ".cols");
    }
}
