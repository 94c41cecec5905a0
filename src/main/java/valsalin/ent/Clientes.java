/*
 * Persistent entity for the clientes table, holding a customer's names, identification numbers,
 * birth data, two Localidades links, address and contact details, employment data and several
 * coded attributes. Most coded attributes are stored as Integer columns and are reached only
 * through accessors that convert them to enums such as TipoPais, TipoGenero or TipoOpcion with
 * getEnum and getValue. Annotations supply NotNull validation messages, DisplayName labels with
 * edit flags, and DisplayEnum enum classes for display. A transient select flag goes unpersisted,
 * and equals and hashCode depend only on the generated idcliente.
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
import javax.persistence.Transient;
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
import valsalin.ive.TipoActuacion;
import valsalin.ive.TipoMigratoria;

@Entity
@Table(name = "clientes")
@XmlRootElement
@NamedQueries({
    // Sorts only by nombres, so customers sharing a first name come back in no defined order among
    // themselves.
    @NamedQuery(name = "Clientes.findAll", query = "SELECT c FROM Clientes c ORDER BY c.nombres")
})
public class Clientes implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // Assigned by the database on insert; until then it is null, which affects equals and hashCode
    // below.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idcliente", nullable = false)
    private Integer idcliente;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Código", edit = true)
    @Column(name = "codigo", nullable = true, length = 15)
    private String codigo;
    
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
    
    
    // Holds the TipoGenero code, not the enum; getGenero and setGenero do the conversion, and
    // DisplayEnum tells the display layer which enum decodes it.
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
    
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar la fecha de nacimiento")
    @DisplayName(displayName = "Fecha de nacimiento", edit = true)
    @Column(name = "fechanac", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechanac;
    
    // Residence locality; it carries no DisplayName, unlike most fields, and optional = false
    // makes the provider treat the link as required.
    @JoinColumn(name = "idlocalidad", referencedColumnName = "idlocalidad")
    @ManyToOne(optional = false)
    private Localidades idlocalidad;
    
    @Basic(optional = false)
    @NotNull(message = "Se debe especificar el estado civil")
    @DisplayName(displayName = "Estado Civil", edit = true)
    @DisplayEnum(enumClass = TipoEC.class)
    @Column(name = "estadocivil", nullable = false)
    private Integer estadocivil;
    
    // One of several country fields that store a TipoPais code; all of them map to nullable
    // columns and have null-clearing setters.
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
    
    @Basic(optional = false)
    @DisplayName(displayName = "Pais Nacimiento", edit = true)
    @DisplayEnum(enumClass = TipoPais.class)
    @Column(name = "paisnac", nullable = true)
    private Integer paisnac;
    
    
    // A second join to the same Localidades table through its own column, so birth and residence
    // localities are independent rows.
    @JoinColumn(name = "idlocalidadnac", referencedColumnName = "idlocalidad")
    @ManyToOne(optional = false)
    private Localidades idlocalidadnac;
    
    // The int default 1 definition matters only when the schema is generated from this mapping;
    // the entity still needs a non-null value to pass NotNull.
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
    @NotNull(message = "Debe asignar el Tipo de Actuación")
    @DisplayName(displayName = "Tipo de Actuación", edit = true)
    @DisplayEnum(enumClass = TipoActuacion.class)
    @Column(name = "tipoact", nullable = false)
    private Integer tipoact;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Calidad que Actua", edit = true)
    @Column(name = "calidadact", nullable = true, length = 100)
    private String calidadact;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar el Propósito RC")
    @DisplayName(displayName = "Propósito RC", edit = true)
    @Column(name = "propositorc", nullable = false, length = 200)
    private String propositorc;
    
    // PEP and CPE store TipoOpcion codes and are required, although their setters accept null.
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
    
    // The column default of 1 works like tipoi's: it comes from schema generation, while NotNull
    // still requires the entity to set a value.
    @Basic(optional = false)
    @NotNull(message = "Debe asignar un Estado")
    @DisplayName(displayName = "Estado del Cliente", edit = true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;
    
    // Kept only in memory; it is false for every freshly loaded or constructed instance and is
    // never written to the table.
    @Transient
    private boolean select;

    public Clientes() {
    }

    public Clientes(Integer idcliente) {
        this.idcliente = idcliente;
    }

    // Leaves every required coded field such as genero, tipoi and estado null, so those must be
    // set before validation passes.
    public Clientes(Integer idcliente, String nit, String nombres, String apellidos, String direccion) {
        this.idcliente = idcliente;
        this.nit = nit;
        this.nombres = nombres;
        this.apellidos = apellidos;
        this.direccion = direccion;
    }

    public Integer getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(Integer idcliente) {
        this.idcliente = idcliente;
    }
    
    public String getCodigo() {
        return this.codigo;
    }
    
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
    

    public String getNombres() {
        return nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }
    
    // Decodes the stored integer through TipoGenero.getEnum and returns null when no code is
    // stored rather than passing null to the lookup.
    public TipoGenero getGenero() 
    {
        if(this.genero != null)
            return TipoGenero.getEnum(this.genero);
        return null;
    }
    
    // Calls getValue() on the argument directly, so a null genero throws NullPointerException
    // instead of clearing the field.
    public void setGenero(TipoGenero genero) {
        this.genero = genero.getValue();
    }

    public String getDPI() {
        return dpi;
    }

    public void setDPI(String dpi) {
        this.dpi = dpi;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public Date getFechanac() {
        return fechanac;
    }

    public void setFechanac(Date fechanac) {
        this.fechanac = fechanac;
    }

    public Localidades getLocalidad() {
        return idlocalidad;
    }

    public void setLocalidad(Localidades idlocalidad) {
        this.idlocalidad = idlocalidad;
    }
    
    public Localidades getLocalidadNac() {
        return idlocalidadnac;
    }

    public void setLocalidadNac(Localidades localidad) {
        this.idlocalidadnac = localidad;
    }

    // Same null-safe decoding as getGenero, for the TipoEC code.
    public TipoEC getEstadocivil() {
        if(this.estadocivil != null)
            return TipoEC.getEnum(this.estadocivil);
        return null;
    }

    // Like setGenero, this requires a non-null value.
    public void setEstadocivil(TipoEC estadocivil) {
        this.estadocivil = estadocivil.getValue();
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getZona() {
        return zona;
    }
    
     public void setZona(String value) {
        this.zona = value;
    }
    
    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getProfesion() {
        return profesion;
    }

    public void setProfesion(String value) {
        this.profesion = value;
    }
    
    public String getEntidad() {
        return entidad;
    }

    public void setEntidad(String value) {
        this.entidad = value;
    }
    
    public String getPuesto() {
        return puesto;
    }

    public void setPuesto(String value) {
        this.puesto = value;
    }
    
    public TipoPais getPaisEnt() 
    {
        if(this.paisent != null)
            return TipoPais.getEnum(this.paisent);
        return null;
    }

    // Null clears paisent, which is nullable, as with the other nullable country fields.
    public void setPaisEnt(TipoPais value) {
        this.paisent = value != null ? value.getValue() : null;
    }
    
   
    
    public TipoIdentificacion getTipoIdentificacion() 
    {
        if(this.tipoi != null)
            return TipoIdentificacion.getEnum(this.tipoi);
        return null;
    }

    // Requires a non-null tipo, since getValue() is called on it directly.
    public void setTipoIdentificacion(TipoIdentificacion tipo) {
        this.tipoi = tipo.getValue();
    }
    
     
    public TipoPais getPaisNac() 
    {
        if(this.paisnac != null)
            return TipoPais.getEnum(this.paisnac);
        return null;
    }

    // Null clears paisnac, which is a nullable column.
    public void setPaisNac(TipoPais value) {
        this.paisnac = value != null ? value.getValue() : null;
    }
    
    
    public TipoPais getPaisDoc() 
    {
        if(this.paisdoc != null)
            return TipoPais.getEnum(this.paisdoc);
        return null;
    }

    // Resets to null first, so a null argument clears the stored country and a non-null one
    // replaces it.
    public void setPaisDoc(TipoPais value) {
        this.paisdoc = null;
        if(value != null)
            this.paisdoc = value.getValue();
    }
    
    public TipoPais getPaisRes() 
    {
        if(this.paisres != null)
            return TipoPais.getEnum(this.paisres);
        return null;
    }

    // Same clear-then-assign pattern as setPaisDoc, for the residence country.
    public void setPaisRes(TipoPais value) {
        this.paisres = null;
        if(value != null)
            this.paisres = value.getValue();
    }
    
    
    public TipoPais getTipoNac() 
    {
        if(this.tiponac != null)
            return TipoPais.getEnum(this.tiponac);
        return null;
    }

    // Same clear-then-assign pattern, for the nationality code.
    public void setTipoNac(TipoPais value) {
        this.tiponac = null;
        if(value != null)
            this.tiponac = value.getValue();
    }
    
    
    public TipoMigratoria getCMigratoria() 
    {
        if(this.cmigratoria != null)
            return TipoMigratoria.getEnum(this.cmigratoria);
        return null;
    }

    // Null clears the code; the column is nullable, so the cleared value can be persisted.
    public void setCMigratoria(TipoMigratoria value) {
        this.cmigratoria = null;
        if(value != null)
            this.cmigratoria = value.getValue();
    }
    
    public String getCalidadActua() {
        return calidadact;
    }

    public void setCalidadActua(String value) {
        this.calidadact = value;
    }
    
    
    public TipoActuacion getTipoActuacion() 
    {
        if(this.tipoact != null)
            return TipoActuacion.getEnum(this.tipoact);
        return null;
    }

    // Requires a non-null tipo; tipoact is also NotNull.
    public void setTipoActuacion(TipoActuacion tipo) {
        this.tipoact = tipo.getValue();
    }
    
    public String getPropositoRC() {
        return propositorc;
    }

    public void setPropositoRC(String value) {
        this.propositorc = value;
    }
    
    public TipoOpcion getPEP() 
    {
        if(this.pep != null)
            return TipoOpcion.getEnum(this.pep);
        return null;
    }

    // A null value clears pep, which then fails its NotNull check when the entity is validated.
    public void setPEP(TipoOpcion value) {
        this.pep = null;
        if(value != null)
            this.pep = value.getValue();
    }
    
    public TipoOpcion getCPE() 
    {
        if(this.cpe != null)
            return TipoOpcion.getEnum(this.cpe);
        return null;
    }

    // Same as setPEP: null is accepted here but is rejected by the NotNull check on cpe.
    public void setCPE(TipoOpcion value) {
        this.cpe = null;
        if(value != null)
            this.cpe = value.getValue();
    }
    
    public TipoEstado getEstado() 
    {
        if(this.estado != null)
            return TipoEstado.getEnum(this.estado);
        return null;
    }

    // Requires a non-null estado, since getValue() is called on it directly.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }
    
    public void setSelect(boolean value)
    {
        this.select = value;
    }
    
    public boolean isSelect()
    {
        return this.select;
    }

    // Hash depends only on idcliente, so all unsaved customers hash to 0 and the value changes
    // after insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcliente != null ? idcliente.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Clientes)) {
            return false;
        }
        Clientes other = (Clientes) object;
        // Both ids null counts as equal; two new customers with different names compare equal
        // until the database assigns ids.
        if ((this.idcliente == null && other.idcliente != null) || (this.idcliente != null && !this.idcliente.equals(other.idcliente))) {
            return false;
        }
        return true;
    }
      
    @Override
    public String toString() {
        // String concatenation turns a missing part into the text null; a customer with nombres
        // set and apellidos null prints the first names followed by " null".
        return nombres + " " + apellidos;
    }

}
