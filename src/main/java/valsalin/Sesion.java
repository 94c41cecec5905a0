/*
 * Holds per-run session state in one eagerly created instance: the logged-in user, terminal,
 * agency and a Configuracion read from a properties file. setConfiguracion must run before the
 * skin, version, DB path and backup-path methods, because they use the configuracion it builds and
 * the static file chosen by setDataSource. setDataSource picks the printer-document folder, which
 * is per OS user when a Users folder exists under Settings. When Settings/Source exists it lets
 * the user choose a .properties file from a menu; otherwise it uses config.properties. Each
 * configuration setter saves straight back to that same file.
 */
package valsalin;

import java.io.File;
import java.util.LinkedHashMap;

import nescer.tools.frm.MenuForm;

import valsalin.com.Configuracion;
import valsalin.ent.Agencias;
import valsalin.ent.Terminales;
import valsalin.ent.Usuarios;

/**
 * Clase que maneja la configuracion de la aplicacion
 */
public class Sesion {

    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final Sesion instance = new Sesion();
    private Usuarios usuario = null;
    private Terminales terminal;
    private Configuracion configuracion;
    /**
     * file and fileName are static and written only by setDataSource, so every load and save goes
     * to the file chosen there.
     */
    private static File file;
    private static String fileName;
    private int oldversion;
    private Agencias agencia;

    /**
     * With user.dir "/opt/app" on Unix this is "/opt/app/", giving SETTINGS_PATH
     * "/opt/app/Settings/"; TEMPLATES_PATH, unlike the others, has no trailing separator.
     */
    public static final String ROOT_PATH = System.getProperty("user.dir") + System.getProperty("file.separator");
    public static final String SETTINGS_PATH = ROOT_PATH + "Settings" + System.getProperty("file.separator");
    public static final String SOURCE_PATH = SETTINGS_PATH + "Source" + System.getProperty("file.separator");
    public static final String USERS_PATH = SETTINGS_PATH + "Users" + System.getProperty("file.separator");
    public static final String INFORMES_PATH = SETTINGS_PATH + "Informes" + System.getProperty("file.separator");
    public static final String TEMPLATES_PATH = ROOT_PATH + "templates";
    public static final String PRINTERS_PATH = SETTINGS_PATH + "Impresoras" + System.getProperty("file.separator");
    private static String printerDocoPath;
    private static String user;

    private Sesion() {

    }

    public Usuarios getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuarios aUsuario) {
        usuario = aUsuario;
    }

    public Terminales getTerminal() {
        return terminal;
    }

    public void setTerminal(Terminales terminal) {
        this.terminal = terminal;
    }

    public static Sesion getInstance() {
        return instance;
    }

    public Configuracion getConfiguracion() {
        return configuracion;
    }

    /**
     * setDataSource has to come first, since load reads the file it selects.
     */
    public void setConfiguracion() {
        setDataSource();
        configuracion = new Configuracion("nsr_starcoope");
        configuracion.load(file);
    }

    public void setSkin(String skin) {
        configuracion.setSkin(skin);
        configuracion.save(file);
    }

    public void setVersion(String version) {
        configuracion.setVersion(version);
        configuracion.save(file);
    }

    public void setDBMPath(String path) {
        configuracion.setDBMPath(path);
        configuracion.save(file);
    }

    public String getPrinterDocoPath()
    {
        return printerDocoPath;
    }

    public String getUser()
    {
        return user;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setOldVersion(int value)
    {
        oldversion=value;
    }

    public int getOldVersion()
    {
        return oldversion;
    }

    /**
     * An unset or empty configured path falls back to a Backup folder under the working directory,
     * ending in a separator.
     */
    public String getBackupPath()
    {
        if((configuracion.getBackupPath()!=null) && (!configuracion.getBackupPath().isEmpty()))return configuracion.getBackupPath();
        else return System.getProperty("user.dir") + System.getProperty("file.separator")+"Backup"+System.getProperty("file.separator");
    }

    public Agencias getAgencia()
    {
        return agencia;
    }

    public void setAgencia(Agencias agencia)
    {
        this.agencia=agencia;
    }

    private static void setDataSource()
    {
        MenuForm menuform=new MenuForm(null, true);
        menuform.setLocationRelativeTo(null);
        LinkedHashMap opcionesMap = new LinkedHashMap();
        File carpeta=new File(USERS_PATH);
        // Reset so getUser returns null whenever no Users folder exists.
        user=null;
        if(carpeta.exists())
        {
            user=System.getProperty("user.name");
            // For OS user name U this gives Settings/Users/U/PrinterDoco/; without the Users
            // folder everyone shares Settings/PrinterDoco/.
            printerDocoPath=USERS_PATH + user + System.getProperty("file.separator")+"PrinterDoco"+System.getProperty("file.separator");
        }
        else printerDocoPath=SETTINGS_PATH + "PrinterDoco"+System.getProperty("file.separator");
        carpeta = new File(SOURCE_PATH); 
        // Default name, kept only when there is no Source folder to choose from.
        fileName = "StarCoope";
        if(carpeta.exists())
        {
            File[] filelist=carpeta.listFiles();
            // Options are numbered from 1 in listing order, so the first file, e.g.
            // "Central.properties", becomes key "Central" with value 1.
            for(int index=0; index < filelist.length; index++)
            {
                String name=filelist[index].getName().replaceAll(".properties", "");
                opcionesMap.put(name, index+1);
            }
            menuform.setOpciones(opcionesMap, 300);
            menuform.setVisible(true);
            // Option 0 ends the whole application, so no configuration is loaded in that case.
            if(menuform.getOpcion()==0) System.exit(0);
            fileName=menuform.getTexto();
            // The chosen text is turned back into a path, so it must match a file name in Source
            // without its extension.
            file= new File(SOURCE_PATH+fileName+".properties");
            menuform.dispose();
        }
        else file=new File("config.properties");
    }
}
