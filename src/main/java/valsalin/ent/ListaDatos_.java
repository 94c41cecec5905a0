/*
 * Static metamodel of ListaDatos, filled by the JPA provider for type-safe criteria queries,
 * including the iddato relation to DatosVarios.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ListaDatos.class)
public class ListaDatos_ {
    public static volatile SingularAttribute<ListaDatos, String> descripcion;
    public static volatile SingularAttribute<ListaDatos, Integer> idlista;
    public static volatile SingularAttribute<ListaDatos, DatosVarios> iddato;
}
