package valsalin.bns;

import valsalin.ent.Permisos;

/**
 * One menu button in the permissions grid: its "task.button" description, the permission it
 * stands for and whether the group holds it.
 */
public class DetallePermisos {

    private String descripcion = null;
    private Permisos permiso = null;
    /**
     * Starts false, so a new row shows the permission as not held until it is set.
     */
    private boolean selected = false;

    public DetallePermisos() {

    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Permisos getPermiso() {
        return permiso;
    }

    public void setPermiso(Permisos permiso) {
        this.permiso = permiso;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
