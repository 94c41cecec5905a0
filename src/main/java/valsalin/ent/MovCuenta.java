/*
 * Maps one account movement: a required date and account, optional links to a cash operation and
 * an economic assignment, and a list of detail rows that carry the amounts. The detail rows own
 * the relation through their idmovcuenta field, and every persistence operation on a movement
 * cascades to them. Equality and hashing use only the key the database assigns on insert.
 */
package valsalin.ent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayName;

/**
 * Entidad JPA que representa la tabla movcuenta. 
 * Los importes correspondientes a cada cuenta se detallan en DetalleMovCuenta.
 */
@Entity 
@Table(name = "movcuenta")
@XmlRootElement
@NamedQueries({
    // findAll sorts by the account reference rather than by the movement key, so movements of the
    // same account come out next to each other.
    @NamedQuery(name = "MovCuenta.findAll", query = "SELECT m FROM MovCuenta m ORDER BY m.idcuenta"),
    @NamedQuery(name = "MovCuenta.findByIdmovcuenta", query = "SELECT m FROM MovCuenta m WHERE m.idmovcuenta = :idmovcuenta")})
public class MovCuenta implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idmovcuenta", nullable = false)
    private Integer idmovcuenta;
    
    @Basic(optional = false)
    @NotNull(message="Se debe especificar una fecha")
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    // The account is required only through optional=false and the non-null join column; with no
    // @NotNull here, a missing account is not reported with a bean validation message.
    @JoinColumn(name = "idcuenta", referencedColumnName = "idcuenta", nullable = false)
    @ManyToOne(optional = false)
    private Cuentas idcuenta;
    
    @JoinColumn(name = "idoperacion", referencedColumnName = "idoperacion", nullable = true)
    @ManyToOne(optional = true)
    private OperacionesCaja idoperacion;
    
    @JoinColumn(name = "idasignacion", referencedColumnName = "idasignacion", nullable = true)
    @ManyToOne(optional = true)
    private AsignacionEconomica idasignacion;
    
    // Because of mappedBy, the foreign key is written from each DetalleMovCuenta's idmovcuenta
    // field, so details added here must also point back to this movement; CascadeType.ALL
    // persists, merges and removes them together with it. The field has no initializer, so the
    // getter returns null on a new instance until a list is set.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idmovcuenta")
    private List<DetalleMovCuenta> detallemovcuentaList;


    public MovCuenta() {
    }

    public MovCuenta(Integer idmovcuenta) {
        this.idmovcuenta = idmovcuenta;
    }
    
    public Integer getIdmovcuenta() {
        return idmovcuenta;
    }

    public void setIdmovcuenta(Integer idmovcuenta) {
        this.idmovcuenta = idmovcuenta;
    }
    
    public Date getFecha() {
    	return fecha;
    }
    
    public void setFecha(Date fecha) {
    	this.fecha=fecha;
    }

    public Cuentas getCuenta() {
        return idcuenta;
    }

    public void setCuenta(Cuentas cuenta) {
        this.idcuenta = cuenta;
    }

    public OperacionesCaja getOperacionCaja() {
        return idoperacion;
    }

    public void setOperacionCaja(OperacionesCaja operacion) {
        this.idoperacion = operacion;
    }
    
    public AsignacionEconomica getAsignacion() {
    	return idasignacion;
    }
    
    public void setAsignacion(AsignacionEconomica asignacion) {
    	this.idasignacion=asignacion;
    }

    public List<DetalleMovCuenta> getDetalleMovCuentaList() {
        return detallemovcuentaList;
    }

    public void setDetalleMovCuentaList(List<DetalleMovCuenta> detallemovcuentaList) {
        this.detallemovcuentaList = detallemovcuentaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idmovcuenta != null ? idmovcuenta.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MovCuenta)) {
            return false;
        }
        MovCuenta other = (MovCuenta) object;
        // Same identity rule as the other entities: both keys null counts as equal, a single null
        // key as unequal, otherwise Integer equality decides.
        if ((this.idmovcuenta == null && other.idmovcuenta != null) || (this.idmovcuenta != null && !this.idmovcuenta.equals(other.idmovcuenta))) {
            return false;
        }
        return true;
    }

    // Returns "null" while the id is still null, as before the first persist.
    @Override
    public java.lang.String toString() {
        return String.valueOf(idmovcuenta);
    }
    
}
