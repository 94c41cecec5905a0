/*
 * JPA entity for the listadatos table: list entries with a database-generated id, a description of
 * up to 75 characters and a required link to a DatosVarios group. findAll sorts by description.
 * Equality and hashing depend only on the id, and toString returns the description.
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayName;

@Entity
@Table(name = "listadatos")
@XmlRootElement
@NamedQueries({
	// findByIdlocalidad filters on idlista through the :idlista parameter.
	@NamedQuery(name = "ListaDatos.findAll", query = "SELECT l FROM ListaDatos l Order by l.descripcion"),
	@NamedQuery(name = "ListaDatos.findByIdlocalidad", query = "SELECT l FROM ListaDatos l WHERE l.idlista = :idlista")})
public class ListaDatos implements Serializable 
{
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@DisplayName(displayName = "id", edit = false)
	@Column(name = "idlista", nullable = false)
	private Integer idlista;
	@NotNull(message="Debe especificar una descripción")
	@Basic(optional = false)
	@DisplayName(displayName = "Descripción", edit = true)
	@Column(name = "descripcion", nullable = false, length = 75)
	private String descripcion;
	
	// Both the validator and the non-optional mapping require this group before a save.
	@NotNull(message="Debe asignar un Grupo")
	@JoinColumn(name = "iddato", referencedColumnName = "iddato", nullable = false)
	@ManyToOne(optional = false)
        @DisplayName(displayName = "Grupo Datos", edit = true)
	private DatosVarios iddato;

	// With no constructor declared, only the implicit no-argument one exists, and every field is
	// set through these setters.
	public Integer getIdlista() {
		return idlista;
	}

	public void setIdlista(Integer idlista) {
		this.idlista = idlista;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public DatosVarios getIddato() {
		return iddato;
	}

	public void setIddato(DatosVarios iddato) {
		this.iddato = iddato;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (idlista != null ? idlista.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		
		if (!(object instanceof ListaDatos)) {
			return false;
		}
		ListaDatos other = (ListaDatos) object;
		// Trace: both ids null gives true, null against 4 gives false, and 4 against 4 gives true.
		return (this.idlista != null || other.idlista == null) && (this.idlista == null || this.idlista.equals(other.idlista));
	}

	@Override
	public String toString() {
		return descripcion;
	}
	
}
