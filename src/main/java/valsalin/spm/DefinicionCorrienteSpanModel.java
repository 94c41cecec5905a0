/*
 * A two-row, four-column span table edits a checking account definition: requested and approved
 * amounts, advisor and authorizer. All of these are read from and written to the DefinicionCuenta
 * held as the model's object. The agency sits in a separate field. Amounts are parsed from editor
 * text, and the advisor and authorizer cells use combo boxes filled by JPA queries. It fills the
 * same DefinicionCuentaModel contract as the savings model, but without term, rate or quota logic.
 * getCuota returns 0, and setEditar and setFecha ignore their arguments.
 */
package valsalin.spm;

import java.util.Date;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.table.mod.DynamicComboModel;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.com.DBM;
import valsalin.ent.Agencias;
import valsalin.ent.Asesores;
import valsalin.ent.Autorizaciones;
import valsalin.ent.DefinicionCuenta;

public class DefinicionCorrienteSpanModel extends SpanModel implements DefinicionCuentaModel {

    private Agencias agencia;

    public DefinicionCorrienteSpanModel() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4"}, DefinicionCuenta.class);
        this.addToLabelMap(0, 0, " Monto solicitado:");
        this.addToDataMap(0, 1, "montosol");
        this.addToLabelMap(0, 2, " Monto aprobado:");
        this.addToDataMap(0, 3, "monto");
        this.addToLabelMap(1, 0, " Asesor Responsable:");
        this.addToDataMap(1, 1, "asesor");
        this.addToLabelMap(1, 2, " Autorizado por:");
        this.addToDataMap(1, 3, "autorizacion");
        // Editors are built at construction, so DBM must already provide an entity manager.
        this.setCellEditor();
    }


    public int getRowCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Data cells dereference this definition, so an object must be set before the table
        // renders.
        DefinicionCuenta definicion = this.getDefinicion();
        if (this.isLabelCell(rowIndex, columnIndex)) {
            return this.getLabelMap(rowIndex, columnIndex);
        }
        String dato = this.getDataMap(rowIndex, columnIndex);
        if (dato == null) {
            return null;
        }
        switch (dato) {
            case "monto":
                return definicion.getMonto();
            case "montosol":
                return definicion.getMontoSolicitado();
            case "asesor":
                if (definicion.getAsesor() != null) {
                    return definicion.getAsesor().getNombre();
                } else {
                    return null;
                }
            case "autorizacion":
                if (definicion.getAutorizacion() != null) {
                    return definicion.getAutorizacion().getNombre();
                } else {
                    return null;
                }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        DefinicionCuenta definicion = this.getDefinicion();
        String dato = this.getDataMap(rowIndex, columnIndex);
        if (dato != null) {
            switch (dato) {
                case "monto":
                    // Both amount cells take text and convert it with NsrTools.convertDouble.
                    definicion.setMonto(NsrTools.convertDouble(value.toString()));
                    break;
                case "montosol":
                    definicion.setMontoSolicitado(NsrTools.convertDouble(value.toString()));
                    break;
                case "asesor":
                    definicion.setAsesor((Asesores) value);
                    break;
                case "autorizacion":
                    definicion.setAutorizacion((Autorizaciones) value);
                    break;
            }
            // Only the edited cell is refreshed, because no other cell here depends on another.
            this.fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public DefinicionCuenta getDefinicion() {
        return (DefinicionCuenta) super.getObject();
    }

    @Override
    public void setDefinicion(DefinicionCuenta definicion) {
        // Any DefinicionCuenta is accepted as is. The savings model, by contrast, replaces a
        // definition that is not DefinicionAhorro.
        super.setObject(definicion);
    }

    @Override
    public void clearData() {
        super.clearData();
        // Term and rate have no cells in this table. They are zeroed on the current definition,
        // which must exist after super.clearData().
        getDefinicion().setPlazo(0);
        getDefinicion().setTasaInteres(0d);
        agencia = null;
    }

    public void setCellEditor() {
        cellEditor = new SpanCellEditor();
        Query qr;
        //=====Asesor=====
        qr = DBM.getEntityManager().createQuery("SELECT a FROM Asesores a ORDER BY a.nombre", Asesores.class);
        // The editors sit at (1,1) and (1,3), matching the asesor and autorizacion keys. Both
        // lists are sorted by name.
        cellEditor.setEditor(1, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        //=====Autorizacion=====
        qr = DBM.getEntityManager().createQuery("SELECT a FROM Autorizaciones a ORDER BY a.nombre", Autorizaciones.class);
        cellEditor.setEditor(1, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
    }

    @Override
    public double getCuota() {
        // Checking accounts carry no quota, so 0 is always returned.
        return 0d;
    }

    @Override
    public String getIdDato(int row, int col) {
        // Returns the cell's data key, or an empty string where none is mapped, such as label cell
        // (1,0).
        String dato = this.getDataMap(row, col);
        if (dato == null) {
            dato = "";
        }
        return dato;
    }

    @Override
    public void setEditar(boolean value) {
    }

    @Override
    public void setFecha(Date value) {
    }

    @Override
    public Agencias getAgencia() {
        return agencia;
    }

    @Override
    public void setAgencia(Agencias agencia) {
        this.agencia = agencia;
    }

}
