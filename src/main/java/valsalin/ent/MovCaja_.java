/*
 * Static metamodel for MovCaja, with one attribute per persistent field, named after the fields
 * rather than the accessors. The JPA provider assigns these static fields when the persistence
 * unit starts, so they are null before that and type-check Criteria queries after.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MovCaja.class)
public class MovCaja_ {
	public static volatile SingularAttribute<MovCaja, String> descripcion;
	public static volatile SingularAttribute<MovCaja, Date> fecha;
	public static volatile SingularAttribute<MovCaja, DocumentosPago> iddocpago;
	public static volatile SingularAttribute<MovCaja, Double> ingreso;
	public static volatile SingularAttribute<MovCaja, Integer> idmovcaja;
	public static volatile SingularAttribute<MovCaja, Double> egreso;
	public static volatile SingularAttribute<MovCaja, Cajas> idcaja;
	public static volatile SingularAttribute<MovCaja, OperacionesCaja> idoperacion;
}
