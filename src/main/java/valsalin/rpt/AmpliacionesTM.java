/*
 * Builds a read-only table of enabled accounts whose request document has a given type, showing
 * the requested amount, the net extension and the total, plus a computed status. The constructor
 * picks credit or savings from the document type and sets the columns. cargarDatos picks one of
 * three queries from the date arguments, then for each account sums capital payments up to the end
 * date, derives the balance from the defined amount and labels it Cancelado, Vencido or Vigente.
 * getValueAt reads those derived fields, so they hold only after a load.
 */
package valsalin.rpt;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;

public class AmpliacionesTM extends ListTableModel {
    
    TipoCuenta tipo;
    
    /**
     * Document type code that cargarDatos filters on; set once through the constructor.
     */
    TipoDocumento tipodoc;
    
    public AmpliacionesTM(TipoDocumento tipodoc) {
        // Only the two credit document types map to CREDITO; every other type falls back to
        // AHORRO.
        if(tipodoc == TipoDocumento.CUENTA_CREDITO || tipodoc == TipoDocumento.AMPLIACION_CREDITO)
            setCuentasTableModel(TipoCuenta.CREDITO,tipodoc);
        else
            setCuentasTableModel(TipoCuenta.AHORRO,tipodoc);
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
    /**
     * Column types must match getValueAt: the correlative and the request number are Integer, the
     * three amounts are Double, and the status is text.
     */
    @Override
    public Class getColumnClass(int column){
        switch(column){
            case 0:                   
            case 3:
            return Integer.class;
            case 1:
            return Date.class;
            case 7:
            case 8:
            case 9:
            return Double.class;
            default:
            return String.class;
        }
    }
    @Override
    public Object getValueAt(int row, int column){
        // Here dataList holds Cuentas directly, because cargarDatos assigns the query result list
        // to it.
        Cuentas cuenta = (Cuentas)this.dataList.get(row);
        switch(column){
            case 0:  return (row + 1);
            case 1:  return cuenta.getFechaIng();
            case 2:  return cuenta.getSolicitud().getDocumento().toString();
            case 3:  return cuenta.getSolicitud().getNumero();
            case 4:  return cuenta.getDocumento().getDescripcion();
            case 5:  return cuenta.getNumero();
            case 6:  return cuenta.getSolicitud().getCliente().toString();
            case 7:  return cuenta.getSolicitud().getDefinicion().getMontoSolicitado();
            // Net extension is the total minus the requested amount; for example, monto 15000 and
            // montoSolicitado 10000 give 5000.
            case 8:  return cuenta.getSolicitud().getDefinicion().getMonto() - cuenta.getSolicitud().getDefinicion().getMontoSolicitado();
            case 9:  return cuenta.getSolicitud().getDefinicion().getMonto();
            // The status text is set only in cargarDatos.
            case 10:  return cuenta.getEstadoC();
            default: return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column){}
    
    @Override
    public void cargarDatos() {
        // With no dates, fechafin defaults to the current date for the movement query and for the
        // due-date comparison below; any exception there is only logged.
        cargarDatos(null, null);        
    }
    
    public void cargarDatos(Date fechaini, Date fechafin) {  
        // Rows are cleared first, so a failed load does not leave rows from an earlier load.
        this.clearData();
        
        // A separate EntityManager from the shared factory loads the accounts and is closed in
        // finally; the movement queries below still use the shared one.
        EntityManagerFactory emf = DBM.getEntityManager().getEntityManagerFactory();
        EntityManager em =  emf.createEntityManager();
        try{         
            
            Query qr;
            // Three cases: a start date different from the end date gives a BETWEEN range; equal
            // dates select every account opened on or before that date; a null start loads all
            // dates.
            if(fechaini != null && !fechaini.equals(fechafin)){
            qr = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.iddocumento.tipo = :tipodoc AND c.estado = :estado AND c.fechaing BETWEEN :fecha1 AND :fecha2 ORDER by c.fechaing",
                                Cuentas.class);
            qr.setParameter("fecha1",fechaini);
            qr.setParameter("fecha2",fechafin);
            }else if(fechaini != null && fechaini.equals(fechafin)){
                qr = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.iddocumento.tipo = :tipodoc AND c.estado = :estado AND c.fechaing <= :fecha ORDER by c.fechaing",
                                    Cuentas.class);
                qr.setParameter("fecha",fechaini);
            }else{
                qr = em.createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.iddocumento.tipo = :tipodoc AND c.estado = :estado ORDER by c.fechaing",
                                    Cuentas.class);
            }
            // Set after the branches because every one of the three queries uses both parameters.
            qr.setParameter("tipodoc",this.tipodoc.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            this.dataList = qr.getResultList();          
            
            if(fechafin == null) fechafin = new Date();
            Iterator it = dataList.iterator();
            String dato;
            while(it.hasNext()){
                Cuentas credito = (Cuentas)it.next();
                DefinicionCredito definicion = (DefinicionCredito)credito.getSolicitud().getDefinicion();
                // Sums only capital-type inflows, so abonos is the principal repaid, together with
                // the latest such movement date up to the cut-off.
                qr = DBM.getEntityManager().createQuery("SELECT MAX(d.idmovcuenta.fecha), SUM(d.ingreso)"+
                                             " FROM DetalleMovCuenta d WHERE d.tipo = :tipo AND d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha <= :fecha GROUP BY d.idmovcuenta.idcuenta");
                qr.setParameter("tipo",TipoAmortizacion.CAPITAL.getValue());
                qr.setParameter("cuenta",credito);
                qr.setParameter("fecha", fechafin);
                
                if(!qr.getResultList().isEmpty()){   
                    List<Object[]> resultList = qr.getResultList();
                    for (Object[] list :resultList) {
                        credito.setFechaUM((Date)list[0]);
                        credito.setAbonos((Double)list[1]);
                    }
                }else{
                    // No capital movements means nothing has been repaid.
                    credito.setAbonos(0d);
                }
                // Falls back to the opening date when no movement date is known.
                if(credito.getFechaUM() == null) credito.setFechaUM(credito.getFechaIng());
                // Balance is the defined amount minus capital repaid; for example, 15000 minus
                // 14999.95 gives 0.05.
                credito.setSaldo(definicion.getMonto() - credito.getAbonos());
                
                dato = "Vigente";
                // Balances up to 0.1 count as paid and are set to zero, so the 0.05 above becomes
                // Cancelado; an unpaid account whose due date is before the cut-off becomes
                // Vencido; otherwise it stays Vigente. Cancelado takes precedence over Vencido.
                if(credito.getSaldo()<= 0.1 ){ dato = "Cancelado"; credito.setSaldo(0d); }
                else if(credito.getFechaVen().getTime() < fechafin.getTime()) dato = "Vencido";
                credito.setEstadoC(dato);                
                
            }     
            // A single change notice goes out after every row is updated.
            this.fireTableDataChanged();
            
        } catch (Exception ex) {
            // Failures are only logged, with no rethrow, so the table keeps whatever dataList held
            // when the error occurred.
            Logger.getLogger(AmpliacionesTM.class.getName()).log(Level.SEVERE, null, ex);
        } finally{
            // Closes only the EntityManager created above; the shared one stays open.
            em.close();
        }      
    }
    
    private void setCuentasTableModel(TipoCuenta tipo, TipoDocumento tipodoc){        
        // Rows are Cuentas entities, and setReadOnly below matches isCellEditable always returning
        // false.
        this.setVarList(Cuentas.class, DBM.getDataBaseManager());
        this.columnNames = new String[11];
        columnNames[0] = "Correlativo";
        columnNames[1] = "Fecha";
        columnNames[2] = "Documento Ampliación";
        columnNames[3] = "Número Ampliación";
        columnNames[4] = "Tipo Cuenta";
        columnNames[5] = "Número";
        columnNames[6] = "Cliente";
        columnNames[7] = "Saldo Anterior";
        columnNames[8] = "Neto Ampliación";
        columnNames[9] = "Monto Ampliación";
        columnNames[10] = "Estado";
        this.columnTitles = columnNames;
        this.setReadOnly(true);
        this.tipo = tipo;
        this.tipodoc = tipodoc;
    }
}
