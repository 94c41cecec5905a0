package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Seguros;

/**
 * Controlador JPA de Seguros: crea, edita y elimina por id.
 */
public class SegurosJpaController extends JpaController {

    /**
     * Hands emf and the Seguros class to JpaController; nothing else is set up.
     */
    public SegurosJpaController(EntityManagerFactory emf) {
        super(emf, Seguros.class);
    }
}
