/*
 * Maps one row of the egresos table to a JPA entity holding a descripcion, a required link to a
 * GrupoEconomico and a Short orden. The findAll named query sorts by the group's orden first and
 * the row's own orden second, and findByIdingreso looks a row up by idegreso. Equality and hashing
 * use only the generated id, and toString returns the descripcion.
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

import nescer.table.ant.DisplayName;

@Entity
@Table(name = "egresos")
@XmlRootElement
@NamedQueries({
    // Rows in a group with orden 1 come before rows in a group with orden 2, and inside one group
    // rows run by their own orden, for example 1, 3, 5.
    @NamedQuery(name = "Egresos.findAll", query = "SELECT e FROM Egresos e ORDER BY e.idgrupo.orden, e.orden")
    , @NamedQuery(name = "Egresos.findByIdingreso", query = "SELECT e FROM Egresos e WHERE e.idegreso = :idegreso")})
public class Egresos implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idegreso", nullable = false)
    private Integer idegreso;

    @NotNull(message = "Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;

    // Validated as non-null and mapped to a non-null join column, so an Egresos cannot be
    // persisted without a group; the accessors are getGrupo and setGrupo, but queries must use the
    // field name idgrupo.
    @NotNull(message = "Debe seleccionar un Grupo")
    @DisplayName(displayName = "Grupo Economico", edit = true)
    @JoinColumn(name = "idgrupo", referencedColumnName = "idgrupo", nullable = false)
    @ManyToOne(optional = false)
    private GrupoEconomico idgrupo;

    @NotNull(message = "Se debe especificar un Orden")
    @Basic(optional = false)
    @DisplayName(displayName = "Orden", edit = true)
    @Column(name = "orden", nullable = false)
    private Short orden;

    public Egresos() {
    }

    public Egresos(Integer idegreso) {
        this.idegreso = idegreso;
    }

    public Egresos(Integer idegreso, String descripcion) {
        this.idegreso = idegreso;
        this.descripcion = descripcion;
    }

    public Integer getIdegreso() {
        return idegreso;
    }

    public void setIdegreso(Integer idegreso) {
        this.idegreso = idegreso;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public GrupoEconomico getGrupo() {
        return idgrupo;
    }

    public void setGrupo(GrupoEconomico grupo) {
        this.idgrupo = grupo;
    }

    public Short getOrden() {
        return orden;
    }

    public void setOrden(Short orden) {
        this.orden = orden;
    }

    // Returns the id's own hash, so id 12 gives 12 and an unsaved row gives 0, in line with
    // equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idegreso != null ? idegreso.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Egresos)) {
            return false;
        }
        Egresos other = (Egresos) object;
        // Equal ids match, and so do two instances that both lack an id.
        if ((this.idegreso == null && other.idegreso != null) || (this.idegreso != null && !this.idegreso.equals(other.idegreso))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns null when no descripcion is set.
        return descripcion;
    }
    
}
