package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Personas;

/**
 * Controlador JPA de Personas: crea, edita y elimina por id.
 */
public class PersonasJpaController extends JpaController {

    /**
     * Hands emf and the Personas class to JpaController; nothing else is set up.
     */
    public PersonasJpaController(EntityManagerFactory emf) {
        super(emf, Personas.class);
    }
}
