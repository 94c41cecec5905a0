/*
 * Shows the company-wide settings as a four-row, four-column form grid. Label cells hold fixed
 * captions, and data cells carry a string key that getValueAt and setValueAt turn into the
 * matching getter or setter on the Sistema singleton. Values are read from Sistema on every call,
 * so the model keeps no copies of them. Edits write straight into Sistema, and Save persists them
 * through saveData. The localidad value cell at row 3, column 3 gets a search editor backed by a
 * SearchLocalidadesTableModel.
 */
package valsalin.spm;

import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;

import valsalin.Sistema;
import valsalin.ent.Localidades;
import valsalin.ent.Propiedades;
import valsalin.tbm.SearchLocalidadesTableModel;

public class PropiedadesSpanModel extends SpanModel{

    public PropiedadesSpanModel() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4"},Propiedades.class);
        this.addToLabelMap(0, 0, " Nombre Empresa:");
        this.addToDataMap(0, 1, "empresa");
        // Only the company name cell gets a span entry; rows 1 to 3 each hold two label/value
        // pairs, one in columns 0-1 and one in columns 2-3.
        this.addToSpanMap(0,1,3);
        this.addToLabelMap(1, 0, " Decimales Cálculo Interes:");
        this.addToDataMap(1, 1, "decimalesc");
        this.addToLabelMap(2, 0, " Descripción Interes 2:");
        this.addToDataMap(2, 1, "int2descrip");
        this.addToLabelMap(3, 0, " Descripción Interes 3:");
        this.addToDataMap(3, 1, "int3descrip");
        this.addToLabelMap(1, 2, " Redondeo Cuotas:");
        this.addToDataMap(1, 3, "redondeoc");
        this.addToLabelMap(2, 2, " Monto IVE-CO-03:");
        this.addToDataMap(2, 3, "montoive03");
        this.addToLabelMap(3, 2, " Localidad Empresa:");
        this.addToDataMap(3, 3, "localidademp");

        setCellEditor();
        setCellRenderer();
        clearData();
    }
    
    @Override
    public int getRowCount() {
        // Fixed at four because the label and data maps only use rows 0 to 3.
        return 4;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Cells with neither a label nor a data key return null through the next check, for
        // example (0,2) and (0,3), which have no entries.
        if(isLabelCell(row, column))return getLabelMap(row, column);
        String dato = (String)getDataMap(row, column);
        if(dato == null) return null;
        switch(dato){
            case "empresa":
                return Sistema.getInstance().getNombreEmpresa();
            case "decimalesc":
                return Sistema.getInstance().getDecimalesCalculo();
            case "int2descrip":
                return Sistema.getInstance().getInteres2Descrip();
            case "int3descrip":
                return Sistema.getInstance().getInteres3Descrip();
            case "redondeoc":
                return Sistema.getInstance().getRedondeoCuotas();
            case "montoive03":
                return Sistema.getInstance().getMontoIVE03();
            case "localidademp":
                // The localidad is shown as its toString text, and as null when Sistema has none
                // set.
                if(Sistema.getInstance().getLocalidadEmpresa() != null)
                    return Sistema.getInstance().getLocalidadEmpresa().toString();
                else return null;
            // None of the seven keys registered in the constructor reach this branch.
            default:
                return super.getValueAt(row, column);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String dato = (String)getDataMap(row, column);
        // Cells without a data key, such as (0,2), ignore edits and fire no update.
        if(dato == null) return;
        String data = null;
        // Text values are trimmed, so " 2 " becomes "2". A null value leaves data null.
        if(value != null) data = value.toString().trim();
        switch(dato){
            case "empresa":
                Sistema.getInstance().setNombreEmpresa(data);
            break;
            case "decimalesc":
                // Integer.valueOf parses the trimmed text. Non-numeric or null text throws
                // NumberFormatException, and fireTableCellUpdated is then not reached.
                Sistema.getInstance().setDecimalesCalculo(Integer.valueOf(data));
            break;
            case "int2descrip":
                Sistema.getInstance().setInteres2Descrip(data);
            break;
            case "int3descrip":
                Sistema.getInstance().setInteres3Descrip(data);
            break;
            case "redondeoc":
                Sistema.getInstance().setRedondeoCuotas(Double.valueOf(data));
            break;
            case "montoive03":
                Sistema.getInstance().setMontoIVE03(Double.valueOf(data));
            break;
            case "localidademp":
                // This uses the raw value rather than the trimmed text, so the editor for this
                // cell has to deliver a Localidades instance or null for the cast to succeed.
                Sistema.getInstance().setLocalidadEmpresa(((Localidades)value));
            break;
            default:
                super.setValueAt(value, row, column);
        }
        fireTableCellUpdated(row, column);
    }

    @Override
    public void clearData() {
        super.clearData();
    }
    
    /**
     * Only the base data is cleared here, because every shown value is fetched from Sistema when
     * it is displayed.
     */
    public void cargarDatos(){
        clearData();
    }
    
    /**
     * Persists whatever setValueAt already wrote into Sistema, then resets the base data.
     */
    public void Save(){
        Sistema.getInstance().saveData();
        cargarDatos();
    }
    
    public void setCellEditor(){
        cellEditor = new SpanCellEditor();
        // The search model is loaded after it has been wrapped in the editor. Only cell (3,3) gets
        // this dedicated editor.
        SearchLocalidadesTableModel searchloc = new SearchLocalidadesTableModel();
        SearchCellEditor editorloc = new SearchCellEditor(searchloc);
        searchloc.cargarDatos();
        cellEditor.setEditor(3, 3, editorloc);
    }
}
