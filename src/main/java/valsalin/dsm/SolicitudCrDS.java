/*
 * Supplies a one-record JasperReports data source for an application whose definition is a
 * DefinicionCredito. The constructor computes the installment with Tools.calcularCuota and the
 * applicant's age, calls setFiador to load the guarantor from AsignacionClientes through DBM, and
 * then computes the guarantor's age, which relies on setFiador having run. next yields exactly one
 * record. getFieldValue maps each report field name to client, application, definition or
 * guarantor data, returning null for unknown names.
 */
package valsalin.dsm;

import java.util.Iterator;
import java.util.List;

import javax.persistence.Query;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.AsignacionClientes;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Personas;
import valsalin.ent.Solicitudes;
import valsalin.utl.Tools;

public class SolicitudCrDS implements JRDataSource {

    private final Solicitudes solicitud;
    private Personas fiador;
    private int indice = -1;
    /**
     * Computed once from the definition and the application date, so every read of "cuota" returns
     * the same value.
     */
    private final double cuota;
    private final int edad;
    /**
     * Null when there is no guarantor, leaving edadfiador empty.
     */
    private Integer edadf;

    public SolicitudCrDS(Solicitudes solicitud) {
        this.solicitud = solicitud;
        // The cast requires the definition to be a DefinicionCredito; otherwise construction fails
        // with a ClassCastException.
        this.cuota = Tools.calcularCuota((DefinicionCredito) solicitud.getDefinicion(), solicitud.getFecha());
        this.edad = NsrTools.getAge(solicitud.getCliente().getFechanac());
        setFiador(solicitud);
        edadf = null;
        if (fiador != null) {
            edadf = NsrTools.getAge(fiador.getFechanac());
        }
    }

    @Override
    public boolean next() throws JRException {
        // True only on the first call, which moves indice from -1 to 0, so the report gets a
        // single record.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        // The cast runs on every call before the switch, whichever field is asked for.
        DefinicionCredito definicion = (DefinicionCredito) solicitud.getDefinicion();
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
                if (solicitud.getCliente().getLocalidad() != null) {
                    valor = solicitud.getCliente().getLocalidad().getDescripcion();
                }
                // Appends the parent locality's description, e.g. "Town, Region"; with no locality
                // the field is null.
                if (solicitud.getCliente().getLocalidad() != null && solicitud.getCliente().getLocalidad().getIdraiz() != null) {
                    valor = valor + ", " + solicitud.getCliente().getLocalidad().getIdraiz().getDescripcion();
                }
                break;
            case "nit":
                valor = solicitud.getCliente().getNit();
                break;
            case "estadoc":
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
            case "cuota":
                valor = cuota;
                break;
            case "plazo":
                valor = definicion.getPlazo();
                break;
            case "tasa":
                // Rates are shown as their text plus a percent sign; tasa2 and tasa3 format the
                // second and third rates the same way.
                valor = definicion.getTasaInteres().toString() + "%";
                break;
            case "tasa2":
                valor = definicion.getTasaInteres2().toString() + "%";
                break;
            case "tasa3":
                valor = definicion.getTasaInteres3().toString() + "%";
                break;
            case "destino":
                valor = definicion.getDestino().getDescripcion();
                break;
            case "origen":
                valor = definicion.getOrigen().getDescripcion();
                break;
            case "amortizacion":
                valor = definicion.getAmortizacion().getDescripcion();
                break;
            case "asesor":
                if (definicion.getAsesor() != null) {
                    valor = definicion.getAsesor().getNombre();
                }
                break;
            case "tipogarantia":
                // The guarantee type is rendered only when set, while garantia is returned as
                // stored.
                if (definicion.getTipo() != null) {
                    valor = definicion.getTipo().toString();
                }
                break;
            case "garantia":
                valor = definicion.getGarantia();
                break;
            case "nombrefiador":
                if (fiador != null) {
                    valor = fiador.toString();
                }
                break;
            case "dpifiador":
                if (fiador != null) {
                    valor = fiador.getDPI();
                }
                break;
            case "direccionfiador":
                if (fiador != null) {
                    valor = fiador.getDireccion();
                }
                break;
            case "telefonofiador":
                if (fiador != null) {
                    valor = fiador.getTelefono();
                }
                break;
            case "edadfiador":
                valor = edadf;
                break;
            case "grupo":
                // A definition without a group leaves the field null.
                if (definicion.getGrupo() != null) {
                    valor = definicion.getGrupo().getDescripcion();
                }
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }

    private void setFiador(Solicitudes solicitud) {
        fiador = null;
        Query qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud", AsignacionClientes.class);
        qr.setParameter("solicitud", solicitud);
        List<AsignacionClientes> resultlist = qr.getResultList();
        // Only the first assignment is taken as the guarantor
        Iterator<AsignacionClientes> iterator = resultlist.iterator();
        if (iterator.hasNext()) {
            AsignacionClientes asignacion = iterator.next();
            // The assignment's persona may itself be null, so fiador can stay null even when
            // assignments exist.
            fiador = asignacion.getPersona();
        }
    }
    
}
