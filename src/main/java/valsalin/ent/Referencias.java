/*
 * Maps a row of the referencias table to a name-and-phone reference, optionally tied to a client
 * through idcliente. The stored tipo is an Integer code that getTipo and setTipo convert to and
 * from TipoReferencia, so callers work with the enum while the column holds the number. Identity
 * rests only on idreferencia, which the database assigns on insert, so equality and hashing change
 * once an entity is persisted.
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

import valsalin.enu.TipoReferencia;

/**
 * Referencia personal o familiar (TipoReferencia) de un cliente: nombre y telefono. Las
 * referencias sin cliente forman el juego por defecto. La tabla del formulario de clientes
 * muestra nombre y telefono (columnas por @DisplayName); cliente, tipo y orden los asigna
 * ReferenciasTableModel.Save al guardar.
 */
@Entity
@Table(name = "referencias")
@XmlRootElement
@NamedQueries({
    // Orders by orden over every row, not per client, so references of different clients with the
    // same orden interleave; callers wanting one client's list must filter it.
    @NamedQuery(name = "Referencias.findAll", query = "SELECT r FROM Referencias r ORDER BY r.orden"),
    @NamedQuery(name = "Referencias.findByIdreferencia", query = "SELECT r FROM Referencias r WHERE r.idreferencia = :idreferencia")})
public class Referencias implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idreferencia", nullable = false)
    private Integer idreferencia;
    @Basic(optional = false)
    @DisplayName(displayName="Nombre", edit=true)
    @Column(name = "nombre", nullable = true, length = 100)
    private String nombre;
    @Basic(optional = false)
    @DisplayName(displayName="Teléfono", edit=true)
    @Column(name = "telefono", nullable = true, length = 30)
    private String telefono;
    // TipoReferencia code.
    @NotNull(message="Se debe especificar un tipo de referencia")
    @Basic(optional = false)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;
    // One-based position in the client's list.
    @NotNull(message="Se debe especificar un orden")
    @Basic(optional = false)
    @Column(name = "orden", nullable = false)
    private Short orden;
    // Null for the default references that belong to no client.
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = true)
    @ManyToOne
    private Clientes idcliente;

    public Referencias() {
    }
    public Referencias(Integer idreferencia) {
        this.idreferencia = idreferencia;
    }
    public Integer getIdreferencia() {
        return idreferencia;
    }
    public void setIdreferencia(Integer idreferencia) {
        this.idreferencia = idreferencia;
    }
    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public String getTelefono() {
        return telefono;
    }
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
    public TipoReferencia getTipo() {
        // With no code stored it returns null instead of calling getEnum; otherwise the stored
        // number is handed to TipoReferencia.getEnum.
        if (this.tipo != null) return TipoReferencia.getEnum(this.tipo);
        return null;
    }
    public void setTipo(TipoReferencia tipo) {
        // The argument must not be null: getValue is called on it directly, so a null tipo throws
        // NullPointerException rather than clearing the column.
        this.tipo = tipo.getValue();
    }
    public Short getOrden() {
        return orden;
    }
    public void setOrden(Short orden) {
        this.orden = orden;
    }
    public Clientes getCliente() {
        return idcliente;
    }
    public void setCliente(Clientes cliente) {
        this.idcliente = cliente;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Only the id feeds the hash, so every unsaved instance hashes to 0 and an entity's hash
        // changes when the database assigns its id; an instance placed in a hash-based set before
        // persisting is then filed under the old hash.
        hash += (idreferencia != null ? idreferencia.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Referencias)) {
            return false;
        }
        Referencias other = (Referencias) object;
        // Two instances are equal when their ids are equal; when both ids are null neither check
        // returns false, so they also compare equal.
        if ((this.idreferencia == null && other.idreferencia != null) || (this.idreferencia != null && !this.idreferencia.equals(other.idreferencia))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Concatenates the two fields as they are, so an unset field prints as the word null; with
        // nombre and telefono both unset the result is "null, null".
        return this.nombre + ", " + this.telefono;
    }
}
