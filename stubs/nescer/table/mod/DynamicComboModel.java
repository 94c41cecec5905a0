/* Stand-in for the maker's nescer library: combo box model holding the results of a JPA query. */
package nescer.table.mod;

import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;

/**
 * Modelo de combo con los resultados de una consulta; la consulta se ejecuta al crearlo
 */
public class DynamicComboModel extends DefaultComboBoxModel<Object> {

    public DynamicComboModel(Query qr) {
        super(qr.getResultList().toArray());
    }
}
