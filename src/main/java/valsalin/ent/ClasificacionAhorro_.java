/*
 * Static JPA metamodel for ClasificacionAhorro; the persistence provider fills these typed handles
 * so Criteria queries can name its fields.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClasificacionAhorro.class)
public class ClasificacionAhorro_ { 

    public static volatile SingularAttribute<ClasificacionAhorro, String> descripcion;
    public static volatile SingularAttribute<ClasificacionAhorro, Boolean> isrango;
    /**
     * Association attributes are typed by the target entity, so criteria comparisons on them take
     * Documentos or MetodoCapitalizacion instances.
     */
    public static volatile SingularAttribute<ClasificacionAhorro, Documentos> iddocumento;
    public static volatile SingularAttribute<ClasificacionAhorro, Double> montomin;
    public static volatile SingularAttribute<ClasificacionAhorro, Double> tasainteres;
    public static volatile SingularAttribute<ClasificacionAhorro, Integer> idclasificacion;
    public static volatile SingularAttribute<ClasificacionAhorro, MetodoCapitalizacion> idcapitalizacion;
    
}
