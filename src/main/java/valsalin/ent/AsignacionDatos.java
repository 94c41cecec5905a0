/*
 * JPA entity for asignaciondatos: holds one value of a variable data item for a required client.
 * The value is either a chosen list entry (idlista) or free text (valor), and the item itself sits
 * in iddato. iddato, idlista and valor are all nullable, so callers decide which combination gets
 * filled. toString presents the value, preferring the list entry's description over the text.
 * Equality and hashing use only the generated id.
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
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Valor de un dato variable (DatosVarios) para un cliente. Los datos de tipo LISTADO guardan el
 * elemento elegido en idlista; los demas guardan el texto en valor. Desde la version 2309201
 * iddato y valor admiten null y idlista apunta a listadatos.
 */
@Entity
@Table(name = "asignaciondatos")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionDatos.findAll", query = "SELECT a FROM AsignacionDatos a"),
    @NamedQuery(name = "AsignacionDatos.findByIdasignacion", query = "SELECT a FROM AsignacionDatos a WHERE a.idasignacion = :idasignacion")})
public class AsignacionDatos implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // This is the only required link. It has optional=false and nullable=false but no @NotNull, so
    // a missing client fails at the database insert rather than in bean validation.
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = false)
    @ManyToOne(optional = false)
    private Clientes idcliente;
    @JoinColumn(name = "iddato", referencedColumnName = "iddato", nullable = true)
    @ManyToOne
    private DatosVarios iddato;
    // Stored as a plain foreign key; nothing here checks that the chosen entry belongs to the item
    // in iddato.
    @JoinColumn(name = "idlista", referencedColumnName = "idlista", nullable = true)
    @ManyToOne
    private ListaDatos idlista;
    // Free text of up to 100 characters, declared only on the column.
    @Basic(optional = true)
    @Column(name = "valor", nullable = true, length = 100)
    private String valor;

    public AsignacionDatos() {
    }
    public AsignacionDatos(Integer idasignacion) {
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
    public DatosVarios getDato() {
        return iddato;
    }
    public void setDato(DatosVarios dato) {
        this.iddato = dato;
    }
    public ListaDatos getListaDatos() {
        return idlista;
    }
    public void setListaDatos(ListaDatos lista) {
        this.idlista = lista;
    }
    public String getValor() {
        return valor;
    }
    public void setValor(String valor) {
        this.valor = valor;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 before insert and the id's value afterwards.
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionDatos)) {
            return false;
        }
        AsignacionDatos other = (AsignacionDatos) object;
        // Two unsaved rows with null ids compare equal; saved rows compare by id only, whatever
        // their value.
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // A row whose list entry has description "A" and whose valor is "x" prints "A". With no
        // list entry it prints valor, which is null when neither is set.
        if (this.idlista != null) return this.idlista.getDescripcion();
        return this.valor;
    }
}
