package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DatosVarios;

/**
 * Controlador JPA de DatosVarios: crea, edita y elimina por id.
 */
public class DatosVariosJpaController extends JpaController {

    /**
     * Binds JpaController to DatosVarios with the given factory; no other state is kept.
     */
    public DatosVariosJpaController(EntityManagerFactory emf) {
        super(emf, DatosVarios.class);
    }
}
