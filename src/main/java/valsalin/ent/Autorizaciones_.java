/*
 * Static JPA metamodel for Autorizaciones, filled by the persistence provider when the persistence
 * unit starts. It lists the id, nombre, codigo, clave and integer estado attributes for
 * type-checked criteria queries.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Autorizaciones.class)
public class Autorizaciones_ {
    public static volatile SingularAttribute<Autorizaciones, String> codigo;
    public static volatile SingularAttribute<Autorizaciones, String> clave;
    public static volatile SingularAttribute<Autorizaciones, Integer> estado;
    public static volatile SingularAttribute<Autorizaciones, Integer> idautorizacion;
    public static volatile SingularAttribute<Autorizaciones, String> nombre;
}
