package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Cobros;

/**
 * Controlador JPA de Cobros: crea, edita y elimina por id.
 */
public class CobrosJpaController extends JpaController {

    /**
     * Hands emf and the Cobros class to JpaController; nothing else is set up.
     */
    public CobrosJpaController(EntityManagerFactory emf) {
        super(emf, Cobros.class);
    }
}
