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

import valsalin.enu.TipoCuota;
import valsalin.enu.TipoFactor;

/**
 * Clase para Metodo de Amortizaci&oacute;n de Cr&eacute;ditos.
 * Indica el tipo de cuota que ser&aacute; utilizado en los calculos de las tablas de amortizaci&oacute;n
 *
 */

@Entity
@Table(name = "metodoamortizacion")
@XmlRootElement
@NamedQueries({
    // Entries are listed alphabetically by descripcion, so any list built from findAll shows them
    // in that order.
    @NamedQuery(name = "MetodoAmortizacion.findAll", 
            query = "SELECT m FROM MetodoAmortizacion m ORDER BY m.descripcion"),
    @NamedQuery(name = "MetodoAmortizacion.findByIdamortizacion", 
            query = "SELECT m FROM MetodoAmortizacion m WHERE m.idamortizacion = :idamortizacion"),
    @NamedQuery(name = "MetodoAmortizacion.findByTipo", 
            query = "SELECT m FROM MetodoAmortizacion m WHERE m.tipo = :tipo")})
public class MetodoAmortizacion implements Serializable {
    // Fixed serial version, since the entity is Serializable and may be stored or sent between
    // sessions.
    private static final long serialVersionUID = 1L;
    
    // The key comes from the database identity column, so it stays null until the entity is
    // persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idamortizacion", nullable = false)
    private Integer idamortizacion;
    
    @NotNull(message = "Se debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
    
    // Kept as an Integer code so the column stores the TipoCuota numeric value; callers read and
    // write it through the enum accessors below.
    @NotNull(message = "Se debe especificar una tipo")
    @Basic(optional = false)
    @DisplayName(displayName = "Tipo", edit = true)
    @DisplayEnum(enumClass = TipoCuota.class)
    @Column(name="tipo", nullable = false)
    private Integer tipo;
    
    //Utilizado en el calculo de interes para cr?ditos
    @Basic(optional = false)
    @DisplayName(displayName = "Factor", edit = true)
    @DisplayEnum(enumClass = TipoFactor.class)
    @Column(name="factor", nullable = false)
    private Integer factor;
    
    //Formula para calcular amortizaciones
    @Basic(optional = false)
    @DisplayName(displayName = "Fórmula", edit = true)
    @Column(name = "formula", nullable= true, length = 50)
    private String formula;
    
    //Documento de visualizaci?n en caso de que lo posea
    @DisplayName(displayName = "Documento", edit = true)
    @JoinColumn(name = "iddocumento", referencedColumnName = "iddocumento", nullable = true)
    @ManyToOne(optional = true)
    private Documentos iddocumento;

    public MetodoAmortizacion() {
    }

    // Builds a reference that carries only the key, for comparisons or lookups by id.
    public MetodoAmortizacion(Integer idamortizacion) {
        this.idamortizacion = idamortizacion;
    }

    public MetodoAmortizacion(Integer idamortizacion, String descripcion) {
        this.idamortizacion = idamortizacion;
        this.descripcion = descripcion;
    }

    public Integer getIdamortizacion() {
        return idamortizacion;
    }

    public void setIdamortizacion(Integer idamortizacion) {
        this.idamortizacion = idamortizacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    
    public String getFormula()
    {
        return this.formula;
    }
    
    public void setFormula(String formula){
        this.formula = formula;
    }
    
     // The accessor name drops the "id" prefix, but the value is the Documentos entity joined
     // through iddocumento.
     public Documentos getDocumento()
    {
        return this.iddocumento;
    }
    
    public void setDocumento(Documentos documento)
    {
        this.iddocumento = documento;
    }
    
    
    /**
     * Obtiene el tipo de cuota
     * @return Tipo de cuota
     * @see TipoCuota
     */
    public TipoCuota getTipo() {
        // There is no null check here, so what comes back for an unset tipo depends on
        // TipoCuota.getEnum with a null argument.
        return TipoCuota.getEnum(tipo);
    }

    /**
     * Asigna el tipo de cuota
     * @param tipo Tipo de cuota
     * @see TipoCuota
     */
    public void setTipo(TipoCuota tipo) {
        // Stores the enum's numeric value; a null argument throws NullPointerException on
        // getValue().
        this.tipo = tipo.getValue();
    }
    
    /**
     * Obtiene el tipo de factor
     * @return Tipo de factor
     * @see TipoFactor
     */
    public TipoFactor getFactor(){        
        // Guards against an unset factor so the enum lookup is only attempted with a stored code.
        if(factor!=null){
            return TipoFactor.getEnum(factor);
        }
        
        return null;
    }
    
    /**
     * Asigna un tipo de factor
     * @param tipo Tipo de Factor
     * @see TipoFactor
     */
    public void setFactor(TipoFactor tipo){
        // A null argument throws NullPointerException, so the factor cannot be cleared through
        // this setter.
        this.factor = tipo.getValue();
    }

    // Uses only the key, matching equals; every instance without an id hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idamortizacion != null ? idamortizacion.hashCode() : 0);
        return hash;
    }

    // Identity rests only on idamortizacion; two instances that both have a null id compare equal
    // whatever their other fields hold.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MetodoAmortizacion)) {
            return false;
        }
        MetodoAmortizacion other = (MetodoAmortizacion) object;
        if ((this.idamortizacion == null && other.idamortizacion != null) || (this.idamortizacion != null && !this.idamortizacion.equals(other.idamortizacion))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the description, which is the text shown when the entity is rendered as a label;
        // it is null until a description is set.
        return descripcion;
    }
    
}
