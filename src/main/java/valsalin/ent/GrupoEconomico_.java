/*
 * Static metamodel of GrupoEconomico. The JPA provider fills these attributes so that criteria
 * queries can name its four persistent fields type-safely.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GrupoEconomico.class)
public class GrupoEconomico_ {

    public static volatile SingularAttribute<GrupoEconomico, String> descripcion;
    public static volatile SingularAttribute<GrupoEconomico, Integer> tipo;
    public static volatile SingularAttribute<GrupoEconomico, Short> orden;
    public static volatile SingularAttribute<GrupoEconomico, Integer> idgrupo;
    
}
