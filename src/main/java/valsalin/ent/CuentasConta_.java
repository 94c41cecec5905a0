/*
 * CuentasConta_ is the JPA static metamodel for CuentasConta; the provider fills these attributes
 * at startup so that Criteria queries can refer to the fields by typed constants.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CuentasConta.class)
public class CuentasConta_ {
    public static volatile SingularAttribute<CuentasConta, String> descripcion;
    public static volatile SingularAttribute<CuentasConta, String> codigo;
    public static volatile SingularAttribute<CuentasConta, Integer> estado;
    public static volatile SingularAttribute<CuentasConta, Integer> idcuenta;
}
