/*
 * Static metamodel for OperacionesCaja, populated by the JPA provider when the persistence unit
 * starts. estado is typed Integer because the field stores the enum's numeric value, so Criteria
 * queries on the state compare against TipoEstadoMov values converted to integers, and numero is
 * Long to match the boxed field.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OperacionesCaja.class)
public class OperacionesCaja_ {
	public static volatile SingularAttribute<OperacionesCaja, String> descripcion;
	public static volatile SingularAttribute<OperacionesCaja, Date> fecha;
	public static volatile SingularAttribute<OperacionesCaja, Integer> estado;
	public static volatile SingularAttribute<OperacionesCaja, Documentos> iddocumento;
	public static volatile SingularAttribute<OperacionesCaja, Long> numero;
	public static volatile SingularAttribute<OperacionesCaja, Date> fechacal;
	public static volatile SingularAttribute<OperacionesCaja, String> observaciones;
	public static volatile SingularAttribute<OperacionesCaja, Cajas> idcaja;
	public static volatile SingularAttribute<OperacionesCaja, Integer> idoperacion;
	public static volatile SingularAttribute<OperacionesCaja, Transacciones> idtransaccion;
}
