package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.AsignacionClientes;

/**
 * Controlador JPA de AsignacionClientes: crea, edita y elimina por id.
 */
public class AsignacionClientesJpaController extends JpaController {

    /**
     * Binds JpaController to AsignacionClientes with the given factory; no other state is kept
     * here.
     */
    public AsignacionClientesJpaController(EntityManagerFactory emf) {
        super(emf, AsignacionClientes.class);
    }
}
