/* Stand-in for the maker's nescer library: marks an Integer code field with the enum whose getValue() gives its codes. */
package nescer.table.ant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Enumerador que representa el codigo entero de un campo
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DisplayEnum {

    //Clase del enumerador
    Class<?> enumClass();
}
