/*
 * JPA entity for the informacioneconomica table. Each row must belong to one AsignacionEconomica
 * and records an income and an expense amount, an optional description, a currency and a source
 * type. The currency and source are stored as integer codes and exposed as TipoMoneda and
 * TipoFuentes. Equality and hashing use only idinfo.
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

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoMoneda;
import valsalin.ive.TipoFuentes;

@Entity
@Table(name = "informacioneconomica")
@XmlRootElement
@NamedQueries({
    // findByIddetalle filters on idinfo.
    @NamedQuery(name = "InformacionEconomica.findAll", query = "SELECT i FROM InformacionEconomica i"),
    @NamedQuery(name = "InformacionEconomica.findByIddetalle", query = "SELECT i FROM InformacionEconomica i WHERE i.idinfo = :idinfo")})
public class InformacionEconomica implements Serializable 
{
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idinfo", nullable = false)
    private Integer idinfo;

    // With @Id placed on fields, JPA uses field access. JPQL and the metamodel therefore name this
    // relation idasignacion, not asignacion as in its getter.
    @JoinColumn(name = "idasignacion", referencedColumnName = "idasignacion", nullable = false)
    @ManyToOne(optional = false)
    private AsignacionEconomica idasignacion;

    @Basic(optional = false)
    @DisplayName(displayName = "Moneda", edit = true)
    @DisplayEnum(enumClass = TipoMoneda.class)
    @Column(name = "moneda", nullable = false)
    private Integer moneda;

    @Basic(optional = false)
    @Column(name = "ingreso", nullable = false)
    private Double ingreso;

    @Basic(optional = false)
    @Column(name = "egreso", nullable = false)
    private Double egreso;

    @Basic(optional = false)
    @Column(name = "descripcion", nullable = true, length = 100)
    private String descripcion;

    // The source code has no raw getter. It is read through getTipoFuente and written through
    // setTipoFuente.
    @Basic(optional = false)
    @Column(name = "tipof", nullable = false)
    private Integer tipof;
    

    public InformacionEconomica() 
    {
    }

    public InformacionEconomica(Integer idinfo) 
    {
        this.idinfo = idinfo;
    }

    // This constructor leaves the id, the assignment, the codes and the description unset, so they
    // must be filled before a save.
    public InformacionEconomica( Double ingreso, Double egreso) 
    {
        this.ingreso = ingreso;
        this.egreso = egreso;
    }

    public Integer getIdinfo()
    {
        return idinfo;
    }

    public void setIdinfo(Integer idinfo) 
    {
        this.idinfo = idinfo;
    }

    public Double getIngreso() 
    {
        return ingreso;
    }

    public void setIngreso(Double value)
    {
        this.ingreso = value;
    }

    public Double getEgreso()
    {
        return egreso;
    }

    public void setEgreso(Double value)
    {
        this.egreso = value;
    }

    public AsignacionEconomica getAsignacion() {
        return this.idasignacion;
    }

    public void setAsignacion(AsignacionEconomica asignacion) {
        this.idasignacion = asignacion;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String value)
    {
        this.descripcion = value;
    }

    public TipoFuentes getTipoFuente()
    {
        if (this.tipof != null) {
            // The stored code is mapped by TipoFuentes.getEnum, or null is returned when no code
            // is stored.
            return TipoFuentes.getEnum(this.tipof);
        }
        
        return null;
        
    }

    public void setTipoFuente(TipoFuentes value) {
        // A null argument throws NullPointerException, as do setMoneda below with null.
        this.tipof = value.getValue();
    }
    
    public TipoMoneda getMoneda() {
        if (this.moneda != null) {
            return TipoMoneda.getEnum(this.moneda);
        }
        
        return null;
    }
    
    public void setMoneda(TipoMoneda value) {
        this.moneda = value.getValue();
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idinfo != null ? idinfo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) 
    {
        if (!(object instanceof InformacionEconomica)) {
            return false;
        }
        InformacionEconomica other = (InformacionEconomica) object;
        // This matches the other entities' equality. Trace: null against null gives true, null
        // against 3 gives false, 3 against 3 gives true.
        return (this.idinfo != null || other.idinfo == null) && (this.idinfo == null || this.idinfo.equals(other.idinfo));
    }

    @Override
    public String toString() 
    {
        // With ingreso 1000.0 and egreso 500.0 this prints the description, a space and 1500.0. A
        // null amount throws NullPointerException on unboxing.
        return this.descripcion + " " + (this.ingreso + this.egreso);
    }

}
