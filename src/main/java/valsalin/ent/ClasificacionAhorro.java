/*
 * Persistent entity for the clasificacionahorro table, holding a savings classification's
 * description, optional minimum amount, interest rate, required Documentos and
 * MetodoCapitalizacion links, and a by-range flag. The two named queries list every row sorted by
 * description or fetch one row by id. Field annotations drive both the NotNull validation messages
 * and the DisplayName labels and edit flags. The id is generated by the database and shown as not
 * editable. Equality and hashing rest only on idclasificacion.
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
@Table(name = "clasificacionahorro")
@XmlRootElement
@NamedQueries({
    // findAll sorts by descripcion, so lists built from it come out alphabetical;
    // findByIdclasificacion expects the :idclasificacion parameter to be bound before execution.
    @NamedQuery(name = "ClasificacionAhorro.findAll", query = "SELECT c FROM ClasificacionAhorro c ORDER BY c.descripcion"),
    @NamedQuery(name = "ClasificacionAhorro.findByIdclasificacion", query = "SELECT c FROM ClasificacionAhorro c WHERE c.idclasificacion = :idclasificacion")})
public class ClasificacionAhorro implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // IDENTITY generation leaves this null until the row is inserted and the provider reads the
    // generated key back.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idclasificacion", nullable = false)
    private Integer idclasificacion;
    @NotNull(message = "Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;
    // No NotNull check applies here, and the column allows null, so a classification may have no
    // minimum amount.
    @Basic(optional = false)
    @DisplayName(displayName = "Monto minimo", edit = true)
    @Column(name = "montomin", nullable = true)
    private Double montomin;
    @NotNull(message = "Debe definir una tasa de interes")
    @Basic(optional = false)
    @DisplayName(displayName = "% Tasa de Interes", edit = true)
    @Column(name = "tasainteres", nullable = false)
    private Double tasainteres;
    
    @NotNull(message = "Se debe especificar un documento")
    @DisplayName(displayName = "Documento", edit = true)
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = false)
    @ManyToOne(optional = false)
    private Documentos iddocumento;
    
    @NotNull(message = "Se debe especificar un documento")
    @DisplayName(displayName = "Capitalización", edit = true)
    @JoinColumn(name = "idcapitalizacion", referencedColumnName = "idcapitalizacion", nullable = false)
    @ManyToOne(optional = false)
    private MetodoCapitalizacion idcapitalizacion;
    
    // Mapped as a wrapper Boolean to a non-null column, but exposed through primitive accessors.
    @DisplayName(displayName = "Por Rango", edit = true)
    @Basic(optional = false)
    @Column(name = "isrango", nullable = false)
    private Boolean isrango;
    

    // Starts isrango at FALSE so a new record defaults to not-by-range and isRango() has a value
    // to unbox; the other constructors leave it unset.
    public ClasificacionAhorro() 
    {
        isrango = Boolean.FALSE;
    }

    public ClasificacionAhorro(Integer idclasificacion) {
        this.idclasificacion = idclasificacion;
    }

    public ClasificacionAhorro(Integer idclasificacion, String descripcion){
        this.idclasificacion = idclasificacion;
        this.descripcion = descripcion;
    }

    public Integer getIdclasificacion() {
        return idclasificacion;
    }

    public void setIdclasificacion(Integer idclasificacion) {
        this.idclasificacion = idclasificacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Double getMontoMin() {
        return montomin;
    }

    public void setMontoMin(Double montomin) {
        this.montomin = montomin;
    }
    
    public Double getTasaInteres() {
        return tasainteres;
    }

    public void setTasaInteres(Double tasainteres) {
        this.tasainteres = tasainteres;
    }
    
    public Documentos getDocumento() {
        return iddocumento;
    }
    
    public void setDocumento(Documentos documento)
    {
        this.iddocumento = documento;
    }
    
    public MetodoCapitalizacion getCapitalizacion() {
        return idcapitalizacion;
    }
    
    public void setCapitalizacion(MetodoCapitalizacion capitalizacion)
    {
        this.idcapitalizacion = capitalizacion;
    }

    // Auto-unboxes isrango, so the field must hold a value, as it does after the no-arg
    // constructor or a load from the non-null column.
    public boolean isRango() {
        return isrango;
    }

    public void setRango(boolean value) {
        this.isrango = value;
    }

    // Uses only the id, so every unsaved instance hashes to 0 and its hash changes once the
    // database assigns an id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idclasificacion != null ? idclasificacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ClasificacionAhorro)) {
            return false;
        }
        ClasificacionAhorro other = (ClasificacionAhorro) object;
        // Two instances whose ids are both null pass this test and compare equal; for example, two
        // new classifications with different descriptions are equal until saved.
        if ((this.idclasificacion == null && other.idclasificacion != null) || (this.idclasificacion != null && !this.idclasificacion.equals(other.idclasificacion))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the bare description, which is null for instances built with only an id.
        return descripcion;
    }

}
