package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Propiedades;

/**
 * Controlador JPA de Propiedades: crea, edita y elimina por id.
 */
public class PropiedadesJpaController extends JpaController {

    /**
     * Binds JpaController to Propiedades with the given factory; no other state is kept.
     */
    public PropiedadesJpaController(EntityManagerFactory emf) {
        super(emf, Propiedades.class);
    }
}
