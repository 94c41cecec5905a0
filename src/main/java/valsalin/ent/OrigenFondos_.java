/*
 * JPA static metamodel for OrigenFondos, giving criteria queries typed references to its two
 * persistent fields.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OrigenFondos.class)
public class OrigenFondos_
{
    public static volatile SingularAttribute<OrigenFondos, String> descripcion;
    public static volatile SingularAttribute<OrigenFondos, Integer> idorigen;
  
}
