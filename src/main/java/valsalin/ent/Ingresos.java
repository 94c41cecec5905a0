/*
 * JPA entity for the ingresos table: income items, each with a description, a required
 * GrupoEconomico and an order within it. getGrupo and setGrupo wrap the idgrupo relation. Equality
 * and hashing use only idingreso, and toString returns the description.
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
@Table(name = "ingresos")
@XmlRootElement
@NamedQueries({
    // Items are sorted first by their group's orden, then by their own. With group A (orden 1)
    // holding items ordered 2 and 1, and group B (orden 0) holding one item, B's item comes first,
    // then A's items 1 and 2.
    @NamedQuery(name = "Ingresos.findAll", query = "SELECT i FROM Ingresos i ORDER BY i.idgrupo.orden, i.orden"),
    @NamedQuery(name = "Ingresos.findByIdingreso", query = "SELECT i FROM Ingresos i WHERE i.idingreso = :idingreso")})
public class Ingresos implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idingreso", nullable = false)
    private Integer idingreso;
    @NotNull(message = "Debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
    // JPQL and criteria queries name this relation idgrupo, the field, not grupo.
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

    public Ingresos() {
    }

    public Ingresos(Integer idingreso) {
        this.idingreso = idingreso;
    }

    public Ingresos(Integer idingreso, String descripcion) {
        this.idingreso = idingreso;
        this.descripcion = descripcion;
    }

    public Integer getIdingreso() {
        return idingreso;
    }

    public void setIdingreso(Integer idingreso) {
        this.idingreso = idingreso;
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

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0, so unsaved items share one hash bucket.
        hash += (idingreso != null ? idingreso.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ingresos)) {
            return false;
        }
        Ingresos other = (Ingresos) object;
        // Unsaved items compare equal to each other, and an unsaved item never equals a saved one.
        if ((this.idingreso == null && other.idingreso != null) || (this.idingreso != null && !this.idingreso.equals(other.idingreso))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }

    public Short getOrden() {
        return orden;
    }

    public void setOrden(Short orden) {
        this.orden = orden;
    }
    
}
