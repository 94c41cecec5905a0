package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Entidades;

/**
 * Controlador JPA de Entidades: crea, edita y elimina por id.
 */
public class EntidadesJpaController extends JpaController {

    /**
     * Hands emf and the Entidades class to JpaController; nothing else is set up.
     */
    public EntidadesJpaController(EntityManagerFactory emf) {
        super(emf, Entidades.class);
    }
}
