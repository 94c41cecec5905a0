/*
 * Cotizaciones is a JPA entity for the "cotizaciones" table. It links one client, one account
 * definition and one document, and it holds a number, a date, optional remarks and an account
 * type. The type is kept as an Integer column and exposed through the TipoCuenta enum. The
 * relation accessors are named after the related object (getCliente, getDocumento), while the
 * fields keep their column-style names (idcliente, iddocumento), and those field names are the
 * ones the metamodel and queries use. Equality and hashing use only the generated id.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoCuenta;

@Entity
@Table(name = "cotizaciones")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Cotizaciones.findAll", query = "SELECT c FROM Cotizaciones c")})
public class Cotizaciones implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idcotizacion", nullable = false)
    private Integer idcotizacion;
    // A one-to-one link: the mapping expects each client row to be referenced by at most one
    // quotation. The NotNull message is reported when no client has been chosen.
    @NotNull(message = "Se debe elegir un Cliente")
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = false)
    @OneToOne(optional = false)
    private Clientes idcliente;
    // No bean-validation message is attached here. The requirement comes only from optional=false
    // and the non-null join column, so a missing definition surfaces from the persistence layer
    // rather than from validation.
    @JoinColumn(name = "iddefinicion", referencedColumnName = "iddefinicion", nullable = false)
    @ManyToOne(optional = false)
    private DefinicionCuenta iddefinicion;
    @NotNull(message = "Se debe elegir un documento")
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = false)
    @ManyToOne(optional = false)
    private Documentos iddocumento;
    @NotNull(message = "Se debe especificar un número")
    @Basic(optional = false)
    @DisplayName(displayName = "Número", edit=true)
    @Column(name = "numero", nullable = false)
    private Integer numero;
    // TemporalType.DATE keeps only the calendar date, so any time of day in the Date is not
    // stored.
    @Basic(optional = false)
    @DisplayName(displayName = "Fecha", edit=true)
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    @Basic(optional = false)
    @DisplayName(displayName = "Observaciones", edit=true)
    @Column(name = "observaciones", nullable = true, length = 200)
    private String observaciones;
    @NotNull(message = "Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoCuenta.class)
    @DisplayName(displayName = "Tipo de Cuenta", edit=true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;

    public Cotizaciones() {
    }

    public Cotizaciones(Integer idcotizacion) {
        this.idcotizacion = idcotizacion;
    }

    // Sets only the id, date and number. The client, definition, document and type stay null until
    // their setters are called.
    public Cotizaciones(Integer idcotizacion, Date fecha, Integer numero) {
        this.idcotizacion = idcotizacion;
        this.fecha = fecha;
        this.numero = numero;
    }

    public Integer getIdcotizacion() {
        return idcotizacion;
    }

    public void setIdcotizacion(Integer idcotizacion) {
        this.idcotizacion = idcotizacion;
    }

    // Returns the entity held in the field idcliente; Criteria paths must use that field name, not
    // "cliente".
    public Clientes getCliente() {
        return idcliente;
    }

    public void setCliente(Clientes cliente) {
        this.idcliente = cliente;
    }

    public DefinicionCuenta getDefinicion() {
        return iddefinicion;
    }

    public void setDefinicion(DefinicionCuenta definicion) {
        this.iddefinicion = definicion;
    }

    public Documentos getDocumento() {
        return iddocumento;
    }

    public void setDocumento(Documentos documento) {
        this.iddocumento = documento;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
    
    // Stores tipo.getValue(); the argument must not be null, because the method is called on it.
    public void setTipo(TipoCuenta tipo) {
        this.tipo = tipo.getValue();
    }
    
    // Returns null when no type is stored; otherwise it maps the stored number back through
    // TipoCuenta.getEnum.
    public TipoCuenta getTipo() {
        if (tipo != null)
            return TipoCuenta.getEnum(tipo);
        return null;
    }

    // The hash is based only on idcotizacion, in step with equals, so every unsaved quotation
    // hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcotizacion != null ? idcotizacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cotizaciones)) {
            return false;
        }
        Cotizaciones other = (Cotizaciones) object;
        if ((this.idcotizacion == null && other.idcotizacion != null) || (this.idcotizacion != null && !this.idcotizacion.equals(other.idcotizacion))) {
            return false;
        }
        return true;
    }

    // Builds the document description, " No. ", the number, ", ", then the client's first names
    // and surnames joined by a space. For example, a document described as "Proforma" with number
    // 15 gives "Proforma No. 15, " followed by the client's names. The document, number and client
    // must all be set, because the method calls methods on each of them.
    @Override
    public String toString() {
        return this.iddocumento.getDescripcion()+" No. "+numero.toString()+", "+this.idcliente.getNombres()+" "+this.idcliente.getApellidos();
    }
    
}
