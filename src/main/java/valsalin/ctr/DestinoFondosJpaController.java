package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.DestinoFondos;

/**
 * Controlador JPA de DestinoFondos: crea, edita y elimina por id.
 */
public class DestinoFondosJpaController extends JpaController {

    /**
     * Binds JpaController to DestinoFondos with the given factory; no other state is kept.
     */
    public DestinoFondosJpaController(EntityManagerFactory emf) {
        super(emf, DestinoFondos.class);
    }
}
