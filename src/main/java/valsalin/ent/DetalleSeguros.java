/*
 * Maps detalleseguros rows to a JPA entity that ties one insurance product to an account
 * definition, with an amount and free-text remarks of up to 200 characters. Both joins are
 * required by the mapping. The Seguros-only constructor leaves the definition, key, amount and
 * remarks null, so the definition must be attached before the row is persisted. Equality and
 * hashing use only iddetalle, and toString joins the insurance description with the amount.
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
 * Monto de un seguro (Seguros) en la definicion de una cuenta. El seguro se suma completo a cada
 * cuota del credito.
 */
@Entity
@Table(name = "detalleseguros")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DetalleSeguros.findAll", query = "SELECT d FROM DetalleSeguros d"),
    @NamedQuery(name = "DetalleSeguros.findByIddetalle", query = "SELECT d FROM DetalleSeguros d WHERE d.iddetalle = :iddetalle")})
public class DetalleSeguros implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iddetalle", nullable = false)
    private Integer iddetalle;
    // Required link to the account definition; the one-argument constructor does not set it, so
    // setDefinicion must be called before saving.
    @JoinColumn(name = "iddefinicion", referencedColumnName = "iddefinicion", nullable = false)
    @ManyToOne(optional = false)
    private DefinicionCuenta iddefinicion;
    // Owning side of Seguros.detallesegurosList (mappedBy = "idseguro").
    @JoinColumn(name = "idseguro", referencedColumnName = "idseguro", nullable = false)
    @ManyToOne(optional = false)
    private Seguros idseguro;
    // Null until an amount is typed; the table model treats null as zero.
    @Basic(optional = false)
    @Column(name = "monto", nullable = true)
    private Double monto;
    // Optional remarks; the column accepts null and up to 200 characters.
    @Basic(optional = false)
    @Column(name = "observaciones", nullable = true, length = 200)
    private String observaciones;

    public DetalleSeguros() {
    }
    // A blank detail for one insurance, used as a grid row until an amount is typed.
    public DetalleSeguros(Seguros seguro) {
        this.idseguro = seguro;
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
        // Passing null leaves a detail that the mandatory join will not let the provider save.
        this.iddefinicion = definicion;
    }
    public Seguros getSeguro() {
        return idseguro;
    }
    public void setSeguro(Seguros seguro) {
        this.idseguro = seguro;
    }
    public Double getMonto() {
        return monto;
    }
    public void setMonto(Double monto) {
        this.monto = monto;
    }
    public String getObservaciones() {
        return observaciones;
    }
    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // A blank grid row has no iddetalle yet and hashes to 0.
        hash += (iddetalle != null ? iddetalle.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleSeguros)) {
            return false;
        }
        DetalleSeguros other = (DetalleSeguros) object;
        // Both ids null passes the test, so two blank rows for different insurances are still
        // equal until saved.
        if ((this.iddetalle == null && other.iddetalle != null) || (this.iddetalle != null && !this.iddetalle.equals(other.iddetalle))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Example: an insurance described as "Life" with monto 12.5 prints "Life, 12.5"; a blank
        // row prints "Life, null".
        if (this.idseguro != null) return this.idseguro.getDescripcion() + ", " + this.monto;
        // Reached only when no insurance is attached, as with the no-arg or id-only constructor.
        return "DetalleSeguros[ iddetalle=" + iddetalle + " ]";
    }
}
