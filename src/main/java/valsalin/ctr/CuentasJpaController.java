package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Cuentas;

/**
 * Controlador JPA de Cuentas: crea, edita y elimina por id.
 */
public class CuentasJpaController extends JpaController {

    /**
     * Hands emf and the Cuentas class to JpaController; nothing else is set up.
     */
    public CuentasJpaController(EntityManagerFactory emf) {
        super(emf, Cuentas.class);
    }
}
