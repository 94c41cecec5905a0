/*
 * Static metamodel of Ingresos, filled by the JPA provider so that criteria queries can name its
 * fields and its idgrupo relation type-safely.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Ingresos.class)
public class Ingresos_ {

    public static volatile SingularAttribute<Ingresos, String> descripcion;
    public static volatile SingularAttribute<Ingresos, Short> orden;
    public static volatile SingularAttribute<Ingresos, Integer> idingreso;
    public static volatile SingularAttribute<Ingresos, GrupoEconomico> idgrupo;

}
