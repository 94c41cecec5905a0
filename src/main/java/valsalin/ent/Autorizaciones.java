/*
 * JPA entity for autorizaciones: a named authorizer with an optional code of up to 30 characters,
 * a password field of up to 100 characters, and an integer state exposed as TipoEstado. One named
 * query lists rows by name and the other fetches one by id. The entity keeps clave exactly as
 * given to setClave and applies no transformation itself, so any encoding must happen before the
 * setter is called. Equality and hashing use the generated id, and toString returns the name.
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
 * Persona que autoriza cuentas. La clave se guarda codificada con GenCod.Code; el estado es el
 * valor entero de TipoEstado.
 */
@Entity
@Table(name = "autorizaciones")
@XmlRootElement
@NamedQueries({
    // Returns every authorizer ordered by name, including those whose estado is not enabled.
    @NamedQuery(name = "Autorizaciones.findAll", query = "SELECT a FROM Autorizaciones a ORDER BY a.nombre"),
    @NamedQuery(name = "Autorizaciones.findByIdautorizacion", query = "SELECT a FROM Autorizaciones a WHERE a.idautorizacion = :idautorizacion")})
public class Autorizaciones implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves the id null until the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idautorizacion", nullable = false)
    private Integer idautorizacion;
    // Required by @NotNull and limited to 100 characters by the column.
    @NotNull(message="Debe especificar el nombre")
    @Basic(optional = false)
    @DisplayName(displayName="Nombre", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    private String nombre;
    @Basic(optional = false)
    @DisplayName(displayName="Código", edit=true)
    @Column(name = "codigo", nullable = true, length = 30)
    private String codigo;
    // Holds GenCod.Code of the typed password, never the password itself.
    @Basic(optional = false)
    @DisplayName(displayName="Clave", edit=true)
    @Column(name = "clave", nullable = true, length = 100)
    private String clave;
    // A null estado fails validation; the DDL default of 1 applies only to inserts that omit the
    // column, not to objects built here.
    @NotNull(message="Debe asignar un Estado")
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado", edit=true)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;

    public Autorizaciones() {
    }
    public Autorizaciones(Integer idautorizacion) {
        this.idautorizacion = idautorizacion;
    }
    public Integer getIdautorizacion() {
        return idautorizacion;
    }
    public void setIdautorizacion(Integer idautorizacion) {
        this.idautorizacion = idautorizacion;
    }
    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public String getCodigo() {
        return codigo;
    }
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    public String getClave() {
        return clave;
    }
    public void setClave(String clave) {
        // The value is stored unchanged, so a later comparison must use the same form that was
        // passed in when saving.
        this.clave = clave;
    }
    public TipoEstado getEstado() {
        // A null column gives null rather than calling TipoEstado.getEnum.
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    public void setEstado(TipoEstado estado) {
        // A null argument throws NullPointerException, so the state can be changed but not
        // cleared.
        this.estado = estado.getValue();
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 until the id is assigned, then the id's value.
        hash += (idautorizacion != null ? idautorizacion.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Autorizaciones)) {
            return false;
        }
        Autorizaciones other = (Autorizaciones) object;
        // Two authorizers are equal when both ids are null or the ids match; a null argument gives
        // false through instanceof.
        if ((this.idautorizacion == null && other.idautorizacion != null) || (this.idautorizacion != null && !this.idautorizacion.equals(other.idautorizacion))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns the name as stored, which is null for a new, unfilled object.
        return this.nombre;
    }
}
