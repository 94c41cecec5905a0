/*
 * JPA entity for the asesores table: an adviser with a database-generated integer id, a required
 * name of up to 100 characters, and a state stored as an integer code but exposed as TipoEstado.
 * One named query lists advisers ordered by name and the other fetches one by id. Equality and
 * hashing depend on the id alone. toString yields the bare name, so the object can be shown
 * directly wherever it is listed.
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

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoEstado;

/**
 * Asesor de cuentas. Cada definicion de cuenta lleva un asesor; los listados y la busqueda de
 * asesores solo muestran los habilitados (estado = TipoEstado.HABILITADO).
 */
@Entity
@Table(name = "asesores")
@XmlRootElement
@NamedQueries({
    // Returns every row ordered by nombre with no condition on estado, so disabled advisers are
    // included as well.
    @NamedQuery(name = "Asesores.findAll", query = "SELECT a FROM Asesores a ORDER BY a.nombre"),
    @NamedQuery(name = "Asesores.findByIdasesor", query = "SELECT a FROM Asesores a WHERE a.idasesor = :idasesor")})
public class Asesores implements Serializable {
    private static final long serialVersionUID = 1L;
    // With IDENTITY the database assigns the id on insert, so a new Asesores keeps a null id until
    // it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idasesor", nullable = false)
    private Integer idasesor;
    // The import screens look advisers up by this exact name.
    @NotNull(message="Debe especificar el nombre del Asesor")
    @Basic(optional = false)
    @DisplayName(displayName="Nombre del Asesor", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    private String nombre;
    // The default of 1 in columnDefinition lives only in generated DDL; a new object still has a
    // null estado until setEstado is called, and @NotNull rejects that null.
    @NotNull(message="Debe asignar un Estado")
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado", edit=true)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;

    public Asesores() {
    }
    public Asesores(Integer idasesor) {
        this.idasesor = idasesor;
    }
    public Integer getIdasesor() {
        return idasesor;
    }
    public void setIdasesor(Integer idasesor) {
        this.idasesor = idasesor;
    }
    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public TipoEstado getEstado() {
        // The stored integer goes back through TipoEstado.getEnum; a null column gives null
        // without calling the lookup.
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    public void setEstado(TipoEstado estado) {
        // Only the enum's integer value is kept; a null argument throws NullPointerException, so
        // this setter cannot clear the state.
        this.estado = estado.getValue();
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the value itself, so id 42 hashes to 42, while an unsaved adviser
        // hashes to 0.
        hash += (idasesor != null ? idasesor.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Asesores)) {
            return false;
        }
        Asesores other = (Asesores) object;
        // Two advisers are equal when both ids are null or both ids match; a null argument fails
        // the instanceof test and gives false.
        if ((this.idasesor == null && other.idasesor != null) || (this.idasesor != null && !this.idasesor.equals(other.idasesor))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns the raw name, which is null until setNombre is called.
        return this.nombre;
    }
}
