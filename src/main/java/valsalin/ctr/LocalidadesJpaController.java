package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Localidades;

/**
 * Controlador JPA de Localidades: crea, edita y elimina por id.
 */
public class LocalidadesJpaController extends JpaController {

    /**
     * Binds JpaController to Localidades with the given factory; no other state is kept.
     */
    public LocalidadesJpaController(EntityManagerFactory emf) {
        super(emf, Localidades.class);
    }
}
