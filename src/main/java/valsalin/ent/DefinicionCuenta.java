/*
 * Root entity of the account definitions, holding what the savings and credit definitions share:
 * requested and authorised amounts, term, interest rate and one-to-one links to Asesores and
 * Autorizaciones rows. JOINED inheritance keeps these columns in definicioncuenta and lets
 * DefinicionAhorro and DefinicionCredito add their own tables keyed by iddefinicion, so loading a
 * subclass joins both tables. The named queries run against the root and so return instances of
 * whichever subclass each row belongs to. Identity, equality and hashing come from the single
 * generated iddefinicion.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayName;

@Entity
@Table(name = "definicioncuenta")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "DefinicionCuenta.findAll", query = "SELECT d FROM DefinicionCuenta d")
    , @NamedQuery(name = "DefinicionCuenta.findByIddefinicion", query = "SELECT d FROM DefinicionCuenta d WHERE d.iddefinicion = :iddefinicion")})
@Inheritance(strategy = InheritanceType.JOINED)
public class DefinicionCuenta implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "iddefinicion", nullable = false)
    private Integer iddefinicion;
    // montosol records the amount requested and monto the amount authorised; both are required,
    // and nothing here checks one against the other.
    @NotNull(message = "Se debe ingresar el monto solicitado")
    @Basic(optional = false)
    @DisplayName(displayName = "Monto solicitado", edit = true)
    @Column(name = "montosol", nullable = false)
    private Double montosol;
    @NotNull(message = "Se debe ingresar el monto")
    @Basic(optional = false)
    @DisplayName(displayName = "Monto autorizado", edit = true)
    @Column(name = "monto", nullable = false)
    private Double monto;
    @NotNull(message = "Se debe especificar un plazo")    
    @Basic(optional = false)
    @DisplayName(displayName = "Plazo", edit = true)
    @Column(name = "plazo", nullable = false)
    private Integer plazo;
    @NotNull(message = "Se debe especificar una tasa de interes")
    @Basic(optional = false)
    @DisplayName(displayName = "Tasa de interes", edit = true)
    @Column(name = "tasainteres", nullable = false)
    private Double tasainteres;
    // Both one-to-one links are declared non-optional, so the provider treats each definition as
    // having exactly one Asesores and one Autorizaciones row.
    @JoinColumn(name = "idasesor", referencedColumnName = "idasesor")
    @OneToOne(optional = false)
    private Asesores idasesor;
    @JoinColumn(name = "idautorizacion", referencedColumnName = "idautorizacion")
    @OneToOne(optional = false)
    private Autorizaciones idautorizacion;

    // The no-argument constructor is the one the JPA provider uses to instantiate loaded rows.
    public DefinicionCuenta() {
    }

    public DefinicionCuenta(Integer iddefinicion) {
        this.iddefinicion = iddefinicion;
    }

    // The primitive monto is autoboxed into the Double field; montosol, plazo and tasainteres stay
    // null and would fail validation until set.
    public DefinicionCuenta(Integer iddefinicion, double monto) {
        this.iddefinicion = iddefinicion;
        this.monto = monto;
    }

    public Integer getIddefinicion() {
        return iddefinicion;
    }

    public void setIddefinicion(Integer iddefinicion) {
        this.iddefinicion = iddefinicion;
    }

    public Double getMontoSolicitado() {
        return montosol;
    }

    public void setMontoSolicitado(Double monto) {
        this.montosol = monto;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public Integer getPlazo() {
        return plazo;
    }

    public void setPlazo(Integer plazo) {
        this.plazo = plazo;
    }

    public Double getTasaInteres() {
        return tasainteres;
    }

    public void setTasaInteres(Double tasainteres) {
        this.tasainteres = tasainteres;
    }

    public Asesores getAsesor() {
        return idasesor;
    }

    public void setAsesor(Asesores idasesor) {
        this.idasesor = idasesor;
    }

    public Autorizaciones getAutorizacion() {
        return idautorizacion;
    }

    public void setAutorizacion(Autorizaciones idautorizacion) {
        this.idautorizacion = idautorizacion;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 while iddefinicion is unassigned, otherwise the key's hash, matching equals.
        hash += (iddefinicion != null ? iddefinicion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DefinicionCuenta)) {
            return false;
        }
        DefinicionCuenta other = (DefinicionCuenta) object;
        if ((this.iddefinicion == null && other.iddefinicion != null) || (this.iddefinicion != null && !this.iddefinicion.equals(other.iddefinicion))) {
            return false;
        }
        return true;
    }

    // DefinicionAhorro and DefinicionCredito override this with their own descriptive text.
    @Override
    public String toString() {
        return null;
    }
    
}
