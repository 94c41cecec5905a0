/*
 * Feeds a JasperReports savings-approval report with exactly one record built from an account and
 * its request. The constructor does the setup once: it reads the account's request, turns the
 * definition's amount into text, computes the client's age and queries the request's client
 * assignments to pick a beneficiary and a secondary client. next() then lets the engine read that
 * single record. getFieldValue answers each field by name, either from the stored values or
 * straight from the account, the request and its DefinicionAhorro. setActa and setFechaDeActa must
 * be called before filling; otherwise the acta fields print an empty string and null.
 */
package valsalin.dsm;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.AsignacionClientes;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.Personas;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoGenero;

/**
 * Clase datasource que detalla los datos de una definicion de ahorro para
 * el reporte de aprobacion de la cuenta.
 * 
 */
public class AprobacionAhDS implements JRDataSource {
    
    private final Solicitudes solicitud;
    /**
     * Record cursor; -1 means the engine has not yet asked for the first record.
     */
    private int indice = -1;
    private final String montoletras;
    private String acta;
    private Date fechacta;
    /**
     * Age of the request's client, fixed when the source is built from the value NsrTools.getAge
     * returns for the birth date.
     */
    private final int edad;
    /**
     * The beneficiary and secondary-client fields below are filled by setPersonas. They stay null
     * when no assignment row names a persona or a client, and the matching report fields then
     * print null.
     */
    private Personas beneficiario;
    private Clientes secundario;
    private Integer edadb;
    private Integer edads;
    private Double porcentajeb;
    private String parentescob;
    private String parentescos;
    private final Cuentas cuenta;

    public AprobacionAhDS(Cuentas cuenta) {
        this.cuenta = cuenta;
        this.solicitud = cuenta.getSolicitud();
        // Computed once from the definition's amount with the currency word "quetzales". A null
        // definition or amount stops construction with a NullPointerException.
        this.montoletras = NsrTools.getLetterOfNumber(solicitud.getDefinicion().getMonto().doubleValue(),"quetzales");
        this.acta = "";
        this.fechacta = null;
        this.edad = NsrTools.getAge(this.solicitud.getCliente().getFechanac());
        // Must run before the ages below, since they read the beneficiary and secondary client
        // that setPersonas sets.
        setPersonas(solicitud);
        this.edadb = null;
        this.edads = null;
        // Each age stays null when its person is missing, so edadben and edadsec print empty.
        if (beneficiario != null)
            this.edadb = NsrTools.getAge(beneficiario.getFechanac());
        if (secundario != null)
            this.edads = NsrTools.getAge(secundario.getFechanac());
    }
    
    @Override
    public boolean next() throws JRException {
        // Pre-increment from -1: the first call moves to 0 and returns true, the second moves to 1
        // and returns false, so one record is produced.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        // The cast runs on every field request. A request whose definition is not a
        // DefinicionAhorro makes every field fail with ClassCastException, even fields that never
        // touch the definition.
        DefinicionAhorro definicion = (DefinicionAhorro)solicitud.getDefinicion();
        Object valor = null;
        
        switch(jrf.getName()){
            case "cuenta": valor = cuenta.getNumero(); break;
            case "acta": valor = acta; break;
            case "fechacta": valor = fechacta; break;
            case "codigo": valor = solicitud.getCliente().getCodigo(); break;
            case "cliente": valor = solicitud.getCliente().toString(); break;
                
            case "dpi" : valor = solicitud.getCliente().getDPI(); break;
            case "edad": valor = edad; break;
            // Builds the locality description followed by ", " and the description of the
            // locality's getIdraiz() entry, e.g. "A, B". Without a locality the field is null;
            // without a getIdraiz() entry only the first part is shown.
            case "localidad": 
                valor = null;
                if (solicitud.getCliente().getLocalidad() != null)
                   valor = solicitud.getCliente().getLocalidad().getDescripcion(); 
                if (solicitud.getCliente().getLocalidad() != null
                        && solicitud.getCliente().getLocalidad().getIdraiz() != null)
                    valor = valor + ", "+solicitud.getCliente().getLocalidad().getIdraiz().getDescripcion(); 
                break;
            case "nit": valor = solicitud.getCliente().getNit(); break;
            // The marital-status text depends on the client's gender, which is passed to its
            // toString.
            case "estadoc": valor = solicitud.getCliente().getEstadocivil().toString(
                    solicitud.getCliente().getGenero()); break;
            case "direccion": valor = solicitud.getCliente().getDireccion(); break;
            case "telefono": valor = solicitud.getCliente().getTelefono(); break;
            case "numero": valor = solicitud.getNumero(); break;
            // Any gender other than MASCULINO, null included, gets the feminine form.
            case "titulogenero": 
                if (solicitud.getCliente().getGenero() == TipoGenero.MASCULINO)
                    valor = "al Señor";
                else
                    valor = "a la Señora";
                break;    
            case "profesion": valor = solicitud.getCliente().getProfesion(); break;
            case "fecha": valor = solicitud.getFecha(); break;
            case "fechaing": valor = cuenta.getFechaIng(); break;
            case "fechaven": valor = cuenta.getFechaVen(); break;
            case "observaciones": valor = solicitud.getObservaciones(); break;
            case "montosolicitado": valor = definicion.getMontoSolicitado(); break;
            case "monto": valor = definicion.getMonto(); break;
            case "montoletras": valor = montoletras; break; 
            case "plazo": valor = definicion.getPlazo(); break;
            case "tasa": valor = definicion.getTasaInteres(); break;    
            case "clasificacion": valor = definicion.getClasificacion().getDescripcion(); break;
            case "capitalizacion": valor = definicion.getClasificacion().getCapitalizacion().getDescripcion(); break;
            case "periodo": valor = definicion.getPeriodo().getDescripcion(); break;
                
            // The beneficiary fields return null rather than throwing when setPersonas found no
            // persona.
            case "nombreben": 
                valor = null; 
                if (beneficiario != null)
                    valor = beneficiario.toString(); 
                break;
            case "dpiben":
                valor = null;
                if (beneficiario != null)
                    valor = beneficiario.getDPI(); 
                break;
            case "direccionben": 
                valor = null; 
                if (beneficiario != null)
                    valor = beneficiario.getDireccion(); 
                break;
            case "telefonoben": 
                valor = null; 
                if (beneficiario != null)
                    valor = beneficiario.getTelefono(); 
                break;
            case "edadben": valor = edadb; break;
            case "parentescoben": valor = parentescob; break;
            case "porcentajeben": valor = porcentajeb; break;    
                
                
            case "nombresec": 
                valor = null; 
                if (secundario != null)
                    valor = secundario.toString(); 
                break;
            case "dpisec":
                valor = null;
                if (secundario != null)
                    valor = secundario.getDPI();
                break;
            case "direccionsec": 
                valor = null; 
                if (secundario != null)
                    valor = secundario.getDireccion();
                break;
            case "telefonosec": 
                valor = null; 
                if (secundario != null)
                    valor = secundario.getTelefono();
                break;
            case "edadsec": valor = edads; break;
            case "parentescosec": valor = parentescos; break;
            
            // Unknown field names give null instead of an error, so a misspelled report field
            // simply stays blank.
            default: valor = null; break; 
        }
        return valor;
    }
    
    public void setActa(String acta) {
        this.acta = acta;
    }
    
    public void setFechaDeActa ( Date fecha ){
        this.fechacta = fecha;
    }
  
    /**
     * Reads every AsignacionClientes row of the request in the order the query returns them, with
     * no ORDER BY. A row with a persona sets the beneficiary, percentage and relationship; a row
     * with a client sets the secondary client and its relationship, and one row may fill both
     * roles. The loop never stops early, so the last row of each kind wins: with two persona rows,
     * the second one's data is kept.
     */
    private void setPersonas(Solicitudes solicitud) {
        // Reset before the query, so a request with no assignment rows leaves both roles and the
        // percentage null.
        beneficiario = null;
        secundario = null;
        porcentajeb = null;
        Query qr = DBM.getEntityManager().createQuery(
                "SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud",
                AsignacionClientes.class);
        qr.setParameter("solicitud", solicitud);
        List<AsignacionClientes> resultlist = qr.getResultList();
        for (AsignacionClientes asignacion : resultlist) {
            if (asignacion.getPersona() != null) {
                beneficiario = asignacion.getPersona();
                porcentajeb = asignacion.getPorcentaje();
                parentescob = asignacion.getTipoRelacion().toString(); 
            }
            if (asignacion.getCliente() != null) {
                secundario = asignacion.getCliente();
                parentescos = asignacion.getTipoRelacion().toString();
            }
        }
    }
    
    
}
