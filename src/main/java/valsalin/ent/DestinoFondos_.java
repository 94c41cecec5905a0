/*
 * Static JPA metamodel giving typed Criteria queries the descripcion and iddestino attributes of
 * DestinoFondos.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DestinoFondos.class)
public class DestinoFondos_ { 

    public static volatile SingularAttribute<DestinoFondos, String> descripcion;
    public static volatile SingularAttribute<DestinoFondos, Integer> iddestino;

}
