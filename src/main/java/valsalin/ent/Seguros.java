/*
 * Maps the seguros table as a JPA entity with a description and a display order that owns a list
 * of DetalleSeguros rows. The list is the inverse side of a relation whose join column is held by
 * the idseguro field of DetalleSeguros, and every operation cascades from a Seguros to its
 * details. Equality and hashing rest only on the generated key.
 */
package valsalin.ent;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import nescer.table.ant.DisplayName;

/**
 * clase Seguros
 */
@Entity
@Table(name = "seguros")
@XmlRootElement
@NamedQueries( {
		// findAll sorts by description, not by the orden field.
		@NamedQuery(name = "Seguros.findAll", query = "SELECT s FROM Seguros s ORDER BY s.descripcion"),
		@NamedQuery(name = "Seguros.findByIdseguro", query = "SELECT s FROM Seguros s WHERE s.idseguro = :idseguro") })
public class Seguros implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@DisplayName(displayName = "id", edit = false)
	@Column(name = "idseguro", nullable = false)
	private Integer idseguro;

	@NotNull(message = "Se debe ingresar una Descripción")
	@Basic(optional = false)
	@DisplayName(displayName = "Descripción", edit = true)
	@Column(name = "descripcion", nullable = false, length = 100)
	private String descripcion;

	@NotNull(message = "Se debe especificar un Orden")
	@Basic(optional = false)
	@DisplayName(displayName = "Orden", edit = true)
	@Column(name = "orden", nullable = false)
	private Short orden;

	// mappedBy makes DetalleSeguros the owning side, so a link is stored only when that side's
	// idseguro is set. CascadeType.ALL carries persist, merge, remove, refresh and detach to every
	// listed detail.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "idseguro")
	private List<DetalleSeguros> detallesegurosList;

	public Seguros() {
	}

	public Seguros(Integer idseguro) {
		this.idseguro = idseguro;
	}

	public Seguros(Integer idseguro, String descripcion) {
		this.idseguro = idseguro;
		this.descripcion = descripcion;
	}

	public Integer getIdseguro() {
		return idseguro;
	}

	public void setIdseguro(Integer idseguro) {
		this.idseguro = idseguro;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Short getOrden() {
		return orden;
	}

	public void setOrden(Short orden) {
		this.orden = orden;
	}

	// The detail list is kept out of JAXB XML output.
	@XmlTransient
	public List<DetalleSeguros> getDetallesegurosList() {
		return detallesegurosList;
	}

	public void setDetallesegurosList(List<DetalleSeguros> detallesegurosList) {
		this.detallesegurosList = detallesegurosList;
	}

	@Override
	public int hashCode() {
		// The hash is the key's hash alone; an unsaved row hashes to 0.
		int hash = 0;
		hash += (idseguro != null ? idseguro.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// Rows are equal when their keys are equal, and also when both keys are null.
		if (!(object instanceof Seguros)) {
			return false;
		}
		Seguros other = (Seguros) object;
		if ((this.idseguro == null && other.idseguro != null) || (this.idseguro != null && !this.idseguro.equals(other.idseguro))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Returns just the description, or null when it is unset.
		return descripcion;
	}

}
