/*
 * Static JPA metamodel for Personas: each persistent field has a matching SingularAttribute, typed
 * by the owning entity and the field's Java type, for type-safe Criteria API queries. The
 * persistence provider assigns these static fields when the persistence unit starts, and they are
 * null before that. Coded fields appear as Integer here rather than as their enums, so criteria
 * comparisons must use the stored integer codes from getValue().
 */
package valsalin.ent;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Personas.class)
public class Personas_ 
{
    public static volatile SingularAttribute<Personas, Integer> paisdoc;
    public static volatile SingularAttribute<Personas, Integer> tiponac;
    public static volatile SingularAttribute<Personas, Integer> estado;
    public static volatile SingularAttribute<Personas, Integer> estadocivil;
    /**
     * Typed as Localidades, so a criteria path can join or navigate into the birth locality rather
     * than compare a raw key.
     */
    public static volatile SingularAttribute<Personas, Localidades> idlocalidadnac;
    public static volatile SingularAttribute<Personas, Integer> paisent;
    public static volatile SingularAttribute<Personas, String> nombres;
    public static volatile SingularAttribute<Personas, String> zona;
    public static volatile SingularAttribute<Personas, String> puesto;    
    public static volatile SingularAttribute<Personas, Integer> genero;
    public static volatile SingularAttribute<Personas, Date> fechanac;
    public static volatile SingularAttribute<Personas, String> nit;
    public static volatile SingularAttribute<Personas, Integer> paisres;
    public static volatile SingularAttribute<Personas, Integer> cpe;
    public static volatile SingularAttribute<Personas, Integer> pep;
    public static volatile SingularAttribute<Personas, String> dpi;
    public static volatile SingularAttribute<Personas, String> telefono;
    public static volatile SingularAttribute<Personas, Integer> cmigratoria;
    public static volatile SingularAttribute<Personas, Localidades> idlocalidad;
    public static volatile SingularAttribute<Personas, String> email;
    public static volatile SingularAttribute<Personas, String> apellidos;
    public static volatile SingularAttribute<Personas, Integer> tipoi;
    public static volatile SingularAttribute<Personas, Integer> idpersona;
    public static volatile SingularAttribute<Personas, String> direccion;
    public static volatile SingularAttribute<Personas, Integer> paisnac;
    public static volatile SingularAttribute<Personas, String> propositorc;
    public static volatile SingularAttribute<Personas, String> entidad;
    public static volatile SingularAttribute<Personas, String> profesion;
}
