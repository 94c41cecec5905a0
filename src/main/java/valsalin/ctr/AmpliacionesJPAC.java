/*
 * Saves and removes an account extension (ampliación), each call in its own transaction on a fresh
 * EntityManager from the factory given at construction. saveData stores the account definition,
 * then the request pointing to it, then the extension account. It disables the account being
 * replaced and, for a new savings extension, moves the definition's amount from the old account to
 * the new one. It also advances the document counter. deleteData removes the extension with its
 * movements, definition and request, then re-enables the previous account with the same number
 * and, for savings, drops that account's latest movement. Both return false on any failure after
 * rolling back.
 */
package valsalin.ctr;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCuenta;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.Documentos;
import valsalin.ent.MovCuenta;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoEstado;
import valsalin.utl.Tools;

public class AmpliacionesJPAC implements Serializable {

    public AmpliacionesJPAC(EntityManagerFactory emf, TipoCuenta tipo) {
        this.emf = emf;
        this.tipo = tipo;
    }
    private EntityManagerFactory emf = null;
    private TipoCuenta tipo;

    /**
     * Each call opens a new manager that the caller must close, as saveData and deleteData do in
     * their finally blocks.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * Returns true only once the commit succeeds. cuenta is the account being replaced and may be
     * null, in which case nothing is disabled or transferred. ampliacion must already carry a
     * request, and that request a document.
     */
    public boolean saveData(Cuentas ampliacion, DefinicionCuenta definicion, Cuentas cuenta) {
        EntityManager em = null;
        boolean result = false;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            // The definition is stored first and the merged copy is kept, so the request links to
            // the managed instance rather than the detached one passed in.
            if (definicion.getIddefinicion() == null) {
                em.persist(definicion);
            } else {
                definicion = em.merge(definicion);
            }
            ampliacion.getSolicitud().setDefinicion(definicion);

            if (ampliacion.getSolicitud().getIdsolicitud() == null) {
                em.persist(ampliacion.getSolicitud());
            } else {
                em.merge(ampliacion.getSolicitud());
            }
            if (ampliacion.getIdcuenta() == null) {
                em.persist(ampliacion);
            } else {
                em.merge(ampliacion);
            }

            if (cuenta != null) {
                //DESHABILITAR CUENTA ANTERIOR
                cuenta.setEstado(TipoEstado.DESHABILITADO);
                em.merge(cuenta);
                //TRANSFERIR SALDO DE CUENTA ANTERIOR A CUENTA AMPLIADA
                if (ampliacion.getSolicitud().getTipo() == TipoCuenta.AHORRO && ampliacion.getIdcuenta() == null) {
                    //EGRESO DE CUENTA ANTERIOR
                    MovCuenta movcuenta = new MovCuenta();
                    // Two movements of the same amount balance each other. With a definition
                    // amount of 500.0, the old account gets an egreso of 500.0 and the new one an
                    // ingreso of 500.0, each as capital instalment 1 dated on the extension's
                    // entry date.
                    movcuenta.setCuenta(cuenta);
                    movcuenta.setFecha(ampliacion.getFechaIng());
                    movcuenta.setAsignacion(Tools.getAsignacion(cuenta.getSolicitud().getCliente()));
                    em.persist(movcuenta);

                    DetalleMovCuenta detalle = new DetalleMovCuenta();
                    detalle.setMovCuenta(movcuenta);
                    detalle.setIngreso(0.0);
                    detalle.setEgreso(ampliacion.getSolicitud().getDefinicion().getMonto());
                    detalle.setTipo(TipoAmortizacion.CAPITAL);
                    detalle.setCuota((short) 1);
                    em.persist(detalle);
                    //INGRESO EN CUENTA AMPLIADA
                    movcuenta = new MovCuenta();
                    movcuenta.setCuenta(ampliacion);
                    movcuenta.setFecha(ampliacion.getFechaIng());
                    movcuenta.setAsignacion(Tools.getAsignacion(ampliacion.getSolicitud().getCliente()));
                    em.persist(movcuenta);

                    detalle = new DetalleMovCuenta();
                    detalle.setMovCuenta(movcuenta);
                    detalle.setIngreso(ampliacion.getSolicitud().getDefinicion().getMonto());
                    detalle.setEgreso(0.0);
                    detalle.setTipo(TipoAmortizacion.CAPITAL);
                    detalle.setCuota((short) 1);
                    em.persist(detalle);
                }
            }

            // The counter advances only when it is positive; a zero or negative correlativo is
            // left as it is. With request number 57 it becomes 58.
            Documentos documento = ampliacion.getSolicitud().getDocumento();
            if (documento.getCorrelativo() > 0) {
                documento.setCorrelativo(ampliacion.getSolicitud().getNumero() + 1L);
                em.merge(documento);
            }
            em.getTransaction().commit();
            result = true;
        } catch (Exception ex) {
            Logger.getLogger(AmpliacionesJPAC.class.getName()).log(Level.SEVERE, null, ex);
            return result;
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
        return result;
    }

    /**
     * Returns true only after a commit, and false when the count below is nonzero or anything
     * fails.
     */
    public boolean deleteData(Cuentas ampliacion) {
        EntityManager em = null;
        boolean result = false;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            Query qr = em.createQuery("SELECT COUNT(m.idoperacion) FROM MovCuenta m WHERE m.idcuenta = :cuenta");
            qr.setParameter("cuenta", ampliacion);
            Long count = (Long) qr.getSingleResult();
            // When the count is nonzero the transaction is rolled back and the manager closed with
            // nothing written.
            if (count == 0) {
                // Movement details are removed before the movements they belong to.
                qr = em.createQuery("SELECT d.iddetalle FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta");
                qr.setParameter("cuenta", ampliacion);
                List<Integer> resultlist = qr.getResultList();
                for (Integer id : resultlist) {
                    DetalleMovCuenta detalledel = em.getReference(DetalleMovCuenta.class, id);
                    em.remove(detalledel);
                }
                qr = em.createQuery("SELECT m.idmovcuenta FROM MovCuenta m WHERE m.idcuenta = :cuenta");
                qr.setParameter("cuenta", ampliacion);
                resultlist = qr.getResultList();
                for (Integer id : resultlist) {
                    MovCuenta movcuentadel = em.getReference(MovCuenta.class, id);
                    em.remove(movcuentadel);
                }
                // The definition, request and account are deleted by reference, using ids taken
                // from the detached ampliacion.
                DefinicionCuenta definiciondel = em.getReference(DefinicionCuenta.class, ampliacion.getSolicitud().getDefinicion().getIddefinicion());
                em.remove(definiciondel);
                Solicitudes solicitudel = em.getReference(Solicitudes.class, ampliacion.getSolicitud().getIdsolicitud());
                em.remove(solicitudel);

                Cuentas cuentadel = em.getReference(Cuentas.class, ampliacion.getIdcuenta());
                em.remove(cuentadel);

                // Once the extension is gone, the highest id among accounts with the same number
                // is taken as the account it replaced. For example, if ids 10 and 15 share a
                // number and 15 is deleted, account 10 is re-enabled. A null MAX, when no such
                // account remains, is skipped.
                qr = em.createQuery("SELECT MAX(c.idcuenta) FROM Cuentas c WHERE c.numero = :numero");
                qr.setParameter("numero", ampliacion.getNumero());
                resultlist = qr.getResultList();
                if(!resultlist.isEmpty() && resultlist.get(0) != null) {
                    Cuentas cuenta = em.getReference(Cuentas.class, resultlist.get(0));
                    cuenta.setEstado(TipoEstado.HABILITADO);
                    em.merge(cuenta);
                    if (cuenta.getSolicitud().getTipo() == TipoCuenta.AHORRO) {
                        // For a savings account this picks the latest-dated movement and, among
                        // several on that date, the one with the highest id. Its details are
                        // deleted and then the movement itself.
                        qr = em.createQuery("SELECT MAX(m.idmovcuenta) FROM MovCuenta m WHERE m.fecha IN (SELECT MAX(m2.fecha) FROM MovCuenta m2 WHERE m2.idcuenta = :cuenta) AND m.idcuenta = :cuenta");
                        qr.setParameter("cuenta", cuenta);
                        resultlist = qr.getResultList();
                        if(!resultlist.isEmpty()) {
                            MovCuenta movcuentadel = em.getReference(MovCuenta.class, resultlist.get(0));
                            qr = em.createQuery("SELECT d.iddetalle FROM DetalleMovCuenta d WHERE d.idmovcuenta = :movcuenta");
                            qr.setParameter("movcuenta", movcuentadel);
                            resultlist = qr.getResultList();
                            for (Integer id : resultlist) {
                                DetalleMovCuenta detalledel = em.getReference(DetalleMovCuenta.class, id);
                                em.remove(detalledel);
                            }
                            em.remove(movcuentadel);
                        }
                    }
                }
                em.getTransaction().commit();
                result = true;
            }
        } catch (Exception ex) {
            Logger.getLogger(AmpliacionesJPAC.class.getName()).log(Level.SEVERE, null, ex);
            return result;
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
        return result;
    }
}
