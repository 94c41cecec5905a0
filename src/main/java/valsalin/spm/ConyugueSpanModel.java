/*
 * Shows a spouse as a three-row form over a Personas held as the SpanModel object, and keeps a
 * RelacionClientes linking that persona to a client. The relation starts as null and is created on
 * first need by setCliente, setPersona or asignarPersona. clearData drops it again, and
 * setRelacion installs one from outside before loading its persona. Edits go through setValueAt,
 * where a person picked in the name search replaces the whole persona.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.ent.Clientes;
import valsalin.ent.Personas;
import valsalin.ent.RelacionClientes;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoRelacion;
import valsalin.tbm.SearchPersonasTableModel;

public class ConyugueSpanModel extends SpanModel{

    /**
     * Null until a client or persona is set; getCliente returns null while it stays so.
     */
    private RelacionClientes relacionc;
    public ConyugueSpanModel() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"},Personas.class);
        //FILA0
        addToLabelMap(0, 0, " Nombres:");
        addToDataMap(0, 1, "nombres");
        addToSpanMap(0, 1, 2);
        addToLabelMap(0, 3, " Apellidos:");
        addToDataMap(0, 4, "apellidos");
        addToSpanMap(0, 4, 2);
        //FILA1
        addToLabelMap(1, 0, " DPI:");
        addToDataMap(1, 1, "dpi");
        addToLabelMap(1, 2, " Fecha de nacimiento:");
        addToDataMap(1, 3, "fechanac");
        addToLabelMap(1, 4, " Edad:");
        addToDataMap(1, 5, "edad");
        // Age is derived from fechanac, so only the date cell at (1,3) is edited.
        addToNoEditableList(1, 5);
        //FILA2
        addToLabelMap(2, 0, " Dirección:");
        addToDataMap(2, 1, "direccion");
        addToSpanMap(2, 1, 3);
        addToLabelMap(2, 4, " Teléfono:");
        addToDataMap(2, 5, "telefono");
        
        this.relacionc=null;
        setCellEditor();
    }

    @Override
    public int getRowCount() {
        // Fixed at three to match rows 0 to 2 laid out in the constructor.
        return 3;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        Personas persona = getPersona();
        if(isLabelCell(row,column)) 
            return getLabelMap(row, column);
        String dato = getDataMap(row, column);
        if(dato==null)
            return null;
        switch (dato) {
            case "nombres":
                return persona.getNombres();
            case "apellidos":
                return persona.getApellidos();
            case "fechanac":
                return persona.getFechanac();
            case "edad":
                // If NsrTools.getAge returns 34, the cell shows "34 años"; with no birth date it
                // is blank.
                if(persona.getFechanac()!=null){
                    int edad = NsrTools.getAge(persona.getFechanac());
                    return edad + " años";
                }
                return null;
            case "dpi":
                return persona.getDPI();
            case "direccion":
                return persona.getDireccion();
            case "telefono":
                return persona.getTelefono();
            default: return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        String dato = getDataMap(row,column);
        if(dato!=null){
            Personas persona = getPersona();
            switch (dato) {
                case "nombres":
                    // A person chosen in the search editor replaces the persona and the relation's
                    // persona together, and every cell is refreshed.
                    if (value instanceof Personas){
                        setPersona((Personas) value);
                        this.fireTableDataChanged();
                    } else
                        persona.setNombres(value.toString());
                    break;
                case "apellidos":
                    persona.setApellidos(value.toString());
                    break;
                case "fechanac":
                    persona.setFechanac((Date) value);
                    // Refreshes the age cell at (1,5), which is read from this date.
                    this.fireTableCellUpdated(1, 5);
                    break;
                case "dpi":
                    persona.setDPI(value.toString());
                    break;
                case "direccion":
                    persona.setDireccion(value.toString());
                    break;
                case "telefono":
                    persona.setTelefono(value.toString());
                    break;
            }
            this.fireTableCellUpdated(row, column);
        }
    }
    
    @Override
    public void clearData() {
        super.clearData();
        // Dropping the relation makes the next setCliente, setPersona or asignarPersona start a
        // new RelacionClientes.
        relacionc=null;
    }
    
    // The spouse as a client goes in the relation's entidad: its cliente is the member, set by
    // DatosClientesJPAC.saveData, and the form deletes getCliente as the spouse.
    public void setCliente(Clientes cliente){    
        // The relation is created on demand, so a client can be set before any persona.
        if(relacionc==null)
            relacionc=new RelacionClientes();
        relacionc.setEntidad(cliente);
    }    
    public Clientes getCliente(){
        if(relacionc!=null)
            return relacionc.getEntidad();
        else
            return null;
    }

    public RelacionClientes getRelacion() {
        return relacionc;
    }

    public void setRelacion(RelacionClientes relacion) {
        // The relation is assigned before setPersona, which then writes into it instead of
        // creating a new one.
        this.relacionc = relacion;
        setPersona(relacion.getPersona());
    }

    public void setPersona(Personas persona){
        // The relation receives the same instance that the table edits, so changes made through
        // setValueAt are seen in the relation.
        super.setObject(persona);
        if(relacionc==null)
            relacionc=new RelacionClientes();
        this.relacionc.setPersona(persona);
    }
    public Personas getPersona(){
        return (Personas) super.getObject();
    }

    public void asignarPersona() {
        // Re-links whatever object the model currently holds into the relation, creating the
        // relation when none exists.
        if(relacionc==null)
            relacionc=new RelacionClientes();
        this.relacionc.setPersona(getPersona());
    }
    
    public void setCellEditor(){
        cellEditor = new SpanCellEditor();
        cellEditor.setEditor(1, 3, new JDateChooserCellEditor());
        // CODIGO DE CELDA PARA CARGAR DATOS A LA TABLA DE PERSONAS
        SearchPersonasTableModel searchpersona = new SearchPersonasTableModel(TipoEstado.HABILITADO);
        SearchCellEditor editorcliente = new SearchCellEditor(searchpersona);
        // The person search is loaded once, when the editors are built.
        searchpersona.cargarDatos();
        //(f, c, CellEditor)
        cellEditor.setEditor(0, 1, editorcliente);
        cellEditor.setEditor(3, 1, new DefaultCellEditor(new JComboBox(TipoRelacion.values())));
    }
}
