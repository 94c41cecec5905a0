/*
 * JPA static metamodel for Entidades, populated by the persistence provider; estado is typed as
 * its stored Integer code.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Entidades.class)
public class Entidades_ { 

    public static volatile SingularAttribute<Entidades, String> descripcion;
    public static volatile SingularAttribute<Entidades, Integer> estado;
    public static volatile SingularAttribute<Entidades, Integer> identidad;

}
