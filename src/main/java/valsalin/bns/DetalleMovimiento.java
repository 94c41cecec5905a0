/*
 * Mutable bean for one line of an account movement listing, holding a date, client name and code,
 * type and description, two document references, a payment form, an operation code, a sequence
 * number, and income, outgo and balance amounts. No member derives one value from another, so
 * saldo holds whatever the caller computed; nothing here keeps it equal to ingreso minus egreso.
 */
package valsalin.bns;

import java.util.Date;

public class DetalleMovimiento
{
    private String cuenta = "";
    private Date fecha = null;
    private String  cliente = "";
    private String	codcliente = null;
    private String	tipo = "";
    private String	descripcion = "";
    private String	docoperacion = null;
    private String	docmovimiento = null;
    private String	formapago = null;
    private String	codoperacion = null;
    private Long	numero = null;
    private double	ingreso = 0;
    private double	egreso = 0;
    private double	saldo = 0;

    /**
     * Resets fields to their declared starting values. cuenta and tipo are not touched here and
     * keep the "" given in their declarations.
     */
    public DetalleMovimiento()
    {
        fecha = null;
        cliente = "";
        codcliente = null;
        descripcion = "";
        docoperacion = null;
        docmovimiento = null;
        formapago = null;
        numero = null;
        codoperacion = null;
        ingreso = 0;
        egreso = 0;
        saldo = 0;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Date getFecha()
    {
        return fecha;
    }

    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public String getCliente()
    {
        return cliente;
    }

    public void setCliente(String cliente)
    {
        this.cliente = cliente;
    }

    /**
     * codcliente starts as null while cliente starts as "", so a caller must check the code for
     * null before using it.
     */
    public String getCodigoCli()
    {
        return this.codcliente;
    }

    public void setCodigoCli(String value)
    {
        this.codcliente = value;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    /**
     * getDocumento and setDocumento read and write docoperacion, while getDocumentoMov and
     * setDocumentoMov use docmovimiento; the two references are independent.
     */
    public String getDocumento()
    {
        return docoperacion;
    }

    public void setDocumento(String documento)
    {
        this.docoperacion = documento;
    }

    public String getDocumentoMov()
    {
        return this.docmovimiento;
    }

    public void setDocumentoMov(String documento)
    {
        this.docmovimiento = documento;
    }

    public String getFormaPago()
    {
        return formapago;
    }

    public void setFormaPago(String formapago)
    {
        this.formapago = formapago;
    }

    public String getCodigoOp()
    {
        return codoperacion;
    }

    public void setCodigoOp(String value)
    {
        this.codoperacion = value;
    }

    /**
     * numero is a boxed Long that starts null, so this returns null until setNumero runs. The
     * setter takes a primitive long, so once set the number cannot go back to null.
     */
    public Long getNumero()
    {
        return numero;
    }

    public void setNumero(long numero)
    {
        this.numero = numero;
    }

    public double getIngreso() {
        return ingreso;
    }

    public void setIngreso(double monto) {
        this.ingreso = monto;
    }

    public double getEgreso() {
        return egreso;
    }

    public void setEgreso(double monto) {
        this.egreso = monto;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }
}
