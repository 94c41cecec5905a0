/*
 * Root static metamodel for DefinicionCuenta; DefinicionAhorro_ and DefinicionCredito_ extend it,
 * so attributes such as monto, plazo and iddefinicion declared here serve queries on every
 * subclass. Names follow fields, so montosol is the requested amount whose accessor is
 * getMontoSolicitado.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DefinicionCuenta.class)
public class DefinicionCuenta_ { 

    public static volatile SingularAttribute<DefinicionCuenta, Double> monto;
    public static volatile SingularAttribute<DefinicionCuenta, Double> tasainteres;
    public static volatile SingularAttribute<DefinicionCuenta, Autorizaciones> idautorizacion;
    public static volatile SingularAttribute<DefinicionCuenta, Double> montosol;
    public static volatile SingularAttribute<DefinicionCuenta, Integer> plazo;
    public static volatile SingularAttribute<DefinicionCuenta, Asesores> idasesor;
    public static volatile SingularAttribute<DefinicionCuenta, Integer> iddefinicion;

}
