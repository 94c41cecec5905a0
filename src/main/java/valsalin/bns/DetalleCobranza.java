/*
 * Mutable bean for one collection row, grouping a client entity with its amounts, term and payment
 * counts, two dates, a state text and an advisor name. Setters store values as given with no
 * checks, so any consistency between amount, capital and remaining balance is up to whoever fills
 * the row.
 */
package valsalin.bns;

import java.util.Date;

import valsalin.ent.Clientes;

public class DetalleCobranza
{
        private String   numcuenta = null;
        private Clientes cliente = null;
        private double   monto;
        private double   capital;
        private double   saldocapital;
        private double   cuota;
        private int      plazo;
        private int      nabonos;
        private Date     fechaing;
        private Date     fechapago;
        private String   estado;
        private String   asesor = null;
        
        /**
         * Zeroes the numeric fields, which Java primitives already hold. The account number,
         * client, dates, state and advisor stay null until set.
         */
        public DetalleCobranza()
        {
                monto = 0;
                capital = 0;
                saldocapital = 0;
                cuota = 0;
                nabonos = 0;
                plazo = 0;
        }

        public String getNumCuenta()
        {
                return numcuenta;
        }

        public void setNumCuenta(String value)
        {
                this.numcuenta = value;
        }

        /**
         * The primitive is boxed into a Double, so this getter never returns null. The matching
         * setter takes a primitive double, so no null can be stored; the same holds for capital,
         * saldocapital and cuota.
         */
        public Double getMonto()
        {
                return monto;
        }

        public void setMonto(double value)
        {
                this.monto = value;
        }

        public Double getCapital()
        {
                return capital;
        }

        public void setCapital(double value)
        {
                this.capital = value;
        }

        public Double getSaldoCapital() {
            return saldocapital;
        }

        public void setSaldoCapital(double value) {
            this.saldocapital = value;
        }

        public Double getCuota()
        {
                return cuota;
        }

        public void setCuota(double value)
        {
                this.cuota = value;
        }

        public Clientes getCliente()
        {
                return cliente;
        }

        public void setCliente(Clientes cliente)
        {
                this.cliente = cliente;
        }

        public int getPlazo()
        {
                return plazo;
        }

        public void setPlazo(int value)
        {
                this.plazo = value;
        }

        /**
         * nabonos is exposed under the name NumAbonos and starts at 0.
         */
        public int getNumAbonos()
        {
                return nabonos;
        }

        public void setNumAbonos(int value)
        {
                this.nabonos = value;
        }

        public Date getFechaIng()
        {
                return fechaing;
        }

        /**
         * The Date is stored and returned by reference, so mutating it outside this row also
         * changes the row; the same applies to fechapago.
         */
        public void setFechaIng(Date fecha)
        {
                this.fechaing = fecha;
        }

        public Date getFechaPago()
        {
                return fechapago;
        }

        public void setFechaPago(Date fecha)
        {
                this.fechapago = fecha;
        }

        public String getEstado()
        {
                return this.estado;
        }

        public void setEstado(String value)
        {
                this.estado = value;
        }

    /**
     * @return the asesor
     */
    public String getAsesor() {
        return asesor;
    }

    /**
     * @param asesor the asesor to set
     */
    public void setAsesor(String asesor) {
        this.asesor = asesor;
    }
}
