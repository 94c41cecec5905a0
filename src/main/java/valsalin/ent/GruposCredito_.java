/*
 * Static metamodel of GruposCredito, filled by the JPA provider for type-safe criteria queries on
 * its two fields.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GruposCredito.class)
public class GruposCredito_ {
    public static volatile SingularAttribute<GruposCredito, String> descripcion;
    public static volatile SingularAttribute<GruposCredito, Integer> idgrupo;
}
