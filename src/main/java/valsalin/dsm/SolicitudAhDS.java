/*
 * Supplies a one-record JasperReports data source for an application whose definition is a
 * DefinicionAhorro. The constructor computes the applicant's age, then calls setPersonas to load
 * the beneficiary and secondary client from AsignacionClientes through DBM, and only then computes
 * their ages, which rely on setPersonas having run. next yields exactly one record. getFieldValue
 * maps each report field name to client, application or definition data, returning null for
 * unknown names or absent people.
 */
package valsalin.dsm;

import java.util.List;

import javax.persistence.Query;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.AsignacionClientes;
import valsalin.ent.Clientes;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.Personas;
import valsalin.ent.Solicitudes;

public class SolicitudAhDS implements JRDataSource {

    private final Solicitudes solicitud;
    private Personas beneficiario;
    private Clientes secundario;
    private int indice = -1;
    /**
     * Computed once from the client's birth date via NsrTools.getAge, so the client must be
     * present when constructing.
     */
    private final int edad;
    /**
     * Ages of the beneficiary and secondary client; each stays null when that person is absent,
     * leaving the report field empty.
     */
    private Integer edadb;
    private Integer edads;

    public SolicitudAhDS(Solicitudes solicitud) {
        this.solicitud = solicitud;
        this.edad = NsrTools.getAge(solicitud.getCliente().getFechanac());
        setPersonas(solicitud);
        edadb = null;
        edads = null;
        if (beneficiario != null) {
            edadb = NsrTools.getAge(beneficiario.getFechanac());
        }
        if (secundario != null) {
            edads = NsrTools.getAge(secundario.getFechanac());
        }
    }

    @Override
    public boolean next() throws JRException {
        // True only on the first call, which moves indice from -1 to 0; every later call returns
        // false, so the report has a single record.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        // The cast runs before the switch on every call, so a definition that is not a
        // DefinicionAhorro throws for any field, even ones that never use it.
        DefinicionAhorro definicion = (DefinicionAhorro) solicitud.getDefinicion();
        Object valor = null;
        switch (jrf.getName()) {
            case "codigo":
                valor = solicitud.getCliente().getCodigo();
                break;
            case "nombre":
                valor = solicitud.getCliente().toString();
                break;
            case "genero":
                valor = solicitud.getCliente().getGenero().toString();
                break;
            case "edad":
                valor = edad;
                break;
            case "dpi":
                valor = solicitud.getCliente().getDPI();
                break;
            case "localidad":
                // Locality description followed by its parent's, e.g. "Town, Region"; with no
                // parent only the first part, with no locality null.
                if (solicitud.getCliente().getLocalidad() != null) {
                    valor = solicitud.getCliente().getLocalidad().getDescripcion();
                }
                if (solicitud.getCliente().getLocalidad() != null && solicitud.getCliente().getLocalidad().getIdraiz() != null) {
                    valor = valor + ", " + solicitud.getCliente().getLocalidad().getIdraiz().getDescripcion();
                }
                break;
            case "nit":
                valor = solicitud.getCliente().getNit();
                break;
            case "estadoc":
                // The civil status text is built with the client's gender passed to toString.
                valor = solicitud.getCliente().getEstadocivil().toString(solicitud.getCliente().getGenero());
                break;
            case "direccion":
                valor = solicitud.getCliente().getDireccion();
                break;
            case "telefono":
                valor = solicitud.getCliente().getTelefono();
                break;
            case "numero":
                valor = solicitud.getNumero().toString();
                break;
            case "fecha":
                valor = solicitud.getFecha();
                break;
            case "observaciones":
                valor = solicitud.getObservaciones();
                break;
            case "monto":
                valor = definicion.getMontoSolicitado();
                break;
            case "plazo":
                valor = definicion.getPlazo();
                break;
            case "tasa":
                // The rate's text with a percent sign appended.
                valor = definicion.getTasaInteres().toString() + "%";
                break;
            case "capitalizacion":
                valor = definicion.getPeriodo().getDescripcion();
                break;
            case "clasificacion":
                valor = definicion.getClasificacion().getDescripcion();
                break;
            case "asesor":
                // The adviser is optional; the field is null when none is assigned.
                if (definicion.getAsesor() != null) {
                    valor = definicion.getAsesor().getNombre();
                }
                break;
            case "nombrebeneficiario":
                if (beneficiario != null) {
                    valor = beneficiario.toString();
                }
                break;
            case "dpibeneficiario":
                if (beneficiario != null) {
                    valor = beneficiario.getDPI();
                }
                break;
            case "direccionbeneficiario":
                if (beneficiario != null) {
                    valor = beneficiario.getDireccion();
                }
                break;
            case "telefonobeneficiario":
                if (beneficiario != null) {
                    valor = beneficiario.getTelefono();
                }
                break;
            case "edadbeneficiario":
                valor = edadb;
                break;
            case "nombresecundario":
                if (secundario != null) {
                    valor = secundario.toString();
                }
                break;
            case "dpisecundario":
                if (secundario != null) {
                    valor = secundario.getDPI();
                }
                break;
            case "direccionsecundario":
                if (secundario != null) {
                    valor = secundario.getDireccion();
                }
                break;
            case "telefonosecundario":
                if (secundario != null) {
                    valor = secundario.getTelefono();
                }
                break;
            case "edadsecundario":
                valor = edads;
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }

    /**
     * Scans every assignment of the application in result order, and a later one overwrites an
     * earlier one. The last assignment with a persona becomes beneficiario and the last with a
     * cliente becomes secundario; a single assignment can set both. With no assignments both stay
     * null.
     */
    private void setPersonas(Solicitudes solicitud) {
        beneficiario = null;
        secundario = null;
        Query qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud", AsignacionClientes.class);
        qr.setParameter("solicitud", solicitud);
        List<AsignacionClientes> resultlist = qr.getResultList();
        for (AsignacionClientes asignacion : resultlist) {
            if (asignacion.getPersona() != null) {
                beneficiario = asignacion.getPersona();
            }
            if (asignacion.getCliente() != null) {
                secundario = asignacion.getCliente();
            }
        }
    }
}
