package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Autorizaciones;

/**
 * Controlador JPA de Autorizaciones: crea, edita y elimina por id.
 */
public class AutorizacionesJpaController extends JpaController {

    /**
     * Binds JpaController to Autorizaciones with the given factory; no other state is kept.
     */
    public AutorizacionesJpaController(EntityManagerFactory emf) {
        super(emf, Autorizaciones.class);
    }
}
