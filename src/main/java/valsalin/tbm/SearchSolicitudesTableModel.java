/*
 * Backs a read-only search table of requests of one account type, ordered by date. The type is
 * given at construction. Whenever the inherited search text is non-null, it narrows the list to
 * clients whose first or last names contain that text. After each load the inherited isData flag
 * records whether any rows came back.
 */
package valsalin.tbm;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoCuenta;

public class SearchSolicitudesTableModel extends ListTableModel {
    /**
     * Must be non-null, because every load calls getValue on it; a null type causes an exception
     * that is only logged, leaving the table empty.
     */
    TipoCuenta tipo;
    public SearchSolicitudesTableModel(TipoCuenta tipo) {
        this.setVarList(Solicitudes.class, DBM.getDataBaseManager());
        
        columnNames = new String[5];
        columnNames[0] = "Documento";
        columnNames[1] = "Número";
        columnNames[2] = "Fecha";
        columnNames[3] = "Cliente";
        columnNames[4] = "DPI";
        this.columnTitles = columnNames;
        this.setReadOnly(true);
        this.tipo = tipo;
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0: return String.class;
            case 1: return Integer.class;
            case 2: return Date.class;
            case 3: return String.class;
            case 4: return String.class;
            // Columns beyond the five defined report no class.
            default: return null;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Solicitudes solicitud = (Solicitudes) dataList.get(row);
        
        switch (column) {
            case 0: return solicitud.getDocumento().getDescripcion();
            case 1: return solicitud.getNumero();
            case 2: return solicitud.getFecha();
            // The client of each request must be non-null, since both the name and DPI columns
            // read from it directly.
            case 3: return solicitud.getCliente().toString();
            case 4: return solicitud.getCliente().getDPI();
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
        Query qr;
        
        try {
            // A non-null text is wrapped in wildcards, so "ana" becomes "%ana%" and matches names
            // such as "Mariana". An empty string still takes this branch and matches every name.
            if (getSearchText() != null) {
                qr = em.createQuery("SELECT s FROM Solicitudes s WHERE (s.idcliente.nombres LIKE :descrip OR s.idcliente.apellidos LIKE :descrip) "
                        + "AND s.tipo = :tipo ORDER by s.fecha", Solicitudes.class);
                qr.setParameter("descrip", "%" + getSearchText() + "%");
            } 
            else {
                qr = em.createQuery("SELECT s FROM Solicitudes s WHERE s.tipo = :tipo ORDER by s.fecha", Solicitudes.class);
            }
            qr.setParameter("tipo", tipo.getValue());
            
            dataList = qr.getResultList();
            // isData is reset before each check, so it is true only when the latest query returned
            // at least one row.
            isData = false;
            if (!dataList.isEmpty())
                isData = true;
            this.fireTableDataChanged();
            
        } catch (Exception ex) {
            Logger.getLogger(SearchSolicitudesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
}
