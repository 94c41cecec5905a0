/*
 * Maps localidades rows to a self-referencing JPA entity. Each locality has a text code, a
 * description and an optional parent locality reached through idraiz. The parent link is an
 * optional many-to-one join back into the same table. Equality uses idlocalidad only, and toString
 * returns the description, so that text is what shows in lists and combo boxes of localities.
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

/**
 * Localidad: departamento (sin raiz) o municipio (con idraiz = su departamento). El codigo de un
 * departamento tiene 2 digitos y el de un municipio es el codigo del departamento mas 2 digitos,
 * el mismo que cierra el numero de DPI.
 */
@Entity
@Table(name = "localidades")
@XmlRootElement
@NamedQueries({
    // Sorting on the string code puts "01", "0101", "0102" before "02", so each department comes
    // right before its own municipalities.
    @NamedQuery(name = "Localidades.findAll", query = "SELECT l FROM Localidades l ORDER BY l.codigo"),
    @NamedQuery(name = "Localidades.findByIdlocalidad", query = "SELECT l FROM Localidades l WHERE l.idlocalidad = :idlocalidad")})
public class Localidades implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idlocalidad", nullable = false)
    private Integer idlocalidad;
    // Stored as text, so leading zeros such as the one in "01" are kept, where a numeric column
    // would drop them.
    @NotNull(message="Se debe ingresar un Código")
    @Basic(optional = false)
    @DisplayName(displayName="Código", edit=true)
    @Column(name = "codigo", nullable = false, length = 10)
    private String codigo;
    // Up to 100 characters; NotNull rejects a missing description before the row is written.
    @NotNull(message="Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName="Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
    // Null for a department; a municipality points to its department.
    @DisplayName(displayName="Departamento", edit=true)
    @JoinColumn(name = "idraiz", referencedColumnName = "idlocalidad", nullable = true)
    @ManyToOne
    private Localidades idraiz;

    public Localidades() {
    }
    // Only the key is set; code, description and parent stay null until the setters fill them.
    public Localidades(Integer idlocalidad) {
        this.idlocalidad = idlocalidad;
    }
    public Integer getIdlocalidad() {
        return idlocalidad;
    }
    public void setIdlocalidad(Integer idlocalidad) {
        this.idlocalidad = idlocalidad;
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
    public Localidades getIdraiz() {
        return idraiz;
    }
    public void setIdraiz(Localidades idraiz) {
        // Stored as given; passing null turns the locality into a top-level one.
        this.idraiz = idraiz;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // An unsaved locality, with idlocalidad null, hashes to 0.
        hash += (idlocalidad != null ? idlocalidad.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Localidades)) {
            return false;
        }
        Localidades other = (Localidades) object;
        // When both ids are null neither test fires, so two unsaved localities compare equal.
        if ((this.idlocalidad == null && other.idlocalidad != null) || (this.idlocalidad != null && !this.idlocalidad.equals(other.idlocalidad))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Yields null while the description is unset.
        return this.descripcion;
    }
}
