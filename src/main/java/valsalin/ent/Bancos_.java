/*
 * Static JPA metamodel for Bancos, filled by the persistence provider. identidad is typed to
 * Entidades for joins, and estado is typed Integer because the entity stores the raw status code.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Bancos.class)
public class Bancos_ {
    public static volatile SingularAttribute<Bancos, String> nombrecuenta;
    public static volatile SingularAttribute<Bancos, String> descripcion;
    public static volatile SingularAttribute<Bancos, String> codigo;
    public static volatile SingularAttribute<Bancos, Integer> estado;
    public static volatile SingularAttribute<Bancos, String> numero;
    public static volatile SingularAttribute<Bancos, Integer> idcuenta;
    public static volatile SingularAttribute<Bancos, Entidades> identidad;
}
