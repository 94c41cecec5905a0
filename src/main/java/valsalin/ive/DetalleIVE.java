/*
 * Holds one account's figures (movement date, account and movement type codes, inflows, outflows,
 * balance and a monthly income) plus a margin and a difference derived from the income and the
 * balance. Setting the monthly income recomputes margin and difference from the balance held at
 * that moment, so setSaldo must run before setIngresoMensual for the derived values to reflect the
 * new balance. setMargen and setDiferencia overwrite the derived values directly.
 */
package valsalin.ive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class DetalleIVE {
    
    private String cuenta = null;
    private Date fecha = null;
    private String tipoc = null, tipom = null;
    private double ingreso, egreso, saldo, ingresom, margen, diferencia;
    
    public DetalleIVE() {
        this.fecha = null;
        this.ingreso = 0;
        this.egreso = 0;
        this.saldo = 0;
        this.ingresom = 0;
        this.margen = 0;
        this.diferencia = 0;
    }

    public String getCuenta() {
        return this.cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getTipoCuenta() {
        return this.tipoc;
    }

    public void setTipoCuenta(String tipo) {
        this.tipoc = tipo;
    }
    
    public String getTipoMov() {
        return this.tipom;
    }

    public void setTipoMov(String tipo) {
        this.tipom = tipo;
    }
    
    public Date getFecha() {
        return this.fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public double getIngreso() {
        return this.ingreso;
    }

    public void setIngreso(double monto) {
        this.ingreso = monto;
    }

    public double getEgreso() {
        return this.egreso;
    }

    public void setEgreso(double monto) {
        this.egreso = monto;
    }

    public double getSaldo() {
        return this.saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public double getIngresoMensual() {
        return this.ingresom;
    }

    public void setIngresoMensual(double monto) {
        this.ingresom = monto;
        // Uses the current saldo; a later setSaldo does not update margen or diferencia.
        this.calcularMargen();
    }

    public double getMargen() {
        return this.margen;
    }

    public void setMargen(double margen) {
        this.margen = margen;
    }
    
    public double getDiferencia() {
        return this.diferencia;
    }
    
    public void setDiferencia(double diferencia) {
        this.diferencia = diferencia;
    }
    
    /**
     * Runs only when both monthly income and balance are positive; otherwise margen and diferencia
     * keep their previous values, which are zero after construction. Example: ingresom 500 and
     * saldo 2000 give margen 500/2000 = 0.25 and diferencia 1500.
     */
    private void calcularMargen() {
        if(ingresom > 0d && saldo > 0){
            // String.valueOf builds each decimal from the double's printed form, so the division
            // works on that text value rather than on the full binary expansion.
            BigDecimal bigdisp = new BigDecimal(String.valueOf(ingresom));
            BigDecimal bigmargen = new BigDecimal(String.valueOf(saldo));
            // Two decimal places with half-even rounding: 1/3 becomes 0.33, and 0.125 would become
            // 0.12.
            bigmargen = bigdisp.divide(bigmargen, 2, RoundingMode.HALF_EVEN);
            this.margen = bigmargen.doubleValue();
            this.diferencia = saldo - ingresom;
        }
    }
}
