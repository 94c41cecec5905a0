/*
 * Extends an account definition with a required classification and a required
 * interest-capitalisation period, both many-to-one references. It is a JOINED subclass of
 * DefinicionCuenta, so each definicionahorro row shares its key with the parent's iddefinicion.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "definicionahorro")
@XmlRootElement
@PrimaryKeyJoinColumn(referencedColumnName="iddefinicion")
public class DefinicionAhorro extends DefinicionCuenta implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Accessors are named getClasificacion and getPeriodo, but JPQL and Criteria queries must use
     * the field names idclasificacion and idperiodo.
     */
    @NotNull(message = "Se debe especificar el tipo de ahorro")
    @JoinColumn(name = "idclasificacion", referencedColumnName = "idclasificacion", nullable = false)
    @ManyToOne(optional = false)
    private ClasificacionAhorro idclasificacion;
    @NotNull(message = "Se debe definir la capitalización de intereses")
    @JoinColumn(name = "idperiodo", referencedColumnName = "idperiodo", nullable = false)
    @ManyToOne(optional = false)
    private PeriodoAmortizacion idperiodo;

    public ClasificacionAhorro getClasificacion() {
        return idclasificacion;
    }

    public void setClasificacion(ClasificacionAhorro clasificacion) {
        this.idclasificacion = clasificacion;
    }

    public void setPeriodo(PeriodoAmortizacion periodo){
        this.idperiodo=periodo;
    }
    
    public PeriodoAmortizacion getPeriodo(){
        return idperiodo;
    }
    
    /**
     * Dereferences both references, so it relies on them being set as validation demands; e.g.
     * description Plazo fijo and valor 6 give "Plazo fijo, 6 meses".
     */
    @Override
    public String toString() {
        return idclasificacion.getDescripcion() + ", " + idperiodo.getValor() + " meses";
    }
    
}
