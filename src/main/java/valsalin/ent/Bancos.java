/*
 * Maps rows of the bancos table as a JPA entity. Each row holds an account name and number, a
 * required Entidades, an optional description and code, and an integer status exposed as
 * TipoEstado. findAll returns rows sorted by descripcion. findByIdcaja matches on idcuenta through
 * the :idcuenta parameter. Equality and hashing use idcuenta only, and toString joins the linked
 * entity's description with the account number and name.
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

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoEstado;

@Entity
@Table(name = "bancos")
@XmlRootElement
@NamedQueries({
    // Sorting happens in the query itself, so callers of findAll receive accounts ordered by
    // descripcion.
    @NamedQuery(name = "Bancos.findAll", query = "SELECT b FROM Bancos b Order by b.descripcion"),
    @NamedQuery(name = "Bancos.findByIdcaja", query = "SELECT b FROM Bancos b WHERE b.idcuenta = :idcuenta")})
public class Bancos implements Serializable {
    private static final long serialVersionUID = 1L;
    // Generated key. Both hashCode and equals use it, and the rows in other tables that point to
    // an account join on idcuenta.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idcuenta", nullable = false)
    private Integer idcuenta;
    // Required account name, up to 50 characters. It is the last part of the toString label.
    @NotNull(message="Debe especificar el nombre de la Cuenta")
    @Basic(optional = false)
    @DisplayName(displayName="Nombre de la Cuenta", edit=true)
    @Column(name = "nombrecuenta", nullable = false, length = 50)
    private String nombrecuenta;
    // The account number is kept as text of up to 30 characters, so its exact characters are
    // stored as entered.
    @NotNull(message="Debe especificar el número de la Cuenta")
    @Basic(optional = false)
    @DisplayName(displayName="Número de la Cuenta", edit=true)
    @Column(name = "numero", nullable = false, length = 30)
    private String numero;
    // Required Entidades link. toString reads its description directly, so it must be set before
    // the account is printed.
    @NotNull(message="Debe especificar una Entidad bancaria")
    @DisplayName(displayName="Entidad bancaria", edit=true)
    @JoinColumn(name = "identidad", referencedColumnName = "identidad", nullable = false)
    @ManyToOne(optional = false)
    private Entidades identidad;
    // Up to 30 characters. It is the sort key of the findAll query.
    @Basic(optional = false)
    @DisplayName(displayName="Descripción", edit=true)
    @Column(name = "descripcion", nullable = true, length = 30)
    private String descripcion;
    // Account code text of up to 20 characters.
    @Basic(optional = false)
    @DisplayName(displayName="Código", edit=true)
    @Column(name = "codigo", nullable = true, length = 20)
    private String codigo;
    // Integer status code. DisplayEnum makes the table layer show it as a TipoEstado choice.
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado",edit=true)
    @Column(name="estado", nullable=false)
    private Integer estado;
    
    public Bancos() {
    }
    public Bancos(Integer idcuenta) {
        this.idcuenta = idcuenta;
    }
    public Integer getIdcuenta() {
        return idcuenta;
    }
    public void setIdcuenta(Integer idcuenta) {
        this.idcuenta = idcuenta;
    }
    public String getNombreCuenta() {
        return nombrecuenta;
    }
    public void setNombreCuenta(String nombrecuenta) {
        this.nombrecuenta = nombrecuenta;
    }
    public String getNumero() {
        return numero;
    }
    public void setNumero(String numero) {
        this.numero = numero;
    }
    public Entidades getEntidad() {
        return identidad;
    }
    public void setEntidad(Entidades entidad) {
        this.identidad = entidad;
    }
    public String getDescripcion() {
        return descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    public String getCodigo() {
        return codigo;
    }
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    // Returns null when no code is stored; otherwise returns whatever TipoEstado getEnum maps it
    // to.
    public TipoEstado getEstado() {
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    // Stores the enum's integer value. The argument must not be null, since getValue is called on
    // it.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }    
    // Reads the id through the getter; the hash is 0 while the id is null before the database
    // assigns one.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdcuenta()!= null ? getIdcuenta().hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Bancos)) {
            return false;
        }
        Bancos other = (Bancos) object;
        // The null checks go through getIdcuenta and the comparison through the field, but both
        // read idcuenta. Ids 5 and 5 are equal, 5 and null are not, and two null ids are equal.
        if ((this.getIdcuenta()== null && other.getIdcuenta() != null) || (this.getIdcuenta() != null && !this.idcuenta.equals(other.idcuenta))) {
            return false;
        }
        return true;
    }
    // For an Entidades description "E", number "001" and name "Cuenta A", the label is "E, 001,
    // Cuenta A".
    @Override
    public String toString() {
        return this.identidad.getDescripcion()+", "+this.numero+", "+this.nombrecuenta;
    }
}
