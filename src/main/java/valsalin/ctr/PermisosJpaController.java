package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Permisos;

/**
 * Controlador JPA de Permisos: crea, edita y elimina por id.
 */
public class PermisosJpaController extends JpaController {

    /**
     * Hands emf and the Permisos class to JpaController; nothing else is set up.
     */
    public PermisosJpaController(EntityManagerFactory emf) {
        super(emf, Permisos.class);
    }
}
