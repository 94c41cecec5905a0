/*
 * Holds the connection and display settings and persists them as a UTF-8 properties file. load
 * reads every known key from an existing file; when the file is absent, it writes the current
 * values out through save instead, and isFile reports which branch ran. The user name and password
 * are kept in their stored, encoded form and decoded only by their getters through GenCod.Deco.
 * save writes the raw fields back, so the encoded form round-trips unchanged. The flag getters
 * turn free-text values into booleans.
 */
package valsalin.com;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import nescer.tools.utl.GenCod;

public class Configuracion {

    private String host;
    private String port;
    private String dataBase;
    private String dataBMPath;
    private String backupPath;
    /**
     * Null means never set; getUpdate reports that as 0.
     */
    private Integer update;
    private String skin;
    /**
     * Holds the value exactly as read from or written to the file; the getter produces the decoded
     * value.
     */
    private String user = null;
    private String pass = null;
    private String version = null;
    /**
     * Kept as raw text so save writes back exactly what was read; only isMultiSesion interprets
     * it.
     */
    private String msesion = null;
    /**
     * Set to true only when load finds an existing file.
     */
    private boolean isfile = false;
    private String gc = null;
    private String rptPath;

    /**
     * Host and port start at "localhost" and "3306", so an instance saved when no file exists
     * still writes them. load replaces them with whatever the file holds, including null when
     * those keys are missing.
     */
    public Configuracion(String database) {
        this.port = "3306";
        this.host = "localhost";
        this.dataBase = database;
    }

    public String getDataBase() {
        return dataBase;
    }

    public void setDataBase(String dataBase) {
        this.dataBase = dataBase;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDBMPath() {
        return dataBMPath;
    }

    public void setDBMPath(String dataBMPath) {
        this.dataBMPath = dataBMPath;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String path) {
        this.backupPath = path;
    }
    
    public String getRptPath() {
        return rptPath;
    }

    public void setRptPath(String value) {
        this.rptPath = value;
    }

    /**
     * Never returns null, which save relies on: the update key is always written.
     */
    public Integer getUpdate() {
        if (this.update != null) {
            return this.update;
        }
        return 0;
    }

    public void setUpdate(Integer value) {
        this.update = value;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    /**
     * Falls back to "root" when no user was set; the field itself stays null, so save does not
     * persist the fallback.
     */
    public String getUser() {
        if (this.user != null) {
            return GenCod.Deco(this.user, false);
        }
        return "root";
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * An unset password reads as the empty string and is likewise not saved.
     */
    public String getPass() {
        if (this.pass != null) {
            return GenCod.Deco(this.pass, false);
        }
        return "";
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setMultiSesion(String value) {
        this.msesion = value;
    }

    /**
     * Only "true", ignoring case and surrounding whitespace, enables it; "yes", "1" and null all
     * count as false. isGC follows the same rule.
     */
    public boolean isMultiSesion() {
        return this.msesion != null && this.msesion.trim().toLowerCase().equals("true");
    }

    public boolean isFile() {
        return this.isfile;
    }

    public void setGC(String value) {
        this.gc = value;
    }

    public boolean isGC() {
        return this.gc != null && this.gc.trim().toLowerCase().equals("true");
    }

    public void load(File file) {
        Properties prop = new Properties();
        // Reset first, so a missing file, which skips the parsing below, still leaves update at 0.
        setUpdate(0);
        try {
            if (file.exists()) {
                isfile = true;
                InputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                prop.load(isr);
                // getProperty returns null for absent keys, so each setter here can overwrite a
                // constructor default with null, and nothing restores host or port afterwards.
                setHost(prop.getProperty("host"));
                setDataBase(prop.getProperty("database"));
                setPort(prop.getProperty("port"));
                setPass(prop.getProperty("pass"));
                setUser(prop.getProperty("user"));
                setSkin(prop.getProperty("skin"));
                setVersion(prop.getProperty("version"));
                setDBMPath(prop.getProperty("dbm_path"));
                setBackupPath(prop.getProperty("backup_path"));
                // A missing or non-numeric "update" key leaves update at 0, and the remaining
                // keys are still read.
                try {
                    setUpdate(Integer.valueOf(prop.getProperty("update")));
                } catch (NumberFormatException ex) {
                    setUpdate(0);
                }
                setMultiSesion(prop.getProperty("multi_sesion"));
                setGC(prop.getProperty("gc"));
                setRptPath(prop.getProperty("rpt_path"));
                fis.close();
                isr.close();
            } else {
                // No file yet, so the current in-memory values, constructor defaults included, are
                // written out to create it.
                save(file);
            }
        } catch (IOException ex) {
            // Read failures are only logged; fields set before the failure keep their new values
            // and the rest keep their old ones.
            Logger.getLogger(Configuracion.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Writes all settings as UTF-8 properties. Properties rejects null values, so each key,
     * including host, database and port, is written only when present.
     */
    public void save(File file) {
        try {
            OutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            Properties prop = new Properties();
            if (getHost() != null) {
                prop.setProperty("host", getHost());
            }
            if (getDataBase() != null) {
                prop.setProperty("database", getDataBase());
            }
            if (getPort() != null) {
                prop.setProperty("port", getPort());
            }
            if (getUpdate() != null) {
                prop.setProperty("update", getUpdate().toString());
            }
            if (getVersion() != null) {
                prop.setProperty("version", getVersion());
            }
            if (getBackupPath() != null) {
                prop.setProperty("backup_path", getBackupPath());
            }
            if (getDBMPath() != null) {
                prop.setProperty("dbm_path", getDBMPath());
            }
            if (getSkin() != null) {
                prop.setProperty("skin", getSkin());
            }
            // The raw fields are written rather than getUser and getPass, so the file gets back
            // the same encoded text, and the "root" and empty-string fallbacks are never saved.
            if (this.user != null) {
                prop.setProperty("user", this.user);
            }
            if (this.pass != null) {
                prop.setProperty("pass", this.pass);
            }
            if (this.msesion != null) {
                prop.setProperty("multi_sesion", this.msesion);
            }
            if (this.gc != null) {
                prop.setProperty("gc", this.gc);
            }
            if (this.rptPath != null) {
                prop.setProperty("rpt_path", getRptPath());
            }
            prop.store(osw, "Propiedades del Sistema");
            fos.close();
            osw.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Configuracion.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Configuracion.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
