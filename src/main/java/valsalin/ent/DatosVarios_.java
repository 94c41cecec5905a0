/*
 * Static JPA metamodel of DatosVarios, filled by the provider for typed Criteria queries; tipo is
 * the stored Integer, not the TipoDatos accessor type.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DatosVarios.class)
public class DatosVarios_ { 

    public static volatile SingularAttribute<DatosVarios, String> descripcion;
    public static volatile SingularAttribute<DatosVarios, Integer> tipo;
    public static volatile SingularAttribute<DatosVarios, Short> orden;
    public static volatile SingularAttribute<DatosVarios, Integer> iddato;

}
