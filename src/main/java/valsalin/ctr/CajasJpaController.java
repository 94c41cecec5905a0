package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Cajas;

/**
 * Controlador JPA de Cajas: crea, edita y elimina por id.
 */
public class CajasJpaController extends JpaController {

    /**
     * Hands emf and the Cajas class to JpaController; nothing else is set up.
     */
    public CajasJpaController(EntityManagerFactory emf) {
        super(emf, Cajas.class);
    }
}
