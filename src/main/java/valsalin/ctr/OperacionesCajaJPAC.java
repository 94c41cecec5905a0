/*
 * Saves and cancels cash-desk operations together with their cash, bank, account, direct-operation
 * and cash-count rows, each call inside one JPA transaction opened from the factory given at
 * construction. The four public saveData overloads pass null for the lists they do not take to a
 * private six-argument saveData. That method makes the operation number unique within its
 * document, advances the document counter, stores the operation, then inserts, merges or removes
 * each child row by its id and amounts, and writes log rows. deleteData marks the operation
 * cancelled, adds a reversing operation with mirrored cash and bank movements, and deletes the
 * account, direct and count rows. Both return true only after commit; any exception is logged,
 * rolled back and turned into false.
 */
package valsalin.ctr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import valsalin.Sesion;
import valsalin.com.DBM;
import valsalin.ent.ArqueoCorteCaja;
import valsalin.ent.Bitacora;
import valsalin.ent.BitacoraIVE;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.Documentos;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.ent.MovCuenta;
import valsalin.ent.MovOperacion;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoEstadoDoc;
import valsalin.enu.TipoEstadoMov;

//clase JPA para realizar las operaciones de caja
//ya que maneja las tablas relacionadas mediante una transaccion
public class OperacionesCajaJPAC implements Serializable {

    /**
     * Optional extra log record; when non-null, every saveData call stamps its date and time and
     * persists it in the same transaction, and it stays set until setBitacora replaces it.
     */
    private BitacoraIVE bitacora = null;

    /**
     * The factory is only used by getEntityManager, so each save or delete works in its own fresh
     * persistence context, which that method closes in its finally block.
     */
    public OperacionesCajaJPAC(EntityManagerFactory emf) {
        this.emf = emf;
    }
    private EntityManagerFactory emf = null;

    /**
     * Returns a new entity manager on each call; the caller owns it and must close it.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    //opciones que permiten guardar datos
    public boolean saveData(MovCuenta movcuenta, OperacionesCaja operacion,
            List<MovCaja> movcajalist) {
        // Account-movement save with cash rows only; the bank, direct-operation and count sections
        // are skipped because their arguments are null.
        return saveData(movcuenta, null, operacion, movcajalist, null, null);
    }

    public boolean saveData(MovCuenta movcuenta, OperacionesCaja operacion,
            List<MovCaja> movcajalist, List<MovBanco> movbancolist) {
        return saveData(movcuenta, null, operacion, movcajalist, movbancolist, null);
    }

    /**
     * Used when the operation carries a direct movement instead of an account movement.
     */
    public boolean saveData(MovOperacion movoperacion, OperacionesCaja operacion,
            List<MovCaja> movcajalist, List<MovBanco> movbancolist) {
        return saveData(null, movoperacion, operacion, movcajalist, movbancolist, null);
    }

    /**
     * Cash-count save: no account or direct movement, only cash, bank and count rows.
     */
    public boolean saveData(OperacionesCaja operacion, List<MovCaja> movcajalist,
            List<MovBanco> movbancolist, List<ArqueoCorteCaja> arqueolist) {
        return saveData(null, null, operacion, movcajalist, movbancolist, arqueolist);
    }
    
    //opcion de guardar que realiza la transaccion sin importar las listas
    private boolean saveData(MovCuenta movcuenta, MovOperacion movoperacion, OperacionesCaja operacion,
            List<MovCaja> movcajalist, List<MovBanco> movbancolist, List<ArqueoCorteCaja> arqueolist) {
        // Empty default so the detail loop below runs zero times when there is no account
        // movement.
        List<DetalleMovCuenta> detalleMovC = new ArrayList<>();
        if (movcuenta != null) {
            //guarda el registro de los detalles para insertarlo nuevamente al final
            detalleMovC = movcuenta.getDetalleMovCuentaList();
            // Detaching the list means persisting or merging the parent does not also carry the
            // details; they are handled one by one once the parent is managed, and the list is set
            // back afterwards.
            movcuenta.setDetalleMovCuentaList(null);
        }

        //retorno para saber que se completo la operacion
        EntityManager em = null;
        boolean result = false;

        try {
            em = getEntityManager();
            em.getTransaction().begin();
            //primeramente buscar que el numero sea unico
            Documentos documento = operacion.getDocumento();
            // Requires operacion.getDocumento() to be non-null; otherwise the exception is caught
            // and saveData returns false.
            boolean asignado = false;
            //busca que la operacion tenga un numero correcto
            //si no lo tiene se acomoda un numero que no repita
            while (!asignado) {
                // The lookup runs through DBM's entity manager, not em. Example: numbers 15 and 16
                // already exist for this document and the operation holds 15, so it is bumped to
                // 16, then 17, and the loop stops at 17.
                Query qr = DBM.getEntityManager().createQuery("SELECT o FROM OperacionesCaja o WHERE o.numero = :numero AND o.iddocumento = :documento", OperacionesCaja.class);
                qr.setParameter("numero", operacion.getNumero());
                qr.setParameter("documento", documento);
                List<OperacionesCaja> operacionesList = qr.getResultList();
                if (operacionesList.isEmpty()) {
                    asignado = true;
                } else {
                    operacion.setNumero(operacion.getNumero() + 1);
                }
            }
            //si el documento usa correlativo asigna el siguiente numero
            if (documento.getCorrelativo() > 0) {
                // The counter is derived from the number just assigned, not incremented from its
                // old value: number 17 sets the next correlativo to 18. A correlativo of 0 or less
                // leaves the document untouched.
                documento.setCorrelativo(operacion.getNumero() + 1);
                em.merge(documento);
            }

            //guarda una nueva operacion si no esta aún guardada
            //o la actualiza si existe ya su idoperacion
            if (operacion.getIdoperacion() == null) {
                // A null id means a new row; otherwise the merged managed copy replaces the local
                // reference so every child row below links to the managed operation.
                em.persist(operacion);
            } else {
                operacion = em.merge(operacion);
            }

            //parte para la generacion de documentos y movimiento de caja
            if (movcajalist != null) {
                for (MovCaja movcaja : movcajalist) {
                    // Any attached payment document becomes COBRADO; a new one is inserted only
                    // when its amount is above zero, while an existing one is merged whatever its
                    // amount.
                    if (movcaja.getDocPago() != null) {
                        movcaja.getDocPago().setEstado(TipoEstadoDoc.COBRADO);
                        if (movcaja.getDocPago().getIddocpago() == null && movcaja.getDocPago().getMonto() > 0) {
                            em.persist(movcaja.getDocPago());
                        } else if (movcaja.getDocPago().getIddocpago() != null) {
                            em.merge(movcaja.getDocPago());
                        }
                    }
                    //para guardar datos en el movimiento de caja
                    if (movcaja.getIdmovcaja() != null && movcaja.getIngreso() + movcaja.getEgreso() == 0) {
                        em.remove(em.merge(movcaja));
                    } else if (movcaja.getIdmovcaja() == null && movcaja.getIngreso() + movcaja.getEgreso() > 0) {
                        movcaja.setOperacion(operacion);
                        if (movcaja.getDescripcion() == null) {
                            movcaja.setDescripcion(operacion.getDescripcion());
                        }
                        em.persist(movcaja);
                        //se inserta en el orden de la lista: el corte lee sus movimientos por idmovcaja
                        em.flush();
                    } else if (movcaja.getIdmovcaja() != null) {
                        // Reassigning the loop variable only changes the local reference; the
                        // caller's list keeps its own objects.
                        movcaja = em.merge(movcaja);
                    }
                }
            }
            //parte para el movimiento de bancos
            if (movbancolist != null) {
                for (MovBanco movbanco : movbancolist) {
                    //para guardar datos en el movimiento de bancos
                    if (movbanco.getIdmovbanco() != null && movbanco.getIngreso() + movbanco.getEgreso() == 0) {
                        em.remove(em.merge(movbanco));
                    } else if (movbanco.getIdmovbanco() == null && movbanco.getIngreso() + movbanco.getEgreso() > 0) {
                        movbanco.setOperacion(operacion);
                        if (movbanco.getDescripcion() == null) {
                            movbanco.setDescripcion(operacion.getDescripcion());
                        }
                        em.persist(movbanco);
                    } else if (movbanco.getIdmovbanco() != null) {
                        movbanco = em.merge(movbanco);
                    }
                }
            }
            //parte para el movimiento de cuenta y sus detalles
            if (movcuenta != null) {
                // A new account movement is linked to the operation and inserted; an existing one
                // is merged, and the details below are linked to whichever instance is now
                // managed.
                if (movcuenta.getIdmovcuenta() == null) {
                    movcuenta.setOperacionCaja(operacion);
                    em.persist(movcuenta);
                } else {
                    movcuenta = em.merge(movcuenta);
                }
                for (DetalleMovCuenta detalle : detalleMovC) {
                    // Details follow the same zero, positive and existing rules as the cash rows.
                    if (detalle.getIddetalle() != null && detalle.getIngreso() + detalle.getEgreso() == 0) {
                        em.remove(em.merge(detalle));
                    } else if (detalle.getIddetalle() == null && detalle.getIngreso() + detalle.getEgreso() > 0) {
                        detalle.setMovCuenta(movcuenta);
                        em.persist(detalle);
                    } else if (detalle.getIddetalle() != null) {
                        detalle = em.merge(detalle);
                    }
                }
                // After a merge the list goes on the managed copy, so the caller's object keeps
                // the null set earlier.
                movcuenta.setDetalleMovCuentaList(detalleMovC);
            }
            //parte para el movimiento de operacion
            if (movoperacion != null) {
                // The direct movement is inserted or merged; unlike the other rows it is never
                // removed for zero amounts.
                if (movoperacion.getIdmovoperacion() == null) {
                    movoperacion.setOperacionCaja(operacion);
                    em.persist(movoperacion);
                } else {
                    movoperacion = em.merge(movoperacion);
                }
            }

            if (arqueolist != null) {
                for (ArqueoCorteCaja arqueo : arqueolist) {
                    // Count rows are only inserted: existing ids are ignored, and new rows with
                    // cantidad 0 or less are skipped.
                    if (arqueo.getIdarqueo() == null) {
                        if (arqueo.getCantidad() > 0) {
                            arqueo.setOperacionCaja(operacion);
                            em.persist(arqueo);
                        }
                    }
                }
            }

            //guardando la bitacora de fechas
            if (bitacora != null){
                // Date and time both come from the current moment, each from its own Calendar
                // call.
                bitacora.setFecha(Calendar.getInstance().getTime());
                bitacora.setHora(Calendar.getInstance().getTime());
                em.persist(bitacora);
            }

            //guardando los datos en la bitacora
            if (Sesion.getInstance().getUsuario() != null) {
                Bitacora bitacorau = new Bitacora();
                bitacorau.setFecha(Calendar.getInstance().getTime());
                bitacorau.setHora(Calendar.getInstance().getTime());
                bitacorau.setUsuario(Sesion.getInstance().getUsuario());
                bitacorau.setTerminal(Sesion.getInstance().getTerminal());
                bitacorau.setDescripcion(operacion.getDescripcion());
                em.persist(bitacorau);
            }

            em.getTransaction().commit();
            // Set only after commit succeeds, so any failure before or during commit leaves false.
            result = true;
        } catch (Exception ex) {
            // Every failure, including a missing document, is logged and swallowed here instead of
            // reaching the caller.
            Logger.getLogger(OperacionesCajaJPAC.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (em != null) {
                // After a successful commit the transaction is no longer active, so this rollback
                // only runs when an exception left it open.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }

        return result;
    }


    //metodo para anular la operacion
    public boolean deleteData(OperacionesCaja operacion) {
        EntityManager em = null;
        boolean result = false;

        try {
            em = getEntityManager();
            em.getTransaction().begin();

            //paso1: actualizar la operacion en estado anulado
            operacion.setEstado(TipoEstadoMov.ANULADO);
            // The caller's object gets ANULADO, and the merged managed copy is then used as the
            // query parameter and source for the reversal.
            operacion = em.merge(operacion);
            //paso2: crear la nueva operacion de anulacion
            OperacionesCaja newoperacion = new OperacionesCaja();
            newoperacion.setCaja(operacion.getCaja());
            newoperacion.setDescripcion("Anulación de " + operacion.getDescripcion());
            newoperacion.setDocumento(operacion.getDocumento());
            // The reversing operation reuses the original's cash box, document, number and date,
            // and the document counter is left as it is.
            newoperacion.setNumero(operacion.getNumero());
            newoperacion.setFecha(operacion.getFecha());
            newoperacion.setTransaccion(null);
            newoperacion.setEstado(TipoEstadoMov.ANULADO_ACTIVO);
            em.persist(newoperacion);
            //paso3: obtener todos los movimiento de caja y generar uno inverso
            Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion", MovCaja.class);
            qr.setParameter("operacion", operacion);
            List<MovCaja> movcajaList = qr.getResultList();
            for (MovCaja movcaja : movcajaList) {
                MovCaja newmovcaja = new MovCaja();
                newmovcaja.setCaja(movcaja.getCaja());
                newmovcaja.setFecha(movcaja.getFecha());
                // Amounts are swapped: an original row with ingreso 100 and egreso 0 gets a mirror
                // with egreso 100 and ingreso 0, so the pair nets to zero for the cash box.
                newmovcaja.setEgreso(movcaja.getIngreso());
                newmovcaja.setIngreso(movcaja.getEgreso());
                newmovcaja.setOperacion(newoperacion);
                newmovcaja.setDescripcion("Anulación de " + movcaja.getDescripcion());
                newmovcaja.setDocPago(movcaja.getDocPago());
                em.persist(newmovcaja);
                if (movcaja.getDocPago() != null) {
                    // A payment document on a reversed cash row goes back to CIRCULACION; bank
                    // rows leave their document status as it is.
                    movcaja.getDocPago().setEstado(TipoEstadoDoc.CIRCULACION);
                    em.merge(movcaja.getDocPago());
                }
            }

            //paso4: crear los movimientos de bancos inversos
            qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion", MovBanco.class);
            qr.setParameter("operacion", operacion);
            List<MovBanco> movbancoList = qr.getResultList();
            for (MovBanco movbanco : movbancoList) {
                MovBanco newmovbanco = new MovBanco();
                newmovbanco.setCuenta(movbanco.getCuenta());
                newmovbanco.setFecha(movbanco.getFecha());
                newmovbanco.setNumero(movbanco.getNumero());
                // Bank rows are mirrored the same way, keeping account, number, type and state,
                // and are tied to the new operation.
                newmovbanco.setEgreso(movbanco.getIngreso());
                newmovbanco.setIngreso(movbanco.getEgreso());
                newmovbanco.setTipo(movbanco.getTipo());
                newmovbanco.setEstado(movbanco.getEstado());
                newmovbanco.setOperacion(newoperacion);
                newmovbanco.setDescripcion("Anulación de " + movbanco.getDescripcion());
                newmovbanco.setDocPago(movbanco.getDocPago());
                em.persist(newmovbanco);
            }

            //paso5: eliminar los movimientos de cuenta de la operacion
            qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCuenta m WHERE m.idoperacion = :operacion", MovCuenta.class);
            qr.setParameter("operacion", operacion);
            List<MovCuenta> movcuentalist = qr.getResultList();
            // Account movements are deleted, not reversed; each detail is removed before its
            // parent via references by id, and a null detail list makes the method fail and return
            // false.
            for (MovCuenta movcuenta : movcuentalist) {//eliminando los detalles y el movimiento de cuenta
                for (DetalleMovCuenta detalle : movcuenta.getDetalleMovCuentaList()) {
                    DetalleMovCuenta detalledel = em.getReference(DetalleMovCuenta.class, detalle.getIddetalle());
                    em.remove(detalledel);
                }
                MovCuenta movcuentadel = em.getReference(MovCuenta.class, movcuenta.getIdmovcuenta());
                em.remove(movcuentadel);
            }

            //paso6: remover todas las operaciones de la operacion en movimiento de operaciones directas
            qr = em.createQuery("DELETE FROM MovOperacion m WHERE m.idoperacioncaja = :operacion", MovOperacion.class);
            qr.setParameter("operacion", operacion);
            qr.executeUpdate();
            //paso7: remover la operacion del arqueo de caja
            qr = em.createQuery("DELETE FROM ArqueoCorteCaja a WHERE a.idoperacion = :operacion", ArqueoCorteCaja.class);
            qr.setParameter("operacion", operacion);
            qr.executeUpdate();

            //guardando los datos en la bitacora
            if (Sesion.getInstance().getUsuario() != null) {
                Bitacora bita = new Bitacora();
                bita.setFecha(Calendar.getInstance().getTime());
                bita.setHora(Calendar.getInstance().getTime());
                bita.setUsuario(Sesion.getInstance().getUsuario());
                bita.setTerminal(Sesion.getInstance().getTerminal());
                // The log row carries the reversal's "Anulación de" description, not the original
                // one.
                bita.setDescripcion(newoperacion.getDescripcion());
                em.persist(bita);
            }

            // Same pattern as saveData: true only after commit, otherwise logged, rolled back and
            // false.
            em.getTransaction().commit();
            result = true;
        } catch (Exception ex) {
            Logger.getLogger(OperacionesCajaJPAC.class.getName()).log(Level.SEVERE, null, ex);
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

    public BitacoraIVE getBitacora() {
        return bitacora;
    }

    /**
     * Set before calling saveData; the record is persisted again on each later save while it stays
     * set.
     */
    public void setBitacora(BitacoraIVE bitacora) {
        this.bitacora = bitacora;
    }
    
    

}
