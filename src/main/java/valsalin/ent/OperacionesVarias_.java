/*
 * JPA static metamodel for OperacionesVarias; the persistence provider fills these attributes so
 * criteria queries can name its fields by typed constant instead of by string.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OperacionesVarias.class)
public class OperacionesVarias_ {

    public static volatile SingularAttribute<OperacionesVarias, String> descripcion;
    public static volatile SingularAttribute<OperacionesVarias, String> codigo;
    /**
     * Typed Integer because the persistent field holds the raw number, not the enum.
     */
    public static volatile SingularAttribute<OperacionesVarias, Integer> tipo;
    public static volatile SingularAttribute<OperacionesVarias, Integer> idoperacion;

}
