package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Terminales;

/**
 * Controlador JPA de Terminales: crea, edita y elimina por id.
 */
public class TerminalesJpaController extends JpaController {

    /**
     * Hands emf and the Terminales class to JpaController; nothing else is set up.
     */
    public TerminalesJpaController(EntityManagerFactory emf) {
        super(emf, Terminales.class);
    }
}
