package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.MetodoCapitalizacion;

/**
 * Controlador JPA de MetodoCapitalizacion: crea, edita y elimina por id.
 */
public class MetodoCapitalizacionJpaController extends JpaController {

    /**
     * Binds JpaController to MetodoCapitalizacion with the given factory; no other state is kept
     * here.
     */
    public MetodoCapitalizacionJpaController(EntityManagerFactory emf) {
        super(emf, MetodoCapitalizacion.class);
    }
}
