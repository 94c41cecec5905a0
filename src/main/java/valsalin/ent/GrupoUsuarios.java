/*
 * JPA entity for the grupousuarios table: a database-generated id, a description, a user type and
 * an optional reportes string. The type is stored as an integer code and exposed only as
 * TipoUsuario through getTipo and setTipo. Equality and hashing use only the id, and toString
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

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoUsuario;

@Entity
@Table(name = "grupousuarios")
@XmlRootElement
@NamedQueries({
    // findAll sorts by description. Despite its name, findByPermiso filters on descripcion through
    // the :descripcion parameter.
    @NamedQuery(name = "GrupoUsuarios.findAll", query = "SELECT p FROM GrupoUsuarios p ORDER BY p.descripcion"),
    @NamedQuery(name = "GrupoUsuarios.findByIdgrupo", query = "SELECT p FROM GrupoUsuarios p WHERE p.idgrupo = :idgrupo"),
    @NamedQuery(name = "GrupoUsuarios.findByPermiso", query = "SELECT p FROM GrupoUsuarios p WHERE p.descripcion = :descripcion")})
public class GrupoUsuarios implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idgrupo", nullable = false)
    private Integer idgrupo;
    @NotNull(message = "Debe especificar una descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción del grupo", edit = true)
    @Column(name = "descripcion", nullable = false, length = 30)
    private String descripcion;
    // When the schema is built from this mapping, the column definition gives the database a
    // default of 2. Bean validation still rejects a null code before a save.
    @NotNull(message = "Se debe especificar un tipo de usuario")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoUsuario.class)
    @DisplayName(displayName = "Tipo Usuario", edit = true)
    @Column(name = "tipo", nullable = false, columnDefinition = "int default 2")
    private Integer tipo;
    
    // The column itself accepts null and holds at most 100 characters.
    @Basic(optional = false)
    @Column(name = "reportes", nullable = true, length = 100)
    private String reportes;

    public GrupoUsuarios() {
    }

    public GrupoUsuarios(Integer idgrupo) {
        this.idgrupo = idgrupo;
    }

    public GrupoUsuarios(Integer idgrupo, String descripcion) {
        this.idgrupo = idgrupo;
        this.descripcion = descripcion;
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
        // A null id gives 0, so every unsaved group shares one hash bucket.
        hash += (idgrupo != null ? idgrupo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GrupoUsuarios)) {
            return false;
        }
        GrupoUsuarios other = (GrupoUsuarios) object;
        // Two unsaved instances compare equal, because both ids are null. A saved one never equals
        // an unsaved one.
        if ((this.idgrupo == null && other.idgrupo != null) || (this.idgrupo != null && !this.idgrupo.equals(other.idgrupo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }

    public TipoUsuario getTipo() {
        // This returns null when no code is stored, and otherwise the TipoUsuario mapped from the
        // code.
        if (this.tipo != null) {
            return TipoUsuario.getEnum(this.tipo);
        }
        return null;
    }

    public void setTipo(TipoUsuario tipo) {
        // A null argument throws NullPointerException when getValue is called on it.
        this.tipo = tipo.getValue();
    }

    public String getReportes() {
        return reportes;
    }

    public void setReportes(String reportes) {
        this.reportes = reportes;
    }
   
}
