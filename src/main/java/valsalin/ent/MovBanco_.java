/*
 * Metamodel for MovBanco: static handles to its persistent attributes, filled by the provider at
 * startup and used in Criteria queries to filter, sort or join without string attribute names.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(MovBanco.class)
public class MovBanco_ {

    public static volatile SingularAttribute<MovBanco, String> descripcion;
    public static volatile SingularAttribute<MovBanco, Integer> tipo;
    public static volatile SingularAttribute<MovBanco, Integer> estado;
    public static volatile SingularAttribute<MovBanco, Long> numero;
    public static volatile SingularAttribute<MovBanco, Double> egreso;
    public static volatile SingularAttribute<MovBanco, String> nombre;
    /**
     * idoperacion, iddocpago, idcuenta and idcuentac are single-valued links to OperacionesCaja,
     * DocumentosPago, Bancos and CuentasConta, so criteria code can join through them.
     */
    public static volatile SingularAttribute<MovBanco, OperacionesCaja> idoperacion;
    /**
     * fecha is java.util.Date, so date-range predicates take Date bounds.
     */
    public static volatile SingularAttribute<MovBanco, Date> fecha;
    public static volatile SingularAttribute<MovBanco, DocumentosPago> iddocpago;
    public static volatile SingularAttribute<MovBanco, Double> ingreso;
    public static volatile SingularAttribute<MovBanco, Bancos> idcuenta;
    public static volatile SingularAttribute<MovBanco, CuentasConta> idcuentac;
    public static volatile SingularAttribute<MovBanco, Integer> idmovbanco;
    
}
