/*
 * Maps a row of transacciones: a generated id, a required code and description, and an Integer
 * tipo code that getTipo and setTipo convert to and from TipoTransaccion. Identity rests on
 * idtransaccion alone, and toString shows the description.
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

import valsalin.enu.TipoTransaccion;

/**
 * Transaccion de caja (deposito, retiro, pago...): codigo, descripcion y si es ingreso o egreso
 * (TipoTransaccion). AsignacionTransacciones la liga a un documento y a una caja.
 */
@Entity
@Table(name = "transacciones")
@XmlRootElement
@NamedQueries({
    // Orders by codigo as text, so codes compare character by character: "10" sorts before "2".
    @NamedQuery(name = "Transacciones.findAll", query = "SELECT t FROM Transacciones t ORDER BY t.codigo"),
    @NamedQuery(name = "Transacciones.findByIdtransaccion", query = "SELECT t FROM Transacciones t WHERE t.idtransaccion = :idtransaccion")})
public class Transacciones implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idtransaccion", nullable = false)
    private Integer idtransaccion;
    // Cash operations look transactions up by this code.
    @NotNull(message="Se debe especificar un código")
    @Basic(optional = false)
    @DisplayName(displayName="Código", edit=true)
    @Column(name = "codigo", nullable = false, length = 20)
    private String codigo;
    // Required description of at most 100 characters; it is also the text toString returns.
    @NotNull(message="Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName="Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
    // DisplayEnum names TipoTransaccion as the enum class for this Integer column, the same class
    // getTipo and setTipo convert through.
    @NotNull(message="Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoTransaccion.class)
    @DisplayName(displayName="Tipo", edit=true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;

    public Transacciones() {
    }
    public Transacciones(Integer idtransaccion) {
        this.idtransaccion = idtransaccion;
    }
    public Integer getIdtransaccion() {
        return idtransaccion;
    }
    public void setIdtransaccion(Integer idtransaccion) {
        this.idtransaccion = idtransaccion;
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
    public TipoTransaccion getTipo() {
        // A null stored code returns null; otherwise the number goes to TipoTransaccion.getEnum.
        if (this.tipo != null) return TipoTransaccion.getEnum(this.tipo);
        return null;
    }
    public void setTipo(TipoTransaccion tipo) {
        // getValue is called on the argument directly, so passing null throws
        // NullPointerException.
        this.tipo = tipo.getValue();
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 while the id is unassigned.
        hash += (idtransaccion != null ? idtransaccion.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transacciones)) {
            return false;
        }
        Transacciones other = (Transacciones) object;
        // Equal ids mean equal transactions; two instances with null ids also compare equal.
        if ((this.idtransaccion == null && other.idtransaccion != null) || (this.idtransaccion != null && !this.idtransaccion.equals(other.idtransaccion))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns the description, or null if it was never set.
        return this.descripcion;
    }
}
