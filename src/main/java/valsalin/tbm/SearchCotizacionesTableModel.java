/*
 * Read-only table of quotations of one TipoCuenta, fixed at construction, listing document,
 * number, date, client name and client DPI. Data is loaded only when cargarDatos is called; it
 * clears the list, runs a query filtered by the type's value and sorted by date on a fresh entity
 * manager, and closes that manager afterward.
 */
package valsalin.tbm;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Cotizaciones;
import valsalin.enu.TipoCuenta;

public class SearchCotizacionesTableModel extends ListTableModel {
   
    /**
     * Must be non-null before cargarDatos runs, since its getValue() supplies the query parameter.
     */
    TipoCuenta tipo;
    
    public SearchCotizacionesTableModel(TipoCuenta tipo) {                
        setVarList(Cotizaciones.class, DBM.getDataBaseManager());
        columnNames = new String[5];
        columnNames[0]="Documento";
        columnNames[1]="Número";
        columnNames[2]="Fecha";        
        columnNames[3]="Cliente";
        columnNames[4]="DPI";
        columnTitles = columnNames;        
        setReadOnly(true);  
        this.tipo=tipo;
    }      
    
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }    
    
    @Override
    public Class getColumnClass(int column) {
        // Column classes follow getValueAt column by column: column 1 reports Integer for the
        // number, column 2 Date for the fecha, and the text columns String.
        switch(column){
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2:
                return Date.class;
            case 3:
                return String.class;
            case 4:
                return String.class;
            default:
                return null;
        }        
    }

    @Override
    public Object getValueAt(int row, int column) {
        Cotizaciones cotizacion = (Cotizaciones) dataList.get(row);
        switch (column) {
            case 0:
                return cotizacion.getDocumento().getDescripcion();
            case 1:
                return cotizacion.getNumero();
            case 2:
                return cotizacion.getFecha();
            case 3:
                // Columns 3 and 4 both read through the quotation's client, so each loaded
                // quotation needs a client for these cells to be shown.
                return cotizacion.getCliente().toString();
            case 4:
                return cotizacion.getCliente().getDPI();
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
            Query qr = em.createQuery("SELECT c FROM Cotizaciones c WHERE c.tipo = :tipo ORDER by c.fecha", Cotizaciones.class);  
            qr.setParameter("tipo", tipo.getValue());            
            dataList = qr.getResultList(); 
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchCotizacionesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }        
    }                    
}
