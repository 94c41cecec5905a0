/*
 * Maps a row of terminales holding a generated id and a required name. Equality, hashing and
 * toString build on those two fields: the id decides identity, and the name is the text toString
 * returns.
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
 * Terminal (computadora) conectada, identificada por su nombre de host. Se registra sola en el
 * primer inicio del programa en esa computadora.
 */
@Entity
@Table(name = "terminales")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Terminales.findAll", query = "SELECT t FROM Terminales t ORDER BY t.nombre"),
    @NamedQuery(name = "Terminales.findByIdterminal", query = "SELECT t FROM Terminales t WHERE t.idterminal = :idterminal")})
public class Terminales implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idterminal", nullable = false)
    private Integer idterminal;
    // Both the validation constraint and the column forbid a null name, and the column caps it at
    // 100 characters.
    @NotNull(message="Debe especificar el nombre de la Terminal")
    @Basic(optional = false)
    @DisplayName(displayName="Nombre de la Terminal", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    private String nombre;

    public Terminales() {
    }
    public Terminales(Integer idterminal) {
        this.idterminal = idterminal;
    }
    public Integer getIdterminal() {
        return idterminal;
    }
    public void setIdterminal(Integer idterminal) {
        this.idterminal = idterminal;
    }
    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Only the id feeds the hash, so unsaved terminals all hash to 0 and a terminal's hash
        // changes once it is persisted.
        hash += (idterminal != null ? idterminal.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Terminales)) {
            return false;
        }
        Terminales other = (Terminales) object;
        // Equal ids make two terminals equal; two terminals with null ids also compare equal
        // because neither branch returns false.
        if ((this.idterminal == null && other.idterminal != null) || (this.idterminal != null && !this.idterminal.equals(other.idterminal))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns the name unchanged, which is null when none has been set.
        return this.nombre;
    }
}
