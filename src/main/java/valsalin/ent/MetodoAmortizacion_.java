/*
 * Static JPA metamodel for MetodoAmortizacion: the persistence provider assigns each handle when
 * the persistence unit starts, and Criteria queries use them as typed references to the entity's
 * stored fields.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MetodoAmortizacion.class)
public class MetodoAmortizacion_ {

    /**
     * tipo and factor are Integer here, unlike the enum-returning getters, so criteria filters
     * compare against getValue() codes.
     */
    public static volatile SingularAttribute<MetodoAmortizacion, String> descripcion;
    public static volatile SingularAttribute<MetodoAmortizacion, Integer> tipo;
    public static volatile SingularAttribute<MetodoAmortizacion, Documentos> iddocumento;
    public static volatile SingularAttribute<MetodoAmortizacion, Integer> idamortizacion;
    public static volatile SingularAttribute<MetodoAmortizacion, Integer> factor;
    public static volatile SingularAttribute<MetodoAmortizacion, String> formula;
    
}
