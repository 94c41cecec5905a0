/*
 * JPA entity for the asignacioncajas table: links one required terminal to at most one cash box
 * under a database-generated id. Both links are plain many-to-one joins, so several rows may point
 * at the same terminal or the same box. Equality and hashing use only the id. toString builds a
 * label from the terminal name and, when a box is set, adds its description.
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

import nescer.table.ant.DisplayName;

/**
 * Asigna una caja a una terminal (computadora). Las operaciones de caja ofrecen las cajas
 * asignadas a la terminal de la sesion. La columna idcaja admite null desde la version 2406212.
 */
@Entity
@Table(name = "asignacioncajas")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionCajas.findAll", query = "SELECT a FROM AsignacionCajas a"),
    @NamedQuery(name = "AsignacionCajas.findByIdasignacion", query = "SELECT a FROM AsignacionCajas a WHERE a.idasignacion = :idasignacion")})
public class AsignacionCajas implements Serializable {
    private static final long serialVersionUID = 1L;
    // Stays null until the database assigns it on insert, so equals and hashCode only tell rows
    // apart after persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName="id", edit=false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // Required twice over: @NotNull fails bean validation first, and optional=false with
    // nullable=false make the mapping reject a missing terminal.
    @NotNull(message="Debe especificar una Terminal")
    @DisplayName(displayName="Terminal", edit=true)
    @JoinColumn(name = "idterminal", referencedColumnName = "idterminal", nullable = false)
    @ManyToOne(optional = false)
    private Terminales idterminal;
    // The column allows null (ALTER in StarCoope.updateAsgCajas).
    @DisplayName(displayName="Caja", edit=true)
    @JoinColumn(name = "idcaja", referencedColumnName = "idcaja", nullable = true)
    @ManyToOne
    private Cajas idcaja;

    public AsignacionCajas() {
    }
    public AsignacionCajas(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    public Integer getIdasignacion() {
        return idasignacion;
    }
    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }
    // Accessor names differ from field names. Because @Id sits on a field, JPA uses field access
    // here, so queries refer to the field names such as idterminal, not terminal.
    public Terminales getTerminal() {
        return idterminal;
    }
    public void setTerminal(Terminales terminal) {
        this.idterminal = terminal;
    }
    public Cajas getCaja() {
        return idcaja;
    }
    public void setCaja(Cajas caja) {
        this.idcaja = caja;
    }
    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for an unsaved assignment and equals the id's value after insert.
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AsignacionCajas)) {
            return false;
        }
        AsignacionCajas other = (AsignacionCajas) object;
        // Two unsaved assignments, both with null ids, compare equal; otherwise the ids must
        // match.
        if ((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion))) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        // A missing terminal becomes an empty string. Terminal "T1" with box "Caja 2" gives "T1,
        // Caja 2", without a box it gives "T1", and without a terminal but with a box it gives ",
        // Caja 2".
        String terminal = this.idterminal != null ? this.idterminal.getNombre() : "";
        if (this.idcaja != null) return terminal + ", " + this.idcaja.getDescripcion();
        return terminal;
    }
}
