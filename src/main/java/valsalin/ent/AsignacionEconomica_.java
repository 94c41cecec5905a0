/*
 * Static JPA metamodel for AsignacionEconomica, filled by the persistence provider. estado is
 * typed Integer here because the entity persists the raw code, not the TipoEstado its accessors
 * expose.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AsignacionEconomica.class)
public class AsignacionEconomica_ {
    public static volatile SingularAttribute<AsignacionEconomica, Integer> estado;
    public static volatile SingularAttribute<AsignacionEconomica, String> observacionesin;
    public static volatile SingularAttribute<AsignacionEconomica, String> observacioneseg;
    public static volatile SingularAttribute<AsignacionEconomica, Clientes> idcliente;
    public static volatile SingularAttribute<AsignacionEconomica, Integer> idasignacion;
}
