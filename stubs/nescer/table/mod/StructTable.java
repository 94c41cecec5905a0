/* Stand-in for the maker's nescer library: one row of a DynamicTableModel (its object, state and filter id). */
package nescer.table.mod;

import nescer.table.enu.DataState;

/**
 * Fila de la tabla dinamica
 */
public class StructTable {

    private final Object object;
    private DataState state;
    private String idfiltro;

    StructTable(Object object, DataState state, String idfiltro) {
        this.object = object;
        this.state = state;
        this.idfiltro = idfiltro;
    }

    public Object getObject() {
        return object;
    }

    public DataState getState() {
        return state;
    }

    public void setState(DataState state) {
        this.state = state;
    }

    public String getIdfiltro() {
        return idfiltro;
    }

    public void setIdfiltro(String idfiltro) {
        this.idfiltro = idfiltro;
    }
}
