/*
 * Maps relacionclientes as a JPA entity that links a required client to, optionally, another
 * client (identidad) and a person (idpersona), with a relation type and an ordering number. Both
 * idcliente and identidad join to the idcliente column of the client table, so one client row can
 * appear on either side of a relation. The type is kept as an integer and converted through
 * TipoRelacion in its accessors. Equality rests only on the generated key.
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

import nescer.table.ant.DisplayEnum;

import valsalin.enu.TipoRelacion;

/**
 * clase RelacionClientes
 */
@Entity
@Table(name = "relacionclientes")
@XmlRootElement
@NamedQueries({
    // findAll has no ORDER BY, so row order is left to the database; callers that need the orden
    // sequence must sort themselves.
    @NamedQuery(name = "RelacionClientes.findAll", query = "SELECT r FROM RelacionClientes r"),
    @NamedQuery(name = "RelacionClientes.findByIdrelacion", query = "SELECT r FROM RelacionClientes r WHERE r.idrelacion = :idrelacion")})

public class RelacionClientes implements Serializable {
  private static final long serialVersionUID = 1L;
 
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "idrelacion", nullable = false)
  private Integer idrelacion;
  
  // nullable = false together with optional = false marks this link as required on every row.
  @JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = false)
  @ManyToOne(optional = false)
  private Clientes idcliente;
  
  // The column is nullable and the relation is optional, so the link may be left unset.
  @JoinColumn(name = "identidad", referencedColumnName = "idcliente", nullable = true)
  @ManyToOne(optional = true)
  private Clientes identidad;
  
  // Same nullable/optional pairing as identidad.
  @JoinColumn(name = "idpersona", referencedColumnName = "idpersona", nullable = true)
  @ManyToOne(optional = true)
  private Personas idpersona;
  
  // Holds the TipoRelacion code as an integer; getTipo and setTipo do the conversion.
  @Basic(optional = false)
  @DisplayEnum(enumClass = TipoRelacion.class)
  @Column(name = "tipo", nullable = false)
  private Integer tipo;
  
  @Basic(optional = false)
  @Column(name = "orden", nullable = false)
  private Short orden;

  public Integer getIdrelacion() {
    return idrelacion;
  }

  public void setIdrelacion(Integer idrelacion) {
    this.idrelacion = idrelacion;
  }

  public Clientes getCliente() {
    return idcliente;
  }

  public void setCliente(Clientes cliente) {
    this.idcliente = cliente;
  }

  public Clientes getEntidad() {
    return identidad;
  }

  public void setEntidad(Clientes entidad) {
    this.identidad = entidad;
  }

  public Personas getPersona() {
    return idpersona;
  }

  public void setPersona(Personas persona) {
    this.idpersona = persona;
  }

  // Returns null when no code is stored; otherwise the enum is looked up from the stored integer.
  public TipoRelacion getTipo() {
    if (this.tipo != null)
      return TipoRelacion.getEnum(this.tipo);

    return null;
  }

  // Stores only the integer value; passing null throws NullPointerException because getValue is
  // called on it.
  public void setTipo(TipoRelacion tipo) {
    this.tipo = tipo.getValue();
  }

  public Short getOrden() {
    return orden;
  }

  public void setOrden(Short orden) {
    this.orden = orden;
  }

  @Override
  public int hashCode() {
    // The hash is the key's hash alone, so it is 0 for an unsaved relation and, for example, 3 for
    // key 3.
    int hash = 0;
    hash += (idrelacion != null ? idrelacion.hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    // Relations are equal when their keys match, including the case where both keys are still
    // null.
    if (!(object instanceof RelacionClientes)) {
      return false;
    }
    RelacionClientes other = (RelacionClientes) object;
    if ((this.idrelacion == null && other.idrelacion != null) || (this.idrelacion != null && !this.idrelacion.equals(other.idrelacion))) {
    	return false;
    }
    return true;
  }

  @Override
  public String toString() {
  	// Prints the key followed by the linked client's own toString, or "null" when identidad is
  	// unset; for example key 3 with no linked client gives "3 null".
  	return idrelacion + " " + identidad;
  }
  
}
