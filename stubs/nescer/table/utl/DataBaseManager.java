/* Stand-in for the maker's nescer library: the program's access to its database (entity manager, controllers, work folder). */
package nescer.table.utl;

import javax.persistence.EntityManager;

import nescer.table.mod.JpaController;

/**
 * Administrador de la base de datos que reciben los modelos de tabla
 */
public interface DataBaseManager {

    //EntityManager compartido
    EntityManager getEntityManager();

    //Controlador de la entidad, o null si no tiene
    JpaController getJpaController(Class entityClass);

    //Carpeta de trabajo
    String getPath();
}
