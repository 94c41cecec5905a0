package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Egresos;

/**
 * Controlador JPA de Egresos: crea, edita y elimina por id.
 */
public class EgresosJpaController extends JpaController {

    /**
     * Hands emf and the Egresos class to JpaController; nothing else is set up.
     */
    public EgresosJpaController(EntityManagerFactory emf) {
        super(emf, Egresos.class);
    }
}
