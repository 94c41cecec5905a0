/*
 * Read-only list of interest postings on savings accounts. Each row is a DetalleMovCuenta, and its
 * movement, account, request and client are navigated to fill five columns. cargarDatos builds a
 * JPQL query that keeps only details of type INTERES on accounts whose request type is AHORRO,
 * optionally within a date range. The query orders results by account and then by movement, and
 * the base loader runs it.
 */
package valsalin.tbm;

import java.util.Date;

import javax.persistence.Query;

import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DetalleMovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;

public class CapitalizacionTableModel extends DynamicTableModel{

    public CapitalizacionTableModel() {
        setVarList(DetalleMovCuenta.class, DBM.getDataBaseManager(), false);
        columnNames = new String[]{"Fecha de Capitalización", "Asociado", "Numero de Cuenta",
                                    "Tipo de Cuenta", "Monto"};
        columnTitles = columnNames;
        // Editing is blocked three ways: this read-only flag, isCellEditable always returning
        // false, and an empty setValueAt.
        setReadOnly(true);
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
    
    @Override
    public Class getColumnClass(int column) {
        switch(column){
            case 0:
                return Date.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            case 4:
                return Double.class;
            default:
                return null;
        }
    }
    
    @Override
    public Object getValueAt(int row, int column){ 
        DetalleMovCuenta detalle = (DetalleMovCuenta)((StructTable)dataList.get(row)).getObject();
        // A detail with no movement shows null in all five columns.
        if(detalle.getMovCuenta() == null) return null;
        switch(column){
            case 0:
                return detalle.getMovCuenta().getFecha();
            case 1:
                return detalle.getMovCuenta().getCuenta().getSolicitud().getCliente().toString();
            case 2:
                return detalle.getMovCuenta().getCuenta().getNumero();
            case 3:
                // The cast relies on the request's definition being a DefinicionAhorro; the query
                // admits only AHORRO-type requests.
                DefinicionAhorro definicion = (DefinicionAhorro)detalle.getMovCuenta().getCuenta().getSolicitud().getDefinicion();
                return definicion.getClasificacion().getDescripcion();
            case 4:
                return detalle.getIngreso();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column){}
    
    @Override
    public void cargarDatos(){
        // With no dates, the unfiltered query loads postings from all dates.
        cargarDatos(null, null);
    }
    
    public void cargarDatos(Date fecha1, Date fecha2){
        Query qr;
        // Only fecha1 decides whether the date range is used; fecha2 is bound as given, and
        // BETWEEN includes both ends.
        if(fecha1 != null){
            qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d"
            + " WHERE d.idmovcuenta.fecha BETWEEN :fecha1 AND :fecha2 AND d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc"
            + " AND d.tipo = :tipo"
            + " ORDER BY d.idmovcuenta.idcuenta, d.idmovcuenta.idmovcuenta", DetalleMovCuenta.class);
            qr.setParameter("fecha1", fecha1);
            qr.setParameter("fecha2", fecha2);
        }else{
            qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d"
            + " WHERE d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc"
            + " AND d.tipo = :tipo"
            + " ORDER BY d.idmovcuenta.idcuenta, d.idmovcuenta.idmovcuenta", DetalleMovCuenta.class);
        }
        // Both type parameters are bound after either branch, because both queries use :tipo and
        // :tipoc.
        qr.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
        qr.setParameter("tipoc", TipoCuenta.AHORRO.getValue());
        super.cargarDatos(qr);
    }
    
}
