/*
 * Persists a datosvarios catalogue row with an identity key, a description, an Integer type code
 * and a sort order, and defines named queries to list all rows or load one by key. The type code
 * never leaves the entity as a number: its accessors convert it to and from TipoDatos. Equality
 * and hashing use only the key, and toString yields the description.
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
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoDatos;

@Entity
@Table(name = "datosvarios")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DatosVarios.findAll", query = "SELECT d FROM DatosVarios d")
    , @NamedQuery(name = "DatosVarios.findByIddato", query = "SELECT d FROM DatosVarios d WHERE d.iddato = :iddato")})
public class DatosVarios implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "iddato", nullable = false)
    private Integer iddato;
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;
    // Raw column code; its DisplayEnum annotation names TipoDatos, the type the accessors convert
    // to.
    @Basic(optional = false)
    @DisplayName(displayName = "Tipo", edit = true)
    @DisplayEnum(enumClass = TipoDatos.class)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;
    @Basic(optional = false)
    @DisplayName(displayName = "Orden", edit = true)
    @Column(name = "orden", nullable = false)
    private Short orden;

    public Integer getIddato() {
        return iddato;
    }

    public void setIddato(Integer iddato) {
        this.iddato = iddato;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    // Converts on every call through TipoDatos.getEnum; no enum value is cached in the entity.
    public TipoDatos getTipo() {
        return TipoDatos.getEnum(tipo);
    }

    // Keeps only the constant's getValue code; the constant is dereferenced directly, so a
    // non-null argument is expected.
    public void setTipo(TipoDatos tipo) {
        this.tipo = tipo.getValue();
    }

    public Short getOrden() {
        return orden;
    }

    public void setOrden(Short orden) {
        this.orden = orden;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 while iddato is unassigned, otherwise the Integer's hash, so equal keys hash alike as
        // equals requires.
        hash += (iddato != null ? iddato.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DatosVarios)) {
            return false;
        }
        DatosVarios other = (DatosVarios) object;
        // Fails when exactly one key is null or both are set and differ; two instances with null
        // keys therefore compare equal.
        if ((this.iddato == null && other.iddato != null) || (this.iddato != null && !this.iddato.equals(other.iddato))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }
    
}
