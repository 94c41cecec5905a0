/*
 * Mutable bean for one installment of a payment schedule, holding its number, due and payment
 * dates, capital, rate, three interest parts, amortization, late charge, insurance, other charges,
 * the installment amount, discount, balance, days late and a count of installments. The fields are
 * independent: cuota is not computed from its parts, and saldo is not updated here. clone returns
 * a shallow copy of the row.
 */
package valsalin.bns;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ListCuotas implements Cloneable
{
    /**
     * numcuota is a boxed Short, so setNumeroCuota(null) is accepted and getNumeroCuota then
     * returns null.
     */
    private Short   numcuota;
    private Date    fechapago;
    private Date    fechacuota;
    private double   capital;
    /**
     * tasa and otros get 0 from their declarations, and the constructor does not touch them.
     */
    private double   tasa = 0.0d;
    private double   interes;
    private double   interes2;
    private double   interes3;
    private double   amortizacion;
    private double   mora;
    private double   seguros;
    private double	cuota;
    private double   descuento;
    private double   otros = 0.0d;
    private double   saldo;
    private int      diasmora;
    private int      cuotas;

    /**
     * Sets the other numeric fields to zero, which primitives already hold, and Short.valueOf("0")
     * gives the number 0. Both dates stay null until set.
     */
    public ListCuotas()
    {
        interes 	= 0.0d;
        interes2	= 0.0d;
        interes3	= 0.0d;
        capital 	= 0.0d;
        mora 		= 0.0d;
        cuota		= 0.0d;
        amortizacion	= 0.0d;
        numcuota 	= Short.valueOf("0");
        seguros		= 0.0d;
        descuento	= 0.0d;
        saldo		= 0.0d;
        diasmora	= 0;
        cuotas		= 0;
        fechapago	= null;
        fechacuota	= null;
    }

    public Short getNumeroCuota()
    {
        return numcuota;
    }

    public void setNumeroCuota(Short numcuota)
    {
        this.numcuota = numcuota;
    }

    public Date getFechaPago()
    {
        return fechapago;
    }

    public void setFechaPago(Date fecha)
    {
        this.fechapago = fecha;
    }

    public Date getFechaCuota()
    {
        return fechacuota;
    }

    public void setFechaCuota(Date fecha)
    {
        this.fechacuota = fecha;
    }

    public double getCapital()
    {
        return capital;
    }

    public void setCapital(double capital)
    {
        this.capital = capital;
    }
    
    public double getTasa()
    {
        return tasa;
    }

    public void setTasa(double tasa)
    {
        this.tasa = tasa;
    }

    public double getInteres()
    {
        return interes;
    }

    public void setInteres(double interes)
    {
        this.interes = interes;
    }

    public double getInteres2()
    {
        return interes2;
    }

    public void setInteres2(double interes)
    {
        this.interes2 = interes;
    }

    public double getInteres3()
    {
        return interes3;
    }

    public void setInteres3(double interes)
    {
        this.interes3 = interes;
    }

    public double getAmortizacion()
    {
        return amortizacion;
    }

    public void setAmortizacion(double amortizacion)
    {
        this.amortizacion = amortizacion;
    }

    public double getMora()
    {
        return mora;
    }

    public void setMora(double mora)
    {
        this.mora = mora;
    }

    public double getSeguros()
    {
        return seguros;
    }

    public void setSeguros(double seguros)
    {
        this.seguros = seguros;
    }

    public double getOtros() 
    {
        return otros;
    }

    public void setOtros(double otros)
    {
        this.otros = otros;
    }
    public double getCuota()
    {
        return cuota;
    }

    public void setCuota(double cuota)
    {
        this.cuota = cuota;
    }

    public double getDescuento()
    {
        return descuento;
    }

    public void setDescuento(double descuento)
    {
        this.descuento = descuento;
    }

    public double getSaldo()
    {
        return saldo;
    }

    public void setSaldo(double saldo)
    {
        this.saldo = saldo;
    }

    public int getDiasMora()
    {
        return this.diasmora;
    }

    public void setDiasMora(int dias)
    {
        this.diasmora = dias;
    }

    public int getCuotas()
    {
        return cuotas;
    }

    public void setCuotas(int cuotas)
    {
        this.cuotas = cuotas;
    }

    /**
     * The copy is shallow. The two Date objects are shared with the original, so mutating a Date
     * through one row changes the other, while replacing a Date through a setter does not. Because
     * the class implements Cloneable, super.clone() does not throw here, so the catch branch that
     * logs and returns null is not reached. Called on a ListEstadoCuenta, it returns a
     * ListEstadoCuenta that carries that subclass's fields too.
     */
    @Override
    public ListCuotas clone() {
        ListCuotas copialist = null;
        try {
            copialist = (ListCuotas) super.clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(ListCuotas.class.getName()).log(Level.SEVERE, null, ex);
        }
        return copialist;
    }
}
