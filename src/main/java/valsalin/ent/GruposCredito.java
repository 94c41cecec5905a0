/*
 * JPA entity for the gruposcredito table, holding only a database-generated id and a description
 * of up to 50 characters. findAll lists the rows sorted by description. Equality and hashing
 * depend only on the id, and toString returns the description.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayName;

@Entity
@Table(name = "gruposcredito")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "GruposCredito.findAll", query = "SELECT g FROM GruposCredito g ORDER BY g.descripcion")})
public class GruposCredito implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idgrupo", nullable = false)
    private Integer idgrupo;
    // There is no @NotNull here, so bean validation lets a null description through. Only the
    // mapping and the non-null column stop it.
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;

    // This is the sole constructor, so the id and description are set through the setters.
    public GruposCredito() {
    }

    public Integer getIdgrupo() {
        return idgrupo;
    }

    public void setIdgrupo(Integer idgrupo) {
        this.idgrupo = idgrupo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // An unsaved entity has a null id and hashes to 0.
        hash += (idgrupo != null ? idgrupo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GruposCredito)) {
            return false;
        }
        GruposCredito other = (GruposCredito) object;
        // Two instances with null ids are equal. Otherwise the ids must match through
        // Integer.equals.
        if ((this.idgrupo == null && other.idgrupo != null) || (this.idgrupo != null && !this.idgrupo.equals(other.idgrupo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }
    
}
