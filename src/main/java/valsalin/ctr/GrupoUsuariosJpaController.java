package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.GrupoUsuarios;

/**
 * Controlador JPA de GrupoUsuarios: crea, edita y elimina por id.
 */
public class GrupoUsuariosJpaController extends JpaController {

    /**
     * Binds JpaController to GrupoUsuarios with the given factory; no other state is kept.
     */
    public GrupoUsuariosJpaController(EntityManagerFactory emf) {
        super(emf, GrupoUsuarios.class);
    }
}
