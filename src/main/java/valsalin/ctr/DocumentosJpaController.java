package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Documentos;

/**
 * Controlador JPA de Documentos: crea, edita y elimina por id.
 */
public class DocumentosJpaController extends JpaController {

    /**
     * Hands emf and the Documentos class to JpaController; nothing else is set up.
     */
    public DocumentosJpaController(EntityManagerFactory emf) {
        super(emf, Documentos.class);
    }
}
