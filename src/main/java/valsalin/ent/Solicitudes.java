/*
 * Maps the solicitudes table as a JPA entity for a numbered application tied to a client, an
 * account definition, a document and an agency, with a date, notes and an account type. Bean
 * Validation messages cover the client, document, number and type. The type is stored as an
 * integer and converted through TipoCuenta in its accessors. Equality rests on the generated key,
 * and toString reads fields of the linked document and client, so those links must be present.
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoCuenta;

/**
 * clase Solicitudes
 */
@Entity
@Table(name = "solicitudes")
@XmlRootElement
@NamedQueries({
		// Neither query orders its results.
		@NamedQuery(name = "Solicitudes.findAll", query = "SELECT s FROM Solicitudes s"),
		@NamedQuery(name = "Solicitudes.findByIdsolicitud", query = "SELECT s FROM Solicitudes s WHERE s.idsolicitud = :idsolicitud") })
public class Solicitudes implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@DisplayName(displayName = "id", edit = false)
	@Column(name = "idsolicitud", nullable = false)
	private Integer idsolicitud;

	// Mapped one-to-one, unlike the other links here, which are many-to-one.
	@NotNull(message = "Se debe elegir un asociado")
	@JoinColumn(name = "idcliente", referencedColumnName = "idcliente", nullable = false)
	@OneToOne(optional = false)
	private Clientes idcliente;

	// Carries no Bean Validation message; only the JPA mapping marks this link as required.
	@JoinColumn(name = "iddefinicion", referencedColumnName = "iddefinicion", nullable = false)
	@ManyToOne(optional = false)
	private DefinicionCuenta iddefinicion;

	@NotNull(message = "Se debe elegir un documento")
	@JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = false)
	@ManyToOne(optional = false)
	private Documentos iddocumento;

	@NotNull(message = "Se debe especificar un número")
	@Basic(optional = false)
	@DisplayName(displayName = "Número", edit = true)
	@Column(name = "numero", nullable = false)
	private Integer numero;

	// TemporalType.DATE keeps only the calendar date, so any time of day on the Date is dropped
	// when stored.
	@Basic(optional = false)
	@DisplayName(displayName = "Fecha", edit = true)
	@Column(name = "fecha", nullable = false)
	@Temporal(TemporalType.DATE)
	private Date fecha;

	@Basic(optional = false)
	@DisplayName(displayName = "Observaciones", edit = true)
	@Column(name = "observaciones", nullable = true, length = 200)
	private String observaciones;

	// Holds the TipoCuenta code as an integer; getTipo and setTipo do the conversion.
	@NotNull(message = "Se debe especificar un tipo")
	@Basic(optional = false)
	@DisplayEnum(enumClass = TipoCuenta.class)
	@DisplayName(displayName = "Tipo de Cuenta", edit = true)
	@Column(name = "tipo", nullable = false)
	private Integer tipo;

	@JoinColumn(name = "idagencia", referencedColumnName = "idagencia", nullable = true)
	@ManyToOne(optional = false)
	private Agencias idagencia;

	public Solicitudes() {
	}

	public Solicitudes(Integer idsolicitud) {
		this.idsolicitud = idsolicitud;
	}

	// Leaves the client, definition, document and type unset; since their columns are not null,
	// they must be filled before the row is saved.
	public Solicitudes(Integer idsolicitud, Date fecha, Integer numero) {
		this.idsolicitud = idsolicitud;
		this.fecha = fecha;
		this.numero = numero;
	}

	public Integer getIdsolicitud() {
		return idsolicitud;
	}

	public void setIdsolicitud(Integer idsolicitud) {
		this.idsolicitud = idsolicitud;
	}

	public Clientes getCliente() {
		return idcliente;
	}

	public void setCliente(Clientes cliente) {
		this.idcliente = cliente;
	}

	public DefinicionCuenta getDefinicion() {
		return iddefinicion;
	}

	public void setDefinicion(DefinicionCuenta definicion) {
		this.iddefinicion = definicion;
	}

	public Documentos getDocumento() {
		return iddocumento;
	}

	public void setDocumento(Documentos documento) {
		this.iddocumento = documento;
	}

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	// Stores only the integer value; a null argument throws NullPointerException because getValue
	// is called on it.
	public void setTipo(TipoCuenta tipo) {
		this.tipo = tipo.getValue();
	}

	// Returns null when no code is stored; otherwise the enum is looked up from the stored
	// integer.
	public TipoCuenta getTipo() {
		if (this.tipo != null)
			return TipoCuenta.getEnum(this.tipo);

		return null;
	}

	public Agencias getAgencia() {
		return idagencia;
	}

	public void setAgencia(Agencias agencia) {
		this.idagencia = agencia;
	}

	@Override
	public int hashCode() {
		// The hash is the key's hash alone, so key 40 gives 40 and an unsaved application gives 0.
		int hash = 0;
		hash += (idsolicitud != null ? idsolicitud.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// Applications are equal when their keys match, including when both keys are still null.
		if (!(object instanceof Solicitudes)) {
			return false;
		}
		Solicitudes other = (Solicitudes) object;
		if ((this.idsolicitud == null && other.idsolicitud != null) || (this.idsolicitud != null && !this.idsolicitud.equals(other.idsolicitud))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Example: document description D, numero 15 and client names N and surnames A give "D No.
		// 15, N A"; a null document, number or client throws NullPointerException because each is
		// dereferenced.
		return iddocumento.getDescripcion() + " No. " + numero.toString() + ", " + idcliente.getNombres() + " " + idcliente.getApellidos();
    } 
    
}
