/*
 * JPA static metamodel for DocumentosPago, with one attribute per persistent field, which the
 * persistence provider fills in at startup so Criteria queries can name fields with their Java
 * types checked. The attributes follow field names and stored types, so tipo and estado are
 * Integer codes and the associations are named iddocumento, identidad and idcliente.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DocumentosPago.class)
public class DocumentosPago_ { 

    public static volatile SingularAttribute<DocumentosPago, Integer> iddocpago;
    public static volatile SingularAttribute<DocumentosPago, Date> fecha;
    public static volatile SingularAttribute<DocumentosPago, Integer> tipo;
    public static volatile SingularAttribute<DocumentosPago, Integer> estado;
    public static volatile SingularAttribute<DocumentosPago, Documentos> iddocumento;
    public static volatile SingularAttribute<DocumentosPago, Double> monto;
    public static volatile SingularAttribute<DocumentosPago, Long> numero;
    public static volatile SingularAttribute<DocumentosPago, String> observaciones;
    public static volatile SingularAttribute<DocumentosPago, Entidades> identidad;
    public static volatile SingularAttribute<DocumentosPago, Clientes> idcliente;

}
