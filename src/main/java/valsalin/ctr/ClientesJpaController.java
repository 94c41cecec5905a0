package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Clientes;

/**
 * Controlador JPA de Clientes: crea, edita y elimina por id.
 */
public class ClientesJpaController extends JpaController {

    /**
     * Hands emf and the Clientes class to JpaController; nothing else is set up.
     */
    public ClientesJpaController(EntityManagerFactory emf) {
        super(emf, Clientes.class);
    }
}
