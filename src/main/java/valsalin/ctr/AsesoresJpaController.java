package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Asesores;

/**
 * Controlador JPA de Asesores: crea, edita y elimina por id.
 */
public class AsesoresJpaController extends JpaController {

    /**
     * Hands emf and the Asesores class to JpaController; nothing else is set up.
     */
    public AsesoresJpaController(EntityManagerFactory emf) {
        super(emf, Asesores.class);
    }
}
