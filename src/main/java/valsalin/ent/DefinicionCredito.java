/*
 * Extends an account definition with the terms of a credit: required fund origin and destination,
 * amortisation and delinquency methods, a delinquency rate, and separate capital and interest
 * periods, plus nullable columns for guarantee type and text, contract text, group, two further
 * interest rates and a rounding amount. As a JOINED subclass of DefinicionCuenta its
 * definicioncredito row is keyed by the parent's iddefinicion, so amount, term and base rate live
 * in the parent table. The guarantee type is stored as an Integer code and converted to
 * TipoGarantia in its accessors.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import valsalin.enu.TipoGarantia;

@Entity
@Table(name = "definicioncredito")
@XmlRootElement
@PrimaryKeyJoinColumn(referencedColumnName = "iddefinicion")
public class DefinicionCredito extends DefinicionCuenta implements Serializable {

    private static final long serialVersionUID = 1L;
    @NotNull(message = "Se debe definir el origen de los fondos")
    @JoinColumn(name = "idorigen", referencedColumnName = "idorigen", nullable = false)
    @ManyToOne(optional = false)
    private OrigenFondos idorigen;
    @NotNull(message = "Se debe definir el destino de los fondos")
    @JoinColumn(name = "iddestino", referencedColumnName = "iddestino", nullable = false)
    @ManyToOne(optional = false)
    private DestinoFondos iddestino;
    @NotNull(message = "Se debe definir el metodo de amortización")
    @JoinColumn(name = "idamortizacion", referencedColumnName = "idamortizacion", nullable = false)
    @ManyToOne(optional = false)
    private MetodoAmortizacion idamortizacion;
    @NotNull(message = "Se debe definir el metodo de morosidad")
    @JoinColumn(name = "idmorosidad", referencedColumnName = "idmorosidad", nullable = false)
    @ManyToOne(optional = false)
    private MetodoMorosidad idmorosidad;
    @NotNull(message = "Se debe definir la tasa de morosidad")
    @Basic(optional = false)    
    @Column(name = "tasamora", nullable = false)
    private Double tasamora;
    /**
     * Capital and interest periods are two independent references to PeriodoAmortizacion through
     * the distinct columns idperiodoc and idperiodoi, both pointing at its idperiodo key, so they
     * may name different periods.
     */
    @NotNull(message = "Se debe definir la amortización a capital")
    @JoinColumn(name = "idperiodoc", referencedColumnName = "idperiodo", nullable = false)
    @ManyToOne(optional = false)
    private PeriodoAmortizacion idperiodoc;
    @NotNull(message = "Se debe definir la amortización a los intereses")
    @JoinColumn(name = "idperiodoi", referencedColumnName = "idperiodo", nullable = false)
    @ManyToOne(optional = false)
    private PeriodoAmortizacion idperiodoi;
    /**
     * Raw code of the guarantee type; setTipoGarantia and getTipo are the paths that convert it,
     * each mapping null to null.
     */
    @Basic(optional = false)
    @Column(name = "tipog", nullable = true)
    private Integer tipog;
    /**
     * Free-text guarantee and contract descriptions, each capped at 300 characters by the column
     * definition.
     */
    @Basic(optional = false)
    @Column(name = "garantia", nullable = true, length = 300)
    private String garantia;
    @Basic(optional = false)
    @Column(name = "contrato", nullable = true, length = 300)
    private String contrato;
    /**
     * The join column allows null, so a credit definition may have no group; the relation is
     * marked optional accordingly.
     */
    @JoinColumn(name = "idgrupo", referencedColumnName = "idgrupo", nullable = true)
    @ManyToOne(optional = true)
    private GruposCredito idgrupo;
    /**
     * Additional interest rates beside the inherited tasainteres; the columns accept null and
     * nothing here derives them from the base rate.
     */
    @Basic(optional = false)
    @Column(name = "tasai2", nullable = true)
    private Double tasai2;
    @Basic(optional = false)
    @Column(name = "tasai3", nullable = true)
    private Double tasai3;
    /**
     * The explicit null initialiser matches the default for a Double field; a fresh definition has
     * no rounding amount until setRedondeoCuotas is called.
     */
    @Basic(optional = false)
    @Column(name = "redondeoc", nullable = true)
    private Double redondeoc=null;

    public OrigenFondos getOrigen() {
        return idorigen;
    }

    public void setOrigen(OrigenFondos origen) {
        this.idorigen = origen;
    }

    public DestinoFondos getDestino() {
        return iddestino;
    }

    public void setDestino(DestinoFondos destino) {
        this.iddestino = destino;
    }

    public MetodoAmortizacion getAmortizacion() {
        return idamortizacion;
    }

    public void setAmortizacion(MetodoAmortizacion amortizacion) {
        this.idamortizacion = amortizacion;
    }

    public MetodoMorosidad getMorosidad() {
        return idmorosidad;
    }

    public void setMorosidad(MetodoMorosidad morosidad) {
        this.idmorosidad = morosidad;
    }

    public Double getTasaMora() {
        return tasamora;
    }

    public void setTasaMora(Double tasamora) {
        this.tasamora = tasamora;
    }

    public PeriodoAmortizacion getPeriodoCapital() {
        return idperiodoc;
    }

    public void setPeriodoCapital(PeriodoAmortizacion periodo) {
        this.idperiodoc = periodo;
    }

    public PeriodoAmortizacion getPeriodoInteres() {
        return idperiodoi;
    }

    public void setPeriodoInteres(PeriodoAmortizacion periodo) {
        this.idperiodoi = periodo;
    }

    public void setTipoGarantia(TipoGarantia tipo) {
        if (tipo != null) {
            tipog = tipo.getValue();
        } else {
            tipog = null;
        }
    }

    /**
     * Because the getter is getTipo and the setter setTipoGarantia, JavaBeans introspection sees a
     * read-only tipo and a write-only tipoGarantia rather than one property.
     */
    public TipoGarantia getTipo() {
        if (tipog != null) {
            return TipoGarantia.getEnum(tipog);
        }
        return null;
    }

    public String getGarantia() {
        return this.garantia;
    }

    public void setGarantia(String garantia) {
        this.garantia = garantia;
    }

    public String getContrato() {
        return contrato;
    }

    public void setContrato(String value) {
        this.contrato = value;
    }

    public void setGrupo(GruposCredito grupo) {
        this.idgrupo = grupo;
    }

    public GruposCredito getGrupo() {
        return idgrupo;
    }

    public Double getTasaInteres2() {
        return tasai2;
    }

    public void setTasaInteres2(Double tasai) {
        this.tasai2 = tasai;
    }

    public Double getTasaInteres3() {
        return tasai3;
    }

    public void setTasaInteres3(Double tasai) {
        this.tasai3 = tasai;
    }
    
    public Double getRedondeoCuotas(){
        return redondeoc;
    }
    
    public void setRedondeoCuotas(Double value){
        redondeoc=value;
    }
    
    /**
     * Builds text from the inherited amount, the term and the capital period's description, e.g.
     * monto 5000.0, plazo 12 and description Mensual give "5000.0 a 12 Mensual"; all three must be
     * set, as each is dereferenced.
     */
    @Override
    public String toString() {
        return getMonto().toString() + " a " + getPlazo().toString() + " " + getPeriodoCapital().getDescripcion();
    }
    
}
