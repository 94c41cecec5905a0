/*
 * Maps the rangoeconomico table as a JPA entity holding an amount band, from montoi to montof,
 * together with a maximum multiple. Named queries list rows by starting amount or fetch them by
 * key or by exact description. The accessors expose the amounts as MontoIni and MontoFin, while
 * queries use the field names. Equality and hashing depend only on the generated key.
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

import nescer.table.ant.DisplayName;

/**
 * clase RangoEconomico
 */
@Entity
@Table(name = "rangoeconomico")
@XmlRootElement
@NamedQueries({
		// Sorted by starting amount only, so rows sharing the same montoi come back in an order
		// this query does not fix.
		@NamedQuery(name = "RangoEconomico.findAll", query = "SELECT r FROM RangoEconomico r ORDER BY r.montoi"),
		@NamedQuery(name = "RangoEconomico.findByIdrango", query = "SELECT r FROM RangoEconomico r WHERE r.idrango = :idrango"),
		@NamedQuery(name = "RangoEconomico.findByDescripcion", query = "SELECT r FROM RangoEconomico r WHERE r.descripcion = :descripcion") })
public class RangoEconomico implements Serializable {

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

	@Basic(optional = false)
	@DisplayName(displayName = "Monto Rango Final", edit = true)
	@Column(name = "montof", nullable = false)
	private Double montof;

	// Exposed as an Integer but set through a primitive int, so once set through setMultiplo it
	// cannot return to null.
	@NotNull(message = "Se debe especificar un Multiplo")
	@Basic(optional = false)
	@DisplayName(displayName = "Multiplo Maximo", edit = true)
	@Column(name = "multiplo", nullable = false)
	private Integer multiplo;

	public RangoEconomico() {
	}

	public RangoEconomico(Integer idrango) {
		this.idrango = idrango;
	}

	public RangoEconomico(Integer idrango, String descripcion) {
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

	// Both amount setters take a primitive double, which rules out clearing an amount to null
	// through them.
	public void setMontoIni(double monto) {
		this.montoi = monto;
	}

	public Double getMontoFin() {
		return montof;
	}

	public void setMontoFin(double monto) {
		this.montof = monto;
	}

	public Integer getMultiplo() {
		return multiplo;
	}

	public void setMultiplo(int value) {
		this.multiplo = value;
	}

	@Override
	public int hashCode() {
		// The hash equals the key's own hash, for example key 12 gives 12; an unsaved row with a
		// null key gives 0.
		int hash = 0;
		hash += (idrango != null ? idrango.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// Equality compares keys only; two rows whose keys are both null are treated as equal.
		if (!(object instanceof RangoEconomico)) {
			return false;
		}
		RangoEconomico other = (RangoEconomico) object;
		if ((this.idrango == null && other.idrango != null) || (this.idrango != null && !this.idrango.equals(other.idrango))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Example: description "Medio" with 500.0 and 2000.0 gives "Medio, De 500.0 a 2000.0".
		return descripcion + ", De " + montoi + " a " + montof;
	}

}
