/*
 * Builds a read-only table of enabled savings accounts whose due date is on or before a given
 * date, together with the interest and tax booked on each account. cargarDatos clears the
 * persistence context and the rows, then loads the accounts. For each account it sums the interest
 * and tax movement details up to the date and stores the totals on the entity before adding it as
 * a row. getValueAt reads those stored totals in columns 8 and 9, so they reflect the last load.
 */
package valsalin.rpt;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoEstado;

public class AhorrosVenTM extends DynamicTableModel {
    
    private DecimalFormat df;
    
    public AhorrosVenTM() {
        setVarList(Cuentas.class, DBM.getDataBaseManager(),false);
        this.columnNames = new String[10];
        columnNames[0] = "No.";
        columnNames[1] = "Fecha Ven.";
        columnNames[2] = "Tipo";
        columnNames[3] = "Numero Cuenta";
        columnNames[4] = "Codigo";
        columnNames[5] = "Nombre";
        columnNames[6] = "Monto";
        columnNames[7] = "Tasa Int.";
        columnNames[8] = "Interes devengado";
        columnNames[9] = "Impuesto";
        this.columnTitles = columnNames;
        this.setIdKey("idcuenta");
        this.df = new DecimalFormat("0.00");
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
    /**
     * Column 7 falls to String because the rate carries a trailing percent sign.
     */
    @Override
    public Class getColumnClass(int column){
        switch(column){
            case 0:                   
            return Integer.class;
            case 1:
            return Date.class;
            case 6:
            case 8:
            case 9:
            return Double.class;
            default:
            return String.class;    
        }
    }
    @Override
    public Object getValueAt(int row, int column){
        // The DefinicionAhorro cast in column 2 relies on the query loading only savings accounts.
        Cuentas cuenta = (Cuentas)((StructTable)this.dataList.get(row)).getObject();
        switch(column){
            case 0:  return (row + 1);
            case 1:  return cuenta.getFechaVen();
            case 2:  return ((DefinicionAhorro)cuenta.getSolicitud().getDefinicion()).getClasificacion().getDescripcion();
            case 3:  return cuenta.getNumero();
            case 4:  return cuenta.getSolicitud().getCliente().getCodigo();
            case 5:  return cuenta.getSolicitud().getCliente().toString();
            // Amount comes from the request's definition, not from the account balance.
            case 6:  return cuenta.getSolicitud().getDefinicion().getMonto(); 
            case 7:  return cuenta.getSolicitud().getDefinicion().getTasaInteres()+"%";
            case 8:  return cuenta.getInteres();
            case 9:  return cuenta.getImpuesto();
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
     * Loads accounts due on or before the date; the same date also caps the movements summed for
     * interest and tax.
     */
    public void cargarDatos(Date fecha){
        // Detaching entities makes the interes and impuesto values set below start from freshly
        // loaded accounts.
        DBM.getEntityManager().clear();
        super.clearData();
        
        // Every returned account becomes its own row, since no deduplication by numero is done
        // here; the ORDER BY only sets the display order.
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c Where c.idsolicitud.tipo = :tipo AND c.fechaven <= :fecha AND c.estado = :estado ORDER BY c.numero, c.fechaing DESC");
        qr.setParameter("tipo", TipoCuenta.AHORRO.getValue());
        qr.setParameter("fecha", fecha);
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<Cuentas> cuentasList = qr.getResultList();
        
        for(Cuentas cuenta:cuentasList){
            // Interest and tax start at zero for each account before the totals are read.
            cuenta.setInteres(0d);
            cuenta.setImpuesto(0d);        
            
            // Interest and tax come from the same detail rows, with inflows summed as interest and
            // outflows as tax; for example, interest credits of 120 and a tax debit of 12 give 120
            // and 12.
            qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso), SUM(d.egreso)" +
                                             " FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha <= :fecha AND ( d.tipo = :tipo1 OR d.tipo = :tipo2 )");
            qr.setParameter("cuenta",cuenta);
            qr.setParameter("fecha", fecha);
            qr.setParameter("tipo1", TipoAmortizacion.INTERES.getValue());
            qr.setParameter("tipo2", TipoAmortizacion.IMPUESTO.getValue());
            List<Object[]> resultlist = qr.getResultList();
            for(Object[] object:resultlist){
                cuenta.setInteres((Double)object[0]);
                cuenta.setImpuesto((Double)object[1]);
            }
            this.addRow(cuenta, DataState.NONE);
        }
    }
}
