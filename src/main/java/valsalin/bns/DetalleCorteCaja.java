package valsalin.bns;

import valsalin.ent.Bancos;
import valsalin.ent.Cajas;

/**
 * Figures for one cash-register close. The amounts and the number start at 0, and the operation,
 * register and bank account start null.
 */
public class DetalleCorteCaja
{

    private double saldo = 0;
    private double arqueo = 0;
    private double efectivo = 0;
    private double cheques = 0;
    private double depositos = 0;
    private double total = 0;
    private double diferencia = 0;
    private String operacion;
    private long numero = 0;
    private Cajas caja;
    private Bancos cuenta;

    /**
     * Total is not reset here; it keeps its field initializer of 0.
     */
    public DetalleCorteCaja() {
        saldo = 0;
        arqueo = 0;
        efectivo = 0;
        cheques = 0;
        depositos = 0;
        diferencia = 0;
        numero = 0;
        operacion = null;
        caja = null;
        cuenta = null;
    }

    /**
     * @return the numero
     */
    public Long getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(Long numero) {
        this.numero = numero;
    }

    /**
     * @return the caja
     */
    public Cajas getCaja() {
        return caja;
    }

    /**
     * @param caja the caja to set
     */
    public void setCaja(Cajas caja) {
        this.caja = caja;
    }

    /**
     * @return the cuenta
     */
    public Bancos getCuenta() {
        return cuenta;
    }

    /**
     * @param cuenta the cuenta to set
     */
    public void setCuenta(Bancos cuenta) {
        this.cuenta = cuenta;
    }

    /**
     * @return the saldo
     */
    public double getSaldo() {
        return saldo;
    }

    /**
     * @param monto the saldo to set
     */
    public void setSaldo(double monto) {
        this.saldo = monto;
    }

    /**
     * @return the arqueo
     */
    public double getArqueo() {
        return arqueo;
    }

    /**
     * @param monto the arqueo to set
     */
    public void setArqueo(double monto) {
        this.arqueo = monto;
    }

    /**
     * @return the efectivo
     */
    public double getEfectivo() {
        return efectivo;
    }

    /**
     * @param monto the efectivo to set
     */
    public void setEfectivo(double monto) {
        this.efectivo = monto;
    }

    /**
     * @return the cheques
     */
    public double getCheques() {
        return cheques;
    }

    /**
     * @param monto the cheques to set
     */
    public void setCheques(double monto) {
        this.cheques = monto;
    }

    /**
     * @return the depositos
     */
    public double getDepositos() {
        return depositos;
    }

    /**
     * @param monto the depositos to set
     */
    public void setDepositos(double monto) {
        this.depositos = monto;
    }

    /**
     * @return the total
     */
    public double getTotal() {
        return total;
    }

    /**
     * @param monto the total to set
     */
    public void setTotal(double monto) {
        this.total = monto;
    }

    /**
     * @return the diferencia
     */
    public double getDiferencia() {
        return diferencia;
    }

    /**
     * @param monto the diferencia to set
     */
    public void setDiferencia(double monto) {
        this.diferencia = monto;
    }

    /**
     * @return the operacion
     */
    public String getTipoOperacion() {
        return operacion;
    }

    /**
     * @param tipo the operacion to set
     */
    public void setTipoOperacion(String tipo) {
        this.operacion = tipo;
    }

}
