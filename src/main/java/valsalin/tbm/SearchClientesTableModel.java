/*
 * Read-only client search table showing code, full name from toString and DPI. An optional
 * TipoEstado fixed at construction and the superclass's search text pick one of four queries in
 * cargarDatos, all sorted by nombres. Nothing loads in the constructor, so callers must call
 * cargarDatos, and after each load isData tells whether any row came back.
 */
package valsalin.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.enu.TipoEstado;

public class SearchClientesTableModel extends ListTableModel {

    /**
     * Null means no estado filter; the no-argument constructor passes null.
     */
    private TipoEstado estado;

    public SearchClientesTableModel() {        
        this(null);
    }

    public SearchClientesTableModel(TipoEstado estado) {
        setVarList(Clientes.class, DBM.getDataBaseManager());
        columnNames = new String[3];
        columnNames[0] = "Código";
        columnNames[1] = "Cliente";
        columnNames[2] = "DPI";
        columnTitles = columnNames;
        this.estado = estado;
        setReadOnly(true);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Clientes cliente = (Clientes) dataList.get(row);
        switch (column) {
            case 0:
                return cliente.getCodigo();
            case 1:
                return cliente.toString();
            case 2:
                return cliente.getDPI();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {

    }

    @Override
    public void cargarDatos() {
        clearData();
        // Each load uses its own entity manager, closed in finally; on an exception the error is
        // logged and the table is not notified.
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try {
            Query qr;
            // Search text, when set, matches anywhere in either nombres or apellidos: text "Ana"
            // becomes the pattern "%Ana%", so "Mariana" matches too. With both text and estado,
            // the parentheses keep the OR together so the estado condition applies to both name
            // fields.
            if (getSearchText() != null) {
                if (estado != null) {
                    qr = em.createQuery("SELECT c FROM Clientes c WHERE (c.nombres LIKE :descrip OR c.apellidos LIKE :descrip) AND c.estado = :estado ORDER BY c.nombres", Clientes.class);
                    qr.setParameter("descrip", "%" + getSearchText() + "%");
                    qr.setParameter("estado", estado.getValue());
                } else {
                    qr = em.createQuery("SELECT c FROM Clientes c WHERE c.nombres LIKE :descrip OR c.apellidos LIKE :descrip ORDER BY c.nombres", Clientes.class);
                    qr.setParameter("descrip", "%" + getSearchText() + "%");
                }
            } else if (estado != null) {
                qr = em.createQuery("SELECT c FROM Clientes c WHERE c.estado = :estado ORDER BY c.nombres", Clientes.class);
                qr.setParameter("estado", estado.getValue());
            } else {
                qr = em.createQuery("SELECT c FROM Clientes c ORDER BY c.nombres", Clientes.class);
            }
            dataList = qr.getResultList();
            // Reset to false on each successful load and turned true only when the result list has
            // rows.
            isData = false;
            if (!dataList.isEmpty()) {
                isData = true;
            }
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchClientesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
}
