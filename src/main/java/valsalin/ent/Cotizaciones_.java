/*
 * Cotizaciones_ is the JPA static metamodel for Cotizaciones, which the provider fills at startup
 * for typed Criteria queries. The attribute names match the entity's fields, not its accessor
 * names.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Cotizaciones.class)
public class Cotizaciones_ {
    public static volatile SingularAttribute<Cotizaciones, Date> fecha;
    public static volatile SingularAttribute<Cotizaciones, Integer> tipo;
    /**
     * Named iddocumento after the field, even though the entity exposes it as getDocumento; a
     * Criteria path must use this name.
     */
    public static volatile SingularAttribute<Cotizaciones, Documentos> iddocumento;
    public static volatile SingularAttribute<Cotizaciones, Integer> numero;
    public static volatile SingularAttribute<Cotizaciones, Integer> idcotizacion;
    public static volatile SingularAttribute<Cotizaciones, String> observaciones;
    public static volatile SingularAttribute<Cotizaciones, DefinicionCuenta> iddefinicion;
    /**
     * Named idcliente after the field, while the accessor is getCliente; the same applies to
     * iddefinicion and getDefinicion above.
     */
    public static volatile SingularAttribute<Cotizaciones, Clientes> idcliente;
}
