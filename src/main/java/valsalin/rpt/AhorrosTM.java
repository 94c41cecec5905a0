/*
 * Builds a read-only table of savings accounts as of a given date. cargarDatos clears the
 * persistence context and the loaded rows, then queries savings accounts opened on or before that
 * date. For each distinct account number it keeps only the first row, fills in the last movement
 * date and the net balance from movement details up to the date, sets the asignacion text, and for
 * range-based classifications sets a rate derived from that balance. getValueAt reads these filled
 * fields per column, so the table reflects the state left by the last cargarDatos call.
 */
package valsalin.rpt;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoCuenta;
import valsalin.utl.Tools;

public class AhorrosTM extends DynamicTableModel {
    
    public AhorrosTM() {
        setVarList(Cuentas.class, DBM.getDataBaseManager(),false);
        this.columnNames = new String[11];
        columnNames[0] = "No.";
        columnNames[1] = "Numero Cuenta";
        columnNames[2] = "Tipo de Cuenta";
        columnNames[3] = "Codigo Asociado";
        columnNames[4] = "Nombre Asociado";
        columnNames[5] = "Genero";
        columnNames[6] = "Fecha de Concesion";
        columnNames[7] = "Fecha de Vencimiento";
        columnNames[8] = "Ultima Operacion";
        columnNames[9] = "Tasa de Interes";
        columnNames[10] = "Saldo";
        this.columnTitles = columnNames;
        // Rows are keyed by the idcuenta property.
        this.setIdKey("idcuenta");
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
    /**
     * Column types must match getValueAt: column 9 falls to String because the rate is returned
     * with a trailing percent sign.
     */
    @Override
    public Class getColumnClass(int column){
        switch(column){
            case 0:                   
            return Integer.class;
            case 6:
            case 7:
            case 8:
            return Date.class;
            case 10:
            return Double.class;
            default:
            return String.class;    
        }
    }
    @Override
    public Object getValueAt(int row, int column){
        // Each row is a StructTable wrapping the Cuentas entity added in cargarDatos; the
        // DefinicionAhorro cast relies on the query loading only savings accounts.
        Cuentas Cuenta = (Cuentas)((StructTable)this.dataList.get(row)).getObject();
        DefinicionAhorro definicion = (DefinicionAhorro)Cuenta.getSolicitud().getDefinicion();
        switch(column){
            case 0:  return (row + 1);
            case 1:  return Cuenta.getNumero();
            case 2:  return definicion.getClasificacion().getDescripcion();
            case 3:  return Cuenta.getSolicitud().getCliente().getCodigo();
            // Shows the value that cargarDatos sets from Tools.getAsignacionesCliente with
            // SECUNDARIO.
            case 4:  return Cuenta.getAsignacion();
            case 5:  return Cuenta.getSolicitud().getCliente().getGenero().toString();
            case 6:  return Cuenta.getFechaIng();
            case 7:  return Cuenta.getFechaVen();
            case 8:  return Cuenta.getFechaUM();
            // The rate is joined with a percent sign, so 4.5 is shown as the text 4.5%.
            case 9:  return definicion.getTasaInteres()+"%";
            case 10: return Cuenta.getSaldo();
            default: return null;
        }
    }    
    
    @Override
    public void setValueAt(Object value, int row, int column){}
    
    @Override
    public void clearData(){
       super.clearData();
    }
    
    /**
     * The date is the cut-off for both the account opening date and the movements summed into each
     * balance.
     */
    public void cargarDatos(Date fecha){
        // Clearing the shared persistence context detaches the entities, so re-queried accounts
        // are reloaded instead of coming back with saldo, fechaUM and rate values changed by an
        // earlier load.
        DBM.getEntityManager().clear();
        super.clearData();
        
        // Ordering by numero and then by fechaing descending puts the most recent opening of each
        // account number first, so the loop below keeps that row.
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c Where c.idsolicitud.tipo = :tipo AND c.fechaing <= :fecha ORDER BY c.numero, c.fechaing DESC");
        qr.setParameter("tipo", TipoCuenta.AHORRO.getValue());
        qr.setParameter("fecha", fecha);
        List<Cuentas> cuentasList = qr.getResultList();
        
        // Holds the last account number kept; because rows arrive sorted by number, comparing with
        // it is enough to skip repeated numbers.
        String numcuenta = "";        
        for(Cuentas cuenta:cuentasList){            
            if(!numcuenta.equals(cuenta.getNumero())){
                DefinicionAhorro definicion = (DefinicionAhorro)cuenta.getSolicitud().getDefinicion();
                // Aggregates every movement detail of this account up to the date into the latest
                // movement date and total inflows minus total outflows; for example, deposits of
                // 1000 and withdrawals of 250 give a saldo of 750.
                qr = DBM.getEntityManager().createQuery("SELECT MAX(d.idmovcuenta.fecha), SUM(d.ingreso) - SUM(d.egreso)" +
                                             " FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha <= :fecha GROUP BY d.idmovcuenta.idcuenta");
                qr.setParameter("cuenta",cuenta);
                qr.setParameter("fecha", fecha);
                // Without movements, the account keeps whatever fechaUM and saldo the entity
                // already had.
                if(!qr.getResultList().isEmpty()){   
                    List<Object[]> resultList = qr.getResultList();
                    for (Object[] list :resultList) {
                        cuenta.setFechaUM((Date)list[0]);
                        // GROUP BY on the account yields at most one row, so this loop sets the
                        // values once.
                        cuenta.setSaldo((Double)list[1]);
                    }
                }
                cuenta.setAsignacion(Tools.getAsignacionesCliente(cuenta.getSolicitud(), TipoAsignacion.SECUNDARIO));
                // For range classifications the rate is recomputed from the balance just set and
                // the capitalization factor, then written on the definicion entity so that column
                // 9 shows it.
                if(definicion.getClasificacion().isRango())
                    cuenta.getSolicitud().getDefinicion().setTasaInteres(Tools.getTasaRangoA(cuenta.getSaldo(),definicion.getClasificacion().getCapitalizacion().getFactor()));
                this.addRow(cuenta, DataState.NONE);
                // Updated only when a row is added, which keeps the comparison against the last
                // kept account number.
                numcuenta = cuenta.getNumero();
            }
        }
    }
}
