/*
 * Static JPA metamodel for Cajas; the persistence provider fills these typed attribute handles for
 * Criteria API queries.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Cajas.class)
public class Cajas_ { 

    public static volatile SingularAttribute<Cajas, String> descripcion;
    public static volatile SingularAttribute<Cajas, Integer> estado;
    public static volatile SingularAttribute<Cajas, Integer> idcaja;

}
