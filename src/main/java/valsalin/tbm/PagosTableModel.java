/*
 * Shows a fixed two-column payment summary: cargarDatos builds nine labelled rows in memory, no
 * database manager is set, and the values are written later into column 1 through setValueAt.
 * Callers address values by row index, so the row order in cargarDatos matters; row 8, for
 * example, is "Total a Pagar".
 */
package valsalin.tbm;

import java.util.ArrayList;
import java.util.List;

import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.bns.ListPagos;

public class PagosTableModel extends DynamicTableModel{

  public PagosTableModel() {
    setVarList(ListPagos.class, null, false);
    columnNames = new String[2];
    columnNames[0] = "Descripción";
    columnNames[1] = "Valor";
    columnTitles = columnNames;
  }
  
  /**
   * Both columns report String, whatever type the stored value has.
   */
  @Override
  public Class<?> getColumnClass(int column) {
    switch (column) {
      case 0:
        return String.class;
      default:
        return String.class;
    }
  }

  @Override
  public Object getValueAt(int row, int column) {
    ListPagos detalle = (ListPagos) dataList.get(row).getObject();
    switch (column) {
      case 0:
        return detalle.getDescripcion();
      case 1:
        return detalle.getValor();
      default:
        return null;
    }
  }

  /**
   * Only the value column is written and marked updated; writes to any other column are ignored.
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    ListPagos detalle = (ListPagos) dataList.get(row).getObject();
    switch (column) {
      case 1:
        detalle.setValor(value);
        setUpdate(row);
        fireTableCellUpdated(row, column);
        break;
    }
  }

  /**
   * Existing rows are not cleared first, so a second call appends another nine rows after the
   * first nine.
   */
  @Override
  public void cargarDatos(){
    List<ListPagos> list = new ArrayList<>();
    ListPagos pago = new ListPagos();
    pago.setDescripcion("Saldo a la fecha");
    list.add(pago);
   
    pago = new ListPagos();
    pago.setDescripcion("Días");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("No. de Cuota");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("Cuotas atrasadas");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("Monto");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("Interés");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("Mora");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("Seguros");
    list.add(pago);
    
    pago = new ListPagos();
    pago.setDescripcion("Total a Pagar");
    list.add(pago);
 
    for(ListPagos arreglo: list){
      addRow(arreglo);
    }
  }
}
