package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.Usuarios;

/**
 * Controlador JPA de Usuarios: crea, edita y elimina por id.
 */
public class UsuariosJpaController extends JpaController {

    /**
     * Hands emf and the Usuarios class to JpaController; nothing else is set up.
     */
    public UsuariosJpaController(EntityManagerFactory emf) {
        super(emf, Usuarios.class);
    }
}
