/*
 * CuentasConta is a JPA entity for the "cuentasconta" table, holding a code, a description and a
 * status. The status is stored as an Integer and exposed through the TipoEstado enum. The findAll
 * query sorts accounts by code, equality and hashing use only the generated id, and toString joins
 * the code and description.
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

import valsalin.enu.TipoEstado;

@Entity
@Table(name = "cuentasconta")
@XmlRootElement
@NamedQueries({
    // Ordered by codigo, so accounts come out in code order. The order is by string, not by
    // number, so "10" sorts before "2".
    @NamedQuery(name = "CuentasConta.findAll", query = "SELECT c FROM CuentasConta c ORDER BY c.codigo")})
public class CuentasConta implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idcuenta", nullable = false)
    private Integer idcuenta;
    @NotNull(message = "Debe especificar un Código")
    @Basic(optional = false)
    @DisplayName(displayName = "Código", edit=true)
    @Column(name = "codigo", nullable = false, length = 25)
    private String codigo;
    @NotNull(message = "Debe especificar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;
    // Holds the numeric value of a TipoEstado constant; DisplayEnum tells the display layer which
    // enum to show for it.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Estado")
    @DisplayName(displayName = "Estado", edit=true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)
    private Integer estado;

    public CuentasConta() {
    }

    public CuentasConta(Integer idcuenta) {
        this.idcuenta = idcuenta;
    }

    public Integer getIdcuenta() {
        return idcuenta;
    }

    public void setIdcuenta(Integer idcuenta) {
        this.idcuenta = idcuenta;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    // Returns null while no status is stored; otherwise it converts the number through
    // TipoEstado.getEnum.
    public TipoEstado getEstado() {
        if (estado != null)
            return TipoEstado.getEnum(estado);
        return null;
    }

    // Calls getValue on the argument, so it must not be null.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }  
    

    // Based only on idcuenta, in step with equals; every unsaved instance hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcuenta != null ? idcuenta.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CuentasConta)) {
            return false;
        }
        CuentasConta other = (CuentasConta) object;
        if ((this.idcuenta == null && other.idcuenta != null) || (this.idcuenta != null && !this.idcuenta.equals(other.idcuenta))) {
            return false;
        }
        return true;
    }

    // Gives the code and description joined by ", ". For example, code "1.1.01" with description
    // "Caja" gives "1.1.01, Caja".
    @Override
    public String toString() {
        return this.codigo+", "+this.descripcion;
    }
    
}
