package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Bancos;

/**
 * Controlador JPA de Bancos: crea, edita y elimina por id.
 */
public class BancosJpaController extends JpaController {

    /**
     * Hands emf and the Bancos class to JpaController; nothing else is set up.
     */
    public BancosJpaController(EntityManagerFactory emf) {
        super(emf, Bancos.class);
    }
}
