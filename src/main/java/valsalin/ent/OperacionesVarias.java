/*
 * JPA entity for the operacionesvarias table, holding an identity-generated id, a code, a
 * description and a transaction type. The type is stored as a raw integer column but reaches
 * callers only as a TipoTransaccion through getTipo and setTipo. Bean Validation rejects a null
 * code, description or type before persisting, with Spanish messages, and the DisplayName and
 * DisplayEnum annotations set labels, editability and enum rendering for nescer table screens.
 * Equality and hashing depend only on the id, and toString yields the description.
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

import valsalin.enu.TipoTransaccion;

/**
 * Entidad OperacionesVarias, mapea la tabla operacionesvarias.
 */
@Entity
@Table(name = "operacionesvarias")
@XmlRootElement
@NamedQueries({
 // findAll sorts by descripcion, so listings come back ordered by description text rather than by
 // id.
 @NamedQuery(name = "OperacionesVarias.findAll", query = "SELECT o FROM OperacionesVarias o ORDER BY o.descripcion"),
 @NamedQuery(name = "OperacionesVarias.findByIdoperacion", query = "SELECT o FROM OperacionesVarias o WHERE o.idoperacion = :idoperacion")})
public class OperacionesVarias implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic( optional = false)
    @DisplayName( displayName = "id", edit = false)
    @Column(name = "idoperacion", nullable = false)
    private Integer idoperacion;
    @NotNull(message = "Debe especificar un Código")
    @Basic( optional = false)
    @DisplayName( displayName = "Código", edit = true)
    @Column(name = "codigo", nullable = false, length = 10)
    private String codigo;
    
   @NotNull(message = "Debe especificar una Descripción")
    @Basic( optional = false)
    @DisplayName( displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
   // Kept as Integer so the column and queries work on the number; DisplayEnum tells the table
   // layer to render it through TipoTransaccion.
   @NotNull(message = "Debe especificar un tipo")
    @Basic( optional = false)
    @DisplayEnum( enumClass = TipoTransaccion.class)
    @DisplayName( displayName = "Tipo de Operación", edit = true)
    @Column(name = "tipo", nullable = false)   
   private Integer tipo;

    public OperacionesVarias() {
    }

    public OperacionesVarias(Integer idoperacion) {
        this.idoperacion = idoperacion;
    }

    public OperacionesVarias(Integer idoperacion, String descripcion) {
        this.idoperacion = idoperacion;
        this.descripcion = descripcion;
    }

    public Integer getIdoperacion() {
        return idoperacion;
    }

    public void setIdoperacion(Integer idoperacion) {
        this.idoperacion = idoperacion;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    // Returns null while no type is set; otherwise the stored integer is mapped back through
    // TipoTransaccion.getEnum.
    public TipoTransaccion getTipo() {
        if (tipo != null)
            return TipoTransaccion.getEnum(tipo);
        return null;
    }

    // Stores the enum's integer value; a null argument throws NullPointerException, so the type
    // cannot be cleared through this setter.
    public void setTipo(TipoTransaccion tipo) {
        this.tipo = tipo.getValue();
    }
    

    // Only the id feeds the hash, so every instance not yet persisted (null id) hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idoperacion != null ? idoperacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof OperacionesVarias)) {
            return false;
        }
        OperacionesVarias other = (OperacionesVarias) object;
        // Ids are compared with Integer.equals; when both ids are null the method falls through
        // and reports the instances as equal.
        if ((this.idoperacion == null && other.idoperacion != null) || (this.idoperacion != null && !this.idoperacion.equals(other.idoperacion))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the description alone, which stays null until one is set.
        return  this.descripcion;
    }
    
}
