/*
 * Maps the deducciones table to a JPA entity with a generated key and a required description of up
 * to 100 characters. One named query returns every row ordered by description, and the other
 * fetches one row by key. Equality and hashing depend only on iddeduccion. toString returns the
 * description, so the description is what appears wherever an instance is shown as text.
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
 * Catalogo de deducciones que se aplican al desembolso de un credito (DetalleDeducciones).
 */
@Entity
@Table(name = "deducciones")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Deducciones.findAll", query = "SELECT d FROM Deducciones d ORDER BY d.descripcion"),
    @NamedQuery(name = "Deducciones.findByIddeduccion", query = "SELECT d FROM Deducciones d WHERE d.iddeduccion = :iddeduccion")})
public class Deducciones implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "iddeduccion", nullable = false)
    private Integer iddeduccion;
    // Bean Validation rejects a null description before the row is written, and reports this
    // message when it does.
    @NotNull(message="Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName="Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;

    public Deducciones() {
    }
    public Deducciones(Integer iddeduccion) {
        this.iddeduccion = iddeduccion;
    }
    public Integer getIddeduccion() {
        return iddeduccion;
    }
    public void setIddeduccion(Integer iddeduccion) {
        this.iddeduccion = iddeduccion;
    }
    public String getDescripcion() {
        return descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    @Override
    public int hashCode() {
        // An unsaved deduction, with iddeduccion still null, hashes to 0.
        int hash = 0;
        hash += (iddeduccion != null ? iddeduccion.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        // Two unsaved deductions, both with a null iddeduccion, are equal. A saved one never
        // equals an unsaved one, because the second test sees a non-null id that does not match
        // null.
        if (!(object instanceof Deducciones)) {
            return false;
        }
        Deducciones other = (Deducciones) object;
        if ((this.iddeduccion == null && other.iddeduccion != null) || (this.iddeduccion != null && !this.iddeduccion.equals(other.iddeduccion))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Yields null while the description is unset.
        return this.descripcion;
    }
}
