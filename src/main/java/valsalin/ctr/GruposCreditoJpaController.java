package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.GruposCredito;

/**
 * Controlador JPA de GruposCredito: crea, edita y elimina por id.
 */
public class GruposCreditoJpaController extends JpaController {

    /**
     * Binds JpaController to GruposCredito with the given factory; no other state is kept.
     */
    public GruposCreditoJpaController(EntityManagerFactory emf) {
        super(emf, GruposCredito.class);
    }
}
