/*
 * JPA entity for the grupoeconomico table, holding a database-generated id, a description, a type
 * and a sort order. The type is stored as an integer code and reached only through getTipo and
 * setTipo, which convert it to and from TipoGrupoE. Equality and hashing depend only on the id,
 * and toString returns the description. Each field's display label and edit flag are carried by
 * annotations.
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

import valsalin.enu.TipoGrupoE;

@Entity
@Table(name = "grupoeconomico")
@XmlRootElement
@NamedQueries({
    // findAll returns groups sorted by orden. The other two queries match the id or the exact
    // description through their named parameters.
    @NamedQuery(name = "GrupoEconomico.findAll", query = "SELECT g FROM GrupoEconomico g ORDER BY g.orden"),
    @NamedQuery(name = "GrupoEconomico.findByIdgrupo", query = "SELECT g FROM GrupoEconomico g WHERE g.idgrupo = :idgrupo"),
    @NamedQuery(name = "GrupoEconomico.findByDescripcion", query = "SELECT p FROM GrupoEconomico p WHERE p.descripcion = :descripcion")})
public class GrupoEconomico implements Serializable {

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
    // The raw code has no getter of its own, so callers see it only as a TipoGrupoE.
    @NotNull(message = "Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoGrupoE.class)
    @DisplayName(displayName = "Tipo Grupo", edit = true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;

    @NotNull(message = "Se debe especificar un Orden")
    @Basic(optional = false)
    @DisplayName(displayName = "Orden", edit = true)
    @Column(name = "orden", nullable = false)
    private Short orden;

    public GrupoEconomico() {
    }

    public GrupoEconomico(Integer idgrupo) {
        this.idgrupo = idgrupo;
    }

    public GrupoEconomico(Integer idgrupo, String descripcion) {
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
        // An unsaved entity with a null id hashes to 0, so all unsaved instances share one bucket.
        hash += (idgrupo != null ? idgrupo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GrupoEconomico)) {
            return false;
        }
        GrupoEconomico other = (GrupoEconomico) object;
        // Trace: both ids null gives true, this null and other 5 gives false, and 5 against 5
        // gives true. A null argument fails the instanceof check above and gives false.
        if ((this.idgrupo == null && other.idgrupo != null) || (this.idgrupo != null && !this.idgrupo.equals(other.idgrupo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }

    // A null code yields null here rather than a call to TipoGrupoE.getEnum.
    public TipoGrupoE getTipo() {
        if (this.tipo != null) {
            return TipoGrupoE.getEnum(this.tipo);
        }
        return null;
    }

    public void setTipo(TipoGrupoE tipo) {
        // Passing null throws NullPointerException, because getValue is called on the argument.
        this.tipo = tipo.getValue();
    }

    public Short getOrden() {
        return orden;
    }

    public void setOrden(Short orden) {
        this.orden = orden;
    }

}
