/*
 * Maps firmas rows to a JPA entity that holds one signature image as a byte array, linked to its
 * client through a required many-to-one join. The image is a LOB fetched eagerly, so loading a
 * Firmas always brings its full bytes with it. Identity rests on idfirma, and toString prints only
 * the key.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Imagen de la firma de un cliente. Se muestra en la ficha del cliente y en caja.
 */
@Entity
@Table(name = "firmas")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Firmas.findAll", query = "SELECT f FROM Firmas f"),
    @NamedQuery(name = "Firmas.findByIdfirma", query = "SELECT f FROM Firmas f WHERE f.idfirma = :idfirma")})
public class Firmas implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idfirma", nullable = false)
    private Integer idfirma;
    // The image bytes as read from the chosen file (any format ImageIcon can show).
    @Lob
    @Basic(optional = false, fetch = FetchType.EAGER)
    @Column(name = "imagen", nullable = false)
    private byte[] imagen;
    // Many signatures can point to one client; the join is mandatory, so a Firmas cannot be saved
    // without its client.
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = false)
    @ManyToOne(optional = false)
    private Clientes idcliente;

    public Firmas() {
    }
    public Firmas(Integer idfirma) {
        this.idfirma = idfirma;
    }
    public Integer getIdfirma() {
        return idfirma;
    }
    public void setIdfirma(Integer idfirma) {
        this.idfirma = idfirma;
    }
    // Returns the stored array itself, not a copy, so changing its bytes changes the entity's
    // image.
    public byte[] getImagen() {
        return imagen;
    }
    public void setImagen(byte[] imagen) {
        // Keeps the caller's array reference; later writes to that array show up in the entity.
        this.imagen = imagen;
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
        // An unsaved signature, with idfirma null, hashes to 0.
        hash += (idfirma != null ? idfirma.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Firmas)) {
            return false;
        }
        Firmas other = (Firmas) object;
        // Two unsaved signatures, both with a null idfirma, are equal whatever their images hold.
        if ((this.idfirma == null && other.idfirma != null) || (this.idfirma != null && !this.idfirma.equals(other.idfirma))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // The image is left out, so the text shows only the key.
        return "Firmas[ idfirma=" + idfirma + " ]";
    }
}
