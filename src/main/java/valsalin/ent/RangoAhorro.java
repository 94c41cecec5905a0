/*
 * Maps the rangoahorro table as a JPA entity whose rows pair an amount band, from montoi to
 * montof, with an interest rate and an optional factor. The factor is stored as a plain integer
 * and converted to and from TipoFactor only inside its getter and setter. The amounts and the rate
 * are exposed under getter names (MontoIni, MontoFin, Tasa) that differ from the field names that
 * queries and the metamodel use. Identity for equals and hashCode rests only on the generated key.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoFactor;

/**
 * clase RangoAhorro
 */
@Entity
@Table(name = "rangoahorro")
@XmlRootElement
@NamedQueries({
    // Rows come back grouped by factor and, within one factor, ascending by starting amount; JPQL
    // names the fields factor and montoi, not the getter names.
    @NamedQuery(name = "RangoAhorro.findAll", query = "SELECT r FROM RangoAhorro r ORDER BY r.factor, r.montoi")})
public class RangoAhorro implements Serializable {

  private static final long serialVersionUID = 1L;
  
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @DisplayName(displayName = "id", edit = false)
  @Column(name = "idrango", nullable = false)
  private Integer idrango;
  
  @NotNull(message = "Debe especificar una descripción")
  @Basic(optional = false)
  @DisplayName(displayName = "Descripción del rango", edit = true)
  @Column(name = "descripcion", nullable = false, length = 30)
  private String descripcion;
  
  @NotNull(message = "Debe especificar un rango inicial")
  @Basic(optional = false)
  @DisplayName(displayName = "Monto Rango Inicial", edit = true)
  @Column(name = "montoi", nullable = false)
  private Double montoi;
  
  @NotNull(message = "Debe especificar un rango final")
  @Basic(optional = false)
  @DisplayName(displayName = "Monto Rango Final", edit = true)
  @Column(name = "montof", nullable = false)
  private Double montof;
  
  @NotNull(message = "Debe definir una tasa de interes")
  @Basic(optional = false)
  @DisplayName(displayName = "% Tasa de Interes", edit = true)
  @Column(name = "tasai", nullable = false)
  private Double tasai;
  
  // Holds the TipoFactor code as an integer, so any query or Criteria filter on factor compares
  // integers, not enum constants.
  @Basic(optional = false)
  @DisplayName(displayName = "Factor", edit = true)
  @DisplayEnum(enumClass = TipoFactor.class)
  @Column(name = "factor", nullable = true)
  private Integer factor;

  public RangoAhorro() {
  }

  public RangoAhorro(Integer idrango) {
    this.idrango = idrango;
  }

  public RangoAhorro(Integer idrango, String descripcion) {
    this.idrango = idrango;
    this.descripcion = descripcion;
  }

  public Integer getIdrango() {
    return idrango;
  }

  public void setIdrango(Integer idrango) {
    this.idrango = idrango;
  }

  public String getDescripcion() {
    return descripcion;
  }

  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }

  public Double getMontoIni() {
    return montoi;
  }
  
  // The parameter is a primitive double, so this setter can never put the amount back to null.
  public void setMontoIni(double monto) {
    this.montoi = monto;
  }
  
  public Double getMontoFin() {
    return montof;
  }
  
  public void setMontoFin(double monto) {
    this.montof = monto;
  }
  
  public Double getTasa() {
    return tasai;
  }
  
  public void setTasa(Double value) {
    this.tasai = value;
  }
  
  // Returns null when no code is stored; otherwise the enum is looked up from the stored integer.
  public TipoFactor getFactor() {
    if (this.factor != null)
      return TipoFactor.getEnum(this.factor);

    return null;
  }

  // Stores only the enum's integer value; a null argument throws NullPointerException because
  // getValue is called on it.
  public void setFactor(TipoFactor tipo) {
    this.factor = tipo.getValue();
  }
  
  @Override
  public int hashCode() {
    // The hash is just the key's hash, so an Integer key of 7 gives 7 and a row not yet saved
    // gives 0.
    int hash = 0;
    hash += (idrango != null ? idrango.hashCode() : 0);
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    // Two instances are equal when their keys are equal, and also when both keys are null, so any
    // two unsaved rows compare equal.
    if (!(object instanceof RangoAhorro)) {
      return false;
    }
    RangoAhorro other = (RangoAhorro) object;
    if ((this.idrango == null && other.idrango != null) || (this.idrango != null && !this.idrango.equals(other.idrango))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Example: description "Básico" with amounts 0.0 and 1000.0 gives "Básico, De 0.0 a 1000.0";
    // an unset field prints as "null".
    return descripcion + ", De " + montoi + " a " + montof;
  }
  
}
