/*
 * Supplies a Jasper report with exactly one record describing a credit quotation: the client's
 * personal data plus the terms of its credit definition. The constructor works out the installment
 * amount and the client's age once, and getFieldValue reads everything else live from the
 * quotation and its definition for each requested field. next() returns true only on its first
 * call, so the report prints a single detail row.
 */
package valsalin.dsm;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.ent.Cotizaciones;
import valsalin.ent.DefinicionCredito;
import valsalin.utl.Tools;

public class CotizacionDS implements JRDataSource {

    private final Cotizaciones cotizacion;
    private int indice = -1;
    /**
     * Installment computed once from the credit definition and the quotation date, so every
     * request for "cuota" returns the same figure without recomputing.
     */
    private final double cuota;
    private final int edad;

    public CotizacionDS(Cotizaciones cotizacion) {
        this.cotizacion = cotizacion;
        // The quotation's definition is cast to DefinicionCredito, so a quotation holding another
        // definition type fails here with a ClassCastException when the source is built.
        cuota = Tools.calcularCuota((DefinicionCredito) cotizacion.getDefinicion(), cotizacion.getFecha());
        // Age is taken from the client's birth date when the source is built, not at each field
        // read.
        edad = NsrTools.getAge(cotizacion.getCliente().getFechanac());
    }

    @Override
    public boolean next() throws JRException {
        // One-record source: the first call moves indice from -1 to 0 and returns true; the second
        // moves it to 1 and returns false.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        // Cast again on every field read, because only the raw quotation is kept as a field.
        DefinicionCredito definicion = (DefinicionCredito) cotizacion.getDefinicion();
        // Starts as null so cases that set nothing, such as an advisor or locality that is absent,
        // return null.
        Object valor = null;
        switch (jrf.getName()) {
            case "codigo":
                valor = cotizacion.getCliente().getCodigo();
                break;
            case "nombre":
                valor = cotizacion.getCliente().toString();
                break;
            case "genero":
                valor = cotizacion.getCliente().getGenero().toString();
                break;
            case "edad":
                valor = edad;
                break;
            case "dpi":
                valor = cotizacion.getCliente().getDPI();
                break;
            // Builds "locality, parent" when both exist: a locality "Centro" under "Norte" yields
            // "Centro, Norte"; with no parent it is just "Centro"; with no locality the value
            // stays null.
            case "localidad":
                if (cotizacion.getCliente().getLocalidad() != null) {
                    valor = cotizacion.getCliente().getLocalidad().getDescripcion();
                }
                if (cotizacion.getCliente().getLocalidad() != null && cotizacion.getCliente().getLocalidad().getIdraiz() != null) {
                    valor = valor + ", " + cotizacion.getCliente().getLocalidad().getIdraiz().getDescripcion();
                }
                break;
            case "nit":
                valor = cotizacion.getCliente().getNit();
                break;
            case "estadoc":
                valor = cotizacion.getCliente().getEstadocivil().toString(cotizacion.getCliente().getGenero());
                break;
            case "direccion":
                valor = cotizacion.getCliente().getDireccion();
                break;
            case "telefono":
                valor = cotizacion.getCliente().getTelefono();
                break;
            case "numero":
                valor = cotizacion.getNumero().toString();
                break;
            case "fecha":
                valor = cotizacion.getFecha();
                break;
            case "observaciones":
                valor = cotizacion.getObservaciones();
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
                // Returns text, not a number: the rate's string form with a percent sign appended.
                valor = definicion.getTasaInteres().toString() + "%";
                break;
            case "destino":
                valor = definicion.getDestino().getDescripcion();
                break;
            case "amortizacion":
                valor = definicion.getAmortizacion().getDescripcion();
                break;
            // With no advisor assigned the field stays null from its initial value.
            case "asesor":
                if (definicion.getAsesor() != null) {
                    valor = definicion.getAsesor().getNombre();
                }
                break;
            case "tipogarantia":
                if (definicion.getTipo() != null) {
                    valor = definicion.getTipo().toString();
                } else {
                    valor = null;
                }
                break;
            case "garantia":
                valor = definicion.getGarantia();
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }
}
