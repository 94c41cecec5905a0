/*
 * Static JPA metamodel for AsignacionTransacciones, filled by the persistence provider. tipocuenta
 * appears as Integer because the entity stores the raw code rather than the TipoCuenta value.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AsignacionTransacciones.class)
public class AsignacionTransacciones_ {
    public static volatile SingularAttribute<AsignacionTransacciones, Documentos> iddocumento;
    public static volatile SingularAttribute<AsignacionTransacciones, Cajas> idcaja;
    public static volatile SingularAttribute<AsignacionTransacciones, Integer> tipocuenta;
    public static volatile SingularAttribute<AsignacionTransacciones, Integer> idasignacion;
    public static volatile SingularAttribute<AsignacionTransacciones, Transacciones> idtransaccion;
}
