/*
 * Metamodel handles for MetodoMorosidad, assigned by the persistence provider at startup and null
 * before that.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MetodoMorosidad.class)
public class MetodoMorosidad_ {

    public static volatile SingularAttribute<MetodoMorosidad, String> descripcion;
    public static volatile SingularAttribute<MetodoMorosidad, Short> dias;
    public static volatile SingularAttribute<MetodoMorosidad, String> formula;
    /**
     * factor holds the stored Integer code, so criteria filters use TipoFactor.getValue() rather
     * than the enum itself.
     */
    public static volatile SingularAttribute<MetodoMorosidad, Integer> factor;
    public static volatile SingularAttribute<MetodoMorosidad, Integer> idmorosidad;
    
}
