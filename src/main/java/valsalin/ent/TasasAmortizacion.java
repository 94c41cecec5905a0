/*
 * Maps a row of tasasamortizacion: a numeric rate value tied to a TipoAmortizacion code and a sort
 * position. The type is stored as an Integer and converted through TipoAmortizacion on read and
 * write, while the DisplayName and DisplayEnum annotations describe the columns to the table
 * library. Equality and hashing rest on idtasa alone.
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

import valsalin.enu.TipoAmortizacion;

/**
 * Tasa (porcentaje) que se ofrece para un tipo de amortizacion: interes, mora, interes 2 o
 * interes 3. Las definiciones de cuenta eligen una tasa de la lista de su tipo, ordenada por
 * orden, y copian su valor.
 */
@Entity
@Table(name = "tasasamortizacion")
@XmlRootElement
@NamedQueries({
    // Sorts by the integer type code first and orden second, so all rates of one type come out
    // together; for example INTERES (2) rows precede MORA (3) rows regardless of orden.
    @NamedQuery(name = "TasasAmortizacion.findAll", query = "SELECT t FROM TasasAmortizacion t ORDER BY t.tipo, t.orden"),
    @NamedQuery(name = "TasasAmortizacion.findByIdtasa", query = "SELECT t FROM TasasAmortizacion t WHERE t.idtasa = :idtasa")})
public class TasasAmortizacion implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idtasa", nullable = false)
    private Integer idtasa;
    @NotNull(message="Se debe especificar el valor de la tasa")
    @Basic(optional = false)
    @DisplayName(displayName="Tasa", edit=true)
    @Column(name = "valor", nullable = false)
    private Double valor;
    @NotNull(message="Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoAmortizacion.class)
    @DisplayName(displayName="Tipo de Amortización", edit=true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;
    @NotNull(message="Se debe especificar un Orden")
    @Basic(optional = false)
    @DisplayName(displayName="Orden", edit=true)
    @Column(name = "orden", nullable = false)
    private Short orden;

    public TasasAmortizacion() {
    }
    public TasasAmortizacion(Integer idtasa) {
        this.idtasa = idtasa;
    }
    public Integer getIdtasa() {
        return idtasa;
    }
    public void setIdtasa(Integer idtasa) {
        this.idtasa = idtasa;
    }
    public Double getValor() {
        return valor;
    }
    public void setValor(Double valor) {
        this.valor = valor;
    }
    public TipoAmortizacion getTipo() {
        // A null stored code gives null; otherwise TipoAmortizacion.getEnum scans the constants,
        // so 3 becomes MORA and a code outside 1 to 9 also gives null.
        if (this.tipo != null) return TipoAmortizacion.getEnum(this.tipo);
        return null;
    }
    public void setTipo(TipoAmortizacion tipo) {
        // A null argument throws NullPointerException on getValue, so this setter cannot clear the
        // type.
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
        int hash = 0;
        // The hash depends only on the id: 0 before the entity is persisted, then the id's hash.
        hash += (idtasa != null ? idtasa.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TasasAmortizacion)) {
            return false;
        }
        TasasAmortizacion other = (TasasAmortizacion) object;
        // Instances with equal ids are equal, and two instances whose ids are both null also
        // compare equal.
        if ((this.idtasa == null && other.idtasa != null) || (this.idtasa != null && !this.idtasa.equals(other.idtasa))) {
            return false;
        }
        return true;
    }
    // Shown in the rate combos as the bare value, e.g. "12.0".
    @Override
    public String toString() {
        // String.valueOf on an unset Double yields "null" rather than throwing.
        return String.valueOf(this.valor);
    }
}
