/*
 * Static metamodel for MovCuenta, filled by the JPA provider at startup; detallemovcuentaList is a
 * ListAttribute because the entity field is a List, and the others are single-valued attributes
 * named after the entity fields.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MovCuenta.class)
public class MovCuenta_ {
	public static volatile SingularAttribute<MovCuenta, Date> fecha;
	public static volatile SingularAttribute<MovCuenta, Integer> idmovcuenta;
	public static volatile SingularAttribute<MovCuenta, Cuentas> idcuenta;
	public static volatile SingularAttribute<MovCuenta, OperacionesCaja> idoperacion;
	public static volatile SingularAttribute<MovCuenta, AsignacionEconomica> idasignacion;
	public static volatile ListAttribute<MovCuenta, DetalleMovCuenta> detallemovcuentaList;
}
