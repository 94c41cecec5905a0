/*
 * JPA entity for the periodoamortizacion table, describing a period used to schedule installment
 * amortization: a value, a period kind, an amortization type, an interval type, a sort order and
 * an optional comma-separated parameter list. The three kinds are stored as integers and reach
 * callers only as TipoPeriodo, TipoAmortizacion and TipoIntervalo through their getters and
 * setters, each returning null when unset. isParametroDia formats a date into a short day name and
 * hands it to isParametro, which checks it against the parameter list. findAll returns periods
 * ordered by orden, and identity rests on the id alone.
 */
package valsalin.ent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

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
import valsalin.enu.TipoIntervalo;
import valsalin.enu.TipoPeriodo;

/**
 * Tabla de periodo de tiempo para realizar amortización de una cuota.
 *
 * Se definen los siguientes campos
 * - descripcion: nombre del periodo.
 * - valor : valor del periodo.
 * - periodo: tipo de periodo (TipoPeriodo).
 * - tipo: tipo de amortizacion (TipoAmortizacion).
 * - Orden, para generar la lista de periodos
 * - tipoi: tipo de intervalo (TipoIntervalo).
 * - parametros (parm1,parm2,...): lista separada por comas, se compara sin
 * distinguir mayusculas; isParametroDia la usa con la abreviatura del dia.
 */
@Entity
@Table(name = "periodoamortizacion")
@XmlRootElement
@NamedQueries({
    // Ordering by orden, not by id or description, is what fixes the sequence of the generated
    // period list.
    @NamedQuery(name = "PeriodoAmortizacion.findAll", query = "SELECT p FROM PeriodoAmortizacion p ORDER BY p.orden"),
    @NamedQuery(name = "PeriodoAmortizacion.findByIdperiodo", query = "SELECT p FROM PeriodoAmortizacion p WHERE p.idperiodo = :idperiodo")})
public class PeriodoAmortizacion implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)    
    @Column(name = "idperiodo", nullable = false)
    private Integer idperiodo;
    @NotNull(message = "Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)      
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
    @NotNull(message = "Se debe especificar una valor Periodo")
    @Basic(optional = false)
    @DisplayName(displayName = "Valor Periodo", edit = true)  
    @Column(name = "valor", nullable = false, length = 50)
    private Integer valor;
    // The columnDefinition default applies only to rows written by DDL-level inserts that omit the
    // column; entity inserts always send the field's value.
    @Basic(optional = false)
    @NotNull(message = "Se debe especificar un Periodo")
    @DisplayName(displayName = "Periodo", edit = true)       
    @DisplayEnum(enumClass = TipoPeriodo.class)
    @Column(name = "periodo", nullable = false, columnDefinition = "int not null default 2")
    private Integer periodo;
    @NotNull(message = "Se debe especificar un tipo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoAmortizacion.class)
    @DisplayName(displayName = "Tipo de Amortización", edit = true)
    @Column(name = "tipo", nullable = false)
    private Integer tipo;
    // Read and written through getTipoIntervalo and setTipoIntervalo, whose names differ from this
    // field's.
    @NotNull(message = "Debe especificar un tipo de intervalo")
    @Basic(optional = false)
    @DisplayEnum(enumClass = TipoIntervalo.class)
    @DisplayName(displayName = "Tipo Intervalo", edit = true)    
    @Column(name = "tipoi", nullable = false)   
   private Integer tipoi;

    @NotNull(message = "Se debe especificar un Orden")
    @Basic(optional = false)
    @DisplayName(displayName = "Orden", edit = true)  
    @Column(name = "orden", nullable = false)
    private Short orden;

    // Comma-separated, at most 25 characters; a null value makes every parameter check return
    // false.
    @Basic(optional = false)
    @DisplayName(displayName = "Parametros", edit = true)  
    @Column(name = "parametros", nullable = true, length = 25)
    private String parametros;

    public PeriodoAmortizacion() {
    }

    public PeriodoAmortizacion(Integer idperiodo) {
        this.idperiodo = idperiodo;
    }

    public PeriodoAmortizacion(Integer idperiodo, String descripcion) {
        this.idperiodo = idperiodo;
        this.descripcion = descripcion;
    }

    public Integer getIdperiodo() {
        return idperiodo;
    }

    public void setIdperiodo(Integer idperiodo) {
        this.idperiodo = idperiodo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Integer getValor() {
        return valor;
    }

    public void setValor(Integer valor) {
        this.valor = valor;
    }

    // Null when no period kind is stored; otherwise the integer is mapped back with
    // TipoPeriodo.getEnum.
    public TipoPeriodo getPeriodo() {
        if (periodo != null) {
            return TipoPeriodo.getEnum(this.periodo);
        }
        return null;
    }

    public void setPeriodo(TipoPeriodo periodo) {
        // Stores the enum's integer; passing null throws NullPointerException.
        this.periodo = periodo.getValue();
    }

    public TipoAmortizacion getTipo() {
        if (tipo != null) {
            return TipoAmortizacion.getEnum(this.tipo);
        }
        return null;
    }

    public void setTipo(TipoAmortizacion tipo) {
        // Stores the enum's integer; passing null throws NullPointerException.
        this.tipo = tipo.getValue();
    }

    public TipoIntervalo getTipoIntervalo() {
        if (tipoi != null) {
            return TipoIntervalo.getEnum(this.tipoi);
        }
        return null;
    }

    public void setTipoIntervalo(TipoIntervalo tipo) {
        // Writes the tipoi field; passing null throws NullPointerException.
        this.tipoi = tipo.getValue();
    }

    public Short getOrden() {
        return orden;
    }

    public void setOrden(Short orden) {
        this.orden = orden;
    }

    public String getParametros() {
        return parametros;
    }

    public void setParametros(String value) {
        this.parametros = value;
    }

    // Lowercases both the list and the value, splits the list on commas and requires an exact
    // element match. For example "Lun,Mie" matches "MIE", but "lun, mie" holds " mie" with a
    // leading space, which does not match "mie" because entries are not trimmed. A null value
    // throws NullPointerException when the list is non-null.
    public boolean isParametro(String value) {
        if (parametros != null) {
            String parms[] = parametros.toLowerCase().split(",");
            return Arrays.asList(parms).contains(value.toLowerCase());
        }
        return false;
    }

    public boolean isParametroDia(Date fecha) {
        // A new formatter is built on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("EEE");
        // "EEE" gives the abbreviated day name in the JVM default locale, so the stored parameters
        // must use that locale's abbreviations to match.
        String dia = sdf.format(fecha);
        return isParametro (dia);
    }
    
    

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash comes from the id only, so it is 0 until the entity has been persisted.
        hash += (idperiodo != null ? idperiodo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PeriodoAmortizacion)) {
            return false;
        }
        PeriodoAmortizacion other = (PeriodoAmortizacion) object;
        // Two instances with null ids compare as equal; otherwise equality means identical id
        // values.
        if ((this.idperiodo == null && other.idperiodo != null) || (this.idperiodo != null && !this.idperiodo.equals(other.idperiodo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the description, which is null until it is set.
        return this.descripcion;
    }
}
