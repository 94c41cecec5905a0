/*
 * Maps one row of the documentos table to a JPA entity, with named queries that list rows ordered
 * by descripcion or look them up by id, descripcion or tipo. The tipo and estado columns hold
 * integer codes, and their accessors convert to and from the TipoDocumento and TipoEstado enums,
 * so callers never handle the raw numbers. Identity, hashing and equality rest on the generated
 * iddocumento alone, while getFileName and toString build text from descripcion and serie.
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

import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;

@Entity
@Table(name = "documentos")
@XmlRootElement
@NamedQueries({
    // Documentos.findByTipo compares against the Integer column, so its :tipo parameter takes the
    // numeric code, not a TipoDocumento value.
    @NamedQuery(name = "Documentos.findAll", query = "SELECT d FROM Documentos d Order by d.descripcion")
    , @NamedQuery(name = "Documentos.findByIddocumento", query = "SELECT d FROM Documentos d WHERE d.iddocumento = :iddocumento")
    , @NamedQuery(name = "Documentos.findByDescripcion", query = "SELECT d FROM Documentos d WHERE d.descripcion = :descripcion")
    , @NamedQuery(name = "Documentos.findByTipo", query = "SELECT d FROM Documentos d WHERE d.tipo = :tipo")})
public class Documentos implements Serializable {

    private static final long serialVersionUID = 1L;

    // The database assigns this through an identity column, so it is null on a new instance until
    // the provider inserts the row; the display annotation marks it as not editable.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "iddocumento", nullable = false)
    private Integer iddocumento;

    @NotNull(message = "Se debe especificar una descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;

    @Basic(optional = false)
    @DisplayName(displayName = "Serie", edit = true)
    @Column(name = "serie", nullable = true, length = 50)
    private String serie;

    @NotNull(message = "Se debe especificar un correlativo")
    @Basic(optional = false)
    @DisplayName(displayName = "Correlativo", edit = true)
    @Column(name = "correlativo", nullable = false)
    private Long correlativo;

    @Basic(optional = false)
    @DisplayName(displayName = "Formato de mascara", edit = true)
    @Column(name = "mask", nullable = true, length = 20)
    private String mask;

    // Holds the integer code of a TipoDocumento; getTipo and setTipo do the conversion.
    @NotNull(message = "Se debe especificar un tipo de documento")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoDocumento.class)
    @DisplayName(displayName = "Tipo Documento", edit = true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;

    @NotNull(message = "Se debe especificar un estado")
    @Basic(optional = false)
    @DisplayName(displayName = "Estado", edit = true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)
    private Integer estado;

    @Basic(optional = false)
    @DisplayName(displayName = "Documento de impresión", edit = true)
    @Column(name = "doco", nullable = true, length = 75)
    private String doco;


    public Documentos() {
    }

    public Documentos(Integer iddocumento) {
        this.iddocumento = iddocumento;
    }

    public Documentos(Integer iddocumento, String descripcion) {
        this.iddocumento = iddocumento;
        this.descripcion = descripcion;
    }

    public Integer getIddocumento() {
        return iddocumento;
    }

    public void setIddocumento(Integer iddocumento) {
        this.iddocumento = iddocumento;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public Long getCorrelativo() {
        return correlativo;
    }

    public void setCorrelativo(Long correlativo) {
        this.correlativo = correlativo;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    // The argument must be non-null, since its getValue is called directly; only the enum's code
    // is stored.
    public void setTipo(TipoDocumento tipo) {
        this.tipo = tipo.getValue();
    }

    // Returns null while no code is stored; otherwise the lookup is left to TipoDocumento.getEnum.
    public TipoDocumento getTipo() {
        if (tipo != null)
            return TipoDocumento.getEnum(tipo);
        return null;
    }

    public String getDoco() {
        return doco;
    }

    public void setDoco(String doco) {
        this.doco = doco;
    }

    public void setEstado(TipoEstado tipo) {
        this.estado = tipo.getValue();
    }

    public TipoEstado getEstado() {
        if (estado != null)
            return TipoEstado.getEnum(estado);
        return null;
    }

    // Lower-cases descripcion and upper-cases serie, treating a missing serie as empty:
    // descripcion "Factura" with serie "b2" gives "facturaB2", and with no serie just "factura".
    // Descripcion must be non-null here, and both case changes follow the default locale.
    public String getFileName() {
        return (descripcion.toLowerCase() + (serie != null ? serie:"").toUpperCase());
    }


    // Uses only the id, so an id of 7 hashes to 7 and any instance without an id hashes to 0,
    // which keeps it consistent with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iddocumento != null ? iddocumento.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Documentos)) {
            return false;
        }
        Documentos other = (Documentos) object;
        // Two instances match when both ids are null or both ids are equal, whatever their other
        // fields hold.
        if ((this.iddocumento == null && other.iddocumento != null) || (this.iddocumento != null && !this.iddocumento.equals(other.iddocumento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The serie part is added only when serie is set, so descripcion "Factura" with serie "A"
        // prints "Factura Serie A".
        String seriedoc = "";
        if (serie != null)
            seriedoc = " Serie " + serie;
        return descripcion + seriedoc;
    }
    
}
