/*
 * Extends the installment row with a source document, its number, the cash operation, a payment
 * form and a TipoEstadoCuota state, forming one row of an account statement. The inherited clone
 * also copies these fields, and the copy shares the same OperacionesCaja object.
 */
package valsalin.bns;

import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoEstadoCuota;

public class ListEstadoCuenta extends valsalin.bns.ListCuotas
{
    private String documento;
    private Long numero;
    private OperacionesCaja operacion;
    private String formaPago;
    private TipoEstadoCuota estado;

    public ListEstadoCuenta() {
        this.documento = "";
        this.numero = Long.valueOf("0");
        this.operacion = null;
        this.formaPago = "";
        this.estado = null;
    }

    /**
     * Unlike the no-argument constructor, this one leaves formaPago, operacion and estado null.
     */
    public ListEstadoCuenta(String documento, long numero) {
        this.documento = documento;
        this.numero = numero;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    /**
     * numero is held as a Long but returned as a primitive long. Both constructors and the setter
     * take primitives, so it is never null through this class.
     */
    public long getNumero() {
        return numero;
    }

    public void setNumero(long numero) {
        this.numero = numero;
    }

    public OperacionesCaja getOperacionCaja()
    {
        return this.operacion;
    }

    public void setOperacionCaja(OperacionesCaja operacion)
    {
        this.operacion = operacion;
    }

    public String getFormaPago()
    {
        return formaPago;
    }

    public void setFormaPago(String value)
    {
        this.formaPago = value;
    }

    public TipoEstadoCuota getEstado() {
        return estado;
    }

    public void setEstado(TipoEstadoCuota estado) {
        this.estado = estado;
    }
}
