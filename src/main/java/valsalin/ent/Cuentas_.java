/*
 * Cuentas_ is the JPA static metamodel for Cuentas, filled by the provider at startup for typed
 * Criteria queries. It lists only the persisted fields, using the field names, not the accessor
 * names.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Cuentas.class)
public class Cuentas_ {
    /**
     * The transient fields of Cuentas (interes, saldo, abonos and the rest) have no attributes
     * here, so Criteria queries cannot filter or sort on them.
     */
    public static volatile SingularAttribute<Cuentas, Date> fechaing;
    public static volatile SingularAttribute<Cuentas, String> acta;
    public static volatile SingularAttribute<Cuentas, Integer> estado;
    public static volatile SingularAttribute<Cuentas, Documentos> iddocumento;
    public static volatile SingularAttribute<Cuentas, String> numero;
    public static volatile SingularAttribute<Cuentas, Date> fechaven;
    public static volatile SingularAttribute<Cuentas, Date> fechacta;
    public static volatile SingularAttribute<Cuentas, Integer> idcuenta;
    public static volatile SingularAttribute<Cuentas, Solicitudes> idsolicitud;
}
