package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DefinicionCuenta;

/**
 * Controlador JPA de DefinicionCuenta: crea, edita y elimina por id.
 */
public class DefinicionCuentaJpaController extends JpaController {

    /**
     * Binds JpaController to DefinicionCuenta with the given factory; no other state is kept.
     */
    public DefinicionCuentaJpaController(EntityManagerFactory emf) {
        super(emf, DefinicionCuenta.class);
    }
}
