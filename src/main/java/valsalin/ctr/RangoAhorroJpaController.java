package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.RangoAhorro;

/**
 * Controlador JPA de RangoAhorro: crea, edita y elimina por id.
 */
public class RangoAhorroJpaController extends JpaController {

    /**
     * Binds JpaController to RangoAhorro with the given factory; no other state is kept.
     */
    public RangoAhorroJpaController(EntityManagerFactory emf) {
        super(emf, RangoAhorro.class);
    }
}
