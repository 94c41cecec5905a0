/* Stand-in for the maker's nescer library: generic create/edit/destroy/find of one entity class, one transaction per call. */
package nescer.table.mod;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.Type;

/**
 * Controlador JPA de una entidad. Las subclases solo indican la clase:
 * super(emf, Entidad.class).
 */
public class JpaController implements Serializable {

    private final EntityManagerFactory emf;
    private final Class<?> entityClass;

    public JpaController(EntityManagerFactory emf, Class entityClass) {
        this.emf = emf;
        this.entityClass = entityClass;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    //Crea la entidad; el id generado queda en el mismo objeto
    public void create(Object entity) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            enlazarReferencias(em, entity);
            em.persist(entity);
            em.getTransaction().commit();
        } finally {
            cerrar(em);
        }
    }

    //Guarda los cambios; una entidad sin id se crea
    public void edit(Object entity) {
        if (emf.getPersistenceUnitUtil().getIdentifier(entity) == null) {
            create(entity);
            return;
        }
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.merge(entity);
            em.getTransaction().commit();
        } finally {
            cerrar(em);
        }
    }

    //Elimina por id; un id que no existe no hace nada
    public void destroy(Object id) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            Object entity = em.find(entityClass, convertirId(em, id));
            if (entity != null) {
                em.remove(entity);
            }
            em.getTransaction().commit();
        } finally {
            cerrar(em);
        }
    }

    public Object find(Object id) {
        EntityManager em = getEntityManager();
        try {
            return em.find(entityClass, convertirId(em, id));
        } finally {
            em.close();
        }
    }

    /**
     * Las referencias a entidades ya guardadas (traidas por otro EntityManager) se cambian por las
     * de este, para que persist no las tome como nuevas.
     */
    private void enlazarReferencias(EntityManager em, Object entity) {
        PersistenceUnitUtil util = emf.getPersistenceUnitUtil();
        for (Attribute<?, ?> atributo : em.getMetamodel().entity(entity.getClass()).getAttributes()) {
            if (atributo.isAssociation() && !atributo.isCollection() && atributo.getJavaMember() instanceof Field) {
                Field campo = (Field) atributo.getJavaMember();
                try {
                    campo.setAccessible(true);
                    Object referencia = campo.get(entity);
                    if (referencia != null && !em.contains(referencia)) {
                        Object id = util.getIdentifier(referencia);
                        if (id != null) {
                            campo.set(entity, em.getReference(referencia.getClass(), id));
                        }
                    }
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    //Ajusta un id numerico al tipo del id de la entidad (int -> Long, etc.)
    private Object convertirId(EntityManager em, Object id) {
        if (id instanceof Number) {
            Type<?> tipo = em.getMetamodel().entity(entityClass).getIdType();
            BigDecimal numero = new BigDecimal(id.toString());
            if (tipo != null && tipo.getJavaType() == Integer.class) {
                return numero.intValue();
            } else if (tipo != null && tipo.getJavaType() == Long.class) {
                return numero.longValue();
            } else if (tipo != null && tipo.getJavaType() == Short.class) {
                return numero.shortValue();
            }
        }
        return id;
    }

    private void cerrar(EntityManager em) {
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.close();
    }
}
