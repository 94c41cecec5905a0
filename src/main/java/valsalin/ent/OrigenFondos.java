/*
 * JPA entity for the origenfondos table, a simple catalog of fund origins made of an
 * identity-generated id and a required description. It has only the implicit no-argument
 * constructor, so instances are built empty and filled through setters. DisplayName labels the
 * columns for nescer table screens, with the id shown but not editable. Equality and hashing use
 * the id only, and toString gives the description.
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

/**
 * Tabla de origen de fondos.
 */
@Entity
@Table(name = "origenfondos")
@XmlRootElement
@NamedQueries({
    // findAll has no ORDER BY, so the row order is whatever the database returns.
    @NamedQuery(name = "OrigenFondos.findAll", query = "SELECT o FROM OrigenFondos o"),
    @NamedQuery(name = "OrigenFondos.findByIdorigen", query = "SELECT o FROM OrigenFondos o WHERE o.idorigen = :idorigen")})
public class OrigenFondos implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idorigen", nullable = false)
    private Integer idorigen;
    @NotNull(message = "Debe especificar una descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)          
    @Column(name = "descripcion", nullable = false)
    private String descripcion;

    public Integer getIdorigen() {
        return idorigen;
    }

    public void setIdorigen(Integer idorigen) {
        this.idorigen = idorigen;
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
        // A null id contributes 0, so all unsaved instances share one hash value.
        hash += (idorigen != null ? idorigen.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof OrigenFondos)) {
            return false;
        }
        OrigenFondos other = (OrigenFondos) object;
        // Both ids null counts as equal; a null id against a set id, or two different ids, counts
        // as unequal.
        if ((this.idorigen == null && other.idorigen != null) || (this.idorigen != null && !this.idorigen.equals(other.idorigen))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The description is the display text; it is null until set.
        return this.descripcion;
    }
}
