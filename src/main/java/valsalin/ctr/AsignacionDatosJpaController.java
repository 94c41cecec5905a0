package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.AsignacionDatos;

/**
 * Controlador JPA de AsignacionDatos: crea, edita y elimina por id.
 */
public class AsignacionDatosJpaController extends JpaController {

    /**
     * Binds JpaController to AsignacionDatos with the given factory; no other state is kept.
     */
    public AsignacionDatosJpaController(EntityManagerFactory emf) {
        super(emf, AsignacionDatos.class);
    }
}
