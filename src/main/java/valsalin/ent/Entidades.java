/*
 * Maps one row of the entidades table to a JPA entity with a generated identidad, a descripcion
 * and an estado stored as an integer code. The estado accessors translate that code to and from
 * TipoEstado, and the named queries list rows by descripcion or fetch one by identidad. equals and
 * hashCode depend only on the id.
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

@Entity
@Table(name = "entidades")
@XmlRootElement
@NamedQueries({
    // Entidades.findByIdcaja takes the :identidad parameter and matches it against the identidad
    // column.
    @NamedQuery(name = "Entidades.findAll", query = "SELECT e FROM Entidades e Order by e.descripcion")
    , @NamedQuery(name = "Entidades.findByIdcaja", query = "SELECT e FROM Entidades e WHERE e.identidad = :identidad")})
public class Entidades implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "identidad", nullable = false)
    private Integer identidad;

    @NotNull(message = "Se debe especificar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;

    @NotNull(message = "Se debe especificar un Estado")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoEstado.class)
    @DisplayName(displayName = "Estado", edit = true)
    @Column(name = "estado", nullable = false)
    private Integer estado;

    public Entidades() {
    }

    public Entidades(Integer identidad) {
        this.identidad = identidad;
    }

    public Integer getIdentidad() {
        return identidad;
    }

    public void setIdentidad(Integer identidad) {
        this.identidad = identidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    // Null while no code is stored; otherwise TipoEstado.getEnum maps the code.
    public TipoEstado getEstado() {
        if (estado != null)
            return TipoEstado.getEnum(estado);
        return null;
    }

    // The argument must be non-null, because getValue is called on it directly.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }

    // Reads the id through getIdentidad, so the hash equals the id value, or 0 when the row is
    // unsaved.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdentidad() != null ? getIdentidad().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Entidades)) {
            return false;
        }
        Entidades other = (Entidades) object;
        // The null checks go through getIdentidad while the comparison reads the field directly;
        // both see the same value, so equal ids, or two missing ids, count as equal.
        if ((this.getIdentidad() == null && other.getIdentidad() != null) || (this.getIdentidad() != null && !this.identidad.equals(other.identidad))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }
    
}
