/*
 * Typed metamodel handles for MetodoCapitalizacion's persistent attributes, set by the provider at
 * startup and read by Criteria queries; each name must match the entity field it stands for.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MetodoCapitalizacion.class)
public class MetodoCapitalizacion_ {

    public static volatile SingularAttribute<MetodoCapitalizacion, String> descripcion;
    public static volatile SingularAttribute<MetodoCapitalizacion, Double> montomin;
    public static volatile SingularAttribute<MetodoCapitalizacion, String> formulaimp;
    public static volatile SingularAttribute<MetodoCapitalizacion, Integer> idcapitalizacion;
    /**
     * dias is Short, so values compared against it in criteria must be Short, not int.
     */
    public static volatile SingularAttribute<MetodoCapitalizacion, Short> dias;
    public static volatile SingularAttribute<MetodoCapitalizacion, Integer> factor;
    public static volatile SingularAttribute<MetodoCapitalizacion, String> formulacap;
    
}
