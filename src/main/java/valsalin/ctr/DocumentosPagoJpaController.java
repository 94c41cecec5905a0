package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DocumentosPago;

/**
 * Controlador JPA de DocumentosPago: crea, edita y elimina por id.
 */
public class DocumentosPagoJpaController extends JpaController {

    /**
     * Binds JpaController to DocumentosPago with the given factory; no other state is kept.
     */
    public DocumentosPagoJpaController(EntityManagerFactory emf) {
        super(emf, DocumentosPago.class);
    }
}
