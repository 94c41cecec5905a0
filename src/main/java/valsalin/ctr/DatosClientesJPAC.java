/*
 * Writes a client and its related data in one transaction. This covers the client itself with a
 * code checked for uniqueness, an optional relation to another person, the client's data
 * assignments, and an economic assignment with income and expense details, a log entry and the
 * newer income/expense rows. The log entry and the newer rows are not parameters but state set
 * earlier through setBitacora and setInfoEconomica, so those setters must be called before
 * saveData when needed. deleteData removes the client's dependent rows with bulk statements, then
 * the client and an optional spouse. Exceptions are not caught; finally rolls back the open
 * transaction and closes the manager.
 */
package valsalin.ctr;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.AsignacionDatos;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.BitacoraIVE;
import valsalin.ent.Clientes;
import valsalin.ent.DetalleEgresos;
import valsalin.ent.DetalleIngresos;
import valsalin.ent.Firmas;
import valsalin.ent.InformacionEconomica;
import valsalin.ent.Referencias;
import valsalin.ent.RelacionClientes;
import valsalin.enu.TipoEstado;
import valsalin.ive.TipoFuentes;

public class DatosClientesJPAC implements Serializable {

    //INFORMACION ECONOMICA
    private BitacoraIVE bitacora = null;
    /**
     * Set through setInfoEconomica and read by saveData, like bitacora. Nothing in this class
     * clears them after a save, so they apply to every later save until replaced.
     */
    private List<InformacionEconomica> detIngresosList = null;
    private List<InformacionEconomica> detEgresosList = null;

    public DatosClientesJPAC(EntityManagerFactory emf) {
        this.emf = emf;
    }
    private EntityManagerFactory emf = null;

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * Same as the full saveData, with no relation to another client.
     */
    public void saveData(Clientes cliente, List<AsignacionDatos> asignacionlist,
            AsignacionEconomica asignacioneco,
            List<DetalleIngresos> ingresoslist,
            List<DetalleEgresos> egresoslist) {
        saveData(cliente, asignacionlist, null, asignacioneco, ingresoslist, egresoslist);
    }

    public void saveData(Clientes cliente, List<AsignacionDatos> asignacionlist,
            RelacionClientes relacionc,
            AsignacionEconomica asignacioneco,
            List<DetalleIngresos> ingresoslist,
            List<DetalleEgresos> egresoslist) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            // The code is resolved before storing, so a duplicate is replaced by the next free
            // number.
            cliente.setCodigo(generarCodigo(cliente));
            if (cliente.getIdcliente() == null) {
                em.persist(cliente);
            } else {
                cliente = em.merge(cliente);
            }
            // A new related person is persisted and an existing one merged; a new relation always
            // starts with orden 1.
            if (relacionc != null) {
                relacionc.setCliente(cliente);
                if (relacionc.getPersona() != null && relacionc.getPersona().getIdpersona() == null) {
                    em.persist(relacionc.getPersona());
                } else if (relacionc.getPersona() != null) {
                      em.merge(relacionc.getPersona());
                }
                if (relacionc.getIdrelacion() == null) {
                    relacionc.setOrden((short) 1);
                    em.persist(relacionc);
                } else {
                    em.merge(relacionc);
                }
            }
            if (asignacionlist != null) {
                // A stored item with no value and no list is deleted. A new item with a non-blank
                // value or a list is linked to the client and stored. Any other stored item is
                // merged, and a new item with a null or empty value and no list is skipped. A
                // stored item whose value is an empty string is therefore merged, not deleted.
                for (AsignacionDatos asignacion : asignacionlist) {
                    if (asignacion.getIdasignacion() != null && asignacion.getValor() == null && asignacion.getListaDatos() == null) {
                        AsignacionDatos asignaciondel = em.getReference(AsignacionDatos.class, asignacion.getIdasignacion());
                        em.remove(asignaciondel);
                    } else if (asignacion.getIdasignacion() == null && (!(asignacion.getValor() == null || asignacion.getValor().isEmpty()) || asignacion.getListaDatos() != null)) {
                        asignacion.setCliente(cliente);
                        em.persist(asignacion);
                    } else if (asignacion.getIdasignacion() != null) {
                        asignacion = em.merge(asignacion);
                    }
                }
            }
            //INFORMACIÓN ECONOMICA
            if (asignacioneco != null) {
                //DESHABILITA ASIGNACION ANTERIOR
                Query qr = em.createQuery("UPDATE AsignacionEconomica a SET a.estado = 0 WHERE a.idcliente = :cliente", AsignacionDatos.class);
                qr.setParameter("cliente", cliente);
                qr.executeUpdate();
                if (asignacioneco.getIdasignacion() == null) {
                    asignacioneco.setCliente(cliente);
                    asignacioneco.setEstado(TipoEstado.HABILITADO);
                    em.persist(asignacioneco);
                } else {
                    em.merge(asignacioneco);
                }

                if (ingresoslist != null) {
                    // A stored detail with monto 0 is removed, and a new one with monto above 0 is
                    // linked to the assignment and stored. Any other stored detail is merged, and
                    // a new one with null or non-positive monto is skipped. For example, stored
                    // detail 7 at 0.0 is removed, while a new detail at 250.0 is inserted.
                    for (DetalleIngresos detalle : ingresoslist) {
                        if (detalle.getIddetalle() != null && detalle.getMonto() == 0) {
                            DetalleIngresos detalledel = em.getReference(DetalleIngresos.class, detalle.getIddetalle());
                            em.remove(detalledel);
                        } else if (detalle.getIddetalle() == null && detalle.getMonto() != null && detalle.getMonto() > 0) {
                            detalle.setAsignacion(asignacioneco);
                            em.persist(detalle);
                        } else if (detalle.getIddetalle() != null) {
                            detalle = em.merge(detalle);
                        }
                    }
                }
                if (egresoslist != null) {
                    // Expense details follow the same rule as income details.
                    for (DetalleEgresos detalle : egresoslist) {
                        if (detalle.getIddetalle() != null && detalle.getMonto() == 0) {
                            DetalleEgresos detalledel = em.getReference(DetalleEgresos.class, detalle.getIddetalle());
                            em.remove(detalledel);
                        } else if (detalle.getIddetalle() == null && detalle.getMonto() != null && detalle.getMonto() > 0) {
                            detalle.setAsignacion(asignacioneco);
                            em.persist(detalle);
                        } else if (detalle.getIddetalle() != null) {
                            detalle = em.merge(detalle);
                        }
                    }
                }

                // The log entry is tied to the economic assignment and stamped with the system's
                // date and the current clock time. It is written only when an economic assignment
                // is given.
                if (bitacora != null) {
                    bitacora.setAsignacion(asignacioneco);
                    bitacora.setFecha(Sistema.getInstance().getDate());
                    bitacora.setHora(Calendar.getInstance().getTime());
                    bitacora.setDescripcion("Modificación Ingresos/Egresos Económicos");
                    em.persist(bitacora);
                }
            }
            //NUEVA INFORMACION ECONOMICA
            if (detIngresosList != null) {
                // Stored rows with ingreso 0 are removed and other stored rows merged. New rows
                // with ingreso above 0 are inserted with egreso 0.0, so each row carries one side
                // only, and are linked to the economic assignment passed to this call.
                for (InformacionEconomica detalle : detIngresosList) {
                    if (detalle.getIdinfo() != null && detalle.getIngreso() == 0) {
                        InformacionEconomica detalledel = em.getReference(InformacionEconomica.class, detalle.getIdinfo());
                        em.remove(detalledel);
                    } else if (detalle.getIdinfo() == null && detalle.getIngreso() != null && detalle.getIngreso() > 0) {
                        detalle.setAsignacion(asignacioneco);
                        detalle.setEgreso(0.0);
                        em.persist(detalle);
                    } else if (detalle.getIdinfo() != null) {
                        detalle = em.merge(detalle);
                    }
                }
            }
            if (detEgresosList != null) {
                // Expense rows mirror the income rule, with ingreso set to 0.0 and source type
                // NINGUNO on insert.
                for (InformacionEconomica detalle : detEgresosList) {
                    if (detalle.getIdinfo() != null && detalle.getEgreso() == 0) {
                        InformacionEconomica detalledel = em.getReference(InformacionEconomica.class, detalle.getIdinfo());
                        em.remove(detalledel);
                    } else if (detalle.getIdinfo() == null && detalle.getEgreso() != null && detalle.getEgreso() > 0) {
                        detalle.setAsignacion(asignacioneco);
                        detalle.setIngreso(0.0);
                        detalle.setTipoFuente(TipoFuentes.NINGUNO);
                        em.persist(detalle);
                    } else if (detalle.getIdinfo() != null) {
                        detalle = em.merge(detalle);
                    }
                }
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

    /**
     * conyugue may be null or unsaved, in which case only cliente is removed. The bulk deletes run
     * first so that no dependent rows remain when the client row is removed.
     */
    public void deleteData(Clientes cliente, Clientes conyugue) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            // Bulk JPQL deletes act directly on the database and bypass entity lifecycle handling,
            // so entities already loaded elsewhere may still show these rows.
            Query qr = em.createQuery("DELETE FROM AsignacionDatos a WHERE a.idcliente = :cliente", AsignacionDatos.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            qr = em.createQuery("DELETE FROM Referencias r WHERE r.idcliente = :cliente", Referencias.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            qr = em.createQuery("DELETE FROM RelacionClientes r WHERE r.idcliente = :cliente", RelacionClientes.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            qr = em.createQuery("DELETE FROM Firmas f WHERE f.idcliente = :cliente", Firmas.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            // Income and expense details are reached through their assignment's client and are
            // deleted before the economic assignments they point to.
            qr = em.createQuery("DELETE FROM DetalleIngresos d WHERE d.idasignacion.idcliente = :cliente", DetalleIngresos.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            qr = em.createQuery("DELETE FROM DetalleEgresos d WHERE d.idasignacion.idcliente = :cliente", DetalleEgresos.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            // The FEIC rows and the IVE log entries also point to the assignments, so they go first.
            qr = em.createQuery("DELETE FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente", InformacionEconomica.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            qr = em.createQuery("DELETE FROM BitacoraIVE b WHERE b.idasignacion.idcliente = :cliente", BitacoraIVE.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            // The economic assignments go last among the bulk deletes, because the details, rows
            // and log entries above refer to them.
            qr = em.createQuery("DELETE FROM AsignacionEconomica a WHERE a.idcliente = :cliente", AsignacionEconomica.class);
            qr.setParameter("cliente", cliente);
            qr.executeUpdate();

            // The client is removed only after all its dependents, and a null cliente skips this
            // step.
            if (cliente != null) {
                Clientes clientedel = em.getReference(Clientes.class, cliente.getIdcliente());
                em.remove(clientedel);
            }
            if(conyugue != null && conyugue.getIdcliente() != null) {
                Clientes conyuguedel = em.getReference(Clientes.class, conyugue.getIdcliente());
                em.remove(conyuguedel);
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

    public BitacoraIVE getBitacora() {
        return bitacora;
    }

    public void setBitacora(BitacoraIVE bitacora) {
        this.bitacora = bitacora;
    }

    /**
     * Both lists are kept as given and used by the next saveData; passing null turns either part
     * off.
     */
    public void setInfoEconomica(List<InformacionEconomica> ingresoslist, List<InformacionEconomica> egresoslist) {
        detIngresosList = ingresoslist;
        detEgresosList = egresoslist;
    }

    /**
     * Returns the client's own code when no other client holds it, and otherwise the highest
     * numeric code plus one. For example, requesting 101 while another client has 101 and the
     * highest code is 250 gives 251. A new client has no id, so 0 is the id excluded from the
     * check.
     */
    private String generarCodigo(Clientes cliente) {
        String codigo;
        int id = 0;
        if (cliente.getIdcliente() != null) {
            id = cliente.getIdcliente();
        }
        // The DBM manager is cleared first so the query reads current data rather than entities
        // cached from earlier calls.
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c Where c.idcliente <> :idcliente AND c.codigo = :codigo");
        qr.setParameter("idcliente", id);
        qr.setParameter("codigo", cliente.getCodigo());
        if (qr.getResultList().isEmpty()) {
            codigo = cliente.getCodigo();
        } else {
            DBM.getEntityManager().clear();
            // Codes are cast to numbers for MAX, so 99 and 100 compare by value and the result is
            // one more than the largest.
            qr = DBM.getEntityManager().createQuery("SELECT Max(cast(c.codigo as signed))+1 FROM Clientes c");
            Object num = qr.getSingleResult();
            codigo = num.toString();
        }
        return codigo;
    }
}
