package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.RelacionClientes;

/**
 * Controlador JPA de RelacionClientes: crea, edita y elimina por id.
 */
public class RelacionClientesJpaController extends JpaController {

    /**
     * Binds JpaController to RelacionClientes with the given factory; no other state is kept.
     */
    public RelacionClientesJpaController(EntityManagerFactory emf) {
        super(emf, RelacionClientes.class);
    }
}
