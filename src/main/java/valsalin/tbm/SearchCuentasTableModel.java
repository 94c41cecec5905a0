/*
 * Read-only search table of Cuentas showing document, number, opening date and client. Three
 * constructors funnel into setCuentasTableModel, which fixes an account type, an optional document
 * type and a flag; cargarDatos then picks among six queries from those fields and the superclass's
 * search text. All queries sort by fechaing, run on a fresh entity manager closed in finally, and
 * set isData to whether anything was found.
 */
package valsalin.tbm;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;

public class SearchCuentasTableModel extends ListTableModel {
   
    /**
     * Account type, used by the queries only when tipodoc is null.
     */
    TipoCuenta tipo;
    /**
     * When non-null, filters on the application's document type and takes the place of tipo in the
     * query.
     */
    TipoDocumento tipodoc;
    /**
     * When true and tipodoc is null, accounts are filtered by their application's document type
     * instead of requiring HABILITADO status.
     */
    boolean flagap;
    
    public SearchCuentasTableModel(TipoCuenta tipo) {                        
        setCuentasTableModel(tipo, null, false);                
    }    
    
    public SearchCuentasTableModel(TipoCuenta tipo, boolean value) {                        
        setCuentasTableModel(tipo, null, value);                
    }
    
    /**
     * Credit account and credit extension documents map to TipoCuenta.CREDITO; any other value,
     * null included, maps to AHORRO. The document type is kept as well, so a non-null one makes
     * cargarDatos filter by it.
     */
    public SearchCuentasTableModel(TipoDocumento tipodoc) {        
        if(tipodoc == TipoDocumento.CUENTA_CREDITO || tipodoc == TipoDocumento.AMPLIACION_CREDITO) {
            setCuentasTableModel(TipoCuenta.CREDITO, tipodoc, false);     
        } else {
            setCuentasTableModel(TipoCuenta.AHORRO, tipodoc, false);
        }        
    }    
    
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }    
    
    @Override
    public Class getColumnClass(int column) {
        switch(column){
            case 2:
                return Date.class;            
            default:
                return String.class;
        }        
    }

    @Override
    public Object getValueAt(int row, int column) {
        Cuentas cuenta = (Cuentas) dataList.get(row);
        switch (column) {
            case 0:
                return cuenta.getDocumento().getDescripcion();
            case 1:
                return cuenta.getNumero();
            case 2:
                return cuenta.getFechaIng();
            case 3:
                // Reaches the client through the account's solicitud, so both links must be
                // present for column 3.
                return cuenta.getSolicitud().getCliente().toString();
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
            Query qr;            
            if(tipodoc==null) {
                // Flag branch: no estado condition, and the document type comes from tipo,
                // SOLICITUD_AHORRO for AHORRO and SOLICITUD_CREDITO for anything else.
                if(flagap){
                    if(getSearchText() != null) {
                        qr = em.createQuery("SELECT c FROM Cuentas c WHERE (c.numero LIKE :numero OR "
                            + "c.idsolicitud.idcliente.nombres LIKE :descrip OR c.idsolicitud.idcliente.apellidos LIKE :descrip) "
                            + "AND c.idsolicitud.tipo = :tipo AND c.idsolicitud.iddocumento.tipo = :tipod ORDER by c.fechaing", Cuentas.class);
                        // Account numbers match by prefix while names match anywhere: text "12"
                        // yields "12%" for numero and "%12%" for nombres and apellidos.
                        qr.setParameter("numero", getSearchText() + "%");
                        qr.setParameter("descrip", "%" + getSearchText() + "%");
                    } else {
                        qr = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.tipo = :tipo AND c.idsolicitud.iddocumento.tipo = :tipod ORDER by c.fechaing", Cuentas.class);                    
                    }
                    if(tipo==TipoCuenta.AHORRO) {
                        qr.setParameter("tipod", TipoDocumento.SOLICITUD_AHORRO.getValue());
                    } else {
                        qr.setParameter("tipod", TipoDocumento.SOLICITUD_CREDITO.getValue());
                    }
                } else {
                    // Default branch: only HABILITADO accounts whose application has the given
                    // type.
                    if(getSearchText() != null) {
                        qr = em.createQuery("SELECT c FROM Cuentas c WHERE (c.numero LIKE :numero OR "
                            + "c.idsolicitud.idcliente.nombres LIKE :descrip OR c.idsolicitud.idcliente.apellidos LIKE :descrip) "
                            + "AND c.idsolicitud.tipo = :tipo AND c.estado = :estado ORDER by c.fechaing", Cuentas.class);
                        qr.setParameter("numero", getSearchText() + "%");
                        qr.setParameter("descrip", "%" + getSearchText() + "%");
                    } else {
                        qr = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.tipo = :tipo AND c.estado = :estado ORDER by c.fechaing", Cuentas.class);                    
                    }
                    qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                }
                // Both tipo-based branches declare :tipo, so it is bound once here after either
                // query is built.
                qr.setParameter("tipo", tipo.getValue());
            } else {
                // Document branch: filters on the application's document type and HABILITADO
                // status; tipo and flagap play no part.
                if(getSearchText() != null) {
                    qr = em.createQuery("SELECT c FROM Cuentas c WHERE (c.numero LIKE :numero OR "
                            + "c.idsolicitud.idcliente.nombres LIKE :descrip OR c.idsolicitud.idcliente.apellidos LIKE :descrip) "
                            + "AND c.idsolicitud.iddocumento.tipo = :tipodoc AND c.estado = :estado ORDER by c.fechaing", Cuentas.class);
                    qr.setParameter("numero", getSearchText() + "%");
                    qr.setParameter("descrip", "%" + getSearchText() + "%");
                } else {
                    qr = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.iddocumento.tipo = :tipodoc AND c.estado = :estado ORDER by c.fechaing", Cuentas.class);                    
                }
                qr.setParameter("tipodoc", tipodoc.getValue());
                qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            }
            dataList = qr.getResultList(); 
            isData = false;
            if (!dataList.isEmpty()) {
                isData = true;
            }
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchCuentasTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }        
    }                
    
    /**
     * Shared by all constructors: sets the entity class, the four column names and read-only mode,
     * then stores the three filters; nothing is loaded until cargarDatos runs.
     */
    private void setCuentasTableModel(TipoCuenta tipo, TipoDocumento tipodoc, boolean value) {
        setVarList(Cuentas.class, DBM.getDataBaseManager());
        columnNames = new String[4];
        columnNames[0]="Documento";
        columnNames[1]="Número";
        columnNames[2]="Fecha";
        columnNames[3]="Cliente";
        columnTitles = columnNames;        
        setReadOnly(true);    
        this.tipo=tipo;
        this.tipodoc=tipodoc;
        flagap=value;
    }
}
