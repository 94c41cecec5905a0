/*
 * Read-only table of applied cash-register cut operations from a given date on, showing date,
 * register and document. Nothing loads in the constructor; cargarDatos(Date) must be called with
 * the start date, and each call clears the list, queries through a fresh entity manager and closes
 * it. Rows are OperacionesCaja in ascending date order.
 */
package valsalin.tbm;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoEstadoMov;

public class SearchCorteCajaTableModel extends ListTableModel {
   
    public SearchCorteCajaTableModel() {                
        setVarList(OperacionesCaja.class, DBM.getDataBaseManager());
        columnNames = new String[3];
        columnNames[0]="Fecha";
        columnNames[1]="Caja";
        columnNames[2]="Documento";        
        columnTitles = columnNames;        
        setReadOnly(true);    
    }      
    
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }    
    
    @Override
    public Class getColumnClass(int column) {
        switch(column){
            case 0:
                return Date.class;
            case 3:
                return Double.class;
            default:
                return String.class;
        }        
    }

    @Override
    public Object getValueAt(int row, int column) {
        OperacionesCaja operacion = (OperacionesCaja) dataList.get(row);
        switch (column) {            
            case 0:
                return operacion.getFecha();
            case 1:
                return operacion.getCaja().getDescripcion();
            case 2:
                // Joins the document's description with the operation number, so description
                // "Recibo" and number 15 give "Recibo No. 15".
                return operacion.getDocumento().getDescripcion()+" No. "+operacion.getNumero();
            default:
                return null;
        }        
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        
    }
    
    public void cargarDatos(Date fecha) {
        clearData();
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try {            
            // Three conditions must all hold: estado equal to APLICADO, fecha on or after the
            // given date (a Date carrying a time of day leaves out earlier moments of that day),
            // and a descripcion beginning with "Corte de Caja", since the trailing % makes this a
            // prefix match.
            Query qr = em.createQuery("SELECT o FROM OperacionesCaja o WHERE o.estado = :estado "
                    + "AND o.fecha >= :fecha AND o.descripcion LIKE :descrip ORDER by o.fecha", OperacionesCaja.class);  
            qr.setParameter("estado", TipoEstadoMov.APLICADO.getValue());
            qr.setParameter("fecha", fecha);
            qr.setParameter("descrip", "Corte de Caja%");
            dataList = qr.getResultList(); 
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchCorteCajaTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }        
    }                    
}
