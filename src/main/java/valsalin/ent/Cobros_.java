/*
 * Cobros_ is the JPA static metamodel for Cobros: the persistence provider fills these static
 * attributes at startup so that Criteria queries can refer to the fields with type checking
 * instead of string names.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Cobros.class)
public class Cobros_ {
    public static volatile SingularAttribute<Cobros, String> descripcion;
    public static volatile SingularAttribute<Cobros, Integer> idcobro;
    public static volatile SingularAttribute<Cobros, String> codigo;
    public static volatile SingularAttribute<Cobros, Integer> tipo;
}
