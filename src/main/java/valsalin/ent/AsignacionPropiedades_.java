/*
 * Static JPA metamodel for AsignacionPropiedades. identidad and clase are plain Integer and String
 * attributes, so criteria queries filter owners by value rather than through a join.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AsignacionPropiedades.class)
public class AsignacionPropiedades_ {
    public static volatile SingularAttribute<AsignacionPropiedades, Propiedades> idpropiedad;
    public static volatile SingularAttribute<AsignacionPropiedades, String> valor;
    public static volatile SingularAttribute<AsignacionPropiedades, Integer> identidad;
    public static volatile SingularAttribute<AsignacionPropiedades, Integer> idasignacion;
    public static volatile SingularAttribute<AsignacionPropiedades, String> clase;
}
