package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.PeriodoAmortizacion;

/**
 * Controlador JPA de PeriodoAmortizacion: crea, edita y elimina por id.
 */
public class PeriodoAmortizacionJpaController extends JpaController {

    /**
     * Binds JpaController to PeriodoAmortizacion with the given factory; no other state is kept
     * here.
     */
    public PeriodoAmortizacionJpaController(EntityManagerFactory emf) {
        super(emf, PeriodoAmortizacion.class);
    }
}
