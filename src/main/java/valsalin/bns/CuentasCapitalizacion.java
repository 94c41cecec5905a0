package valsalin.bns;

import java.util.Date;

import valsalin.ent.Cuentas;

/**
 * Capitalization of one savings account: balance, days, rate, interest, tax and the resulting
 * total. Interest, tax, rate and total start at 0, so an account below the minimum balance
 * (dias = -1) still shows interest minus tax as 0.
 */
public class CuentasCapitalizacion {

    private Cuentas cuenta = null;
    /**
     * setFecha keeps the caller's Date object itself, so later changes to that object show here
     * too.
     */
    private Date fecha = null;
    private int dias = 0;
    /**
     * Boxed, unlike the other amounts. setCapital(null) is accepted, and unboxing that value later
     * throws NullPointerException.
     */
    private Double capital = 0.0;
    private double tasa = 0.0;
    private double interes = 0.0;
    private double impuesto = 0.0;
    private double total = 0.0;

    /**
     * Leaves cuenta and fecha null; only the numeric fields have defaults.
     */
    public CuentasCapitalizacion() {

    }

    public Cuentas getCuenta() {
        return cuenta;
    }

    public void setCuenta(Cuentas cuenta) {
        this.cuenta = cuenta;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public int getDias() {
        return dias;
    }

    public void setDias(int dias) {
        this.dias = dias;
    }

    public Double getCapital() {
        return capital;
    }

    public void setCapital(Double capital) {
        this.capital = capital;
    }

    public double getTasa() {
        return tasa;
    }

    public void setTasa(double tasa) {
        this.tasa = tasa;
    }

    public double getInteres() {
        return interes;
    }

    public void setInteres(double interes) {
        this.interes = interes;
    }

    public double getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(double impuesto) {
        this.impuesto = impuesto;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
