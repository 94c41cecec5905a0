/*
 * Read-only lookup table of every ClasificacionAhorro, sorted by description, showing description,
 * interest rate and whether it works by range. The constructor fills the list immediately via
 * loadData, and cargarDatos reloads it with no filter, using a short-lived entity manager that is
 * closed after each query.
 */
package valsalin.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.ClasificacionAhorro;

public class SearchClasificacionTableModel extends ListTableModel {

    public SearchClasificacionTableModel() {
        setVarList(ClasificacionAhorro.class, DBM.getDataBaseManager());
        columnNames = new String[3];
        columnNames[0] = "Descripcion";
        columnNames[1] = "% Tasa de Interes";
        columnNames[2] = "Por Rango";
        columnTitles = columnNames;
        setReadOnly(true);
        loadData();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        // Column 2 reports Boolean to match the isRango flag that getValueAt returns for it; every
        // other column reports String.
        switch (column) {
            case 2:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        ClasificacionAhorro clasificacion = (ClasificacionAhorro) dataList.get(row);
        switch (column) {
            case 0:
                return clasificacion.getDescripcion();
            case 1:
                return clasificacion.getTasaInteres();
            case 2:
                return clasificacion.isRango();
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
        // The manager is closed in finally whether or not the query succeeds; a failure is logged
        // and skips fireTableDataChanged, leaving the list as clearData set it.
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try {
            Query qr = em.createQuery("SELECT c FROM ClasificacionAhorro c ORDER BY c.descripcion", ClasificacionAhorro.class);
            dataList = qr.getResultList();
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchClasificacionTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }

    /**
     * Called from the constructor so the table already has data as soon as it is built.
     */
    private void loadData() {
        cargarDatos();
    }
}
