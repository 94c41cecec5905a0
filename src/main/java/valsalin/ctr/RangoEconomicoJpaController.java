package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.RangoEconomico;

/**
 * Controlador JPA de RangoEconomico: crea, edita y elimina por id.
 */
public class RangoEconomicoJpaController extends JpaController {

    /**
     * Binds JpaController to RangoEconomico with the given factory; no other state is kept.
     */
    public RangoEconomicoJpaController(EntityManagerFactory emf) {
        super(emf, RangoEconomico.class);
    }
}
