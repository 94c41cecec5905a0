/*
 * Maps the cajas table to a JPA entity with a generated key, a required description of up to 50
 * characters and a status stored as an integer. The status is reachable only through TipoEstado:
 * the getter turns the stored integer into the enum with getEnum, and the setter stores the enum's
 * getValue. The two named queries load every row sorted by description or one row by key. toString
 * returns the description, so that text is what shows wherever the object is rendered.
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
 * Caja de la cooperativa. Las operaciones, movimientos y cortes se hacen sobre una caja, y cada
 * terminal ofrece las cajas que tiene asignadas (AsignacionCajas).
 */
@Entity
@Table(name = "cajas")
@XmlRootElement
@NamedQueries({
    // Rows come back already sorted by descripcion, so callers need no sort after loading.
    @NamedQuery(name = "Cajas.findAll", query = "SELECT c FROM Cajas c ORDER BY c.descripcion"),
    @NamedQuery(name = "Cajas.findByIdcaja", query = "SELECT c FROM Cajas c WHERE c.idcaja = :idcaja")})
public class Cajas implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idcaja", nullable = false)
    private Integer idcaja;
    @NotNull(message="Debe especificar la descripción de la Caja")
    @Basic(optional = false)
    @DisplayName(displayName="Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;
    // Kept as a raw Integer to match the int column; only getEstado and setEstado below convert
    // it.
    @NotNull(message="Debe asignar un Estado")
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado", edit=true)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;

    public Cajas() {
    }
    public Cajas(Integer idcaja) {
        this.idcaja = idcaja;
    }
    public Integer getIdcaja() {
        return idcaja;
    }
    public void setIdcaja(Integer idcaja) {
        this.idcaja = idcaja;
    }
    public String getDescripcion() {
        return descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    public TipoEstado getEstado() {
        // A row whose status was never set yields null instead of passing null to getEnum.
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    public void setEstado(TipoEstado estado) {
        // The argument must not be null: estado.getValue() throws NullPointerException, so this
        // setter cannot clear the status.
        this.estado = estado.getValue();
    }
    // Screens compare cash registers with equals, so identity rests on idcaja only.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcaja != null ? idcaja.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null. When both idcaja values are null neither test fires, so
        // two unsaved cash registers compare equal.
        if (!(object instanceof Cajas)) {
            return false;
        }
        Cajas other = (Cajas) object;
        if ((this.idcaja == null && other.idcaja != null) || (this.idcaja != null && !this.idcaja.equals(other.idcaja))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns null while descripcion is unset, for example on an instance built with the
        // id-only constructor.
        return this.descripcion;
    }
}
