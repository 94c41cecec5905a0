/*
 * Maps one cash operation: the box and date it belongs to, an optional calculation date, a
 * document with a number, an optional transaction, free text and a state. The state is stored as
 * an Integer column but exposed only through TipoEstadoMov, converting on every get and set.
 * MovCaja, MovCuenta and MovOperacion point to this entity, and findByDocumento looks an operation
 * up by document and number together. Identity rests on the database key alone.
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;

import valsalin.enu.TipoEstadoMov;

/**
 * Entidad JPA que representa la tabla operacionescaja. 
 * Esta tabla contiene la información necesaria para identificar la operación del 
 * movimiento de caja.
 */
@Entity
@Table(name = "operacionescaja")
@XmlRootElement
@NamedQueries({
    // findByDocumento needs both :iddocumento, bound to a Documentos instance, and :numero; a null
    // number matches no row, because an equality test against null is never true in JPQL.
    @NamedQuery(name = "OperacionesCaja.findAll", query = "SELECT o FROM OperacionesCaja o"),
    @NamedQuery(name = "OperacionesCaja.findByIdoperacion", query = "SELECT o FROM OperacionesCaja o WHERE o.idoperacion = :idoperacion"),
    @NamedQuery(name = "OperacionesCaja.findByFecha", query = "SELECT o FROM OperacionesCaja o WHERE o.fecha = :fecha")
    ,@NamedQuery(name = "OperacionesCaja.findByDocumento", query = "SELECT o FROM OperacionesCaja o WHERE o.iddocumento = :iddocumento AND o.numero = :numero")})
public class OperacionesCaja implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    
    @Basic(optional = false)
    @Column(name = "idoperacion", nullable = false)
    private Integer idoperacion;
    
    @JoinColumn(name = "idcaja", referencedColumnName = "idcaja", nullable = false)
    @NotNull(message="Se debe especificar una caja")
    @ManyToOne(optional = false)
    private Cajas idcaja;
    @Basic(optional = false)
    @NotNull(message="Se debe especificar una fecha")
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    @Basic(optional = false)
    @Column(name = "fechacal", nullable = true)
    @Temporal(TemporalType.DATE)
    private Date fechacal;
    
    // Boxed Long so the column can hold null; the three-argument constructor takes a primitive
    // long and autoboxes it.
    @Basic(optional = false)
    @Column(name = "numero", nullable = true)
    private Long numero;
    
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = true)
    @ManyToOne(optional = true)
    private Documentos iddocumento;
    
    @JoinColumn(name = "idtransaccion", referencedColumnName = "idtransaccion", nullable = true)
    @ManyToOne(optional = true)
    private Transacciones idtransaccion;
    
    @Basic(optional = false)
    @Column(name = "descripcion", nullable = true, length=100)
    private String descripcion;
    
    @Basic(optional = false)
    @Column(name = "observaciones", nullable = true, length=200)
    private String observaciones;
    
    // Holds the numeric value of a TipoEstadoMov, the enum @DisplayEnum names for display. The
    // columnDefinition default only shapes the table definition; a new instance still starts with
    // null here, which @NotNull rejects unless setEstado is called first.
    @Basic(optional = false)
    @NotNull(message="Se debe especificar un estado")
    @DisplayEnum(enumClass=TipoEstadoMov.class)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;

    public OperacionesCaja() {
    	
    }

    public OperacionesCaja(Integer idoperacioncaja) {
        this.idoperacion = idoperacioncaja;
    }

    // Sets key, date and number; idcaja and estado stay null, so both must be set before
    // validation runs on persist.
    public OperacionesCaja(Integer idoperacioncaja, Date fecha, long numero) {
        this.idoperacion = idoperacioncaja;
        this.fecha = fecha;
        this.numero = numero;
    }

    public Integer getIdoperacion() {
        return idoperacion;
    }

    public void setIdoperacion(Integer idoperacion) {
        this.idoperacion = idoperacion;
    }

    public Cajas getCaja() {
        return idcaja;
    }

    public void setCaja(Cajas caja) {
        this.idcaja = caja;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    
    public Date getFechaCalculo() {
        return fechacal;
    }

    public void setFechaCalculo(Date fecha) {
        this.fechacal = fecha;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }

    public Documentos getDocumento() {
        return iddocumento;
    }

    public void setDocumento(Documentos documento) {
        this.iddocumento = documento;
    }
    
    public Transacciones getTransaccion() {
    	return idtransaccion;
    }
    
    public void setTransaccion(Transacciones transaccion) {
    	this.idtransaccion=transaccion;
    }
    
    public String getDescripcion() {
    	return descripcion;
    }
    
    public void setDescripcion(String descr) {
    	this.descripcion=descr;
    }
    
    public String getObservaciones() {
    	return observaciones;
    }
    
    public void setObservaciones(String observaciones) {
    	this.observaciones=observaciones;
    }
    
    // Converts the stored Integer back through TipoEstadoMov.getEnum, returning null while no
    // state has been stored.
    public TipoEstadoMov getEstado() {
    	if(estado!=null)
    		return TipoEstadoMov.getEnum(estado);
    	else
    		return null;
    }
    
    // Stores the enum's numeric value; the argument must not be null, since getValue is called on
    // it directly.
    public void setEstado(TipoEstadoMov estado) {
    	this.estado=estado.getValue();
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key hash, or 0 for a null key, matching equals.
        hash += (idoperacion != null ? idoperacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof OperacionesCaja)) {
            return false;
        }
        OperacionesCaja other = (OperacionesCaja) object;
        // Both keys null compares equal, one null compares unequal, otherwise Integer.equals
        // decides.
        if ((this.idoperacion == null && other.idoperacion != null) || (this.idoperacion != null && !this.idoperacion.equals(other.idoperacion))) {
            return false;
        }
        return true;
    }

    @Override
    public java.lang.String toString() {
        // Joins the document description and the number with a space, so a description Factura and
        // number 15 give Factura 15; iddocumento is read directly and must be set, while a null
        // number prints as null.
        return iddocumento.getDescripcion()+" "+numero;
    }
    
}
