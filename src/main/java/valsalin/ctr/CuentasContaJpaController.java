package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.CuentasConta;

/**
 * Controlador JPA de CuentasConta: crea, edita y elimina por id.
 */
public class CuentasContaJpaController extends JpaController {

    /**
     * Binds JpaController to CuentasConta with the given factory; no other state is kept.
     */
    public CuentasContaJpaController(EntityManagerFactory emf) {
        super(emf, CuentasConta.class);
    }
}
