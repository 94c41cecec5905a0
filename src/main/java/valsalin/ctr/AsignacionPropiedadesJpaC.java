package valsalin.ctr;

import javax.persistence.EntityManagerFactory;

import nescer.table.mod.JpaController;

import valsalin.ent.AsignacionPropiedades;

/**
 * Controlador JPA de AsignacionPropiedades: crea, edita y elimina por id.
 */
public class AsignacionPropiedadesJpaC extends JpaController {

    /**
     * Binds JpaController to AsignacionPropiedades with the given factory; no other state is kept.
     */
    public AsignacionPropiedadesJpaC(EntityManagerFactory emf) {
        super(emf, AsignacionPropiedades.class);
    }
}
