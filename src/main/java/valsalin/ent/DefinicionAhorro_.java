/*
 * Static metamodel for DefinicionAhorro; extending DefinicionCuenta_ lets typed queries reach
 * inherited attributes such as monto alongside idperiodo and idclasificacion.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DefinicionAhorro.class)
public class DefinicionAhorro_ extends DefinicionCuenta_  { 

    public static volatile SingularAttribute<DefinicionAhorro, PeriodoAmortizacion> idperiodo;
    public static volatile SingularAttribute<DefinicionAhorro, ClasificacionAhorro> idclasificacion;

}
