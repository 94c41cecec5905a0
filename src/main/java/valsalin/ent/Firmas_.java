/*
 * JPA static metamodel for Firmas, letting Criteria queries refer to its id, its byte-array imagen
 * and its Clientes association through typed attributes.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Firmas.class)
public class Firmas_ { 

    public static volatile SingularAttribute<Firmas, Integer> idfirma;
    public static volatile SingularAttribute<Firmas, byte[]> imagen;
    public static volatile SingularAttribute<Firmas, Clientes> idcliente;

}
