/*
 * JPA static metamodel for the Permisos entity, where idgrupo is typed as a single GrupoUsuarios
 * reference rather than a plain key.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Permisos.class)
public class Permisos_
{
    public static volatile SingularAttribute<Permisos, String> permiso;
    public static volatile SingularAttribute<Permisos, GrupoUsuarios> idgrupo;
    public static volatile SingularAttribute<Permisos, Integer> idpermiso;
   
}
