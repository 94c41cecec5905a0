package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DetalleSeguros;

/**
 * Controlador JPA de DetalleSeguros: crea, edita y elimina por id.
 */
public class DetalleSegurosJpaController extends JpaController {

    /**
     * Binds JpaController to DetalleSeguros with the given factory; no other state is kept.
     */
    public DetalleSegurosJpaController(EntityManagerFactory emf) {
        super(emf, DetalleSeguros.class);
    }
}
