/* Stand-in for the maker's nescer library: state of one row of a DynamicTableModel. */
package nescer.table.enu;

/**
 * Estado de una fila: NONE cargada sin cambios, NEW por crear, UPDATE por modificar, EMPTY fila en blanco
 */
public enum DataState {

    NONE, NEW, UPDATE, EMPTY
}
