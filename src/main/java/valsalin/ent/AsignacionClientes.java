/*
 * JPA entity for asignacionclientes: ties one required solicitud to a party given either as a
 * client (idcliente) or as a person (idpersona). It also carries an integer type code, a short
 * ordinal, an optional relationship code, an optional percentage and up to 200 characters of
 * notes. The type and relationship live as integers in the row and are converted to TipoAsignacion
 * and TipoRelacion by the accessors. Nothing in the mapping forces exactly one of idcliente and
 * idpersona to be set. Identity and hashing use only the generated id.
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

import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoRelacion;

/**
 * Asigna a una solicitud un cliente secundario, un beneficiario o un fiador (TipoAsignacion).
 * Los secundarios son clientes; beneficiarios y fiadores se guardan como Personas, por eso
 * idcliente admite null desde la version 2107161. orden numera las asignaciones de la solicitud.
 */
@Entity
@Table(name = "asignacionclientes")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionClientes.findAll", query = "SELECT a FROM AsignacionClientes a"),
    @NamedQuery(name = "AsignacionClientes.findByIdasignacion", query = "SELECT a FROM AsignacionClientes a WHERE a.idasignacion = :idasignacion")})
public class AsignacionClientes implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // A solicitud is required: @NotNull fails validation before the insert reaches the not-null
    // join column.
    @NotNull(message="Se debe especificar una Solicitud")
    @JoinColumn(name = "idsolicitud", referencedColumnName = "idsolicitud", nullable = false)
    @ManyToOne(optional = false)
    private Solicitudes idsolicitud;
    // Null for beneficiaries and guarantors, which use idpersona instead.
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = true)
    @ManyToOne
    private Clientes idcliente;
    // Optional person link; nothing here checks that it and idcliente are not both set or both
    // empty, and toString prefers it when both are present.
    @JoinColumn(name = "idpersona", referencedColumnName = "idpersona", nullable = true)
    @ManyToOne
    private Personas idpersona;
    // TipoAsignacion code. It stays null on a new object until the form sets it.
    @Basic(optional = false)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;
    // A Short holds values up to 32767. Like tipo it has no default and a not-null column, so it
    // must be set before the insert.
    @Basic(optional = false)
    @Column(name = "orden", nullable = false)
    private Short orden;
    // TipoRelacion code (parentesco), null until chosen.
    @Basic(optional = true)
    @Column(name = "tipor", nullable = true)
    private Integer tipor;
    // Share of a beneficiary; guarantors and secondary clients leave it null.
    @Basic(optional = true)
    @Column(name = "porcentaje", nullable = true)
    private Double porcentaje;
    // The 200-character limit is declared only on the column; no validation annotation here checks
    // the length.
    @Basic(optional = true)
    @Column(name = "observaciones", nullable = true, length = 200)
    private String observaciones;

    public AsignacionClientes() {
    }
    public AsignacionClientes(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Integer getIdasignacion() {
        return idasignacion;
    }
    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Solicitudes getSolicitud() {
        return idsolicitud;
    }
    public void setSolicitud(Solicitudes solicitud) {
        this.idsolicitud = solicitud;
    }
    public Clientes getCliente() {
        return idcliente;
    }
    public void setCliente(Clientes cliente) {
        this.idcliente = cliente;
    }
    public Personas getPersona() {
        return idpersona;
    }
    public void setPersona(Personas persona) {
        this.idpersona = persona;
    }
    // Returns null while tipo is unset, so a new assignment asks the user for its type.
    public TipoAsignacion getTipo() {
        if (this.tipo != null) return TipoAsignacion.getEnum(this.tipo);
        return null;
    }
    public void setTipo(TipoAsignacion tipo) {
        // Unlike setTipoRelacion, this setter dereferences its argument, so passing null throws
        // NullPointerException instead of clearing tipo.
        this.tipo = tipo.getValue();
    }
    public Short getOrden() {
        return orden;
    }
    public void setOrden(Short orden) {
        this.orden = orden;
    }
    public TipoRelacion getTipoRelacion() {
        // Uses the same null-guarded conversion as getTipo: an unset relationship gives null and
        // never reaches TipoRelacion.getEnum.
        if (this.tipor != null) return TipoRelacion.getEnum(this.tipor);
        return null;
    }
    // A null relation clears the column.
    public void setTipoRelacion(TipoRelacion tiporelacion) {
        this.tipor = (tiporelacion != null ? tiporelacion.getValue() : null);
    }
    public Double getPorcentaje() {
        return porcentaje;
    }
    public void setPorcentaje(Double porcentaje) {
        this.porcentaje = porcentaje;
    }
    public String getObservaciones() {
        return observaciones;
    }
    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for an unsaved assignment and the id's value after insert, so it changes
        // across persist.
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionClientes)) {
            return false;
        }
        AsignacionClientes other = (AsignacionClientes) object;
        // Two assignments are equal when both ids are null or the ids match; a null or foreign
        // object is rejected by the instanceof check.
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // The person wins over the client when both are set. With neither, the fallback shows the
        // id, e.g. "AsignacionClientes[ idasignacion=12 ]", or "idasignacion=null" before insert.
        if (this.idpersona != null) return this.idpersona.toString();
        if (this.idcliente != null) return this.idcliente.toString();
        return "AsignacionClientes[ idasignacion=" + idasignacion + " ]";
    }
}
