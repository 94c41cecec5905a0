/*
 * Static metamodel of GrupoUsuarios, filled by the JPA provider so that criteria queries can name
 * its fields, including reportes, type-safely.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GrupoUsuarios.class)
public class GrupoUsuarios_ {
    public static volatile SingularAttribute<GrupoUsuarios, String> descripcion;
    public static volatile SingularAttribute<GrupoUsuarios, Integer> tipo;
    public static volatile SingularAttribute<GrupoUsuarios, String> reportes;
    public static volatile SingularAttribute<GrupoUsuarios, Integer> idgrupo;
}
