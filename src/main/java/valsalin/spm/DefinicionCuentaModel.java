/*
 * Shared contract for table models that edit a DefinicionCuenta. The view loads or reads the
 * definition, reads the computed payment and the agency, switches edit mode and the date, and maps
 * cells to field keys.
 */
package valsalin.spm;

import java.util.Date;

import nescer.table.utl.SpanCellEditor;

import valsalin.ent.Agencias;
import valsalin.ent.DefinicionCuenta;

public interface DefinicionCuentaModel {
    public void setDefinicion(DefinicionCuenta definicion);
    public DefinicionCuenta getDefinicion();
    
    public double getCuota();
    public Agencias getAgencia();
    public void setAgencia(Agencias agencia);
    
    public void clearData();
    
    public boolean DataValidate(String dato);
    
    public SpanCellEditor getCellEditor();
    
    public String getIdDato(int row, int col);
    
    public void setEditar(boolean value);
    public void setFecha(Date value);
}
