/* Stand-in for the maker's nescer library: marks an entity field as a grid column, with its title and whether it can be edited. */
package nescer.table.ant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Columna de la tabla dinamica: titulo y si es editable
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DisplayName {

    //Titulo de la columna
    String displayName();

    //Editable
    boolean edit();
}
