/*
 * Maps rows of the asignacioneconomica table as a JPA entity that ties exactly one client,
 * one-to-one, to entry and exit remarks and a status. The status is stored as an integer column
 * but read and written as TipoEstado through getEstado and setEstado, which convert with
 * TipoEstado.getEnum and getValue. Two named queries load all rows or one row by id. Equality and
 * hashing use only the generated id, and toString shows the linked client.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoEstado;

@Entity
@Table(name = "asignacioneconomica")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionEconomica.findAll", query = "SELECT a FROM AsignacionEconomica a"),
    @NamedQuery(name = "AsignacionEconomica.findByIdasignacion", query = "SELECT a FROM AsignacionEconomica a WHERE a.idasignacion = :idasignacion")})
public class AsignacionEconomica implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // Each assignment needs a client, enforced by validation (with this message), by a
    // non-nullable join column and by OneToOne optional=false.
    @NotNull(message="Se debe elegir un asociado")
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = false)
    @OneToOne(optional = false)
    private Clientes idcliente;
    // Free text of up to 200 characters. It may be null, like the exit remarks below.
    @Basic(optional = true)
    @DisplayName(displayName="Observaciones Ingreso", edit=true)
    @Column(name = "observacionesin", nullable = true, length = 200)
    private String observacionesin;
    @Basic(optional = true)
    @DisplayName(displayName="Observaciones Egreso", edit=true)
    @Column(name = "observacioneseg", nullable = true, length = 200)
    private String observacioneseg;
    // Raw integer code kept in the estado column. DisplayEnum tells the table layer to present it
    // as a TipoEstado choice.
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado",edit=true)
    @Column(name="estado", nullable=false)
    private Integer estado;
    
    public AsignacionEconomica() {
    }
    // Sets only the id. Every other field stays null, so getEstado returns null until a status is
    // set.
    public AsignacionEconomica(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Integer getIdasignacion() {
        return idasignacion;
    }
    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Clientes getCliente() {
        return idcliente;
    }
    public void setCliente(Clientes cliente) {
        this.idcliente = cliente;
    }
    public String getObservacionesIn() {
        return observacionesin;
    }
    public void setObservacionesIn(String observaciones) {
        this.observacionesin = observaciones;
    }
    public String getObservacionesEg() {
        return observacioneseg;
    }
    public void setObservacionesEg(String observaciones) {
        this.observacioneseg = observaciones;
    }
    // Returns null when no code is stored yet; otherwise returns whatever TipoEstado getEnum maps
    // the stored integer to.
    public TipoEstado getEstado() {
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    // Stores the enum's integer value. The argument must not be null, because getValue is called
    // on it.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }
    // The hash is the id's hash, or 0 before the id is generated.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    // Two instances are equal when both ids are null or both ids are equal, regardless of client
    // or status.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionEconomica)) {
            return false;
        }
        AsignacionEconomica other = (AsignacionEconomica) object;
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    // Concatenating with an empty string turns a null client into the text "null" instead of
    // throwing. Otherwise the result is the client's own toString.
    @Override
    public String toString() {
        return ""+this.idcliente;
    }          
}
