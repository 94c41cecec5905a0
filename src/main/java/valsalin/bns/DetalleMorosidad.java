/*
 * Plain holder for one arrears row that callers fill through its setters and read back through its
 * getters. Text fields and the client start as null until set. The overdue amounts per installment
 * live in the row's own ListCuotas, which the constructor creates so that getListCuotas returns a
 * usable list from the start. The total overdue amount is a separate field and is not computed
 * from that list.
 */
package valsalin.bns;

import valsalin.ent.Clientes;

/**
 * Row for one credit in arrears. The overdue amounts are kept in its own ListCuotas, created
 * with the row so callers can fill it right away; days late and overdue amount start at 0.
 */
public class DetalleMorosidad {

    private String cuenta = null;
    private String asesor = null;
    private Clientes cliente = null;
    private int diasatrasados = 0;
    private String grupo = null;
    private String origen = null;
    private String destino = null;
    private double montovencido = 0.0;
    /**
     * Starts as the list made in the constructor; setListCuotas replaces it with whatever is
     * passed, including null.
     */
    private ListCuotas listcuotas;

    public DetalleMorosidad() {
        // Created here rather than left null so callers can add installments straight after
        // construction without a null check.
        listcuotas = new ListCuotas();
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getAsesor() {
        return asesor;
    }

    public void setAsesor(String asesor) {
        this.asesor = asesor;
    }

    public Clientes getCliente() {
        return cliente;
    }

    public void setCliente(Clientes cliente) {
        this.cliente = cliente;
    }

    public int getDiasAtrasados() {
        return diasatrasados;
    }

    public void setDiasAtrasados(int diasatrasados) {
        this.diasatrasados = diasatrasados;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public double getMontoVencido() {
        return montovencido;
    }

    public void setMontoVencido(double montovencido) {
        this.montovencido = montovencido;
    }

    public ListCuotas getListCuotas() {
        return listcuotas;
    }

    /**
     * Swaps in the given list; anything already added to the previous list is no longer reachable
     * from this row.
     */
    public void setListCuotas(ListCuotas listcuotas) {
        this.listcuotas = listcuotas;
    }
}
