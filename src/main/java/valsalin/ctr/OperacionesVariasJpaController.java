package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.OperacionesVarias;

/**
 * Controlador JPA de OperacionesVarias: crea, edita y elimina por id.
 */
public class OperacionesVariasJpaController extends JpaController {

    /**
     * Binds JpaController to OperacionesVarias with the given factory; no other state is kept.
     */
    public OperacionesVariasJpaController(EntityManagerFactory emf) {
        super(emf, OperacionesVarias.class);
    }
}
