package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.AsignacionDocs;

/**
 * Controlador JPA de AsignacionDocs: crea, edita y elimina por id.
 */
public class AsignacionDocsJpaController extends JpaController {

    /**
     * Binds JpaController to AsignacionDocs with the given factory; no other state is kept.
     */
    public AsignacionDocsJpaController(EntityManagerFactory emf) {
        super(emf, AsignacionDocs.class);
    }
}
