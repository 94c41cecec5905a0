package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Ingresos;

/**
 * Controlador JPA de Ingresos: crea, edita y elimina por id.
 */
public class IngresosJpaController extends JpaController {

    /**
     * Hands emf and the Ingresos class to JpaController; nothing else is set up.
     */
    public IngresosJpaController(EntityManagerFactory emf) {
        super(emf, Ingresos.class);
    }
}
