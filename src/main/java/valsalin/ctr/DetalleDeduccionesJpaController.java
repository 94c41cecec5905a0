package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DetalleDeducciones;

/**
 * Controlador JPA de DetalleDeducciones: crea, edita y elimina por id.
 */
public class DetalleDeduccionesJpaController extends JpaController {

    /**
     * Binds JpaController to DetalleDeducciones with the given factory; no other state is kept
     * here.
     */
    public DetalleDeduccionesJpaController(EntityManagerFactory emf) {
        super(emf, DetalleDeducciones.class);
    }
}
