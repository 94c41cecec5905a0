package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.ListaDatos;

/**
 * Controlador JPA de ListaDatos: crea, edita y elimina por id.
 */
public class ListaDatosJpaController extends JpaController {

    /**
     * Hands emf and the ListaDatos class to JpaController; nothing else is set up.
     */
    public ListaDatosJpaController(EntityManagerFactory emf) {
        super(emf, ListaDatos.class);
    }
}
