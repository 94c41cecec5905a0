/*
 * Maps one cash movement row: a required box and date, an income amount and an expense amount, and
 * optional links to a cash operation and a payment document. The persistence provider reads and
 * writes the fields through the mapping, while application code uses the accessors, whose names
 * drop the id prefix of the fields they wrap (getCaja returns idcaja). Equality and hashing rest
 * only on the key the database assigns on insert, so a new instance has a null key until it is
 * persisted.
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

/**
 * Entidad JPA que representa la tabla movcaja.
 * Esta tabla contiene los movimientos realizados en las cajas.
 * Las columnas idoperacion e iddocpago admiten valores nulos.
 */
@Entity
@Table(name = "movcaja")
@XmlRootElement
@NamedQueries({
    // findByOperacion compares the idoperacion relation with the :operacion parameter, so callers
    // bind an OperacionesCaja instance rather than its numeric key.
    @NamedQuery(name = "MovCaja.findAll", query = "SELECT m FROM MovCaja m"),
    @NamedQuery(name = "MovCaja.findByIdmovcaja", query = "SELECT m FROM MovCaja m WHERE m.idmovcaja = :idmovcaja"),
    @NamedQuery(name = "MovCaja.findByOperacion", query = "SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion")})
public class MovCaja implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY lets the database assign the key when the row is inserted, so the field stays null
    // until that insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idmovcaja", nullable = false)
    private Integer idmovcaja;
    // Required at two levels: @NotNull makes bean validation reject a null box with its message
    // before the insert, and the non-null join column enforces it in the table.
    @JoinColumn(name = "idcaja", referencedColumnName = "idcaja", nullable = false)
    @NotNull(message="Se debe especificar una caja")
    @ManyToOne(optional = false)
    private Cajas idcaja;
    @Basic(optional = false)
    @NotNull(message="Se debe especificar una fecha")
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    // The column allows nulls and the default constructor leaves
    // this null, so readers must handle a missing description.
    @Basic(optional = true)
    @Column(name = "descripcion", nullable = true, length=75)
    private String descripcion;
    // Income and expense are kept as separate primitive doubles, so neither can be null and both
    // read 0.0 until set.
    @Basic(optional = false)
    @Column(name = "ingreso", nullable = false)
    private double ingreso;
    @Basic(optional = false)
    @Column(name = "egreso", nullable = false)
    private double egreso;
    // The join column is nullable and the relation is optional; code reading this
    // field should still expect null, since the column admits it.
    @JoinColumn(name = "idoperacion", referencedColumnName = "idoperacion", nullable = true)
    @ManyToOne(optional = true)
    private OperacionesCaja idoperacion;
    @JoinColumn(name = "iddocpago", referencedColumnName = "iddocpago", nullable = true)
    @ManyToOne(optional = true)
    private DocumentosPago iddocpago;

    public MovCaja() {
    	ingreso=0.00;
    	egreso=0.00;
    	descripcion=null;
    }

    public MovCaja(Integer idmovcaja) {
        this.idmovcaja = idmovcaja;
    }

    // Leaves idcaja and fecha null, so both must be set before the @NotNull checks run on persist;
    // descripcion and iddocpago also stay null.
    public MovCaja(Integer idmovcaja, OperacionesCaja operacion, double ingreso, double egreso) {
        this.idmovcaja = idmovcaja;
        this.idoperacion = operacion;
        this.ingreso = ingreso;
        this.egreso = egreso;
    }

    public Integer getIdmovcaja() {
        return idmovcaja;
    }

    public void setIdmovcaja(Integer idmovcaja) {
        this.idmovcaja = idmovcaja;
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
    	this.fecha=fecha;
    }

    public double getIngreso() {
        return ingreso;
    }

    public void setIngreso(double ingreso) {
        this.ingreso = ingreso;
    }

    public double getEgreso() {
        return egreso;
    }

    public void setEgreso(double egreso) {
        this.egreso = egreso;
    }
    
    public String getDescripcion() {
    	return descripcion;
    }
    
    public void setDescripcion(String descripcion) {
    	this.descripcion=descripcion;
    }

    public OperacionesCaja getOperacion() {
        return idoperacion;
    }

    public void setOperacion(OperacionesCaja operacion) {
        this.idoperacion = operacion;
    }
    
    public DocumentosPago getDocPago() {
    	return iddocpago;
    }
    
    public void setDocPago(DocumentosPago docpago) {
    	this.iddocpago=docpago;
    }

    // Uses the key's own hash, or 0 while the key is null, which keeps it consistent with equals;
    // for key 42 the result is 42.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idmovcaja != null ? idmovcaja.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MovCaja)) {
            return false;
        }
        MovCaja other = (MovCaja) object;
        // Two instances are equal when both keys are null or both hold equal Integers; a null key
        // against a set key, in either order, gives false.
        if ((this.idmovcaja == null && other.idmovcaja != null) || (this.idmovcaja != null && !this.idmovcaja.equals(other.idmovcaja))) {
            return false;
        }
        return true;
    }

    // Returns the description as stored, so the result is null when none was set.
    @Override
    public java.lang.String toString() {
        return descripcion;
    }
    
}
