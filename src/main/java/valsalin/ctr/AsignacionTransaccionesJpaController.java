package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.AsignacionTransacciones;

/**
 * Controlador JPA de AsignacionTransacciones: crea, edita y elimina por id.
 */
public class AsignacionTransaccionesJpaController extends JpaController {

    /**
     * Binds JpaController to AsignacionTransacciones with the given factory; no other state is
     * kept here.
     */
    public AsignacionTransaccionesJpaController(EntityManagerFactory emf) {
        super(emf, AsignacionTransacciones.class);
    }
}
