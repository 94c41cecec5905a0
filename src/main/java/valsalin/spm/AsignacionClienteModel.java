/*
 * Contract for a table model that edits a client assignment: it exposes the assignment entity, its
 * client or person, a read-only switch, a span cell editor and a way to clear the data.
 */
package valsalin.spm;

import nescer.table.utl.SpanCellEditor;

import valsalin.ent.AsignacionClientes;
import valsalin.ent.Clientes;
import valsalin.ent.Personas;

public interface AsignacionClienteModel {
    
    public AsignacionClientes getAsignacion();
    public void setAsignacion(AsignacionClientes entity);
    
    public void setReadOnly(boolean newValue);
    
    public Clientes getCliente();
    public void setCliente(Clientes cliente);
    
    public Personas getPersona();
    public void setPersona(Personas persona);
    
    public SpanCellEditor getCellEditor();
    
    public void clearData();
}
