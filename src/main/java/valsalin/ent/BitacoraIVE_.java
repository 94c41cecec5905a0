/*
 * Static JPA metamodel for BitacoraIVE, filled by the persistence provider. fecha and hora are
 * separate Date attributes, and idusuario and idasignacion are typed to Usuarios and
 * AsignacionEconomica, so criteria queries can join entries to a user or an assignment.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BitacoraIVE.class)
public class BitacoraIVE_ {
    public static volatile SingularAttribute<BitacoraIVE, String> descripcion;
    public static volatile SingularAttribute<BitacoraIVE, Date> fecha;
    public static volatile SingularAttribute<BitacoraIVE, Date> hora;
    public static volatile SingularAttribute<BitacoraIVE, Integer> idbitacora;
    public static volatile SingularAttribute<BitacoraIVE, Usuarios> idusuario;
    public static volatile SingularAttribute<BitacoraIVE, AsignacionEconomica> idasignacion;
}
