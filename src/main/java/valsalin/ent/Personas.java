/*
 * Maps each row of the personas table to a person record for JPA, JAXB and Java serialization,
 * holding names, identification numbers, birth data, two links to Localidades, address and contact
 * details, employment data and several coded classifications. Each enum-typed property is stored
 * as an Integer column. Its setter writes the enum's getValue() code, and its getter turns the
 * code back with the enum's getEnum, so the database sees only integers while callers see enums.
 * The database assigns idpersona on insert, and equals and hashCode compare only that id. Required
 * fields carry @NotNull messages for Bean Validation.
 */
package valsalin.ent;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;
import nescer.table.enu.TipoOpcion;

import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoPais;
import valsalin.ive.TipoMigratoria;

@Entity
@Table(name = "personas")
@XmlRootElement
@NamedQueries(
{
    // Returns every person sorted by first names; among equal names the order is whatever the
    // database yields.
    @NamedQuery(name = "Personas.findAll", query = "SELECT p FROM Personas p ORDER BY p.nombres")
})
public class Personas implements Serializable 
{
    private static final long serialVersionUID = 1L;
    
    // IDENTITY generation leaves this null on a new instance until the insert runs and the
    // database returns the key, which affects equals and hashCode below.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idpersona", nullable = false)    
    private Integer idpersona;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar los nombres")
    @DisplayName(displayName = "Primer Nombre", edit = true)
    @Column(name = "nombres", nullable = false, length = 100)    
    private String nombres;

    @Basic(optional = false)
    @NotNull(message = "Debe especificar los apellidos")
    @DisplayName(displayName = "Primer Apellido", edit = true)
    @Column(name = "apellidos", nullable = false, length = 100)    
    private String apellidos;
    
    // Holds the TipoGenero code rather than the enum; reading and writing it through getGenero and
    // setGenero keeps it a code the enum produced.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar el género")
    @DisplayName(displayName = "Género", edit = true)
    @DisplayEnum(enumClass = TipoGenero.class)
    @Column(name = "genero", nullable = false)    
    private Integer genero;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar número de Identificación")
    @DisplayName(displayName = "Número de Identificación", edit = true)
    @Column(name = "dpi", nullable = false, length = 15)    
    private String dpi;
            
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un NIT")
    @DisplayName(displayName = "NIT", edit = true)
    @Column(name = "nit", nullable = false, length = 15)    
    private String nit;
    
    // TemporalType.DATE keeps only the calendar date, so any time of day carried by the Date is
    // dropped when stored.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar la fecha de nacimiento")
    @DisplayName(displayName = "Fecha de nacimiento", edit = true)
    @Column(name = "fechanac", nullable = false)    
    @Temporal(TemporalType.DATE)    
    private Date fechanac;
    
    // Joins on the idlocalidad key of the Localidades table, and optional = false marks the link
    // as required; the accessors for it are getLocalidad and setLocalidad, not named after the
    // field.
    @JoinColumn(name = "idlocalidad", referencedColumnName = "idlocalidad")
    @ManyToOne(optional = false)    
    private Localidades idlocalidad;
    
    @Basic(optional = false)
    @NotNull(message = "Se debe especificar el estado civil")
    @DisplayName(displayName = "Estado Civil", edit = true)
    @DisplayEnum(enumClass = TipoEC.class)
    @Column(name = "estadocivil", nullable = false)    
    private Integer estadocivil;
                
    // The country codes here and below accept null in the column, and their setters clear the
    // field when handed null instead of dereferencing it.
    @Basic(optional = false)
    @DisplayName(displayName = "Pais Residencia", edit = true)
    @DisplayEnum(enumClass = TipoPais.class)
    @Column(name = "paisres", nullable = true)    
    private Integer paisres;
    
    @Basic(optional = false)
    @NotNull(message = "Se debe especificar la dirección")
    @DisplayName(displayName = "Dirección", edit = true)
    @Column(name = "direccion", nullable = false, length = 100)    
    private String direccion;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Zona", edit = true)
    @Column(name = "zona", nullable = true, length = 5)    
    private String zona;
    
    @Basic(optional = false)    
    @DisplayName(displayName = "Teléfono", edit = true)
    @Column(name = "telefono", nullable = true, length = 30)    
    private String telefono;
    
    @Basic(optional = false)    
    @DisplayName(displayName = "E-mail", edit = true)
    @Column(name = "email", nullable = true, length = 50)
    private String email;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Profesión/Oficio", edit = true)
    @Column(name = "profesion", nullable = true, length = 50)    
    private String profesion;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Entidad", edit = true)
    @Column(name = "entidad", nullable = true, length = 200)    
    private String entidad;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Puesto", edit = true)
    @Column(name = "puesto", nullable = true, length = 100)    
    private String puesto;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Pais Entidad", edit = true)
    @DisplayEnum(enumClass = TipoPais.class)
    @Column(name = "paisent", nullable = true)    
    private Integer paisent;
    
    /*Datos para datos personales.*/
    
    @Basic(optional = false)    
    @DisplayName(displayName = "Pais Nacimiento", edit = true)
    @DisplayEnum(enumClass = TipoPais.class)
    @Column(name = "paisnac", nullable = true)    
    private Integer paisnac;
    
    // A second many-to-one to the same Localidades key, held in its own idlocalidadnac column, so
    // the birth locality can differ from the one in idlocalidad.
    @JoinColumn(name = "idlocalidadnac", referencedColumnName = "idlocalidad")
    @ManyToOne(optional = false)    
    private Localidades idlocalidadnac;
    
    // The int default 1 in columnDefinition only shapes DDL generated from this mapping; an insert
    // through JPA writes whatever tipoi holds, and @NotNull flags a null value.
    @Basic(optional = false)
    @NotNull(message = "Deebe definir un Tipo de Identificación")
    @DisplayName(displayName = "Tipo de Identificación", edit = true)
    @DisplayEnum(enumClass = TipoIdentificacion.class)
    @Column(name = "tipoi", nullable = false, columnDefinition = "int default 1")    
    private Integer tipoi;      
            
    @Basic(optional = false)
    @DisplayName(displayName = "Pais Emision Documento", edit = true)
    @DisplayEnum(enumClass = TipoPais.class)
    @Column(name = "paisdoc", nullable = true)    
    private Integer paisdoc; 
    
    @Basic(optional = false)
    @DisplayName(displayName = "Nacionalidad", edit = true)
    @DisplayEnum(enumClass = TipoPais.class)
    @Column(name = "tiponac", nullable = true)    
    private Integer tiponac; 
    
    @Basic(optional = false)
    @DisplayName(displayName = "Condicion Migratoria", edit = true)
    @DisplayEnum(enumClass = TipoMigratoria.class)
    @Column(name = "cmigratoria", nullable = true)    
    private Integer cmigratoria;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar el Propósito RC")
    @DisplayName(displayName = "Propósito RC", edit = true)
    @Column(name = "propositorc", nullable = false, length = 200)    
    private String propositorc;
    
    // pep and cpe hold TipoOpcion codes; their setters accept null and clear the field, while the
    // column and @NotNull both expect a value by the time the row is saved.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar si es PEP")
    @DisplayName(displayName = "PEP", edit = true)
    @DisplayEnum(enumClass = TipoOpcion.class)
    @Column(name = "pep", nullable = false)    
    private Integer pep;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar si es CPE")
    @DisplayName(displayName = "CPE", edit = true)
    @DisplayEnum(enumClass = TipoOpcion.class)
    @Column(name = "cpe", nullable = false)    
    private Integer cpe;
    
    // As with tipoi, the int default 1 applies only to generated DDL; setEstado dereferences its
    // argument, so it needs a non-null TipoEstado.
    @Basic(optional = false)
    @NotNull(message = "Debe asignar un Estado")
    @DisplayName(displayName = "Estado del Cliente", edit = true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")    
    private Integer estado;    
    
    public Personas() 
    {
    }
    
    // Sets only the key; because equals compares nothing but idpersona, such an instance equals a
    // fully loaded one with the same id.
    public Personas(Integer idpersona) 
    {
        this.idpersona = idpersona;
    }

    // Fills the key and three of the required text fields; the other @NotNull fields stay null and
    // must be set before the entity passes validation.
    public Personas(Integer idpersona, String nombres, String apellidos, String direccion) 
    {
        this.idpersona = idpersona;
        this.nombres = nombres;
        this.apellidos = apellidos;
        this.direccion = direccion;
    }

    public Integer getIdpersona()
    {
        return idpersona;
    }

    public void setIdpersona(Integer idpersona) 
    {
        this.idpersona = idpersona;
    }

    public String getNombres() 
    {
        return nombres;
    }

    public void setNombres(String nombres) 
    {
        this.nombres = nombres;
    }

    public String getApellidos() 
    {
        return apellidos;
    }

    public void setApellidos(String apellidos) 
    {
        this.apellidos = apellidos;
    }

    // Returns null when no code is stored, otherwise decodes the stored integer through
    // TipoGenero.getEnum.
    public TipoGenero getGenero()
    {
        if(genero!=null)
            return TipoGenero.getEnum(genero);
        return null;
    }

    // Calls getValue() on the argument, so a null TipoGenero throws NullPointerException and this
    // setter cannot clear the field; setEstadocivil, setTipoIdentificacion and setEstado behave
    // the same way.
    public void setGenero(TipoGenero genero) 
    {
        this.genero = genero.getValue();
    }

    // Under JavaBeans naming these accessors form a property called DPI, while the field and
    // column are dpi, which matters to anything that binds by property name.
    public String getDPI() 
    {
        return dpi;
    }

    public void setDPI(String dpi) 
    {
        this.dpi = dpi;
    }
    
    public String getNit()
    {
        return this.nit;
    }
    
    public void setNit(String nit)
    {
        this.nit = nit;
    }
    
    public Date getFechanac() 
    {
        return fechanac;
    }

    public void setFechanac(Date fechanac) 
    {
        this.fechanac = fechanac;
    }

    public Localidades getLocalidad()
    {
        return this.idlocalidad;
    }
    
    public void setLocalidad(Localidades idlocalidad)
    {
        this.idlocalidad = idlocalidad;
    }
     
    public Localidades getLocalidadNac()
    {
        return this.idlocalidadnac;
    }
    
    public void setLocalidadNac(Localidades localidad)
    {
        this.idlocalidadnac = localidad;
    }
    
    public TipoEC getEstadocivil() 
    {
        if(this.estadocivil!=null)
            return TipoEC.getEnum(estadocivil);
        return null;
    }

    public void setEstadocivil(TipoEC estadocivil) 
    {
        this.estadocivil = estadocivil.getValue();
    }
        
    public String getDireccion() 
    {
        return direccion;
    }

    public void setDireccion(String direccion) 
    {
        this.direccion = direccion;
    }
    
    public String getZona()
    {
        return this.zona;
    }
    
    public void setZona(String value)
    {
        this.zona = value;
    }
    
    public String getTelefono() 
    {
        return telefono;
    }

    public void setTelefono(String telefono) 
    {
        this.telefono = telefono;
    }
    
    public String getEmail()
    {
        return this.email;
    }
    
    public void setEmail(String value)
    {    
        this.email = value;    
    }
    
    public String getProfesion()
    {
        return this.profesion;
    }
    
    public void setProfesion(String value)
    {
        this.profesion = value;
    }
    
    public String getEntidad()
    {
        return this.entidad;
    }
    
    public void setEntidad(String value)
    {
        this.entidad = value;
    }
    
    public String getPuesto()
    {
        return this.puesto;
    }
    
    public void setPuesto(String value)
    {
        this.puesto = value;
    }
    
    public TipoPais getPaisEnt()
    {
        if(this.paisent!=null)
            return TipoPais.getEnum(paisent);
        return null;
    }
    
    public void setPaisEnt(TipoPais value)
    {
        // Clearing first and then setting only for a non-null value lets a caller pass null to
        // remove the code; setPaisNac, setPaisDoc, setPaisRes, setTipoNac, setCMigratoria, setPEP
        // and setCPE use the same pattern.
        this.paisent = null;
        if(value!=null)
            this.paisent = value.getValue();
    }
    
    public TipoIdentificacion getTipoIdentificacion()
    {
        if(this.tipoi!=null)
            return TipoIdentificacion.getEnum(tipoi);
        return null;
    }
    
    public void setTipoIdentificacion(TipoIdentificacion tipo)
    {
        this.tipoi = tipo.getValue();
    }
    
    public TipoPais getPaisNac()
    {
        if(this.paisnac!=null)
            return TipoPais.getEnum(paisnac);
        return null;
    }
    
    public void setPaisNac(TipoPais value)
    {
        this.paisnac = null;
        if(value!=null)
            this.paisnac = value.getValue();
    }    
    
    public TipoPais getPaisDoc()
    {
        if(this.paisdoc!=null)
            return TipoPais.getEnum(paisdoc);
        return null;
    }
    
    public void setPaisDoc(TipoPais value)
    {
        this.paisdoc = null;
        if(value!=null)
            this.paisdoc = value.getValue();
    }    
    
    public TipoPais getPaisRes()
    {
        if(this.paisres!=null)
            return TipoPais.getEnum(paisres);
        return null;
    }
    
    public void setPaisRes(TipoPais value)
    {
        this.paisres = null;
        if(value!=null)
            this.paisres = value.getValue();
    }    
    
    // Reads the tiponac column, which holds a TipoPais code like the other country fields.
    public TipoPais getTipoNac()
    {
        if(this.tiponac!=null)
            return TipoPais.getEnum(tiponac);
        return null;
    }
    
    public void setTipoNac(TipoPais value)
    {
        this.tiponac = null;
        if(value!=null)        
            this.tiponac = value.getValue();
    }    
    
    public TipoMigratoria getCMigratoria()
    {
        if(cmigratoria!=null)
            return TipoMigratoria.getEnum(cmigratoria);
        return null;
    }
    
    public void setCMigratoria(TipoMigratoria value)
    {
        this.cmigratoria = null;
        if(value!=null)        
            this.cmigratoria = value.getValue();
    }
    
    public String getPropositoRC()
    {
        return this.propositorc;
    }
    
    public void setPropositoRC(String value)
    {
        this.propositorc = value;
    }
    
    public TipoOpcion getPEP()
    {
        if(this.pep!=null)
            return TipoOpcion.getEnum(pep);
        return null;
    }
    
    public void setPEP(TipoOpcion value)
    {
        this.pep = null;
        if(value!=null)
            this.pep = value.getValue();
    }
    
    public TipoOpcion getCPE()
    {
        if(this.cpe!=null)
            return TipoOpcion.getEnum(cpe);
        return null;
    }
    
    public void setCPE(TipoOpcion value)
    {
        this.cpe = null;
        if(value!=null)
            this.cpe = value.getValue();
    }
    public TipoEstado getEstado()
    {
        if(this.estado!=null)
            return TipoEstado.getEnum(estado);
        return null;
    }
    
    public void setEstado(TipoEstado estado) 
    {
        this.estado = estado.getValue();
    }
    
    @Override
    public int hashCode() 
    {
        int hash = 0;
        // The hash is the id's hash, or 0 while the id is null; because IDENTITY assigns the id at
        // insert, an instance placed in a hash set before persisting hashes differently afterward
        // and may no longer be found there.
        hash += (idpersona != null ? idpersona.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) 
    {
        if (!(object instanceof Personas)) 
        {
            return false;
        }
        Personas other = (Personas) object;
        // Unequal when exactly one id is null, or when both are set and differ. So two unsaved
        // instances with null ids count as equal, and two instances with id 5 are equal whatever
        // their other fields hold; a null argument already fails the instanceof test above.
        if ((this.idpersona == null && other.idpersona != null) || (this.idpersona != null && !this.idpersona.equals(other.idpersona)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() 
    {
        // Joins first names and last names with one space: nombres X and apellidos Y give X Y, and
        // a missing part prints as the text null.
        return this.nombres + " " + this.apellidos;
    }
}
