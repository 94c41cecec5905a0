/*
 * JPA entity for the bitacoraive log. Like Bitacora, it stores separate date and time columns, an
 * optional user and up to 300 characters of description, but its second link points to an
 * AsignacionEconomica instead of a terminal. findAll sorts by date, then time, then id. Both links
 * are nullable, so an entry may record a change with neither a user nor an economic assignment
 * attached. Identity and hashing follow the generated id, and toString returns the description.
 */
package valsalin.ent;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bitacora IVE: registra los cambios de la informacion economica de un cliente (asignacion
 * economica) y las observaciones de operaciones de caja, con el usuario que los hizo.
 * fecha y hora se asignan al guardar.
 */
@Entity
@Table(name = "bitacoraive")
@XmlRootElement
@NamedQueries({
    // Entries sharing the same date and second are ordered by ascending idbitacora, which gives a
    // fixed order.
    @NamedQuery(name = "BitacoraIVE.findAll", query = "SELECT b FROM BitacoraIVE b ORDER BY b.fecha, b.hora, b.idbitacora"),
    @NamedQuery(name = "BitacoraIVE.findByIdbitacora", query = "SELECT b FROM BitacoraIVE b WHERE b.idbitacora = :idbitacora")})
public class BitacoraIVE implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idbitacora", nullable = false)
    private Integer idbitacora;
    // Only the calendar date is stored; the time part of the given Date is not kept.
    @NotNull(message="Se debe especificar una fecha")
    @Basic(optional = false)
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    // Only the time of day is stored. With @NotNull on both fields, a missing date or time stops
    // the insert at validation.
    @NotNull(message="Se debe especificar una hora")
    @Basic(optional = false)
    @Column(name = "hora", nullable = false)
    @Temporal(TemporalType.TIME)
    private Date hora;
    // Without a session user the entry is still written from the cash screen, so both relations
    // accept null.
    @JoinColumn(name = "idusuario", referencedColumnName = "idusuario", nullable = true)
    @ManyToOne
    private Usuarios idusuario;
    // Plain many-to-one join: several entries may point at the same economic assignment, and none
    // is required.
    @JoinColumn(name = "idasignacion", referencedColumnName = "idasignacion", nullable = true)
    @ManyToOne
    private AsignacionEconomica idasignacion;
    // The column accepts null, and toString then returns null.
    @Basic(optional = false)
    @Column(name = "descripcion", nullable = true, length = 300)
    private String descripcion;

    public BitacoraIVE() {
    }
    public BitacoraIVE(Integer idbitacora) {
        this.idbitacora = idbitacora;
    }
    public Integer getIdbitacora() {
        return idbitacora;
    }
    public void setIdbitacora(Integer idbitacora) {
        this.idbitacora = idbitacora;
    }
    public Date getFecha() {
        return fecha;
    }
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    public Date getHora() {
        return hora;
    }
    public void setHora(Date hora) {
        this.hora = hora;
    }
    public Usuarios getUsuario() {
        return idusuario;
    }
    public void setUsuario(Usuarios usuario) {
        this.idusuario = usuario;
    }
    public AsignacionEconomica getAsignacion() {
        return idasignacion;
    }
    public void setAsignacion(AsignacionEconomica asignacion) {
        this.idasignacion = asignacion;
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
        // The hash is 0 before insert and the id's value afterwards.
        hash += (idbitacora != null ? idbitacora.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof BitacoraIVE)) {
            return false;
        }
        BitacoraIVE other = (BitacoraIVE) object;
        // Two entries are equal when both ids are null or the ids match; the content is not
        // compared.
        if ((this.idbitacora == null && other.idbitacora != null) || (this.idbitacora != null && !this.idbitacora.equals(other.idbitacora))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns only the description, with no date, time or user.
        return this.descripcion;
    }
}
