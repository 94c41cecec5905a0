/*
 * Stores and deletes quotations, each call in its own transaction on a new EntityManager from the
 * given factory. saveData stores the account definition first, links the quotation to the managed
 * copy, stores the quotation and advances the quotation document's counter. deleteData removes the
 * definition and the quotation by id. Failures are not caught here and reach the caller after
 * rollback.
 */
package valsalin.ctr;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import valsalin.ent.Cotizaciones;
import valsalin.ent.DefinicionCuenta;
import valsalin.ent.Documentos;

public class CotizacionesJPAC implements Serializable {

    private EntityManagerFactory emf = null;

    public CotizacionesJPAC(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void saveData(Cotizaciones cotizacion, DefinicionCuenta definicion) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            if (definicion.getIddefinicion() == null) {
                em.persist(definicion);
            } else {
                // Keeping the merged instance lets the quotation point to a managed definition.
                definicion = em.merge(definicion);
            }
            cotizacion.setDefinicion(definicion);

            if (cotizacion.getIdcotizacion() == null) {
                em.persist(cotizacion);
            } else {
                cotizacion = em.merge(cotizacion);
            }
            Documentos documento = cotizacion.getDocumento();
            // Only a positive counter advances, to the quotation number plus one; number 12 leaves
            // 13.
            if (documento.getCorrelativo() > 0) {
                documento.setCorrelativo(cotizacion.getNumero() + 1L);
                em.merge(documento);
            }
            // No catch block: a failure propagates, and the open transaction is rolled back in
            // finally before the manager is closed.
            em.getTransaction().commit();
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
    }

    /**
     * Both ids must be non-null, because getReference needs a key. The rows are looked up by
     * reference, not by query.
     */
    public void deleteData(Cotizaciones cotizacion, DefinicionCuenta definicion) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            DefinicionCuenta definiciondel = em.getReference(DefinicionCuenta.class, definicion.getIddefinicion());
            em.remove(definiciondel);
            Cotizaciones cotizaciondel = em.getReference(Cotizaciones.class, cotizacion.getIdcotizacion());
            em.remove(cotizaciondel);

            em.getTransaction().commit();
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
    }
}
