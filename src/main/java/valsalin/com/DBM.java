/*
 * Opens the application's single JPA connection and hands out data-access controllers for entity
 * classes. Loading the class runs the private constructor through the eager instance field, so the
 * first use of any static member triggers the whole setup. That setup checks for the license file,
 * which may show an activation form or end the process. It then reads the JDBC driver and URL from
 * that file and fills the URL's placeholders from Sesion's configuration. It may also enable
 * schema generation, and it creates the EntityManagerFactory and one shared EntityManager. The
 * anonymous DataBaseManager exposes that manager and maps an entity class to a controller, reusing
 * six controllers built at setup and creating the rest on each request.
 */
package valsalin.com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JOptionPane;

import nescer.table.mod.JpaController;
import nescer.table.utl.DataBaseManager;
import nescer.tools.utl.GenCod;

import valsalin.Sesion;
import valsalin.ctr.AgenciasJpaController;
import valsalin.ctr.AsesoresJpaController;
import valsalin.ctr.AsignacionCajasJpaController;
import valsalin.ctr.AsignacionClientesJpaController;
import valsalin.ctr.AsignacionDatosJpaController;
import valsalin.ctr.AsignacionDocsJpaController;
import valsalin.ctr.AsignacionPropiedadesJpaC;
import valsalin.ctr.AsignacionTransaccionesJpaController;
import valsalin.ctr.AutorizacionesJpaController;
import valsalin.ctr.BancosJpaController;
import valsalin.ctr.BitacoraJpaController;
import valsalin.ctr.CajasJpaController;
import valsalin.ctr.ClasificacionAhorroJpaController;
import valsalin.ctr.ClientesJpaController;
import valsalin.ctr.CobrosJpaController;
import valsalin.ctr.CuentasContaJpaController;
import valsalin.ctr.CuentasJpaController;
import valsalin.ctr.DatosVariosJpaController;
import valsalin.ctr.DeduccionesJpaController;
import valsalin.ctr.DefinicionAhorroJpaController;
import valsalin.ctr.DefinicionCreditoJpaController;
import valsalin.ctr.DefinicionCuentaJpaController;
import valsalin.ctr.DestinoFondosJpaController;
import valsalin.ctr.DetalleDeduccionesJpaController;
import valsalin.ctr.DetalleSegurosJpaController;
import valsalin.ctr.DocumentosJpaController;
import valsalin.ctr.DocumentosPagoJpaController;
import valsalin.ctr.EgresosJpaController;
import valsalin.ctr.EntidadesJpaController;
import valsalin.ctr.FirmasJpaController;
import valsalin.ctr.GrupoEconomicoJpaController;
import valsalin.ctr.GrupoUsuariosJpaController;
import valsalin.ctr.GruposCreditoJpaController;
import valsalin.ctr.IngresosJpaController;
import valsalin.ctr.ListaDatosJpaController;
import valsalin.ctr.LocalidadesJpaController;
import valsalin.ctr.MetodoAmortizacionJpaController;
import valsalin.ctr.MetodoCapitalizacionJpaController;
import valsalin.ctr.MetodoMorosidadJpaController;
import valsalin.ctr.OperacionesVariasJpaController;
import valsalin.ctr.OrigenFondosJpaController;
import valsalin.ctr.PeriodoAmortizacionJpaController;
import valsalin.ctr.PermisosJpaController;
import valsalin.ctr.PersonasJpaController;
import valsalin.ctr.PropiedadesJpaController;
import valsalin.ctr.RangoAhorroJpaController;
import valsalin.ctr.RangoEconomicoJpaController;
import valsalin.ctr.ReferenciasJpaController;
import valsalin.ctr.RelacionClientesJpaController;
import valsalin.ctr.SegurosJpaController;
import valsalin.ctr.TasasAmortizacionJpaController;
import valsalin.ctr.TerminalesJpaController;
import valsalin.ctr.TransaccionesJpaController;
import valsalin.ctr.UsuariosJpaController;
import valsalin.frm.ActivacionForm;

public class DBM {

    /**
     * Set once by setEntityManager; every controller built in this class takes this factory.
     */
    private static EntityManagerFactory emf;
    private static EntityManager entityManager;
    /**
     * Creating the instance here runs setEntityManager during class initialization. Static
     * initializers run in textual order, so the fields below without an initializer, such as
     * isServer and the controllers, keep what the constructor assigns. Giving any of them an
     * initializer would overwrite that value after the constructor has run.
     */
    private static DBM instance = new DBM();
    /**
     * True when the configured host contains "localhost"; the same test decides whether schema
     * generation may run.
     */
    private static boolean isServer;
    /**
     * These six controllers are created once and shared; the dispatch below returns these
     * instances instead of new ones.
     */
    private static ClientesJpaController clientesJpaController;
    private static CuentasJpaController cuentasJpaController;
    private static DefinicionCreditoJpaController definicionCreditoJpaController;
    private static DefinicionAhorroJpaController definicionAhorroJpaController;
    private static DefinicionCuentaJpaController definicionCuentaJpaController;
    private static BitacoraJpaController bitacoraJpaController;

    /**
     * Initialized after instance, so it is still null while the constructor runs; the constructor
     * does not use it.
     */
    private static final DataBaseManager dataBaseManager = new DataBaseManager() {

        @Override
        public EntityManager getEntityManager() {
            return entityManager;
        }

        @Override
        public JpaController getJpaController(Class dClass) {
            // Dispatch uses only the simple class name, so two entity classes with the same simple
            // name in different packages get the same controller. A name not listed here yields
            // null.
            switch (dClass.getSimpleName()) {
                case "Agencias":
                    return new AgenciasJpaController(emf);
                case "Asesores":
                    return new AsesoresJpaController(emf);
                case "AsignacionCajas":
                    return new AsignacionCajasJpaController(emf);
                case "AsignacionClientes":
                    return new AsignacionClientesJpaController(emf);
                case "AsignacionDatos":
                    return new AsignacionDatosJpaController(emf);
                case "AsignacionDocs":
                    return new AsignacionDocsJpaController(emf);
                case "AsignacionTransacciones":
                    return new AsignacionTransaccionesJpaController(emf);
                case "AsignacionPropiedades":
                    return new AsignacionPropiedadesJpaC(emf);
                case "Autorizaciones":
                    return new AutorizacionesJpaController(emf);
                case "Bancos":
                    return new BancosJpaController(emf);
                case "Bitacora":
                    // Shared instance built once in setEntityManager, unlike the fresh controllers
                    // most other names receive on every call.
                    return bitacoraJpaController;
                case "Cajas":
                    return new CajasJpaController(emf);
                case "ClasificacionAhorro":
                    return new ClasificacionAhorroJpaController(emf);
                case "Clientes":
                    return clientesJpaController;
                case "Cobros":
                    return new CobrosJpaController(emf);
                case "Cuentas":
                    return cuentasJpaController;
                case "CuentasConta":
                    return new CuentasContaJpaController(emf);
                case "DatosVarios":
                    return new DatosVariosJpaController(emf);
                case "Deducciones":
                    return new DeduccionesJpaController(emf);
                case "DetalleDeducciones":
                    return new DetalleDeduccionesJpaController(emf);
                case "DetalleSeguros":
                    return new DetalleSegurosJpaController(emf);
                case "DefinicionAhorro":
                    return definicionAhorroJpaController;
                case "DefinicionCredito":
                    return definicionCreditoJpaController;
                case "DefinicionCuenta":
                    return definicionCuentaJpaController;
                case "DestinoFondos":
                    return new DestinoFondosJpaController(emf);
                case "Documentos":
                    return new DocumentosJpaController(emf);
                case "DocumentosPago":
                    return new DocumentosPagoJpaController(emf);
                case "Egresos":
                    return new EgresosJpaController(emf);
                case "Entidades":
                    return new EntidadesJpaController(emf);
                case "Firmas":
                    return new FirmasJpaController(emf);
                case "GruposCredito":
                    return new GruposCreditoJpaController(emf);
                case "GrupoEconomico":
                    return new GrupoEconomicoJpaController(emf);
                case "GrupoUsuarios":
                    return new GrupoUsuariosJpaController(emf);
                case "Ingresos":
                    return new IngresosJpaController(emf);
                case "ListaDatos":
                    return new ListaDatosJpaController(emf);
                case "Localidades":
                    return new LocalidadesJpaController(emf);
                case "MetodoAmortizacion":
                    return new MetodoAmortizacionJpaController(emf);
                case "MetodoCapitalizacion":
                    return new MetodoCapitalizacionJpaController(emf);
                case "MetodoMorosidad":
                    return new MetodoMorosidadJpaController(emf);
                case "OperacionesVarias":
                    return new OperacionesVariasJpaController(emf);
                case "OrigenFondos":
                    return new OrigenFondosJpaController(emf);
                case "Permisos":
                    return new PermisosJpaController(emf);
                case "PeriodoAmortizacion":
                    return new PeriodoAmortizacionJpaController(emf);
                case "Personas":
                    return new PersonasJpaController(emf);
                case "Propiedades":
                    return new PropiedadesJpaController(emf);
                case "RangoAhorro":
                    return new RangoAhorroJpaController(emf);
                case "RangoEconomico":
                    return new RangoEconomicoJpaController(emf);
                case "RelacionClientes":
                    return new RelacionClientesJpaController(emf);
                case "Referencias":
                    return new ReferenciasJpaController(emf);
                case "Seguros":
                    return new SegurosJpaController(emf);
                case "TasasAmortizacion":
                    return new TasasAmortizacionJpaController(emf);
                case "Terminales":
                    return new TerminalesJpaController(emf);
                case "Transacciones":
                    return new TransaccionesJpaController(emf);
                case "Usuarios":
                    return new UsuariosJpaController(emf);
                default:
                    return null;
            }
        }

        @Override
        public String getPath() {
            // Working directory followed by the platform separator, so callers can append a file
            // name directly.
            return System.getProperty("user.dir") + System.getProperty("file.separator");
        }

        public String getTemplatePath() {
            return Sesion.TEMPLATES_PATH;
        }
    };

    private DBM() {
        setEntityManager();
    }

    private void setEntityManager() {

        // Relative path, so it resolves against the same working directory that getPath reports.
        File file = new File("lic.nsr");
        /**
         * Verifica si existe la Licencia.
         */
        if (!file.exists()) {
            ActivacionForm activacion = new ActivacionForm(null, true);
            activacion.setLocationRelativeTo(null);
            activacion.setVisible(true);
            // If the activation form reports it did not finish, the process ends here with status
            // 0 before any connection is attempted.
            if (!activacion.isDone()) {
                System.exit(0);
            }
            activacion.dispose();
        }

        String driver = "";
        String url = "";
        try {
            // The file is reopened, since activation may have just created it. The first three
            // lines are skipped; the fourth holds the driver and the fifth the URL, both encoded.
            file = new File("lic.nsr");
            FileReader fileReader = new FileReader(file);
            BufferedReader buffReader = new BufferedReader(fileReader);
            buffReader.readLine();
            buffReader.readLine();
            buffReader.readLine();
            // The key has to be set before getValor decodes the two following lines.
            GenCod.setKeyGen("SP");
            driver = GenCod.getValor(buffReader.readLine());
            url = GenCod.getValor(buffReader.readLine());
            // Fills the URL template: "SERVERNAME:3306" becomes the configured host and port, for
            // example "localhost:3306". "DATABASE" becomes the database name, and "=UTC" becomes
            // "=" plus the JVM's default zone ID. replaceAll treats each first argument as a
            // regular expression.
            url = url.replaceAll("SERVERNAME:3306", Sesion.getInstance().getConfiguracion().getHost() + ":" + Sesion.getInstance().getConfiguracion().getPort());
            url = url.replaceAll("DATABASE", Sesion.getInstance().getConfiguracion().getDataBase());
            url = url.replaceAll("=UTC", "=" + TimeZone.getDefault().getID());
            buffReader.close();
            fileReader.close();
        } catch (IOException ex) {
            // On a read failure the message is shown and setup continues with whatever driver and
            // URL were read so far, possibly empty strings.
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }

        // Connection settings are taken from the configuration once, here; later changes to it do
        // not reach the factory.
        Map props = new HashMap();

        props.put("javax.persistence.jdbc.driver", driver);
        props.put("javax.persistence.jdbc.url", url);
        props.put("javax.persistence.jdbc.user", Sesion.getInstance().getConfiguracion().getUser());
        props.put("javax.persistence.jdbc.password", Sesion.getInstance().getConfiguracion().getPass());
        isServer = false;
        int cfversion = 0;
        if (Sesion.getInstance().getConfiguracion().getVersion() != null) {
            // Versions compare as integers once the dots are removed; for example "25.07.291"
            // becomes 2507291. A missing version counts as 0, which is always lower than the
            // built-in one.
            cfversion = Integer.parseInt(Sesion.getInstance().getConfiguracion().getVersion().replace(".", ""));
        }
        int stversion = Integer.parseInt("25.07.291".replace(".", ""));
        //Setea la version vieja.
        Sesion.getInstance().setOldVersion(cfversion);
        // Only a host containing "localhost" may alter the schema. When the built-in version is
        // newer, the provider is asked to create or extend tables and the session's version is set
        // to the built-in one. Any other host leaves the schema untouched and isServer false.
        if (Sesion.getInstance().getConfiguracion().getHost().contains("localhost")) {
            isServer = true;
            if (stversion > cfversion) {
                props.put("javax.persistence.schema-generation.database.action", "create-or-extend-tables");
                Sesion.getInstance().setVersion("25.07.291");
            }
        }
        try {
            emf = Persistence.createEntityManagerFactory("NSRstarcoopePU", props);
            entityManager = emf.createEntityManager();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Error en conexion.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        // Built only after emf exists, since each controller takes the factory.
        bitacoraJpaController = new BitacoraJpaController(emf);
        clientesJpaController = new ClientesJpaController(emf);
        cuentasJpaController = new CuentasJpaController(emf);
        definicionAhorroJpaController = new DefinicionAhorroJpaController(emf);
        definicionCreditoJpaController = new DefinicionCreditoJpaController(emf);
        definicionCuentaJpaController = new DefinicionCuentaJpaController(emf);
    }

    public static DataBaseManager getDataBaseManager() {
        return dataBaseManager;
    }

    /**
     * The single manager created at startup, shared by every caller.
     */
    public static EntityManager getEntityManager() {
        return entityManager;
    }

    public static EntityManagerFactory getEntityManagerFactory() {
        return emf;
    }

    /**
     * Delegates to the same name-based dispatch that getDataBaseManager exposes.
     */
    public static JpaController getJpaController(Class dClass) {
        return DBM.dataBaseManager.getJpaController(dClass);
    }

    public static boolean isServer() {
        return isServer;
    }

    /**
     * Returns the instance built during class initialization; calling this is one way to trigger
     * that setup.
     */
    public static DBM getInstance() {
        return instance;
    }
}
