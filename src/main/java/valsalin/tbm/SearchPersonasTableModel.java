/*
 * Supplies the person search table, listing people ordered by first names. Each person shows a
 * display name and DPI. An optional state given at construction limits the list to people in that
 * state, and the no-argument constructor lists everyone. The model is read-only: cells report not
 * editable and setValueAt does nothing.
 */
package valsalin.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Personas;
import valsalin.enu.TipoEstado;

/**
    Funcion: Clase utilizada para cargar la lista de personas en el buscador
*/
 
public class SearchPersonasTableModel extends ListTableModel {
    /**
     * Fixed at construction; null disables the state filter in cargarDatos().
     */
    private TipoEstado estado;
    
    public SearchPersonasTableModel() {
        this(null);
    }
    
    public SearchPersonasTableModel(TipoEstado estado) {
        this.setVarList(Personas.class, DBM.getDataBaseManager());
        columnNames = new String[2];
        columnNames[0] = "Nombres";
        columnNames[1] = "DPI";
        this.columnTitles = columnNames;
        this.estado = estado;
        this.setReadOnly(true);  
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
        Personas persona = (Personas) dataList.get(row);
        
        switch (column) {
            // The name column uses the entity's toString rather than a single field.
            case 0: return persona.toString();
            case 1: return persona.getDPI();
            default: return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        
    }
    
    @Override
    public void cargarDatos() {
        clearData();
        
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        Query qr;
        
        try {
            // Chooses between the filtered and unfiltered query. Both sort by nombres, so row
            // order stays the same with or without the filter.
            if (estado != null) {
                qr = em.createQuery("SELECT p FROM Personas p WHERE p.estado = :estado ORDER BY p.nombres", Personas.class);
                qr.setParameter("estado", estado.getValue());
            }
            else {
                qr = em.createQuery("SELECT p FROM Personas p ORDER BY p.nombres", Personas.class);
            }
            // On success the old rows are replaced in one step; if the query throws, the list has
            // already been cleared and the error is only logged.
            this.dataList = qr.getResultList();
            this.fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchPersonasTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
}
