/*
 * Static metamodel of InformacionEconomica, filled by the JPA provider. Criteria queries reach the
 * owning assignment through idasignacion and the stored integer codes through tipof and moneda.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(InformacionEconomica.class)
public class InformacionEconomica_ {
    public static volatile SingularAttribute<InformacionEconomica, String> descripcion;
    public static volatile SingularAttribute<InformacionEconomica, Double> ingreso;
    public static volatile SingularAttribute<InformacionEconomica, Integer> idinfo;
    public static volatile SingularAttribute<InformacionEconomica, Integer> tipof;
    public static volatile SingularAttribute<InformacionEconomica, Integer> moneda;
    public static volatile SingularAttribute<InformacionEconomica, Double> egreso;
    public static volatile SingularAttribute<InformacionEconomica, AsignacionEconomica> idasignacion;

}
