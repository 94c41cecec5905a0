/*
 * Maps each row of the propiedades table to a description, an optional text value and two codes,
 * tipo and grupo, as a JPA and JAXB entity. tipo is kept as an Integer TipoPropiedad code and
 * grupo as a Short TipoGrupo code. The enum accessors convert in both directions and return null
 * when nothing is stored. The database generates idpropiedad, and equality and hashing use only
 * that id.
 */
package valsalin.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoGrupo;
import valsalin.enu.TipoPropiedad;

@Entity
@Table(name = "propiedades")
@XmlRootElement
@NamedQueries(
{
    // Has no ORDER BY, so the result order is whatever the database returns.
    @NamedQuery(name = "Propiedades.findAll", query = "SELECT p FROM Propiedades p")
})
public class Propiedades implements Serializable 
{
    private static final long serialVersionUID = 1L;
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idpropiedad", nullable = false)    
    private Integer idpropiedad;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 20)    
    private String descripcion;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Valor", edit = true)
    @Column(name = "valor", nullable = true, length = 100)    
    private String valor;
    
    @Basic(optional = false)    
    @DisplayEnum(enumClass = TipoPropiedad.class)  
    @DisplayName(displayName = "Tipo", edit = true)
    @Column(name = "tipo", nullable = false)    
    private Integer tipo;
    
    @Basic(optional = false)
    @Column(name = "grupo", nullable = false)    
    private Short grupo;

    public Propiedades() 
    {
    }

    public Propiedades(Integer idpropiedad) 
    {
        this.idpropiedad = idpropiedad;
    }

    public Propiedades(Integer idpropiedad, String descripcion, String valor, TipoPropiedad tipo, TipoGrupo grupo) 
    {
        this.idpropiedad = idpropiedad;
        this.descripcion = descripcion;
        this.valor = valor;        
        this.tipo = tipo.getValue();
        // Narrows the TipoGrupo code to short, so the code must lie between -32768 and 32767; a
        // code of 40000, for example, would be stored as -25536. Both tipo and grupo are
        // dereferenced here, so neither may be null.
        this.grupo = (short)grupo.getValue();
    }

    public Integer getIdpropiedad() 
    {
        return idpropiedad;
    }

    public void setIdpropiedad(Integer idpropiedad) 
    {
        this.idpropiedad = idpropiedad;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public String getValor() 
    {
        return valor;
    }

    public void setValor(String valor)
    {
        this.valor = valor;
    }    

    public void setTipo(TipoPropiedad tipo) 
    {
        this.tipo = tipo.getValue();       
    }
    
    public TipoPropiedad getTipo()
    {
        if(this.tipo!=null)
            return TipoPropiedad.getEnum(tipo);
        return null;
    }
    
    public void setTipoGrupo(TipoGrupo grupo) 
    {
        // Same narrowing to short as the constructor, and a null grupo throws here too.
        this.grupo = (short)grupo.getValue();
    }
    
    public TipoGrupo getTipoGrupo()
    {
        // Widens the stored short back to int before decoding, mirroring the narrowing in
        // setTipoGrupo.
        if(this.grupo!=null)
            return TipoGrupo.getEnum(grupo.intValue());
        return null;
    }
    
    @Override
    public int hashCode() 
    {
        int hash = 0;
        hash += (idpropiedad != null ? idpropiedad.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Propiedades)) 
        {
            return false;
        }
        Propiedades other = (Propiedades) object;
        // Only ids are compared: two unsaved instances with null ids are equal, and any two with
        // the same id are equal regardless of descripcion or valor.
        if ((this.idpropiedad == null && other.idpropiedad != null) || (this.idpropiedad != null && !this.idpropiedad.equals(other.idpropiedad))) 
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() 
    {
        // Renders as descripcion = valor, so descripcion A and valor 1 give A = 1.
        return this.descripcion + " = " + this.valor;
    }
    
}
