/*
 * Cuentas is a JPA entity for the "cuentas" table. Its persisted fields are a one-to-one link to a
 * request, an account number, a document, entry and due dates, an optional record number with its
 * date, and a status stored as an Integer behind the TipoEstado enum. A second group of @Transient
 * fields (interest, tax, a date, payments, balance and two strings) is never stored. That group
 * starts empty and is filled in by whichever code uses the entity, through plain setters. Equality
 * and hashing depend only on the generated id, and toString combines the account number with the
 * request's client.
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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;

import valsalin.enu.TipoEstado;

@Entity
@Table(name = "cuentas")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Cuentas.findAll", query = "SELECT c FROM Cuentas c")
    , @NamedQuery(name = "Cuentas.findByIdcuenta", query = "SELECT c FROM Cuentas c WHERE c.idcuenta = :idcuenta")})
public class Cuentas implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idcuenta", nullable = false)
    private Integer idcuenta;
    // One-to-one: each request is expected to back at most one account. The NotNull message is
    // reported when the request is missing.
    @NotNull(message = "Se debe asignar una solicitud")
    @JoinColumn(name = "idsolicitud", referencedColumnName = "idsolicitud", nullable = false)
    @OneToOne(optional = false)
    private Solicitudes idsolicitud;
    @NotNull(message= "Se debe especificar un número de cuenta")
    @Basic(optional = false)
    @Column(name = "numero", nullable = false, length = 25)
    private String numero;
    // optional=false makes the document required for the provider, although the join column itself
    // does not declare nullable=false.
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento")
    @ManyToOne(optional = false)
    private Documentos iddocumento;
    // Both dates use TemporalType.DATE, so only the day is kept and any time part is dropped.
    @Basic(optional = false)
    @Column(name = "fechaing", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechaing;
    @Basic(optional = false)
    @Column(name = "fechaven", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechaven;
    @Basic(optional = false)
    @Column(name = "acta", nullable = true, length = 15)
    private String acta;
    @Basic(optional = false)
    @Column(name = "fechacta", nullable = true)
    @Temporal(TemporalType.DATE)
    private Date fechacta;
    // Holds the numeric value of a TipoEstado constant; getEstado and setEstado translate between
    // the number and the enum.
    @Basic(optional = false)
    @NotNull(message = "Se debe especificar un estado")
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)
    private Integer estado;
    
    // This field and the ones below are @Transient: the provider neither loads nor saves them, so
    // after a query they hold only what the constructor set.
    @Transient
    private Double interes;
    @Transient
    private Double impuesto;    
    @Transient
    private Date fechaum;
    @Transient
    private Double abonos;
    @Transient
    private Double saldo;
    @Transient
    private String estadoc;
    @Transient
    private String asignacion;

    // Only this constructor sets saldo and abonos to 0.0, so a new instance reports zero instead
    // of null. The other two constructors leave both null until they are set.
    public Cuentas() {
        saldo = 0.0;
        abonos = 0.0;
    }

    public Cuentas(Integer idcuenta) {
        this.idcuenta = idcuenta;
    }

    // Sets the id, both dates and the account number only; the request, document and status stay
    // null.
    public Cuentas(Integer idcuenta, Date fechaing, Date fechaven, String numero) {
        this.idcuenta = idcuenta;
        this.fechaing = fechaing;
        this.fechaven = fechaven;
        this.numero = numero;
    }

    public Integer getIdcuenta() {
        return idcuenta;
    }

    public void setIdcuenta(Integer idcuenta) {
        this.idcuenta = idcuenta;
    }

    public Solicitudes getSolicitud() {
        return idsolicitud;
    }

    public void setSolicitud(Solicitudes solicitud) {
        this.idsolicitud = solicitud;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }
    
    public Documentos getDocumento(){
        return iddocumento;
    }

    public void setDocumento(Documentos iddocumento){
        this.iddocumento = iddocumento;
    }

    // The accessor names (FechaIng, FechaVen, FechActa) differ from the field names that the
    // metamodel and queries use (fechaing, fechaven, fechacta).
    public Date getFechaIng() {
        return fechaing;
    }

    public void setFechaIng(Date fechaing) {
        this.fechaing = fechaing;
    }

    public Date getFechaVen() {
        return fechaven;
    }

    public void setFechaVen(Date fechaven) {
        this.fechaven = fechaven;
    }
    public String getActa() {
        return acta;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }
    
    public Date getFechActa() {
        return fechacta;
    }

    public void setFechActa(Date fecha) {
        this.fechacta = fecha;
    }
    
    // Returns null when no status is stored, for example on a new instance; otherwise it maps the
    // number through TipoEstado.getEnum.
    public TipoEstado getEstado() {
        if (estado != null)
            return TipoEstado.getEnum(estado);
        return null;
    }

    // Stores estado.getValue(), so a null argument cannot be passed, because the method is called
    // on it.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }   
    
    public Double getInteres() {
        return interes;
    }

    public void setInteres(Double interes) {
        this.interes = interes;
    } 
    
    public Double getImpuesto() {
        return impuesto;
    }    
    
    public void setImpuesto(Double impuesto) {
        this.impuesto = impuesto;
    } 
    
    public Date getFechaUM() {
        return fechaum;
    }
    
    public void setFechaUM(Date fecha) {
        this.fechaum = fecha;
    }
    
    public Double getAbonos() {
        return abonos;
    }
    
    public void setAbonos(Double monto) {
        this.abonos = monto;
    }
    
    // Returns the transient balance, which is whatever was last stored with setSaldo; nothing in
    // this class calculates it.
    public Double getSaldo() {
        return saldo;
    }
    
    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }
    
    public String getEstadoC() {
        return estadoc;
    }
    
    public void setEstadoC(String value) {
        this.estadoc = value;
    }
    
    public String getAsignacion() {
        return asignacion;
    }
    
    public void setAsignacion(String value) {
        this.asignacion = value;
    }

    // The hash uses only idcuenta, matching equals, so unsaved accounts all hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcuenta != null ? idcuenta.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cuentas)) {
            return false;
        }
        Cuentas other = (Cuentas) object;
        if ((this.idcuenta == null && other.idcuenta != null) || (this.idcuenta != null && !this.idcuenta.equals(other.idcuenta))) {
            return false;
        }
        return true;
    }

    // Concatenates the account number, ", " and the request's client, which string concatenation
    // renders through its toString. For example, number "001-25" gives "001-25, " followed by the
    // client's text. The request must be set, because getCliente is called on it.
    @Override
    public String toString() {
        return this.numero+", "+this.idsolicitud.getCliente();
    }
    
}
