package valsalin.ctr;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import valsalin.ent.DefinicionCuenta;
import valsalin.ent.DetalleSeguros;
import valsalin.ent.Documentos;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoCuenta;

/**
 * Saves and deletes a request together with its account definition in one transaction.
 */
public class SolicitudesJPAC implements Serializable {

    public SolicitudesJPAC(EntityManagerFactory emf, TipoCuenta tipo) {
        this.emf = emf;
        this.tipo = tipo;
    }
    private EntityManagerFactory emf = null;
    private TipoCuenta tipo;

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * Exceptions are not caught here, so they reach the caller, and work that did not commit
     * is rolled back before the entity manager is closed.
     */
    public void saveData(Solicitudes solicitud, DefinicionCuenta definicion) {

        EntityManager em = null;

        try {
            em = getEntityManager();
            em.getTransaction().begin();
            //primero guardar la definicion de la cuenta
            if (definicion.getIddefinicion() == null) {
                em.persist(definicion);
            } else {
                definicion = em.merge(definicion);
            }
            //asignar la definicion a la solicitud
            solicitud.setDefinicion(definicion);
            //guarda en la tabla de solicitudes
            if (solicitud.getIdsolicitud() == null) {
                em.persist(solicitud);
            } else {
                solicitud = em.merge(solicitud);
            }

            //se actualiza el numero de correlativo
            Documentos documento = solicitud.getDocumento();
            if (documento.getCorrelativo() > 0) {
                // The next correlativo is the request number plus one, e.g. request 40 leaves 41.
                // Unlike cash operations, the request number is not checked for uniqueness.
                documento.setCorrelativo(solicitud.getNumero().longValue() + 1L);
                em.merge(documento);
            }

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

    public void deleteData(Solicitudes solicitud, DefinicionCuenta definicion) {

        EntityManager em = null;

        try {
            em = getEntityManager();
            em.getTransaction().begin();
            //primero eliminar los detalles de seguro
            Query qr = em.createQuery("DELETE FROM DetalleSeguros d WHERE d.iddefinicion = :definicion", DetalleSeguros.class);
            qr.setParameter("definicion", definicion);
            qr.executeUpdate();
            //luego las deducciones y las asignaciones (secundarios, beneficiarios, fiadores)
            em.createQuery("DELETE FROM DetalleDeducciones d WHERE d.iddefinicion = :definicion")
                    .setParameter("definicion", definicion).executeUpdate();
            em.createQuery("DELETE FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud")
                    .setParameter("solicitud", solicitud).executeUpdate();
            //segundo eliminar la definicion de la cuenta
            DefinicionCuenta definiciondel = em.getReference(DefinicionCuenta.class, definicion.getIddefinicion());
            em.remove(definiciondel);
            //tercero eliminar la solicitud
            Solicitudes solicitudel = em.getReference(Solicitudes.class, solicitud.getIdsolicitud());
            em.remove(solicitudel);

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
