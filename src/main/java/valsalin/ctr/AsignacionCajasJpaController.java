package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.AsignacionCajas;

/**
 * Controlador JPA de AsignacionCajas: crea, edita y elimina por id.
 */
public class AsignacionCajasJpaController extends JpaController {

    /**
     * Binds JpaController to AsignacionCajas with the given factory; no other state is kept.
     */
    public AsignacionCajasJpaController(EntityManagerFactory emf) {
        super(emf, AsignacionCajas.class);
    }
}
