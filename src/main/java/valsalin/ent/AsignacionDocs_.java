/*
 * Static JPA metamodel for AsignacionDocs. The persistence provider fills these attributes at
 * startup so criteria queries can refer to the id, document and agency fields by type.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AsignacionDocs.class)
public class AsignacionDocs_ {
    public static volatile SingularAttribute<AsignacionDocs, Documentos> iddocumento;
    public static volatile SingularAttribute<AsignacionDocs, Agencias> idagencia;
    public static volatile SingularAttribute<AsignacionDocs, Integer> idasignacion;
}
