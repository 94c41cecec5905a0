/*
 * JPA static metamodel for RangoAhorro: the persistence provider fills each static attribute at
 * startup, and Criteria queries use them to name entity fields by their field names with checked
 * types.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RangoAhorro.class)
public class RangoAhorro_ { 

    public static volatile SingularAttribute<RangoAhorro, String> descripcion;
    public static volatile SingularAttribute<RangoAhorro, Double> montoi;
    public static volatile SingularAttribute<RangoAhorro, Integer> idrango;
    public static volatile SingularAttribute<RangoAhorro, Integer> factor;
    public static volatile SingularAttribute<RangoAhorro, Double> tasai;
    public static volatile SingularAttribute<RangoAhorro, Double> montof;

}
