/*
 * Maps rows of the asignaciontransacciones table as a JPA entity. Each row links a Transacciones
 * row to a Documentos row, an optional Cajas row and an account type. The account type is stored
 * as an integer column and exposed as TipoCuenta through getTipoCuenta and setTipoCuenta, which
 * convert with getEnum and getValue. Named queries load all rows or one row by id. Equality and
 * hashing use the generated id alone, and toString shows the document's description.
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

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoCuenta;

@Entity
@Table(name = "asignaciontransacciones")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionTransacciones.findAll", query = "SELECT a FROM AsignacionTransacciones a"),
    @NamedQuery(name = "AsignacionTransacciones.findByIdasignacion", query = "SELECT a FROM AsignacionTransacciones a WHERE a.idasignacion = :idasignacion")})
public class AsignacionTransacciones implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // Required transaction, enforced by validation, a non-nullable join column and ManyToOne
    // optional=false. Many assignments may point to the same transaction.
    @NotNull(message="Se debe especificar una transacción")
    @DisplayName(displayName="Transacción", edit=true)
    @JoinColumn(name = "idtransaccion", referencedColumnName = "idtransaccion", nullable = false)
    @ManyToOne(optional=false)
    private Transacciones idtransaccion;
    // Required document. toString reads its description directly, so it must be set before the
    // entity is printed.
    @NotNull(message="Se debe especificar un documento")
    @DisplayName(displayName="Documento", edit=true)
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = false)
    @ManyToOne(optional=false)
    private Documentos iddocumento;    
    // Optional link. The join column accepts null when no Cajas row applies.
    @DisplayName(displayName="Caja", edit=true)
    @JoinColumn(name = "idcaja", referencedColumnName = "idcaja", nullable = true)
    @ManyToOne(optional = true)
    private Cajas idcaja;
    // Account type kept as its integer code. DisplayEnum makes the table layer present it as a
    // TipoCuenta choice, and the NotNull rule rejects saving without one.
    @NotNull(message = "Se debe especificar un tipo de cuenta")
    @Basic(optional = false)
    @DisplayName(displayName = "Tipo de Cuenta", edit = true)
    @DisplayEnum(enumClass = TipoCuenta.class)
    @Column(name = "tipocuenta", nullable = false)
    private Integer tipocuenta;
    
    public Integer getIdasignacion() {
        return idasignacion;
    }
    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Transacciones getTransaccion() {
        return idtransaccion;
    }
    public void setTransaccion(Transacciones transaccion) {
        this.idtransaccion = transaccion;
    }
    public Documentos getDocumento() {
        return iddocumento;
    }
    public void setDocumento(Documentos documento) {
        this.iddocumento = documento;
    }    
    public Cajas getCaja() {
        return idcaja;
    }
    public void setCaja(Cajas caja) {
        this.idcaja = caja;
    }
    // Returns null when no code is stored; otherwise returns whatever TipoCuenta getEnum maps the
    // integer to.
    public TipoCuenta getTipoCuenta() {
        if(this.tipocuenta!=null) return TipoCuenta.getEnum(this.tipocuenta);
        return null;
    }
    // Stores the enum's integer value. The argument must not be null, since getValue is called on
    // it.
    public void setTipoCuenta(TipoCuenta tipo) {
        this.tipocuenta = tipo.getValue();
    }
    // The hash is the id's hash, or 0 before the database assigns one.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    // Two instances are equal when both ids are null or both ids are equal; the linked rows are
    // not compared.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionTransacciones)) {
            return false;
        }
        AsignacionTransacciones other = (AsignacionTransacciones) object;
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    // The label is the document description alone; the transaction, box and account type are not
    // shown.
    @Override
    public String toString() {
        return this.iddocumento.getDescripcion();
    }
}
