/*
 * Read-only, one-column lookup table listing the names of advisers whose estado is HABILITADO. The
 * constructor sets up the column and fills the list at once through loadData, and cargarDatos can
 * be called again to refresh it. Each load opens its own entity manager from the factory behind
 * DBM and closes it afterward.
 */
package valsalin.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Asesores;
import valsalin.enu.TipoEstado;

public class SearchAsesoresTableModel extends ListTableModel {
    
    public SearchAsesoresTableModel() {        
        setVarList(Asesores.class, DBM.getDataBaseManager());
        columnNames = new String[1];
        columnNames[0]="Nombre";
        columnTitles = columnNames;
        setReadOnly(true);
        loadData();
    }    
    
    @Override
    public boolean isCellEditable(int row, int column) {
        // Cells are never editable, and setValueAt below ignores any value, so the list changes
        // only by reloading.
        return false;
    }    
    
    @Override
    public Class getColumnClass(int column) {
        return String.class;        
    }

    @Override
    public Object getValueAt(int row, int column) {
        Asesores asesor = (Asesores) dataList.get(row);
        switch (column) {
            case 0:
                return asesor.getNombre();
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
        // The separate manager is closed in finally even when the query fails; on failure the
        // error is logged, the table is not notified, and the list stays as clearData left it.
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try {
            Query qr = em.createQuery("SELECT a FROM Asesores a WHERE a.estado = :estado", Asesores.class);
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            dataList = qr.getResultList();            
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchAsesoresTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }   
    }    
        
    private void loadData() {        
        cargarDatos();            
    }    
}
