/*
 * Maps rows of the asignaciondocs table as a JPA entity. Each row links one required Documentos to
 * an optional Agencias and is keyed by an integer the database generates. The DisplayName
 * annotations give the table library its column labels and edit flags, and the NotNull rule gives
 * the message shown when no document is chosen. Equality and hashing go by the generated id alone.
 * toString builds the row's label from the linked document and, when present, the agency.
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
@Table(name = "asignaciondocs")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionDocs.findAll", query = "SELECT a FROM AsignacionDocs a")})
public class AsignacionDocs implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // The document link is required three times over: by validation, by the non-nullable join
    // column and by ManyToOne optional=false. Many assignments may share one document.
    @NotNull(message="Debe asignar un Documento")
    @DisplayName(displayName="Documento",edit=true)
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = false)
    @ManyToOne(optional = false)
    private Documentos iddocumento;
    // A null agency is allowed at every layer; toString then leaves the agency part out.
    @DisplayName(displayName="Agencia asociada",edit=true)
    @JoinColumn(name = "idagencia", referencedColumnName = "idagencia", nullable = true)
    @ManyToOne(optional = true)
    private Agencias idagencia;
    
    public Integer getIdasignacion() {
        return idasignacion;
    }
    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Documentos getDocumento() {
        return iddocumento;
    }
    public void setDocumento(Documentos documento) {
        this.iddocumento = documento;
    }
    public Agencias getAgencia() {
        return idagencia;
    }
    public void setAgencia(Agencias agencia) {
        this.idagencia = agencia;
    }
    // The hash is the id's hash, or 0 while the id is still null before the database assigns it.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    // Two instances are equal when both ids are null or both ids are equal, so two unsaved
    // assignments compare equal whatever they link. Subclass instances pass the instanceof test.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionDocs)) {
            return false;
        }
        AsignacionDocs other = (AsignacionDocs) object;
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    // With an agency the label is "description, name", e.g. document "D" and agency "A" give "D,
    // A"; without one it is just "D". The document must be set, since its description is read
    // directly.
    @Override
    public String toString() {
        if(this.idagencia!=null) return this.iddocumento.getDescripcion()+", "+this.idagencia.getNombre();
        return this.iddocumento.getDescripcion();
    }
}
