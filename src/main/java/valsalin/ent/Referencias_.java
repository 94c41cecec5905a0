/*
 * JPA static metamodel for the Referencias entity; the provider fills these attributes at startup
 * for Criteria queries. idcliente is typed to Clientes, so it names a relationship to a client
 * entity rather than a plain numeric column.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Referencias.class)
public class Referencias_ { 

    public static volatile SingularAttribute<Referencias, Integer> idreferencia;
    public static volatile SingularAttribute<Referencias, Integer> tipo;
    public static volatile SingularAttribute<Referencias, Short> orden;
    public static volatile SingularAttribute<Referencias, String> telefono;
    public static volatile SingularAttribute<Referencias, String> nombre;
    public static volatile SingularAttribute<Referencias, Clientes> idcliente;

}
