package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DefinicionCredito;

/**
 * Controlador JPA de DefinicionCredito: crea, edita y elimina por id.
 */
public class DefinicionCreditoJpaController extends JpaController {

    /**
     * Binds JpaController to DefinicionCredito with the given factory; no other state is kept.
     */
    public DefinicionCreditoJpaController(EntityManagerFactory emf) {
        super(emf, DefinicionCredito.class);
    }
}
