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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import valsalin.bns.DenominacionMoneda;

/**
 * Arqueo de un corte de caja: cantidad de billetes o monedas de una denominacion, ligada a la
 * operacion de caja del corte. Solo se guarda el id de la denominacion; el objeto
 * DenominacionMoneda se asigna al cargar (Tools.getDenominacion) y no se persiste.
 */
@Entity
@Table(name = "arqueocortecaja")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "ArqueoCorteCaja.findAll", query = "SELECT a FROM ArqueoCorteCaja a"),
    @NamedQuery(name = "ArqueoCorteCaja.findByIdarqueo", query = "SELECT a FROM ArqueoCorteCaja a WHERE a.idarqueo = :idarqueo")})
public class ArqueoCorteCaja implements Serializable {
    private static final long serialVersionUID = 1L;
    // The identity column generates the id; it stays null until the count is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idarqueo", nullable = false)
    private Integer idarqueo;
    // Mapping annotations sit on the fields, so JPA uses field access and JPQL paths use
    // a.idoperacion, not the getOperacionCaja accessor name. Every count must belong to one
    // operation.
    @JoinColumn(name = "idoperacion", referencedColumnName = "idoperacion", nullable = false)
    @ManyToOne(optional = false)
    private OperacionesCaja idoperacion;
    // Must be filled before validation, either directly or through a non-null setDenominacion.
    @NotNull(message="Se debe especificar una denominación")
    @Basic(optional = false)
    @Column(name = "iddenominacion", nullable = false)
    private Integer iddenominacion;
    @NotNull(message="Se debe especificar una cantidad")
    @Basic(optional = false)
    @Column(name = "cantidad", nullable = false)
    private Integer cantidad;
    // Not persisted; it only carries the description and value of iddenominacion.
    @Transient
    private DenominacionMoneda denominacion;

    public ArqueoCorteCaja() {
    }
    public ArqueoCorteCaja(Integer idarqueo) {
        this.idarqueo = idarqueo;
    }
    public Integer getIdarqueo() {
        return idarqueo;
    }
    public void setIdarqueo(Integer idarqueo) {
        this.idarqueo = idarqueo;
    }
    public OperacionesCaja getOperacionCaja() {
        return idoperacion;
    }
    public void setOperacionCaja(OperacionesCaja operacion) {
        this.idoperacion = operacion;
    }
    public Integer getIddenominacion() {
        return iddenominacion;
    }
    public void setIddenominacion(Integer iddenominacion) {
        this.iddenominacion = iddenominacion;
    }
    public Integer getCantidad() {
        return cantidad;
    }
    public void setCantidad(Integer cantidad) {
        this.cantidad = cantidad;
    }
    // Null for a row loaded from the database until the transient object is assigned; JPA restores
    // only iddenominacion.
    public DenominacionMoneda getDenominacion() {
        return denominacion;
    }
    // New counts get only setCantidad and setDenominacion before they are persisted, so the
    // denomination id is copied here into the stored column. A null denomination leaves the id
    // as it was.
    public void setDenominacion(DenominacionMoneda denominacion) {
        this.denominacion = denominacion;
        if (denominacion != null) {
            this.iddenominacion = denominacion.getIddenominacion();
        }
    }
    @Override
    public int hashCode() {
        // Unsaved counts all hash to 0, and the hash changes once the id is generated.
        int hash = 0;
        hash += (idarqueo != null ? idarqueo.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ArqueoCorteCaja)) {
            return false;
        }
        ArqueoCorteCaja other = (ArqueoCorteCaja) object;
        // Equality is by id alone, so two unsaved counts with null ids are equal even for
        // different denominations.
        if ((this.idarqueo == null && other.idarqueo != null) || (this.idarqueo != null && !this.idarqueo.equals(other.idarqueo))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Without a denominacion object, id 5 and cantidad 12 print as "5 x 12".
        if (this.denominacion != null) return this.denominacion.getDescripcion() + " x " + this.cantidad;
        return this.iddenominacion + " x " + this.cantidad;
    }
}
