/*
 * Backs a read-only table of cash operations that are receipts (document type RECIBO) in the
 * applied state, dated on or after a chosen date, newest first. The date is supplied through
 * cargarDatos(Date), which stores it and then reloads. While no date has been set, a reload only
 * clears the table and runs no query. Cell edits are refused by isCellEditable and ignored by
 * setValueAt.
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
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstadoMov;

public class SearchOperacionCaja extends ListTableModel{
    private java.util.Date fecha;
    
    public SearchOperacionCaja() {
        this.setVarList(OperacionesCaja.class, DBM.getDataBaseManager());
        columnNames = new String[4];
        columnNames[0] = "Fecha";
        columnNames[1] = "Documento";
        columnNames[2] = "Numero";
        columnNames[3] = "Descripcion";
        this.columnTitles = columnNames;
        this.setReadOnly(true);
        // A null date means cargarDatos() shows an empty table instead of querying every
        // operation.
        fecha = null;
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    @Override
    public Class getColumnClass(int column) {
         switch (column) {
             case 0: return java.util.Date.class;
             case 2: return Long.class;
         }
         return String.class;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        OperacionesCaja operacioncaja = (OperacionesCaja) dataList.get(row);
        
        switch (column) {
            // Columns 1 and 2 return null when the operation has no document or number, so blank
            // cells appear instead of an exception.
            case 0: return operacioncaja.getFecha();
            case 1:
                if (operacioncaja.getDocumento() != null)
                    return operacioncaja.getDocumento().getDescripcion();
                else 
                    return null;
            case 2:
                if (operacioncaja.getNumero() != null)
                    return operacioncaja.getNumero();
                else
                    return null;
            case 3:
                // Prefers the linked transaction's description and falls back to the operation's
                // own description when there is no transaction.
                if (operacioncaja.getTransaccion() != null)
                    return operacioncaja.getTransaccion().getDescripcion();
                else
                    return operacioncaja.getDescripcion();
            default: return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        
    }
    
    @Override
    public void cargarDatos() {
        clearData();
        
        EntityManager em = null;
        Query qr;
        
        try {
            if (fecha != null) {
                // The EntityManager is created only when a date exists, which is why finally
                // checks it for null before closing.
                em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
                qr = em.createQuery("SELECT o FROM OperacionesCaja o WHERE o.fecha >= :fecha AND o.estado = :estado AND o.iddocumento.tipo = :tipod ORDER BY o.fecha DESC", OperacionesCaja.class);
                qr.setParameter("fecha", fecha);
                qr.setParameter("tipod", TipoDocumento.RECIBO.getValue());
                qr.setParameter("estado", TipoEstadoMov.APLICADO.getValue());
                // Replaces the list wholesale with the query result and then fires a full data
                // change so the view redraws every row.
                dataList = qr.getResultList();
                this.fireTableDataChanged();
            }
        } catch (Exception ex) {
            Logger.getLogger(SearchOperacionCaja.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (em != null)
                em.close();
        }
    }
    
    public void cargarDatos(java.util.Date fecha) {
        this.fecha = fecha;
        cargarDatos();
    }
}
