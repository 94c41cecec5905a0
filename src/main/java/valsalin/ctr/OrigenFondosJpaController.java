package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.OrigenFondos;

/**
 * Controlador JPA de OrigenFondos: crea, edita y elimina por id.
 */
public class OrigenFondosJpaController extends JpaController {

    /**
     * Binds JpaController to OrigenFondos with the given factory; no other state is kept.
     */
    public OrigenFondosJpaController(EntityManagerFactory emf) {
        super(emf, OrigenFondos.class);
    }
}
