/*
 * JPA static metamodel for PeriodoAmortizacion, populated by the provider so criteria queries can
 * refer to each persistent field by typed constant.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PeriodoAmortizacion.class)
public class PeriodoAmortizacion_
{
    public static volatile SingularAttribute<PeriodoAmortizacion, String> descripcion;
    public static volatile SingularAttribute<PeriodoAmortizacion, Integer> idperiodo;
      /**
       * The enum-backed fields tipoi, tipo and periodo appear as Integer here, matching their
       * stored columns.
       */
      public static volatile SingularAttribute<PeriodoAmortizacion, Integer> tipoi;
    public static volatile SingularAttribute<PeriodoAmortizacion, Integer> tipo;
    public static volatile SingularAttribute<PeriodoAmortizacion, Integer> periodo;
    public static volatile SingularAttribute<PeriodoAmortizacion, Integer> valor;
    public static volatile SingularAttribute<PeriodoAmortizacion, Short> orden;
    public static volatile SingularAttribute<PeriodoAmortizacion, String> parametros;

}
