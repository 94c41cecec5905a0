/* Stand-in for the maker's nescer library: common face of the coded enums (an int code per constant). */
package nescer.table.enu;

/**
 * Interfaz de los enumeradores con codigo entero
 */
public interface EnumInterface {

    //Obtener enumerador por valor
    Enum getData(int value);
}
