/*
 * Static JPA metamodel for Propiedades, filled by the persistence provider at startup for Criteria
 * queries; grupo is typed Short, so comparisons need short values.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Propiedades.class)
public class Propiedades_ 
{
    public static volatile SingularAttribute<Propiedades, Integer> idpropiedad;
    public static volatile SingularAttribute<Propiedades, String> descripcion;
    public static volatile SingularAttribute<Propiedades, Integer> tipo;
    public static volatile SingularAttribute<Propiedades, String> valor;
    public static volatile SingularAttribute<Propiedades, Short> grupo;
}
