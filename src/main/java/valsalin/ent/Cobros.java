/*
 * Cobros is a JPA entity mapped to the "cobros" table, with a generated id, a code, a description
 * and a charge type. The type is stored as an Integer column but is read and written through the
 * TipoCobro enum: setTipo stores the enum's value, and getTipo converts it back. The named queries
 * look rows up by id, description or type, and the listing query sorts by description. Equality
 * and hashing use only the id, and toString shows just the description.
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

import valsalin.enu.TipoCobro;

@Entity
@Table(name = "cobros")
@XmlRootElement
@NamedQueries({
    // Sorted by descripcion so that any list built from this query comes out alphabetically by the
    // text that toString shows.
    @NamedQuery(name = "Cobros.findAll", query = "SELECT c FROM Cobros c Order by c.descripcion")
    , @NamedQuery(name = "Cobros.findByIdcobro", query = "SELECT c FROM Cobros c WHERE c.idcobro = :idcobro")
    , @NamedQuery(name = "Cobros.findByDescripcion", query = "SELECT c FROM Cobros c WHERE c.descripcion = :descripcion")
    , @NamedQuery(name = "Cobros.findByTipo", query = "SELECT c FROM Cobros c WHERE c.tipo = :tipo")})
public class Cobros implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idcobro", nullable = false)
    private Integer idcobro;
    // The NotNull messages are the texts that bean validation reports when the field is left
    // empty; the not-null rule is also repeated in the column mapping.
    @NotNull(message = "Se debe especificar un código")
    @Basic(optional = false)
    @DisplayName(displayName = "Código", edit=true)
    @Column(name = "codigo", nullable = false, length = 10)
    private String codigo;
    @NotNull(message = "Se debe especificar una descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;
    // Holds the numeric value of a TipoCobro constant, not the constant itself. DisplayEnum names
    // that enum for the display layer, and the accessors below translate in both directions.
    @NotNull(message = "Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoCobro.class)
    @DisplayName(displayName = "Tipo Cobro", edit=true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;

    public Cobros() {
    }

    public Cobros(Integer idcobro) {
        this.idcobro = idcobro;
    }

    public Cobros(Integer idcobro, String descripcion) {
        this.idcobro = idcobro;
        this.descripcion = descripcion;
    }

    public Integer getIdcobro() {
        return idcobro;
    }

    public void setIdcobro(Integer idcobro) {
        this.idcobro = idcobro;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }
    
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    // Stores tipo.getValue(), so the argument must be a non-null TipoCobro, because the method is
    // called on it directly.
    public void setTipo(TipoCobro tipo) {
        this.tipo = tipo.getValue();
    }
    
    // Returns null while no type has been set, such as on a new instance; otherwise
    // TipoCobro.getEnum maps the stored number back to its constant.
    public TipoCobro getTipo() {
        if (tipo != null)
            return TipoCobro.getEnum(tipo);
        return null;
    }   

    // The hash depends only on idcobro, which makes it consistent with equals; every instance
    // without an id hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcobro != null ? idcobro.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cobros)) {
            return false;
        }
        // The instanceof check above has already rejected null and objects of other classes, so
        // this cast cannot fail.
        Cobros other = (Cobros) object;
        if ((this.idcobro == null && other.idcobro != null) || (this.idcobro != null && !this.idcobro.equals(other.idcobro))) {
            return false;
        }
        return true;
    }

    // Returns only the description, so a list or combo box that renders entities through toString
    // shows that text, or null if none is set.
    @Override
    public String toString() {
        return descripcion;
    }
    
}
