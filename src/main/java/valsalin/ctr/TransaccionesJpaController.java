package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Transacciones;

/**
 * Controlador JPA de Transacciones: crea, edita y elimina por id.
 */
public class TransaccionesJpaController extends JpaController {

    /**
     * Binds JpaController to Transacciones with the given factory; no other state is kept.
     */
    public TransaccionesJpaController(EntityManagerFactory emf) {
        super(emf, Transacciones.class);
    }
}
