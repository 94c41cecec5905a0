/*
 * JPA static metamodel for Documentos, which the persistence provider populates at startup so
 * Criteria queries can refer to each persistent field by a typed attribute; tipo and estado are
 * typed as their stored Integer codes, not as the enums.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Documentos.class)
public class Documentos_ { 

    public static volatile SingularAttribute<Documentos, String> descripcion;
    public static volatile SingularAttribute<Documentos, Integer> tipo;
    public static volatile SingularAttribute<Documentos, Integer> estado;
    public static volatile SingularAttribute<Documentos, Integer> iddocumento;
    public static volatile SingularAttribute<Documentos, String> serie;
    public static volatile SingularAttribute<Documentos, String> doco;
    public static volatile SingularAttribute<Documentos, Long> correlativo;
    public static volatile SingularAttribute<Documentos, String> mask;

}
