/*
 * Read-only lookup table of localities that have a parent (idraiz not null), shown as code and
 * municipality name and sorted by description. The constructor loads the list immediately through
 * loadData, and cargarDatos reloads it on a fresh entity manager that is closed after the query.
 */
package valsalin.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Localidades;

public class SearchLocalidadesTableModel extends ListTableModel {

    public SearchLocalidadesTableModel() {        
        setVarList(Localidades.class, DBM.getDataBaseManager());
        columnNames = new String[2];
        columnNames[0]="Código";
        columnNames[1]="Municipio";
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
        return String.class;        
    }

    @Override
    public Object getValueAt(int row, int column) {
        Localidades localidad = (Localidades) dataList.get(row);
        switch (column) {            
            case 0:
                return localidad.getCodigo();
            case 1:
                return localidad.getDescripcion();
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
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try {
            // Localities with a null idraiz are left out, so only entries placed under another
            // locality appear.
            Query qr = em.createQuery("SELECT l FROM Localidades l WHERE l.idraiz IS NOT NULL order by l.descripcion", Localidades.class);
            dataList = qr.getResultList(); 
            fireTableDataChanged();
        } catch (Exception ex) {
            // A query failure is logged, the table is not notified and the list stays as clearData
            // left it; the manager is closed either way.
            Logger.getLogger(SearchLocalidadesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }        
    }        
    
    private void loadData() {        
        cargarDatos();            
    }       
}
