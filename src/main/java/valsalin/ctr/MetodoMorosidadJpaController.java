package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.MetodoMorosidad;

/**
 * Controlador JPA de MetodoMorosidad: crea, edita y elimina por id.
 */
public class MetodoMorosidadJpaController extends JpaController {

    /**
     * Binds JpaController to MetodoMorosidad with the given factory; no other state is kept.
     */
    public MetodoMorosidadJpaController(EntityManagerFactory emf) {
        super(emf, MetodoMorosidad.class);
    }
}
