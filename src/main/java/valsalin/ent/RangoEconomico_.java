/*
 * JPA static metamodel for RangoEconomico; the provider fills these attributes at startup, and
 * Criteria queries use them to refer to fields such as montoi and multiplo with checked types.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RangoEconomico.class)
public class RangoEconomico_ { 

    public static volatile SingularAttribute<RangoEconomico, String> descripcion;
    public static volatile SingularAttribute<RangoEconomico, Double> montoi;
    public static volatile SingularAttribute<RangoEconomico, Integer> multiplo;
    public static volatile SingularAttribute<RangoEconomico, Integer> idrango;
    public static volatile SingularAttribute<RangoEconomico, Double> montof;

}
