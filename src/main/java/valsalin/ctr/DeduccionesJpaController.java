package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Deducciones;

/**
 * Controlador JPA de Deducciones: crea, edita y elimina por id.
 */
public class DeduccionesJpaController extends JpaController {

    /**
     * Binds JpaController to Deducciones with the given factory; no other state is kept.
     */
    public DeduccionesJpaController(EntityManagerFactory emf) {
        super(emf, Deducciones.class);
    }
}
