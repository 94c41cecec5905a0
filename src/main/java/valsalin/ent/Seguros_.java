/*
 * JPA static metamodel for Seguros; detallesegurosList is a ListAttribute, so Criteria queries can
 * join from a Seguros to its details.
 */
package valsalin.ent;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Seguros.class)
public class Seguros_ { 

    public static volatile SingularAttribute<Seguros, String> descripcion;
    public static volatile ListAttribute<Seguros, DetalleSeguros> detallesegurosList;
    public static volatile SingularAttribute<Seguros, Short> orden;
    public static volatile SingularAttribute<Seguros, Integer> idseguro;

}
