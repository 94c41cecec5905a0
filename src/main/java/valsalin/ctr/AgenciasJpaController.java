package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Agencias;

/**
 * Controlador JPA de Agencias: crea, edita y elimina por id.
 */
public class AgenciasJpaController extends JpaController {

    /**
     * Hands emf and the Agencias class to JpaController; nothing else is set up.
     */
    public AgenciasJpaController(EntityManagerFactory emf) {
        super(emf, Agencias.class);
    }
}
