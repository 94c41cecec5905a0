/*
 * Table of cheque payment documents used with cash boxes, in two modes. When check is true, a
 * fifth Seleccion column is added and only that column is editable. When check is false, all four
 * columns are editable unless the model is read-only. One loader lists cheques still held by a
 * cash box, unselected. Another lists the cheques of one cash operation, preselected.
 * inicializarDatos prepares a single empty row for entry. getMonto sums every row, getMontoCheck
 * sums the selected rows, and isCheck tells listeners whether the latest edit was a selection
 * toggle.
 */
package valsalin.tbm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Cajas;
import valsalin.ent.DocumentosPago;
import valsalin.ent.Entidades;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoEstadoDoc;

/*
 * MANEJA LOS CHEQUES DE CAJAS
 */
public class ChequesExTableModel extends DynamicTableModel{
    /**
     * Fixed by the constructor; it decides the column count and which cells are editable.
     */
    boolean check;
    /**
     * Set by setValueAt on every edit, and true only right after a column 4 change.
     */
    boolean isCheck;
    public ChequesExTableModel(boolean check) {
        setVarList(DocumentosPago.class, DBM.getDataBaseManager(), false);
        this.check = check;
        isCheck = false;
        if(check){
            // The array is sized to 5 here so that index 4 can be filled; the four common titles
            // are filled below for both sizes.
            columnNames = new String[5];
            columnNames[4] = "Seleccion";
        }else{
            columnNames = new String[4];
        }
        columnNames[0] = "Fecha";
        columnNames[1] = "Banco";
        columnNames[2] = "Numero";
        columnNames[3] = "Monto";
        columnTitles = columnNames;
        setIdKey("idmovbanco");
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        // For example, with check true, column 2 gives false and column 4 gives true. With check
        // false, column 2 gives true unless the model is read-only.
        return !isReadOnly() && (!check || check && column == 4);
    }

    @Override
    public Class getColumnClass(int column) {
        switch(column){
            case 0:
                return Date.class;
            case 2:
                return Long.class;
            case 3:
                return Double.class;
            case 4:
                return Boolean.class;
            default:
                return String.class;
        }
    }
    
    @Override
    public Object getValueAt(int row, int column){
        DocumentosPago cheque = (DocumentosPago)((StructTable)dataList.get(row)).getObject();
        switch(column){
            case 0:
                return cheque.getFecha();
            case 1:
                // The bank column shows the entity's description, or null when the cheque has no
                // entity.
                if(cheque.getEntidad() != null) return cheque.getEntidad().getDescripcion();
                return null;
            case 2:
                return cheque.getNumero();
            case 3:
                return cheque.getMonto();
            case 4:
                return cheque.isSelect();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column){
        DocumentosPago cheque = (DocumentosPago)((StructTable)dataList.get(row)).getObject();
        // Cleared on every edit so that a non-selection edit never leaves a stale true.
        isCheck = false;
        switch(column){
            case 0: 
                cheque.setFecha((Date)value);
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 1:
                cheque.setEntidad((Entidades)value);
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 2:
                // Parsed from the text form; for example, "1234" becomes 1234L.
                cheque.setNumero(Long.parseLong(value.toString()));
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 3:
                cheque.setMonto(Double.parseDouble(value.toString()));
                setUpdate(row);
                fireTableCellUpdated(row, column);
            break;
            case 4:
                cheque.setSelect((Boolean) value);
                setUpdate(row);
                // Set before firing so that listeners handling this update already see isCheck as
                // true.
                isCheck = true;
                fireTableCellUpdated(row, column);
            break;
        }
    }
    
    //CHEQUES QUE ESTAN DISPONIBLES EN LA CAJA
    public void cargarDatos(Cajas caja){
        clearData();
        // Detaching every managed entity makes the query load fresh instances instead of returning
        // ones already changed in memory, such as their select flags.
        DBM.getEntityManager().clear();
        // Movements are grouped per document, and only a positive net balance is kept. For
        // example, a cheque received for 500 and later paid out for 500 nets 0 and is left out;
        // one received for 500 and not paid out nets 500 and is listed.
        Query qr = DBM.getEntityManager().createQuery("SELECT m.iddocpago FROM MovCaja m WHERE m.iddocpago IS NOT NULL AND m.idcaja = :caja AND m.iddocpago.tipo = :tipo"
                + " GROUP BY m.iddocpago HAVING SUM(m.ingreso - m.egreso) > 0", DocumentosPago.class);
        qr.setParameter("caja", caja);
        qr.setParameter("tipo", TipoDocPago.CHEQUE.getValue());
        List<DocumentosPago> chequeslist = qr.getResultList();
        for(DocumentosPago cheque : chequeslist){
            cheque.setSelect(false);
            // DataState.NONE adds each cheque as an existing row with no pending change.
            addRow(cheque, DataState.NONE);
        }
    }
    
    //CHEQUES DE UNA OPERACIÓN EN CAJA
    public void cargarDatos(OperacionesCaja operacion){
        clearData();
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT m.iddocpago FROM MovCaja m WHERE m.iddocpago IS NOT NULL AND m.idoperacion = :operacion AND m.idcaja = :caja AND m.iddocpago.tipo = :tipo"
                + " ORDER BY m.idmovcaja", DocumentosPago.class);
        qr.setParameter("operacion", operacion);
        // The cash box comes from the operation, so operation has to be non-null.
        qr.setParameter("caja", operacion.getCaja());
        qr.setParameter("tipo", TipoDocPago.CHEQUE.getValue());
        List<DocumentosPago> chequeslist = qr.getResultList();
        for(DocumentosPago cheque : chequeslist){
            // Cheques already tied to the operation start selected, so getMontoCheck equals
            // getMonto until the user unticks one.
            cheque.setSelect(true);
            addRow(cheque, DataState.NONE);
        }
    }
    
    public void inicializarDatos(){
        clearData();
        // Defaults of state CIRCULACION, type CHEQUE and the current date are registered before
        // the single EMPTY row is added for entry.
        setParameterField("estado", TipoEstadoDoc.CIRCULACION.getValue());
        setParameterField("tipo", TipoDocPago.CHEQUE.getValue());
        setParameterField("fecha", Calendar.getInstance().getTime());
        addRow(new DocumentosPago(), DataState.EMPTY);
    }
    
    public double getMonto(){
        double monto = 0.0;
        List<DocumentosPago> chequeslist = getDataList();
        for(DocumentosPago cheque : chequeslist){
            monto += cheque.getMonto();
        }
        return monto;
    }
    
    public double getMontoCheck(){
        double monto = 0.0;
        List<DocumentosPago> chequeslist = getDataList();
        for(DocumentosPago cheque : chequeslist){
            // For example, cheques of 100, 200 and 300 with the first and third selected give 400
            // here, while getMonto gives 600.
            if(cheque.isSelect()) monto += cheque.getMonto();
        }
        return monto;
    }
    
    public boolean isCheck(){
        return isCheck;
    }
}
