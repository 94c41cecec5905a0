/*
 * A nine-row, four-column Swing table model for editing a cash-box cut. Label cells and data cells
 * are keyed by string ids, and getValueAt and setValueAt route each id to an OperacionesCaja (box
 * and date) or a DetalleCorteCaja (balance, counted amounts, destination). Both objects start
 * null, so clearData or cargarDatos must run before data cells are read or written. Editing the
 * box recomputes the balance, editing cash recomputes total and difference, and choosing an
 * operation swaps the destination editor between a box list and a bank-account list. validar
 * checks the result through dialogs and records in ajuste whether an adjustment was accepted.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import nescer.table.mod.DynamicComboModel;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SpanCellEditor;

import valsalin.bns.DetalleCorteCaja;
import valsalin.com.DBM;
import valsalin.ent.Bancos;
import valsalin.ent.Cajas;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.ent.OperacionesCaja;
import valsalin.utl.Tools;

public class CorteCajaSpanModel extends SpanModel {
    /**
     * Holds the box and date; getOperacion passes it to super.setObject before returning it.
     */
    private OperacionesCaja operacion;
    DetalleCorteCaja detalleCorte;
    /**
     * editable opens row 8 for editing and becomes true only when a transfer operation is chosen;
     * ajuste is true when the user accepted an adjustment in the last validar call.
     */
    private boolean editable, ajuste;

    public CorteCajaSpanModel() {
        super(new String[]{
            "Col1", "Col2", "Col3", "Col4"}, OperacionesCaja.class);
        // Columns 0 and 2 hold labels and columns 1 and 3 hold data. Rows 1 to 5 and row 7 leave
        // column 2 as an empty label passed to addToSpanMap with a count of 2.
        addToLabelMap(0, 0, " Caja:");
        addToDataMap(0, 1, "caja");
        addToLabelMap(0, 2, " Fecha:");
        addToDataMap(0, 3, "fecha");
        addToLabelMap(1, 0, " Saldo:");
        addToDataMap(1, 1, "saldo");
        addToLabelMap(1, 2, "");
        addToSpanMap(1, 2, 2);
        addToLabelMap(2, 0, " Arqueo:");
        addToDataMap(2, 1, "arqueo");
        addToLabelMap(2, 2, "");
        addToSpanMap(2, 2, 2);
        addToLabelMap(3, 0, " Efectivo:");
        addToDataMap(3, 1, "efectivo");
        addToLabelMap(3, 2, "");
        addToSpanMap(3, 2, 2);
        addToLabelMap(4, 0, " Cheques:");
        addToDataMap(4, 1, "cheques");
        addToLabelMap(4, 2, "");
        addToSpanMap(4, 2, 2);        
        addToLabelMap(5, 0, " Depositos:");
        addToDataMap(5, 1, "depositos");
        addToLabelMap(5, 2, "");
        addToSpanMap(5, 2, 2);
        addToLabelMap(6, 0, " Total:");
        addToDataMap(6, 1, "total");
        addToLabelMap(6, 2, " Diferencia:");
        addToDataMap(6, 3, "diferencia");
        addToLabelMap(7, 0, " Operación:");
        addToDataMap(7, 1, "operacion");
        addToLabelMap(7, 2, "");
        addToSpanMap(7, 2, 2);        
        addToLabelMap(8, 0, " Destino:");
        addToDataMap(8, 1, "destino");
        addToLabelMap(8, 2, " Numero Doc:");
        addToDataMap(8, 3, "numero");
        // Building the editors runs a query, so the constructor needs a working entity manager.
        setCellEditor();
        editable = false;
        ajuste = false;
    }

    @Override
    public int getRowCount() {
        // Fixed at 9 to match layout rows 0 through 8.
        return 9;
    }    
    
    @Override
    public boolean isCellEditable(int row, int column){
        // When not read-only, the editable cells are box and date in row 0, column 1 of rows 3, 6
        // and 7, and both data cells of row 8 once a transfer is chosen.
        return (!isReadOnly() && ((row == 0 || (editable && row == 8)) && column == 3
                || (row == 0 || row == 3 || row == 6 || row == 7 || (editable && row == 8)) && column == 1));
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        if(isLabelCell(row, column)) return (getLabelMap(row, column));
        String dato = getDataMap(row, column);
        // Unmapped cells and a model with no detail loaded show as empty.
        if(dato == null || detalleCorte == null) return null;
        switch(dato){
            case "caja" : return operacion.getCaja();
            case "fecha" : return operacion.getFecha();
            case "saldo" : return detalleCorte.getSaldo();
            case "arqueo" : return detalleCorte.getArqueo();
            case "efectivo" : return detalleCorte.getEfectivo();
            case "cheques" : return detalleCorte.getCheques();
            case "depositos" : return detalleCorte.getDepositos();
            case "total" : return detalleCorte.getTotal();
            case "diferencia" : return detalleCorte.getDiferencia();
            case "operacion" : return detalleCorte.getTipoOperacion();
            // Shows the destination box when one is set, otherwise the bank account; if neither is
            // set the cell is null.
            case "destino" : return detalleCorte.getCaja() != null ? detalleCorte.getCaja() : detalleCorte.getCuenta();
            case "numero" : return detalleCorte.getNumero();
        }
        return null;
    }
    
    @Override
    public void setValueAt(Object value, int row, int column){        
        String dato = getDataMap(row, column);
        switch(dato){
            case "caja" :
                operacion.setCaja((Cajas)value);
                // A new box recomputes the balance from that box and the current date.
                setSaldoCaja(null);
                break;
            case "fecha" : operacion.setFecha((Date)value); break;
            case "efectivo" :
                // The value is parsed from its string form, so "150.5" becomes 150.5, and
                // updateTotal then refreshes total and difference.
                detalleCorte.setEfectivo(Double.valueOf(value.toString()));
                updateTotal();
                break;
            case "operacion" :
                detalleCorte.setTipoOperacion(value.toString());
                // Clearing both destinations means switching from a box transfer to an account
                // transfer leaves no stale target.
                detalleCorte.setCaja(null);
                detalleCorte.setCuenta(null);
                // editable is reset to false for "Egresar" or any other text; the two transfer
                // branches also install a new row 8 column 1 editor.
                editable = true;
                if("Trasladar a Caja".equals(detalleCorte.getTipoOperacion())) setCajaD();
                else if ("Trasladar a Cuenta".equals(detalleCorte.getTipoOperacion())) setCuentaD();
                else editable = false;
                break;
            case "destino" :
                // Any value that is not a Cajas is cast to Bancos.
                if(value instanceof Cajas)
                    detalleCorte.setCaja((Cajas) value);
                else
                    detalleCorte.setCuenta((Bancos) value);
                break;
            // Non-numeric text throws NumberFormatException here.
            case "numero" : detalleCorte.setNumero(Long.valueOf(value.toString())); break;
        }
        fireTableCellUpdated(row, column);
    }

    public DetalleCorteCaja getDetalleCorte() {
        return detalleCorte;
    }

    public void setDetalleCorte(DetalleCorteCaja detalle) {
        this.detalleCorte = detalle;
    }
    
    public boolean isAjuste() {
        return ajuste;
    }

    @Override
    public void clearData() {
        super.clearData();
        ajuste = false;
        // Fresh objects replace the old ones, with the date set to now; editable is not reset.
        detalleCorte = new DetalleCorteCaja();
        operacion = new OperacionesCaja();
        operacion.setFecha(Calendar.getInstance().getTime());
        fireTableDataChanged();
    }

    public void Update(){
        fireTableDataChanged();
    }
    
    public void updateTotal(){
        // Example: saldo 1000, efectivo 900 and cheques 50 give a total of 950 and a diferencia of
        // 50.00, which validar reports as a shortfall. The subtraction is done in BigDecimal built
        // from string forms and rounded to two places, half-even.
        Double monto = detalleCorte.getEfectivo() + detalleCorte.getCheques();
        detalleCorte.setTotal(monto);
        BigDecimal saldo = new BigDecimal(String.valueOf(detalleCorte.getSaldo()));
        saldo = saldo.subtract(new BigDecimal(monto.toString())).setScale(2, RoundingMode.HALF_EVEN);
        detalleCorte.setDiferencia(saldo.doubleValue());
        fireTableDataChanged();
    }
    
    public OperacionesCaja getOperacion() {
        super.setObject(operacion);        
        return operacion;
    }
    
    public void cargarDatos(OperacionesCaja operacion){
        // clearData runs first so the detail is new before the operation is replaced, and
        // "Egresar" stays the type unless movements show a transfer.
        clearData();
        this.operacion = operacion;
        detalleCorte.setTipoOperacion("Egresar");
        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion ORDER BY m.idmovcaja",
        MovCaja.class);
        qr.setParameter("operacion", operacion);
        List<MovCaja> movcajalist = qr.getResultList();
        if(!movcajalist.isEmpty()){
            // The lowest idmovcaja movement supplies the cash amount from its egreso and is the
            // basis for the balance.
            MovCaja movcaja = movcajalist.get(0);
            detalleCorte.setEfectivo(movcaja.getEgreso());
            setSaldoCaja(movcaja);
            boolean flag = false;
            // The scan stops at the first movement whose box differs from the operation's box, and
            // that box becomes the transfer destination.
            for(int index = 0;index < movcajalist.size() && ! flag;index++){
                if(!operacion.getCaja().equals(movcajalist.get(index).getCaja())){
                    detalleCorte.setTipoOperacion("Trasladar a Caja");
                    detalleCorte.setCaja(movcajalist.get(index).getCaja());
                    flag = true;
                }
            }
        }
        qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion ORDER BY m.idmovbanco",
        MovBanco.class);
        qr.setParameter("operacion", operacion);
        List<MovBanco> movbancolist = qr.getResultList();
        if(!movbancolist.isEmpty()){
            // Any bank movement sets the type to an account transfer, taking the account and
            // document number from the first one.
            detalleCorte.setTipoOperacion("Trasladar a Cuenta");
            detalleCorte.setCuenta(movbancolist.get(0).getCuenta());
            detalleCorte.setNumero(movbancolist.get(0).getNumero());
        }
    }
    
    public boolean validar(){
        // Recomputing first makes the checks use current amounts, and resetting ajuste keeps an
        // earlier acceptance from carrying over.
        updateTotal();
        ajuste = false;
        double monto = detalleCorte.getEfectivo() + detalleCorte.getCheques();
        if(detalleCorte.getTipoOperacion() == null){
            JOptionPane.showMessageDialog(null, "Debe elegir un tipo de operación.", "Corte de Caja", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if(operacion.getCaja() == null){
            JOptionPane.showMessageDialog(null, "Debe elegir una caja.", "Corte de Caja", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The source-equals-destination check applies only to transfers.
        if(!"Egresar".equals(detalleCorte.getTipoOperacion()) && operacion.getCaja().equals(detalleCorte.getCaja())){
            JOptionPane.showMessageDialog(null, "El origen y el destino no puede ser el mismo.", "Corte de Caja", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // A negative difference means the counted total exceeds the balance from saldo, prompted
        // as a sobrante.
        if(detalleCorte.getDiferencia() < 0){
            double valor = detalleCorte.getDiferencia() * -1;
            int result = JOptionPane.showConfirmDialog(null, "Hay un sobrante en caja de: " + valor
                    + "\n¿Desea hacer el ajuste correspondiente?", "Corte de Caja", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // With YES_NO_CANCEL the dialog returns 0 for yes, 1 for no and 2 for cancel. Cancel
            // aborts, yes marks an adjustment, and no or closing the dialog continues without one.
            if(result == 2) return false;
            if(result == 0) ajuste = true;
        }
        if(detalleCorte.getDiferencia() > 0){
            double valor = detalleCorte.getDiferencia();
            int result = JOptionPane.showConfirmDialog(null, "Hay un faltante en caja de: " + valor
                    + "\n¿Desea hacer el ajuste correspondiente?", "Corte de Caja", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if(result == 2) return false;
            if(result == 0) ajuste = true;
        }        
        // This check comes after the adjustment prompts, so efectivo 0 and cheques 0 with a
        // positive saldo first ask about a shortfall and then fail here.
        if(monto <= 0){
            JOptionPane.showMessageDialog(null, "Monto invalido para la transacción.", "Corte de Caja", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
    
    @Override
    public String getIdDato(int row, int col) {
        String dato = getDataMap(row, col);
        // Unmapped cells report an empty string instead of null.
        return dato == null ? "" : dato;
    }    

    private void setSaldoCaja(MovCaja movcaja) {
        // Empties the persistence context so entities this entity manager loads afterwards are
        // fetched anew.
        DBM.getEntityManager().clear();
        double monto;
        if(movcaja != null)
            monto = Tools.getSaldoCaja(movcaja);
        else
            monto = Tools.getSaldoCajaAct(operacion.getCaja(), operacion.getFecha());
        detalleCorte.setSaldo(monto);
    }
        
    private void setCajaD() {
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cajas c ORDER BY c.descripcion", Cajas.class);
        // Only the destination cell gets a new editor; the number cell keeps its current one.
        cellEditor.setEditor(8, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
    }
    
    private void setCuentaD(){
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT b FROM Bancos b ORDER BY b.nombrecuenta", Bancos.class);
        cellEditor.setEditor(8, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
    }

    public void setCellEditor() {
        // Creating a new SpanCellEditor drops any destination editor installed earlier.
        cellEditor = new SpanCellEditor();
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cajas c ORDER BY c.descripcion", Cajas.class);
        cellEditor.setEditor(0, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        cellEditor.setEditor(0, 3, new JDateChooserCellEditor());
        // These three strings must match exactly the ones compared in setValueAt, cargarDatos and
        // validar.
        JComboBox cmbOperacion = new JComboBox<>(new String[] {"Egresar", "Trasladar a Caja", "Trasladar a Cuenta"});
        cellEditor.setEditor(7, 1, new DefaultCellEditor(cmbOperacion));
    }
}
