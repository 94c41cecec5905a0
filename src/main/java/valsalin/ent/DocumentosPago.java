/*
 * Maps one row of the documentospago table to a JPA entity that links by foreign key to a
 * Documentos row, an Entidades row and a Clientes row, and carries a number, a date, an amount,
 * observations and two coded columns. Named queries list rows by fecha or filter them by id, by
 * entidad or by tipo. The accessors turn the tipo and estado integer codes into TipoDocPago and
 * TipoEstadoDoc values, and a select flag that is not persisted lets callers mark rows in memory.
 * Equality and hashing depend only on the generated iddocpago.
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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoEstadoDoc;

@Entity
@Table(name = "documentospago")
@XmlRootElement
@NamedQueries({
    // DocumentosPago.findByEntidad compares the association itself, so :entidad takes an Entidades
    // instance, whereas findByTipo's :tipo takes the integer code.
    @NamedQuery(name = "DocumentosPago.findAll", query = "SELECT d FROM DocumentosPago d Order by d.fecha")
    , @NamedQuery(name = "DocumentosPago.findByIddocumento", query = "SELECT d FROM DocumentosPago d WHERE d.iddocpago = :iddocpago")
    , @NamedQuery(name = "DocumentosPago.findByEntidad", query = "SELECT d FROM DocumentosPago d WHERE d.identidad = :entidad")
    , @NamedQuery(name = "DocumentosPago.findByTipo", query = "SELECT d FROM DocumentosPago d WHERE d.tipo = :tipo")})
public class DocumentosPago implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "iddocpago", nullable = false)
    private Integer iddocpago;

    // The three associations are reached through getDocumento, getEntidad and getCliente, but JPQL
    // and the metamodel use these field names, iddocumento, identidad and idcliente.
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = true)
    @ManyToOne(optional = false)
    private Documentos iddocumento;

    @JoinColumn(name = "identidad", referencedColumnName = "identidad", nullable = true)
    @ManyToOne(optional = false)
    private Entidades identidad;

    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = true)
    @ManyToOne(optional = false)
    private Clientes idcliente;

    @NotNull(message = "Debe especificar un número")
    @Basic(optional = false)
    @DisplayName(displayName = "Número", edit = true)
    @Column(name = "numero", nullable = false)
    private Long numero;

    // Mapped as a SQL DATE, so any time of day held in the Date is not kept when stored.
    @NotNull(message = "Debe especificar una fecha")
    @Basic(optional = false)
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;

    // A primitive double, so a new instance starts at 0.0; getMonto boxes it and setMonto unboxes
    // its argument, which throws NullPointerException when passed null.
    @NotNull(message = "Debe especificar un monto")
    @Basic(optional = false)
    @DisplayName(displayName = "Monto", edit = true)
    @Column(name = "monto", nullable = false)
    private double monto;

    // Read and written through getDescripcion and setDescripcion.
    @Basic(optional = false)
    @DisplayName(displayName = "Observaciones", edit = true)
    @Column(name = "observaciones", nullable = true, length = 50)
    private String observaciones;

    @NotNull(message = "Se debe especificar un tipo de pago")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoDocPago.class)
    @DisplayName(displayName = "Tipo de Pago", edit = true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;

    @NotNull(message = "Se debe especificar un estado")
    @Basic(optional = false)
    @DisplayName(displayName = "Estado", edit = true)
    @DisplayEnum(enumClass = TipoEstadoDoc.class)
    @Column(name = "estado", nullable = false)
    private Integer estado;

    // @Transient keeps this out of persistence, so it is never stored or loaded, starts false on
    // each instance the provider builds, and is absent from DocumentosPago_.
    @Transient
    private boolean select;


    public DocumentosPago() {
    }

    public DocumentosPago(Integer iddocpago) {
        this.iddocpago = iddocpago;
    }

    public Integer getIddocpago() {
        return iddocpago;
    }

    public void setIddocpago(Integer iddocpago) {
        this.iddocpago = iddocpago;
    }

    public Documentos getDocumento() {
        return iddocumento;
    }

    public void setDocumento(Documentos documento) {
        this.iddocumento = documento;
    }

    public Entidades getEntidad() {
        return identidad;
    }

    public void setEntidad(Entidades entidad) {
        this.identidad = entidad;
    }

    public Clientes getCliente() {
        return idcliente;
    }

    public void setCliente(Clientes cliente) {
        this.idcliente = cliente;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getDescripcion() {
        return observaciones;
    }

    public void setDescripcion(String observaciones) {
        this.observaciones = observaciones;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    // The argument must be non-null, because getValue is called on it before the code is stored.
    public void setTipo(TipoDocPago tipo) {
        this.tipo = tipo.getValue();
    }

    public TipoDocPago getTipo() {
        if (tipo != null)
            return TipoDocPago.getEnum(tipo);
        return null;
    }

    public void setEstado(TipoEstadoDoc tipo) {
        this.estado = tipo.getValue();
    }

    // Null when no estado code is stored; otherwise TipoEstadoDoc.getEnum maps the code.
    public TipoEstadoDoc getEstado() {
        if (estado != null)
            return TipoEstadoDoc.getEnum(estado);
        return null;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean value) {
        select = value;
    }

    // The hash is the id's value, or 0 when the row is unsaved, consistent with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iddocpago != null ? iddocpago.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DocumentosPago)) {
            return false;
        }
        DocumentosPago other = (DocumentosPago) object;
        // Instances with equal ids match, and so do two instances whose ids are both null.
        if ((this.iddocpago == null && other.iddocpago != null) || (this.iddocpago != null && !this.iddocpago.equals(other.iddocpago))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Concatenates the stored Integer tipo code rather than an enum name, so tipo 2 with
        // numero 150 gives "2 - 150"; without a tipo only the numero is printed, and a null numero
        // prints as "null".
        String tostring = "";
        if (tipo != null)
            tostring = tipo.toString() + " - ";
        return tostring + numero;
    }
    
}
