package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.TasasAmortizacion;

/**
 * Controlador JPA de TasasAmortizacion: crea, edita y elimina por id.
 */
public class TasasAmortizacionJpaController extends JpaController {

    /**
     * Binds JpaController to TasasAmortizacion with the given factory; no other state is kept.
     */
    public TasasAmortizacionJpaController(EntityManagerFactory emf) {
        super(emf, TasasAmortizacion.class);
    }
}
