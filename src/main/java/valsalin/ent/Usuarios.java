/*
 * Maps a row of usuarios: display name, login name, stored password code, a required group reached
 * through the idgrupo join, and an Integer estado that getEstado and setEstado convert through
 * TipoEstado. Three named queries fetch all users sorted by name, one user by id, or the users
 * matching a login name. Identity rests on idusuario alone.
 */
package valsalin.ent;

import java.io.Serializable;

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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import valsalin.enu.TipoEstado;

/**
 * Usuario del sistema: nombre, usuario de ingreso, clave (codificada con GenCod.Code), grupo de
 * usuarios (sus permisos) y estado. Al iniciar solo se pide ingreso si hay usuarios habilitados.
 */
@Entity
@Table(name = "usuarios")
@XmlRootElement
@NamedQueries({
    // findByUsuario compares usuario with = against the given parameter, and the column mapping
    // declares no unique constraint on usuario.
    @NamedQuery(name = "Usuarios.findAll", query = "SELECT u FROM Usuarios u ORDER BY u.nombre"),
    @NamedQuery(name = "Usuarios.findByIdusuario", query = "SELECT u FROM Usuarios u WHERE u.idusuario = :idusuario"),
    @NamedQuery(name = "Usuarios.findByUsuario", query = "SELECT u FROM Usuarios u WHERE u.usuario = :usuario")})
public class Usuarios implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idusuario", nullable = false)
    private Integer idusuario;
    @NotNull(message="Debe especificar el nombre")
    @Basic(optional = false)
    @DisplayName(displayName="Nombre", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    private String nombre;
    // Login name, required and at most 30 characters; findByUsuario looks users up by it.
    @NotNull(message="Debe especificar el usuario")
    @Basic(optional = false)
    @DisplayName(displayName="Usuario", edit=true)
    @Column(name = "usuario", nullable = false, length = 30)
    private String usuario;
    // Holds GenCod.Code of the typed password, never the password itself.
    @Basic(optional = false)
    @DisplayName(displayName="Clave", edit=true)
    @Column(name = "clave", nullable = true, length = 100)
    private String clave;
    // A non-optional many-to-one: the group must be set before persisting, and the idgrupo column
    // may not be null.
    @NotNull(message="Debe asignar un grupo")
    @DisplayName(displayName="Grupo", edit=true)
    @JoinColumn(name = "idgrupo", referencedColumnName = "idgrupo", nullable = false)
    @ManyToOne(optional = false)
    private GrupoUsuarios idgrupo;
    // The database default of 1 in columnDefinition corresponds to TipoEstado.HABILITADO; 0 is
    // DESHABILITADO.
    @NotNull(message="Debe asignar un Estado")
    @Basic(optional = false)
    @DisplayEnum(enumClass=TipoEstado.class)
    @DisplayName(displayName="Estado", edit=true)
    @Column(name = "estado", nullable = false, columnDefinition = "int default 1")
    private Integer estado;

    public Usuarios() {
    }
    public Usuarios(Integer idusuario) {
        this.idusuario = idusuario;
    }
    public Integer getIdusuario() {
        return idusuario;
    }
    public void setIdusuario(Integer idusuario) {
        this.idusuario = idusuario;
    }
    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public String getUsuario() {
        return usuario;
    }
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
    public String getClave() {
        return clave;
    }
    public void setClave(String clave) {
        this.clave = clave;
    }
    public GrupoUsuarios getGrupo() {
        return idgrupo;
    }
    public void setGrupo(GrupoUsuarios grupo) {
        this.idgrupo = grupo;
    }
    public TipoEstado getEstado() {
        // Returns null when no code is stored; otherwise TipoEstado.getEnum maps 1 to HABILITADO,
        // 0 to DESHABILITADO and any other number to null.
        if(this.estado!=null) return TipoEstado.getEnum(this.estado);
        return null;
    }
    public void setEstado(TipoEstado estado) {
        // A null argument throws NullPointerException from getValue.
        this.estado = estado.getValue();
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // Only the id feeds the hash, so every unsaved user hashes to 0 until the database assigns
        // idusuario.
        hash += (idusuario != null ? idusuario.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usuarios)) {
            return false;
        }
        Usuarios other = (Usuarios) object;
        // Users with equal ids are equal; two users whose ids are both null also compare equal.
        if ((this.idusuario == null && other.idusuario != null) || (this.idusuario != null && !this.idusuario.equals(other.idusuario))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // Returns the display name, not the login.
        return this.nombre;
    }
}
