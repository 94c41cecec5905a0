package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.GrupoEconomico;

/**
 * Controlador JPA de GrupoEconomico: crea, edita y elimina por id.
 */
public class GrupoEconomicoJpaController extends JpaController {

    /**
     * Binds JpaController to GrupoEconomico with the given factory; no other state is kept.
     */
    public GrupoEconomicoJpaController(EntityManagerFactory emf) {
        super(emf, GrupoEconomico.class);
    }
}
