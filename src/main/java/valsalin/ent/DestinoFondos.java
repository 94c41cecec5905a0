/*
 * Persists a destination-of-funds catalogue entry in destinofondos: an identity key and a required
 * description, with named queries to list all rows or fetch one by key. DefinicionCredito refers
 * to it through its iddestino join column. Equality and hashing use only the key, and toString
 * returns the description.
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayName;

@Entity
@Table(name = "destinofondos")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DestinoFondos.findAll", query = "SELECT d FROM DestinoFondos d")
    , @NamedQuery(name = "DestinoFondos.findByIddestino", query = "SELECT d FROM DestinoFondos d WHERE d.iddestino = :iddestino")})
public class DestinoFondos implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "iddestino", nullable = false)
    private Integer iddestino;
    // Bean validation rejects a null description with the message shown; the column is also
    // declared not null.
    @NotNull(message = "Debe especificar una descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false)
    private String descripcion;

    public Integer getIddestino() {
        return iddestino;
    }

    public void setIddestino(Integer iddestino) {
        this.iddestino = iddestino;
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
        // Hash is 0 until the key is assigned, then the Integer's hash, so equal keys hash alike.
        hash += (iddestino != null ? iddestino.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DestinoFondos)) {
            return false;
        }
        DestinoFondos other = (DestinoFondos) object;
        // Fails only when exactly one key is null or both are set and differ; two entries without
        // keys therefore compare equal.
        if ((this.iddestino == null && other.iddestino != null) || (this.iddestino != null && !this.iddestino.equals(other.iddestino))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }
    
}
