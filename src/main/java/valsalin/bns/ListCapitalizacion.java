/*
 * Mutable bean for one row of an interest capitalization table, holding a day count, a date, the
 * capital, a BigDecimal factor and interest, a rate and a total. Values are stored as given;
 * nothing here computes interest or the total from the other fields.
 */
package valsalin.bns;

import java.math.BigDecimal;
import java.util.Date;

public class ListCapitalizacion
{
    private int     dias;
    private Date    fecha;
    private double   capital;
    private BigDecimal   factor;
    private BigDecimal   interes;
    private double   total;
    private double   tasai;

    public ListCapitalizacion()
    {
        dias    = 0;
        fecha   = null;
        // factor and interes start null, unlike the numeric fields, so reading them before they
        // are set gives null.
        interes = null;
        capital = 0;
        factor  = null;
        total   = 0;
        tasai   = 0;
    }

    /**
     * This constructor leaves total and tasai at their default 0, so callers must set them
     * separately.
     */
    public ListCapitalizacion(int dias, Date fecha, double capital, BigDecimal factor, BigDecimal interes)
    {
        this.dias       = dias;
        this.fecha      = fecha;
        this.capital    = capital;
        this.interes    = interes;
        this.factor     = factor;
    }

    public Integer getDias()
    {
        return dias;
    }

    /**
     * dias and tasai are primitives, so setDias(null) and setTasaInteres(null) throw
     * NullPointerException while unboxing, and the getters never return null.
     */
    public void setDias(Integer dias)
    {
        this.dias = dias;
    }

    public Date getFecha()
    {
        return fecha;
    }

    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public double getCapital()
    {
        return this.capital;
    }

    public void setCapital(double capital)
    {
        this.capital = capital;
    }

    public BigDecimal getFactor()
    {
        return this.factor;
    }

    public void setFactor(BigDecimal factor)
    {
        this.factor = factor;
    }

    public BigDecimal getInteres()
    {
        return interes;
    }

    public void setInteres(BigDecimal interes)
    {
        this.interes = interes;
    }

    public Double getTasaInteres()
    {
        return tasai;
    }

    public void setTasaInteres(Double tasa)
    {
        this.tasai = tasa;
    }
    
    public double getTotal()
    {
        return this.total;
    }

    public void setTotal(double total)
    {
        this.total = total;
    }
}
