package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Bitacora;

/**
 * Controlador JPA de Bitacora: crea, edita y elimina por id.
 */
public class BitacoraJpaController extends JpaController {

    /**
     * Hands emf and the Bitacora class to JpaController; nothing else is set up.
     */
    public BitacoraJpaController(EntityManagerFactory emf) {
        super(emf, Bitacora.class);
    }
}
