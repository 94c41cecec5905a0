package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.MetodoAmortizacion;

/**
 * Controlador JPA de MetodoAmortizacion: crea, edita y elimina por id.
 */
public class MetodoAmortizacionJpaController extends JpaController {

    /**
     * Binds JpaController to MetodoAmortizacion with the given factory; no other state is kept
     * here.
     */
    public MetodoAmortizacionJpaController(EntityManagerFactory emf) {
        super(emf, MetodoAmortizacion.class);
    }
}
