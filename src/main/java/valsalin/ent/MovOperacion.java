/*
 * Maps one miscellaneous operation entry: it ties a required OperacionesVarias to a required
 * OperacionesCaja and adds an optional client and a required amount. Both operation links
 * reference a column named idoperacion on their target side, so idoperacion and idoperacioncaja
 * here reach different tables through different join columns. toString shows the description of
 * the linked OperacionesVarias, and identity rests on the database key alone.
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

import nescer.table.ant.DisplayName;

/**
 * Entidad JPA que representa la tabla movoperacion. 
 * Esta tabla completa a operacionescaja con los datos de una operación varia,
 * el cliente y el monto.
 */
@Entity
@Table(name = "movoperacion")
@XmlRootElement
@NamedQueries({
    // findByIdoperacion filters on idmovoperacion, this entity's own key, through the
    // :idmovoperacion parameter, not on the linked operation.
    @NamedQuery(name = "MovOperacion.findAll", query = "SELECT m FROM MovOperacion m ORDER BY m.idmovoperacion"),
    @NamedQuery(name = "MovOperacion.findByIdoperacion", query = "SELECT m FROM MovOperacion m WHERE m.idmovoperacion = :idmovoperacion")})
public class MovOperacion implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idmovoperacion", nullable = false)
    private Integer idmovoperacion;
    
    // Required link to the miscellaneous operation; its description is what toString displays.
    @JoinColumn(name = "idoperacion", referencedColumnName = "idoperacion", nullable = false)
    @ManyToOne(optional = false)
    private OperacionesVarias idoperacion;
    
    //operacion de caja que es linkada con los movimientos de caja
    @JoinColumn(name = "idoperacioncaja", referencedColumnName = "idoperacion", nullable = false)
    @ManyToOne(optional = false)
    private OperacionesCaja idoperacioncaja;
    
    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = true)
    @ManyToOne(optional = true)
    private Clientes idcliente;
    
    // A primitive double, so it reads 0.0 until set; the three-argument constructor does not set
    // it.
    @Basic(optional = false)
    @Column(name = "monto", nullable = false)
    private double monto;

    public MovOperacion() {
    }

    public MovOperacion(Integer idmovoperacion) {
        this.idmovoperacion = idmovoperacion;
    }

    // Sets the key and both required links but leaves monto at 0.0 and idcliente null.
    public MovOperacion(Integer idmovoperacion, OperacionesVarias operacion, OperacionesCaja operacioncaja) {
        this.idmovoperacion = idmovoperacion;
        this.idoperacion = operacion;
        this.idoperacioncaja = operacioncaja;
    }

    public Integer getIdmovoperacion() {
        return idmovoperacion;
    }

    public void setIdmovoperacion(Integer idmovoperacion) {
        this.idmovoperacion = idmovoperacion;
    }

    public OperacionesVarias getOperacion() {
        return idoperacion;
    }

    public void setOperacion(OperacionesVarias operacion) {
        this.idoperacion = operacion;
    }
    
    public OperacionesCaja getOperacionCaja() {
    	return idoperacioncaja;
    }
    
    public void setOperacionCaja(OperacionesCaja operacioncaja) {
    	this.idoperacioncaja=operacioncaja;
    }
    
    public Clientes getCliente() {
    	return idcliente;
    }
    
    public void setCliente(Clientes cliente) {
    	this.idcliente=cliente;
    }
    
    public double getMonto() {
    	return monto;
    }
    
    public void setMonto(double monto) {
    	this.monto=monto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key hash, or 0 while the key is null; key 5 gives 5.
        hash += (idmovoperacion != null ? idmovoperacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MovOperacion)) {
            return false;
        }
        MovOperacion other = (MovOperacion) object;
        // Both keys null compares equal, one null key compares unequal, otherwise Integer.equals
        // decides.
        if ((this.idmovoperacion == null && other.idmovoperacion != null) || (this.idmovoperacion != null && !this.idmovoperacion.equals(other.idmovoperacion))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
    	// Falls back to an empty string while no operation is linked, as on an instance made by
    	// the default constructor.
    	if(idoperacion!=null)
    		return idoperacion.getDescripcion();
    	else
    		return "";
    }
    
}
