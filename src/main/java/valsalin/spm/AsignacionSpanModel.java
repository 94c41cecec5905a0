/*
 * Extends the client details span model with one extra row for a client assignment, holding the
 * relationship type in column 1, chosen from a TipoRelacion combo box, and observations in column
 * 3. The extra row's index equals the inherited rowCount. Reads and writes on that row go to the
 * asignacion field, while reads of other rows fall through to the parent.
 */
package valsalin.spm;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.table.utl.SpanCellEditor;

import valsalin.ent.AsignacionClientes;
import valsalin.ent.Personas;
import valsalin.enu.TipoRelacion;

public class AsignacionSpanModel extends DatosClienteSpanModel implements AsignacionClienteModel  {

    private AsignacionClientes asignacion;
    
    public AsignacionSpanModel() {
        super(true);
        addToLabelMap(this.rowCount, 0, " Parentesco:");
        addToDataMap(this.rowCount, 1, "tipor");
        addToLabelMap(this.rowCount, 2, " Observaciones:");
        addToDataMap(this.rowCount, 3, "observaciones");
        addToSpanMap(this.rowCount, 3, 3);
        // A blank assignment lets the extra row render before setAsignacion is called.
        asignacion = new AsignacionClientes();
        setCellEditor();
    }

    @Override
    public int getRowCount() {
        // One more than the inherited rows, to hold the assignment row.
        return this.rowCount + 1;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the relationship and observations cells of the last row, and only while not
        // read-only.
        return (!isReadOnly() && rowIndex == this.rowCount && (columnIndex == 1 || columnIndex == 3));
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex == rowCount && columnIndex == 3) {
            return asignacion.getObservaciones();
        } else
        if (rowIndex == rowCount && columnIndex == 1) {
            return asignacion.getTipoRelacion();
        } else {
            return super.getValueAt(rowIndex, columnIndex);
        }
    }
    
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (rowIndex == rowCount && columnIndex == 3) {
            asignacion.setObservaciones(value.toString());
            this.fireTableCellUpdated(rowIndex, columnIndex);
        } else
        if (rowIndex == rowCount && columnIndex == 1) {
            asignacion.setTipoRelacion((TipoRelacion) value);
            this.fireTableCellUpdated(rowIndex, columnIndex);
        }
    }
    
    @Override
    public void setAsignacion(AsignacionClientes asignacion) {
        this.asignacion = asignacion;
        // Also hands the assignment's client to the parent so the rows above show it.
        super.setCliente(asignacion.getCliente());
    }
    
    @Override
    public AsignacionClientes getAsignacion() {
        return this.asignacion;
    }
    
    @Override
    public void setPersona(Personas persona) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public Personas getPersona(){
        return null;
    }    
    
    @Override
    public void setCellEditor() {
        this.cellEditor = new SpanCellEditor();
        // The editor is registered at the extra row's index, so values written to column 1 are
        // TipoRelacion constants, matching the cast in setValueAt.
        this.cellEditor.setEditor(rowCount, 1, new DefaultCellEditor(new JComboBox(TipoRelacion.values())));
    }
}
