package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Firmas;

/**
 * Controlador JPA de Firmas: crea, edita y elimina por id.
 */
public class FirmasJpaController extends JpaController {

    /**
     * Hands emf and the Firmas class to JpaController; nothing else is set up.
     */
    public FirmasJpaController(EntityManagerFactory emf) {
        super(emf, Firmas.class);
    }
}
