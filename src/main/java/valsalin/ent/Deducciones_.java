/*
 * Static JPA metamodel exposing the description and key attributes of Deducciones to typed
 * Criteria queries.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Deducciones.class)
public class Deducciones_ { 

    public static volatile SingularAttribute<Deducciones, String> descripcion;
    public static volatile SingularAttribute<Deducciones, Integer> iddeduccion;

}
