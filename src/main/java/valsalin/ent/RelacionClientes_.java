/*
 * JPA static metamodel for RelacionClientes; the provider fills these attributes at startup.
 * idcliente and identidad are both typed to Clientes and idpersona to Personas, so Criteria
 * queries can join through them.
 */
package valsalin.ent;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RelacionClientes.class)
public class RelacionClientes_ { 

    public static volatile SingularAttribute<RelacionClientes, Integer> tipo;
    public static volatile SingularAttribute<RelacionClientes, Personas> idpersona;
    public static volatile SingularAttribute<RelacionClientes, Clientes> identidad;
    public static volatile SingularAttribute<RelacionClientes, Short> orden;
    public static volatile SingularAttribute<RelacionClientes, Clientes> idcliente;
    public static volatile SingularAttribute<RelacionClientes, Integer> idrelacion;

}
