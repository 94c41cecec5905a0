package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DefinicionAhorro;

/**
 * Controlador JPA de DefinicionAhorro: crea, edita y elimina por id.
 */
public class DefinicionAhorroJpaController extends JpaController {

    /**
     * Binds JpaController to DefinicionAhorro with the given factory; no other state is kept.
     */
    public DefinicionAhorroJpaController(EntityManagerFactory emf) {
        super(emf, DefinicionAhorro.class);
    }
}
