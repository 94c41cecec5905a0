/*
 * Static metamodel for MovOperacion; the provider sets these attributes at startup, and monto is
 * typed Double to box the entity's primitive double.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MovOperacion.class)
public class MovOperacion_ {
	public static volatile SingularAttribute<MovOperacion, Double> monto;
	public static volatile SingularAttribute<MovOperacion, OperacionesVarias> idoperacion;
	public static volatile SingularAttribute<MovOperacion, OperacionesCaja> idoperacioncaja;
	public static volatile SingularAttribute<MovOperacion, Clientes> idcliente;
	public static volatile SingularAttribute<MovOperacion, Integer> idmovoperacion;
}
