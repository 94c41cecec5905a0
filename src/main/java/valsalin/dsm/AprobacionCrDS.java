/*
 * Feeds a JasperReports credit-approval report with exactly one record built from an account, its
 * request and the request's credit definition. The constructor does the heavy work once: it asks
 * Tools for the installment, amortization and interest using the account's entry date, and adds
 * the interest to the granted amount to get the total. It also turns each amount into text,
 * computes the client's age and looks up a guarantor among the request's client assignments.
 * getFieldValue answers fields by name from these stored values or straight from the entities.
 * setActa and setFechaDeActa must be called before filling for the acta fields to carry values.
 */
package valsalin.dsm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.AsignacionClientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Personas;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoGenero;
import valsalin.utl.Tools;

/**
 * Clase datasource que detalla los datos de una definicion de credito para
 * el reporte de aprobacion de la cuenta.
 * 
 */
public class AprobacionCrDS implements JRDataSource {
    
    private final Solicitudes solicitud;
    private final Cuentas cuenta;
    private int indice = -1;
    private final double cuota;
    private final double amortizacion;
    private final double montotal;
    private final double interes;
    private final String montoletras;
    private final String cuotaletras;
    private final String amortiletras;
    private final String interesletras;
    private final String totaletras;
    private String acta;
    private Date fechacta;
    private Personas fiador;
    private final Integer edad;
    private Integer edadf;

    public AprobacionCrDS(Cuentas cuenta) {
        this.cuenta = cuenta;
        this.solicitud = cuenta.getSolicitud();
        // Each Tools calculation takes the definition and the account's entry date. The cast means
        // the request must carry a DefinicionCredito, or construction fails with
        // ClassCastException.
        this.cuota = Tools.calcularCuota((DefinicionCredito)solicitud.getDefinicion(), cuenta.getFechaIng());
        this.amortizacion = Tools.calcularAmortizacion((DefinicionCredito)solicitud.getDefinicion(), cuenta.getFechaIng());
        this.interes = Tools.calcularInteres((DefinicionCredito)solicitud.getDefinicion(), cuenta.getFechaIng());
        // The total owed is the granted amount plus the computed interest, e.g. 10000 + 1500 =
        // 11500. It is not recomputed later.
        this.montotal = solicitud.getDefinicion().getMonto() + this.interes;
        // The text forms are fixed at construction, so they always match the numeric fields that
        // getFieldValue returns later.
        this.totaletras = NsrTools.getLetterOfNumber(montotal,"quetzales");
        this.montoletras = NsrTools.getLetterOfNumber(solicitud.getDefinicion().getMonto().doubleValue(),"quetzales");
        this.cuotaletras = NsrTools.getLetterOfNumber(cuota,"quetzales");
        this.amortiletras = NsrTools.getLetterOfNumber(amortizacion,"quetzales");
        this.interesletras = NsrTools.getLetterOfNumber(interes,"quetzales");   
        this.acta = "";
        this.fechacta = null;
        this.edad = NsrTools.getAge(solicitud.getCliente().getFechanac());
        // setFiador must run before the guarantor's age is taken. With no guarantor, edadf stays
        // null and edadfiador prints empty.
        setFiador(solicitud);
        edadf = null;
        if (fiador != null)
            edadf = NsrTools.getAge(this.fiador.getFechanac());
    }
    
    @Override
    public boolean next() throws JRException {
        // Starts from -1, so only index 0 is ever reached: one record, then false.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        DefinicionCredito definicion = (DefinicionCredito)solicitud.getDefinicion();
        Object valor = null;
        
        switch(jrf.getName()){
            case "cuenta": valor = cuenta.getNumero(); break;
            case "acta": valor = acta; break;
            case "fechaven": valor = cuenta.getFechaVen(); break;
            case "codigo": valor = solicitud.getCliente().getCodigo(); break;
            case "cliente": valor = solicitud.getCliente().toString(); break;
            case "dpi": valor = solicitud.getCliente().getDPI(); break;
            case "edad": valor = edad; break;
            // Shows the locality description, followed by ", " and the getIdraiz() description
            // when that entry exists. The field is null when the client has no locality.
            case "localidad": 
                valor = null;
                if (solicitud.getCliente().getLocalidad() != null)
                   valor = solicitud.getCliente().getLocalidad().getDescripcion(); 
                if (solicitud.getCliente().getLocalidad() != null
                        && solicitud.getCliente().getLocalidad().getIdraiz() != null)
                    valor = valor + ", "+solicitud.getCliente().getLocalidad().getIdraiz().getDescripcion(); 
                break;
            case "nit": valor = solicitud.getCliente().getNit(); break;
            case "estadoc": valor = solicitud.getCliente().getEstadocivil().toString(
                    solicitud.getCliente().getGenero()); break;
            case "direccion": valor = solicitud.getCliente().getDireccion(); break;
            case "telefono": valor = solicitud.getCliente().getTelefono(); break;
            case "numero": valor = solicitud.getNumero(); break;
            case "titulogenero": 
                if (solicitud.getCliente().getGenero() == TipoGenero.MASCULINO)
                    valor = "al Señor";
                else
                    valor = "a la Señora";
                break;    
            case "profesion": valor = solicitud.getCliente().getProfesion(); break;
            case "fecha": valor = solicitud.getFecha(); break;
            case "fechacta": valor = fechacta; break;
            case "fechaing": valor = cuenta.getFechaIng(); break;
            case "observaciones": valor = solicitud.getObservaciones(); break;
            case "montosolicitado": valor = definicion.getMontoSolicitado(); break;
            case "monto": valor = definicion.getMonto(); break;
            case "montoletras": valor = montoletras; break;
            // cuota, amortizacion, interes and montotal are the primitive doubles stored by the
            // constructor, so they reach the report boxed as Double.
            case "cuota": valor = cuota; break;
            case "cuotaletras": valor = cuotaletras; break;
            case "montoamortizacion": valor = amortizacion; break;
            case "amortizacionletras": valor = amortiletras; break;
            case "montointeres": valor = interes; break;
            case "interesletras": valor = interesletras; break;
            case "montotal": valor = montotal; break;
            case "totaletras": valor = totaletras; break;
            case "plazo": valor = definicion.getPlazo(); break;
            case "tasa": valor = definicion.getTasaInteres(); break;    
            case "destino": valor = definicion.getDestino().getDescripcion(); break;
            case "origen": valor = definicion.getOrigen().getDescripcion(); break;
            case "amortizacion": valor = definicion.getAmortizacion().getDescripcion(); break;
            // Both period descriptions are lowercased so they read inside running text; a missing
            // period or description throws NullPointerException.
            case "periodocapital": valor = definicion.getPeriodoCapital().getDescripcion().toLowerCase(); break; 
            case "periodointeres": valor = definicion.getPeriodoInteres().getDescripcion().toLowerCase(); break;
            // The number of installments is getPlazo() divided by the capital period's value,
            // rounded to a whole number with HALF_EVEN. Plazo 12 with value 3 gives 4; plazo 10
            // with value 4 gives 2.5, which rounds to 2. A value of zero or less skips the
            // division and returns the plazo itself, so there is no division by zero.
            case "numcuotas": 
                // Built from the string form, so the numeric value getPlazo returns is carried
                // exactly into BigDecimal whatever its type.
                BigDecimal cuotas = new BigDecimal(definicion.getPlazo().toString());
                if (definicion.getPeriodoCapital().getValor().intValue() > 0)
                    cuotas = cuotas.divide(new BigDecimal(definicion.getPeriodoCapital().getValor().toString()), 
                            0, RoundingMode.HALF_EVEN);
                valor = cuotas.intValue();
                break;
            // Null when the definition has no guarantee type.
            case "tipogarantia": 
                valor = null; 
                if (definicion.getTipo() != null)
                    valor = definicion.getTipo().toString(); 
                break;
            case "garantia": valor = definicion.getGarantia(); break;
            case "contrato": valor = definicion.getContrato(); break;    
            // The guarantor fields return null rather than throwing when setFiador found no
            // persona.
            case "nombrefiador": 
                valor = null;
                if (fiador != null)
                    valor = fiador.toString(); 
                break;
            case "dpifiador": 
                valor = null;
                if (fiador != null)
                    valor = fiador.getDPI(); 
                break;
            case "direccionfiador": 
                valor = null; 
                if (fiador != null)
                    valor = fiador.getDireccion(); 
                break;
            case "telefonofiador":
                valor = null; 
                if (fiador != null)
                    valor = fiador.getTelefono(); 
                break;
            case "edadfiador": valor = edadf; break;
            // The break after the if always runs, so a definition without a group yields null and
            // never falls into default.
            case "grupo":
                valor = null;
                if (definicion.getGrupo() != null)
                    valor = definicion.getGrupo().getDescripcion(); break;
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
     * Takes the persona of the first assignment row, with no order set, that carries one; null if
     * no row does.
     */
    private void setFiador(Solicitudes solicitud) {
        fiador = null;
        Query qr = DBM.getEntityManager().createQuery(
                "SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud",
                AsignacionClientes.class);
        qr.setParameter("solicitud", solicitud);
        List<AsignacionClientes> resultlist = qr.getResultList();
        for (AsignacionClientes asignacion : resultlist) {
            // Assigned before the check. When every row lacks a persona, the loop ends holding the
            // last row's null. Unlike AprobacionAhDS, which keeps the last persona, this loop
            // stops at the first one.
            fiador = asignacion.getPersona();
            if (fiador != null)
                break;
        }
    }
}
