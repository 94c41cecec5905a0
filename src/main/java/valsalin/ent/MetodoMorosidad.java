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

import valsalin.enu.TipoFactor;

/**
 * Clase para Metodo de Morosidad.
 * Entidad para guardar los diferentes m&eacute;todos de calculo de Morosidad en Creditos
 * Cada cr&eacute;dito puede poseer un m&eacute;todo de Morosidad aplicado, cada m&eacute;todo de Morosidad se encuentra formulado
 * a partir de los campos de esta entidad.
 *
 */

@Entity
@Table(name = "metodomorosidad")
@XmlRootElement
@NamedQueries({
    // Ordered by descripcion so selection lists stay alphabetical.
    @NamedQuery(name = "MetodoMorosidad.findAll", 
            query = "SELECT m FROM MetodoMorosidad m ORDER BY m.descripcion"),
    @NamedQuery(name = "MetodoMorosidad.findByIdmorosidad", 
            query = "SELECT m FROM MetodoMorosidad m WHERE m.idmorosidad = :idmorosidad")})

public class MetodoMorosidad implements Serializable {
    // Fixed serial version for the Serializable entity.
    private static final long serialVersionUID = 1L;
    
    // Identity column; the key is null until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idmorosidad", nullable = false)
    private Integer idmorosidad;
    
    @NotNull(message = "Debe ingresar una Descripción")
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 100)
    private String descripcion;
    
    @NotNull(message = "Debe especificar una fórmula")
    @Basic(optional = false)
    @DisplayName(displayName = "Fórmula", edit = true)
    @Column(name = "formula", nullable = false, length = 50)
    private String formula;
          
    // Grace days; the column is nullable, so getDias can return null.
    @Basic(optional = false)
    @DisplayName(displayName = "Dias de gracia", edit = true)
    @Column(name = "dias", nullable = true)
    private Short dias;
    
    //Utilizado en el c?lculo de Morosidad
    @NotNull(message = "Debe asignar un Factor")
    @Basic(optional = false)
    @DisplayName(displayName = "Factor", edit = true)
    @DisplayEnum(enumClass = TipoFactor.class)
    @Column(name="factor", nullable = false)
    private Integer factor;
    
    // The no-argument constructor is needed by JPA to build instances from rows.
    public MetodoMorosidad() {
    }

    public MetodoMorosidad(Integer idmorosidad) {
        this.idmorosidad = idmorosidad;
    }

    public MetodoMorosidad(Integer idmorosidad, String descripcion) {
        this.idmorosidad = idmorosidad;
        this.descripcion = descripcion;
    }

    public Integer getIdmorosidad() {
        return idmorosidad;
    }

    public void setIdmorosidad(Integer idmorosidad) {
        this.idmorosidad = idmorosidad;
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
    
    public Short getDias(){
        return this.dias;
    }
    
    // Takes a primitive short, so dias cannot be set back to null through it.
    public void setDias(short dias){
        this.dias = dias;
    }
    
    /**
     * Obtiene el tipo de factor
     * @return Tipo de factor
     * @see TipoFactor
     */
    public TipoFactor getFactor(){        
        // Avoids the enum lookup when no factor is stored.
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
        // A null argument throws NullPointerException.
        this.factor = tipo.getValue();
    }

    // Key-only hash, consistent with equals; instances without an id all hash to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idmorosidad != null ? idmorosidad.hashCode() : 0);
        return hash;
    }

    // Compares only idmorosidad; unsaved instances with null ids are equal to each other.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MetodoMorosidad)) {
            return false;
        }
        MetodoMorosidad other = (MetodoMorosidad) object;
        if ((this.idmorosidad == null && other.idmorosidad != null) || (this.idmorosidad != null && !this.idmorosidad.equals(other.idmorosidad))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return descripcion;
    }
    
}
