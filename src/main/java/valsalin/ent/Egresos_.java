/*
 * JPA static metamodel for Egresos, filled in by the persistence provider so Criteria queries can
 * refer to its four fields through typed attributes.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Egresos.class)
public class Egresos_ {
    
    public static volatile SingularAttribute<Egresos, String> descripcion;
    public static volatile SingularAttribute<Egresos, Integer> idegreso;
    public static volatile SingularAttribute<Egresos, Short> orden;
    public static volatile SingularAttribute<Egresos, GrupoEconomico> idgrupo;
}
