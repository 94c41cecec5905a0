package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Referencias;

/**
 * Controlador JPA de Referencias: crea, edita y elimina por id.
 */
public class ReferenciasJpaController extends JpaController {

    /**
     * Binds JpaController to Referencias with the given factory; no other state is kept.
     */
    public ReferenciasJpaController(EntityManagerFactory emf) {
        super(emf, Referencias.class);
    }
}
