package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.ClasificacionAhorro;

/**
 * Controlador JPA de ClasificacionAhorro: crea, edita y elimina por id.
 */
public class ClasificacionAhorroJpaController extends JpaController {

    /**
     * Binds JpaController to ClasificacionAhorro with the given factory; no other state is kept
     * here.
     */
    public ClasificacionAhorroJpaController(EntityManagerFactory emf) {
        super(emf, ClasificacionAhorro.class);
    }
}
