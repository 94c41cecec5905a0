/*
 * Maps permisos rows to a JPA entity that grants one named permission to one user group. Both the
 * permiso text and the group are required. The group link is a many-to-one join, so one group can
 * hold many permissions. Identity uses idpermiso only, and toString returns the permiso text.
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Permiso de un grupo de usuarios: permiso es el nombre (setName) del boton de menu que el grupo
 * puede usar.
 */
@Entity
@Table(name = "permisos")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Permisos.findAll", query = "SELECT p FROM Permisos p"),
    @NamedQuery(name = "Permisos.findByIdpermiso", query = "SELECT p FROM Permisos p WHERE p.idpermiso = :idpermiso")})
public class Permisos implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idpermiso", nullable = false)
    private Integer idpermiso;
    // Up to 100 characters; NotNull rejects a missing name before the row is written.
    @NotNull(message="Se debe especificar un permiso")
    @Basic(optional = false)
    @Column(name = "permiso", nullable = false, length = 100)
    private String permiso;
    // The group is required twice over: NotNull fails validation, and optional = false marks the
    // join as mandatory for the provider.
    @NotNull(message="Se debe especificar un grupo")
    @JoinColumn(name = "idgrupo", referencedColumnName = "idgrupo", nullable = false)
    @ManyToOne(optional = false)
    private GrupoUsuarios idgrupo;

    public Permisos() {
    }
    // Sets only the key; the permiso text and the group must be set before saving.
    public Permisos(Integer idpermiso) {
        this.idpermiso = idpermiso;
    }
    public Integer getIdpermiso() {
        return idpermiso;
    }
    public void setIdpermiso(Integer idpermiso) {
        this.idpermiso = idpermiso;
    }
    public String getPermiso() {
        return permiso;
    }
    public void setPermiso(String permiso) {
        this.permiso = permiso;
    }
    // Returns the whole GrupoUsuarios entity, not just its key.
    public GrupoUsuarios getGrupo() {
        return idgrupo;
    }
    public void setGrupo(GrupoUsuarios grupo) {
        this.idgrupo = grupo;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // An unsaved permission, with idpermiso null, hashes to 0.
        hash += (idpermiso != null ? idpermiso.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Permisos)) {
            return false;
        }
        Permisos other = (Permisos) object;
        // Two unsaved permissions are equal even when they name different buttons, because only
        // the null ids are compared.
        if ((this.idpermiso == null && other.idpermiso != null) || (this.idpermiso != null && !this.idpermiso.equals(other.idpermiso))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Yields null while the permiso text is unset.
        return this.permiso;
    }
}
