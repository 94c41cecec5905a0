/*
 * Maps detalleingresos rows to a JPA entity that pairs one income type with its
 * economic-information record and a monthly amount. The Ingresos constructor fills in only the
 * income type, leaving the key, the parent link and the amount null. The join to
 * AsignacionEconomica is required by the mapping, so it has to be set before the row is written.
 * Identity depends on iddetalle alone, and toString prints the income description followed by the
 * amount.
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
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Monto mensual de un ingreso (Ingresos) dentro de la informacion economica (AsignacionEconomica)
 * de un cliente. El formulario crea un detalle por cada ingreso del catalogo; solo se guardan los
 * de monto positivo.
 */
@Entity
@Table(name = "detalleingresos")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DetalleIngresos.findAll", query = "SELECT d FROM DetalleIngresos d"),
    @NamedQuery(name = "DetalleIngresos.findByIddetalle", query = "SELECT d FROM DetalleIngresos d WHERE d.iddetalle = :iddetalle")})
public class DetalleIngresos implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iddetalle", nullable = false)
    private Integer iddetalle;
    // Set when the economic information is saved; a cleared form sets it back to null.
    @JoinColumn(name = "idasignacion", referencedColumnName = "idasignacion", nullable = false)
    @ManyToOne(optional = false)
    private AsignacionEconomica idasignacion;
    // Required link to the income type; it is set by the one-argument constructor or by
    // setIngreso.
    @JoinColumn(name = "idingreso", referencedColumnName = "idingreso", nullable = false)
    @ManyToOne(optional = false)
    private Ingresos idingreso;
    // Null until an amount is typed.
    @Basic(optional = false)
    @Column(name = "monto", nullable = true)
    private Double monto;

    public DetalleIngresos() {
    }
    // With iddetalle still null, every detail created here equals every other and hashes to 0
    // until saved, so collections that rely on equals treat them as one.
    public DetalleIngresos(Ingresos ingreso) {
        this.idingreso = ingreso;
    }
    public Integer getIddetalle() {
        return iddetalle;
    }
    public void setIddetalle(Integer iddetalle) {
        this.iddetalle = iddetalle;
    }
    public AsignacionEconomica getAsignacion() {
        return idasignacion;
    }
    public void setAsignacion(AsignacionEconomica asignacion) {
        // Accepts null, but a detail with no parent cannot be persisted, because the mapping makes
        // the join mandatory.
        this.idasignacion = asignacion;
    }
    public Ingresos getIngreso() {
        return idingreso;
    }
    public void setIngreso(Ingresos ingreso) {
        this.idingreso = ingreso;
    }
    public Double getMonto() {
        return monto;
    }
    public void setMonto(Double monto) {
        this.monto = monto;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iddetalle != null ? iddetalle.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleIngresos)) {
            return false;
        }
        DetalleIngresos other = (DetalleIngresos) object;
        // Both ids null passes both tests, so two unsaved income details are equal.
        if ((this.iddetalle == null && other.iddetalle != null) || (this.iddetalle != null && !this.iddetalle.equals(other.iddetalle))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Example: an income described as "Salary" with monto 3000.0 prints "Salary, 3000.0"; with
        // no amount typed it prints "Salary, null".
        if (this.idingreso != null) return this.idingreso.getDescripcion() + ", " + this.monto;
        // Used only when no income type is attached, as with the no-arg constructor.
        return "DetalleIngresos[ iddetalle=" + iddetalle + " ]";
    }
}
