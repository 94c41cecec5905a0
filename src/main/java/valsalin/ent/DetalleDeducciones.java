/*
 * Maps each detallededucciones row to a JPA entity that links one deduction from the catalog to
 * one account definition and records the amount. Both links are required many-to-one joins, read
 * and written through getDefinicion and getDeduccion. The fields behind them are named after the
 * columns but hold whole entities. Identity rests on iddetalle alone. toString shows the deduction
 * description with the amount and falls back to the key when no deduction is attached.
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
 * Monto de una deduccion (Deducciones) aplicada a la definicion de una cuenta.
 */
@Entity
@Table(name = "detallededucciones")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DetalleDeducciones.findAll", query = "SELECT d FROM DetalleDeducciones d"),
    @NamedQuery(name = "DetalleDeducciones.findByIddetalle", query = "SELECT d FROM DetalleDeducciones d WHERE d.iddetalle = :iddetalle")})
public class DetalleDeducciones implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iddetalle", nullable = false)
    private Integer iddetalle;
    // Holds the whole DefinicionCuenta, not its key; JPA writes the entity's iddefinicion into
    // this column on save.
    @JoinColumn(name = "iddefinicion", referencedColumnName = "iddefinicion", nullable = false)
    @ManyToOne(optional = false)
    private DefinicionCuenta iddefinicion;
    // optional = false marks the deduction as required, so the provider will not save a detail
    // without one.
    @JoinColumn(name = "iddeduccion", referencedColumnName = "iddeduccion", nullable = false)
    @ManyToOne(optional = false)
    private Deducciones iddeduccion;
    // A Double rather than a primitive, so an amount that has not been entered stays null instead
    // of 0.
    @Basic(optional = false)
    @Column(name = "monto", nullable = true)
    private Double monto;

    public DetalleDeducciones() {
    }
    // Sets only the key; the definition, the deduction and the amount stay null until the setters
    // fill them.
    public DetalleDeducciones(Integer iddetalle) {
        this.iddetalle = iddetalle;
    }
    public Integer getIddetalle() {
        return iddetalle;
    }
    public void setIddetalle(Integer iddetalle) {
        this.iddetalle = iddetalle;
    }
    public DefinicionCuenta getDefinicion() {
        return iddefinicion;
    }
    public void setDefinicion(DefinicionCuenta definicion) {
        this.iddefinicion = definicion;
    }
    public Deducciones getDeduccion() {
        return iddeduccion;
    }
    public void setDeduccion(Deducciones deduccion) {
        this.iddeduccion = deduccion;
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
        if (!(object instanceof DetalleDeducciones)) {
            return false;
        }
        DetalleDeducciones other = (DetalleDeducciones) object;
        if ((this.iddetalle == null && other.iddetalle != null) || (this.iddetalle != null && !this.iddetalle.equals(other.iddetalle))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Example: a deduction described as "Fee" with monto 25.0 prints "Fee, 25.0"; with no
        // amount it prints "Fee, null".
        if (this.iddeduccion != null) return this.iddeduccion.getDescripcion() + ", " + this.monto;
        // Reached only when no deduction is attached, as on an instance from the no-arg or id-only
        // constructor.
        return "DetalleDeducciones[ iddetalle=" + iddetalle + " ]";
    }
}
