/*
 * Maps detallemovcuenta rows to a JPA entity for one line of an account movement. Each line holds
 * an ingreso amount, an egreso amount, the amortization type they apply to and, optionally, an
 * installment number. Each line belongs to one MovCuenta through a required many-to-one join. The
 * type is stored as an integer and is reachable only through TipoAmortizacion, with getEnum on
 * read and getValue on write. Identity depends on iddetalle alone, and toString lists the key, the
 * type and both amounts.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;

import valsalin.enu.TipoAmortizacion;

/**
 * Detalle de un movimiento de cuenta (MovCuenta): el ingreso o egreso de un tipo de amortizacion
 * (capital, interes, mora, seguro...) aplicado a una cuota. Los saldos de las cuentas son la suma
 * de ingreso menos egreso de estos detalles.
 */
@Entity
@Table(name = "detallemovcuenta")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DetalleMovCuenta.findAll", query = "SELECT d FROM DetalleMovCuenta d"),
    @NamedQuery(name = "DetalleMovCuenta.findByIddetalle", query = "SELECT d FROM DetalleMovCuenta d WHERE d.iddetalle = :iddetalle")})
public class DetalleMovCuenta implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iddetalle", nullable = false)
    private Integer iddetalle;
    // Owning side of MovCuenta.detallemovcuentaList (mappedBy = "idmovcuenta").
    @JoinColumn(name = "idmovcuenta", referencedColumnName = "idmovcuenta", nullable = false)
    @ManyToOne(optional = false)
    private MovCuenta idmovcuenta;
    // Both amounts start at 0.0: callers set only one of them and then add them together.
    @NotNull(message="Se debe especificar un ingreso")
    @Basic(optional = false)
    @Column(name = "ingreso", nullable = false)
    private Double ingreso = 0.0;
    @NotNull(message="Se debe especificar un egreso")
    @Basic(optional = false)
    @Column(name = "egreso", nullable = false)
    private Double egreso = 0.0;
    // Raw TipoAmortizacion code; getTipo and setTipo do the conversion, so other code works with
    // the enum.
    @NotNull(message="Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoAmortizacion.class)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;
    // A Short holds installment numbers up to 32767. The column allows null, which is the value
    // until setCuota is called.
    @Basic(optional = false)
    @Column(name = "cuota", nullable = true)
    private Short cuota;

    public DetalleMovCuenta() {
    }
    // Only the key is set; ingreso and egreso still start at 0.0, while tipo, cuota and the
    // movement stay null.
    public DetalleMovCuenta(Integer iddetalle) {
        this.iddetalle = iddetalle;
    }
    public Integer getIddetalle() {
        return iddetalle;
    }
    public void setIddetalle(Integer iddetalle) {
        this.iddetalle = iddetalle;
    }
    public MovCuenta getMovCuenta() {
        return idmovcuenta;
    }
    public void setMovCuenta(MovCuenta movcuenta) {
        this.idmovcuenta = movcuenta;
    }
    public Double getIngreso() {
        return ingreso;
    }
    public void setIngreso(Double ingreso) {
        // Passing null replaces the 0.0 default and makes the NotNull check fail when the row is
        // saved.
        this.ingreso = ingreso;
    }
    public Double getEgreso() {
        return egreso;
    }
    public void setEgreso(Double egreso) {
        // The same null rule as setIngreso applies to the egreso amount.
        this.egreso = egreso;
    }
    public TipoAmortizacion getTipo() {
        // Null when tipo was never set, as on a freshly constructed line; getEnum is not called
        // then.
        if (this.tipo != null) return TipoAmortizacion.getEnum(this.tipo);
        return null;
    }
    public void setTipo(TipoAmortizacion tipo) {
        // A null argument throws NullPointerException at getValue, so the type cannot be cleared
        // through this setter.
        this.tipo = tipo.getValue();
    }
    public Short getCuota() {
        return cuota;
    }
    public void setCuota(Short cuota) {
        this.cuota = cuota;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iddetalle != null ? iddetalle.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleMovCuenta)) {
            return false;
        }
        DetalleMovCuenta other = (DetalleMovCuenta) object;
        // Both ids null passes the test, so unsaved lines compare equal to each other.
        if ((this.iddetalle == null && other.iddetalle != null) || (this.iddetalle != null && !this.iddetalle.equals(other.iddetalle))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Calls getTipo, not the raw field, so the enum is printed. Example: iddetalle 7, ingreso
        // 100.0, egreso 0.0 gives "DetalleMovCuenta[ iddetalle=7, tipo=<enum>, ingreso=100.0,
        // egreso=0.0 ]", where <enum> stands for the type's text.
        return "DetalleMovCuenta[ iddetalle=" + iddetalle + ", tipo=" + getTipo() + ", ingreso=" + ingreso + ", egreso=" + egreso + " ]";
    }
}
