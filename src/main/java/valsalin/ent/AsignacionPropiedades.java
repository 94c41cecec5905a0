/*
 * Maps rows of the asignacionpropiedades table as a JPA entity. Each row attaches a value of one
 * Propiedades to a record of some other entity. That record is identified by an integer id in
 * identidad plus a class's simple name in clase, and the pair together names the owner. Named
 * queries load all rows, one row by id, or all rows for a property. Equality and hashing use the
 * generated id, and toString returns the stored value.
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
@Table(name = "asignacionpropiedades")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionPropiedades.findAll", query = "SELECT p FROM AsignacionPropiedades p"),
    @NamedQuery(name = "AsignacionPropiedades.findByIdasignacion", query = "SELECT p FROM AsignacionPropiedades p WHERE p.idasignacion = :asignacion"),
    @NamedQuery(name = "AsignacionPropiedades.findByIdpropiedad", query = "SELECT p FROM AsignacionPropiedades p WHERE p.idpropiedad = :propiedad")})
public class AsignacionPropiedades implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // Required property. Many assignments may reference the same property, and findByIdpropiedad
    // lists them.
    @NotNull(message = "Debe especificar una propiedad")
    @JoinColumn(name = "idpropiedad", referencedColumnName = "idpropiedad", nullable = false)
    @ManyToOne(optional = false)
    private Propiedades idpropiedad;
    // Plain integer holding the owner's id. It is not mapped as a relationship, so the database
    // join is never made here; the owner is found by combining it with clase.
    @NotNull(message = "Debe especificar una entidad")
    @Basic(optional = false)
    @Column(name = "identidad", nullable=false)
    private Integer identidad;
    // Holds a class's simple name, up to 30 characters. It is written only through
    // setClase(Class), which stores getSimpleName.
    @NotNull(message="Debe especificar una clase")
    @Basic(optional = false)
    @DisplayName(displayName="Clase", edit=true)
    @Column(name = "clase", nullable = false, length = 30)
    private String clase;
    // The property's value as text, up to 100 characters. It may be null.
    @Basic(optional = true)
    @DisplayName(displayName="Valor", edit=true)
    @Column(name = "valor", nullable = true, length = 100)
    private String valor;

    public AsignacionPropiedades() {
    }
    public AsignacionPropiedades(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    // Sets id, property and value only. identidad and clase stay null and must be set before the
    // NotNull rules pass validation.
    public AsignacionPropiedades(Integer idasignacion, Propiedades idpropiedad, String valor) {
        this.idasignacion = idasignacion;
        this.idpropiedad = idpropiedad;
        this.valor = valor;
    }
    public Integer getIdasignacion() {
        return idasignacion;
    }
    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Propiedades getPropiedad() {
        return idpropiedad;
    }
    public void setPropiedad(Propiedades propiedad) {
        this.idpropiedad = propiedad;
    }
    public Integer getIdEntidad(){
       return identidad; 
    }
    public void setIdEntidad(Integer entidad){
        this.identidad=entidad;
    }
    public String getClase() {
        return clase;
    }
    // Accepts a Class but keeps only its simple name: passing Clientes.class stores "Clientes".
    // The package is dropped, so classes with the same simple name in different packages store the
    // same clase.
    public void setClase(Class clase) {
        this.clase = clase.getSimpleName();
    }
    public String getValor() {
        return valor;
    }
    public void setValor(String valor) {
        this.valor = valor;
    }
    // The hash is the id's hash, or 0 before the id is generated.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    // Two instances are equal when both ids are null or both ids are equal; property, owner and
    // value are ignored.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionPropiedades)) {
            return false;
        }
        AsignacionPropiedades other = (AsignacionPropiedades) object;
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    // Returns the value itself, which may be null when no value was set.
    @Override
    public String toString() {
        return this.valor;
    }
}
