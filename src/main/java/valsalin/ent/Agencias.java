/*
 * JPA entity for the agencias table. The database assigns idagencia on insert through an identity
 * column. The state column is stored as a plain integer and exposed only as TipoEstado, converted
 * with TipoEstado.getEnum on read and getValue on write. Equality and hashing use the id alone,
 * and toString returns the name for display.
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
 * Agencia de la cooperativa. Solicitudes y documentos se asignan a una agencia; el estado se
 * guarda como el valor entero de TipoEstado.
 */
@Entity
@Table(name = "agencias")
@XmlRootElement
@NamedQueries({
    // The ORDER BY on nombre makes every findAll list come back sorted by agency name.
    @NamedQuery(name = "Agencias.findAll", query = "SELECT a FROM Agencias a ORDER BY a.nombre"),
    @NamedQuery(name = "Agencias.findByIdagencia", query = "SELECT a FROM Agencias a WHERE a.idagencia = :idagencia")})
public class Agencias implements Serializable {
    private static final long serialVersionUID = 1L;
    // Null on a new object until the entity is persisted and the identity value is generated.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idagencia", nullable = false)
    private Integer idagencia;
    @NotNull(message="Debe especificar el nombre de la Agencia")
    @Basic(optional = false)
    @DisplayName(displayName="Nombre de la Agencia", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    private String nombre;
    // Queries compare estado with TipoEstado.HABILITADO.getValue().
    @NotNull(message="Debe asignar un Estado")
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado", edit=true)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;

    public Agencias() {
    }
    public Agencias(Integer idagencia) {
        this.idagencia = idagencia;
    }
    public Integer getIdagencia() {
        return idagencia;
    }
    public void setIdagencia(Integer idagencia) {
        this.idagencia = idagencia;
    }
    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    // Returns null while estado is unset; otherwise it maps the stored integer back to its enum
    // constant.
    public TipoEstado getEstado() {
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    // Expects a non-null argument, since getValue is called on it with no check.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }
    @Override
    public int hashCode() {
        // Built from the id only, so all unsaved agencies with a null id share hash 0.
        int hash = 0;
        hash += (idagencia != null ? idagencia.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Agencias)) {
            return false;
        }
        Agencias other = (Agencias) object;
        // Only ids are compared: two new Agencias with null ids are equal, while the same id with
        // different names is also equal.
        if ((this.idagencia == null && other.idagencia != null) || (this.idagencia != null && !this.idagencia.equals(other.idagencia))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns null until a name has been set.
        return this.nombre;
    }
}
