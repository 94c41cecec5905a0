/*
 * Static JPA metamodel for Clientes, holding typed attribute handles that the persistence provider
 * fills for Criteria queries; the transient select flag has no entry.
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Clientes.class)
public class Clientes_ { 

    /**
     * Coded fields appear as Integer, matching the stored columns rather than the enum-typed
     * accessors. Criteria predicates on them must compare against getValue() codes, not enum
     * constants.
     */
    public static volatile SingularAttribute<Clientes, Integer> paisdoc;
    public static volatile SingularAttribute<Clientes, Integer> tiponac;
    public static volatile SingularAttribute<Clientes, Integer> estado;
    public static volatile SingularAttribute<Clientes, Integer> tipoact;
    public static volatile SingularAttribute<Clientes, Integer> estadocivil;
    /**
     * Both locality links are typed as Localidades, so criteria joins or equality tests on them
     * work on the entity rather than on a raw id.
     */
    public static volatile SingularAttribute<Clientes, Localidades> idlocalidadnac;
    public static volatile SingularAttribute<Clientes, Integer> paisent;
    public static volatile SingularAttribute<Clientes, String> nombres;
    public static volatile SingularAttribute<Clientes, String> zona;
    public static volatile SingularAttribute<Clientes, String> puesto;
    public static volatile SingularAttribute<Clientes, Integer> genero;
    /**
     * Typed as Date to match the DATE temporal mapping, so range predicates on birth date take
     * Date arguments.
     */
    public static volatile SingularAttribute<Clientes, Date> fechanac;
    public static volatile SingularAttribute<Clientes, String> nit;
    public static volatile SingularAttribute<Clientes, Integer> paisres;
    public static volatile SingularAttribute<Clientes, Integer> cpe;
    public static volatile SingularAttribute<Clientes, Integer> pep;
    public static volatile SingularAttribute<Clientes, String> dpi;
    public static volatile SingularAttribute<Clientes, String> telefono;
    public static volatile SingularAttribute<Clientes, Integer> cmigratoria;
    public static volatile SingularAttribute<Clientes, Localidades> idlocalidad;
    public static volatile SingularAttribute<Clientes, String> email;
    public static volatile SingularAttribute<Clientes, String> apellidos;
    public static volatile SingularAttribute<Clientes, Integer> tipoi;
    public static volatile SingularAttribute<Clientes, String> codigo;
    public static volatile SingularAttribute<Clientes, String> direccion;
    public static volatile SingularAttribute<Clientes, Integer> paisnac;
    public static volatile SingularAttribute<Clientes, String> calidadact;
    /**
     * The generated primary key attribute, usable for ordering or lookups by id in criteria
     * queries.
     */
    public static volatile SingularAttribute<Clientes, Integer> idcliente;
    public static volatile SingularAttribute<Clientes, String> propositorc;
    public static volatile SingularAttribute<Clientes, String> entidad;
    public static volatile SingularAttribute<Clientes, String> profesion;
    
}
