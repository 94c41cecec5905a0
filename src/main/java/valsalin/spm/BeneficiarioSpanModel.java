/*
 * Presents one beneficiary as a ten-row, six-column form. The constructor registers label and data
 * cells by row and column. getValueAt and setValueAt turn each data cell's key into a read or
 * write on the current Personas, or on the AsignacionClientes that holds it. The persona is the
 * SpanModel's object, and setPersona also stores it in the assignment, so edits made through the
 * table reach the assignment's persona. Relationship type and percentage live on the assignment
 * itself. setCellEditor attaches a combo, date chooser or search editor to the cells that need
 * one.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.awt.Component;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import nescer.table.enu.TipoOpcion;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.ent.AsignacionClientes;
import valsalin.ent.Clientes;
import valsalin.ent.Localidades;
import valsalin.ent.Personas;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoPais;
import valsalin.enu.TipoRelacion;
import valsalin.ive.TipoMigratoria;
import valsalin.tbm.SearchLocalidadesTableModel;
import valsalin.tbm.SearchPersonasTableModel;

public class BeneficiarioSpanModel extends SpanModel implements AsignacionClienteModel{

    /**
     * Assignment of type BENEFICIARIO that carries the persona, the client, the relationship type
     * and the percentage; setAsignacion replaces it as a whole.
     */
    private AsignacionClientes asignacion;

    public BeneficiarioSpanModel() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"},Personas.class);
   
        //FILA0
        addToLabelMap(0, 0, " Nombres:");
        // Each row pairs a label at column c with its value at column c+1, and addToSpanMap merges
        // cells so that a value can run over two or three columns.
        addToDataMap(0, 1, "nombres");
        // A span of 2 from column 1 makes the names value cover columns 1 and 2, so the apellidos
        // label starts at column 3.
        addToSpanMap(0, 1, 2);
        addToLabelMap(0, 3, " Apellidos:");
        addToDataMap(0, 4, "apellidos");
        addToSpanMap(0, 4, 2);
        //FILA1
        addToLabelMap(1, 0, " Género:");
        addToDataMap(1, 1, "genero");
        addToLabelMap(1, 2, " Fecha de nacimiento:");
        addToDataMap(1, 3, "fechanac");
        addToLabelMap(1, 4, " Edad:");
        addToDataMap(1, 5, "edad");
        // Age is derived from the birth date on every read, so its cell is not editable.
        addToNoEditableList(1, 5);
        //FILA2
        addToLabelMap(2, 0, " Pais nacimiento:");
        addToDataMap(2, 1, "paisnac");
        addToLabelMap(2, 2, " Municipio nacimiento:");
        addToDataMap(2, 3, "municipionac");
        addToLabelMap(2, 4, " Departamento nacimiento:");
        addToDataMap(2, 5, "departamentonac");
        // The birth department is the parent of the municipality chosen at (2,3), so it follows
        // that choice instead of being edited.
        addToNoEditableList(2, 5);
        //FILA3
        addToLabelMap(3, 0, " Nacionalidad:");
        addToDataMap(3, 1, "tiponac");
        addToLabelMap(3, 2, " Condicion migratoria");
        addToDataMap(3, 3, "cmigratoria");
        addToLabelMap(3, 4, " Estado Civil");
        addToDataMap(3, 5, "estadocivil");
        //FILA4                
       
        addToLabelMap(4, 0, " Tipo Identificación:");
        addToDataMap(4, 1, "tipoi");
        addToLabelMap(4, 2, " Número Identificación:");
        addToDataMap(4, 3, "dpi");
        addToLabelMap(4, 4, " País (Pasaporte):");
        addToDataMap(4, 5, "paisdoc");
        //FILA5
        addToLabelMap(5, 0, " Dirección:");
        addToDataMap(5, 1, "direccion");
        addToSpanMap(5, 1, 3);
        addToLabelMap(5, 4, " Zona:");
        addToDataMap(5, 5, "zona");   
        //FILA6
        addToLabelMap(6, 0, " Pais residencia:");
        addToDataMap(6, 1, "paisres");
        addToLabelMap(6, 2, " Municipio Residencia:");
        addToDataMap(6, 3, "municipio");
        addToLabelMap(6, 4, " Departamento Residencia:");
        addToDataMap(6, 5, "departamento");
        // As in row 2, the residence department follows the municipality chosen at (6,3).
        addToNoEditableList(6, 5);
        //FILA7
        addToLabelMap(7, 0, " NIT:");
        addToDataMap(7, 1, "nit");
        addToLabelMap(7, 2, " Teléfonos:");
        addToDataMap(7, 3, "telefono");        
        addToLabelMap(7, 4, " E-mail:");
        addToDataMap(7, 5, "email");
        //FILA8
        addToLabelMap(8, 0, " Profesión/Oficio:");
        addToDataMap(8, 1, "profesion");        
        addToLabelMap(8, 2, " CPE:");
        addToDataMap(8, 3, "cpe");
        addToLabelMap(8, 4, " PEP:");
        addToDataMap(8, 5, "pep");
        //FILA9  
        addToLabelMap(9, 0, " Parentesco:");
        addToDataMap(9, 1, "tipor");        
        addToLabelMap(9, 2, " Porcentaje:");
        addToDataMap(9, 3, "porcentaje");  
        // An empty label spanning columns 4 and 5 fills out the last row, which has only two
        // label-value pairs.
        addToLabelMap(9, 4, "");
        addToSpanMap(9, 4, 2);
        
        // The assignment is created before the editors are built, because setPersona and
        // setCliente write into it and need it to exist.
        asignacion =   new AsignacionClientes();
        asignacion.setTipo(TipoAsignacion.BENEFICIARIO);
        setCellEditor();
    }

    @Override
    public int getRowCount() {
        // Fixed at ten to match rows 0 to 9 laid out in the constructor.
        return 10;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        Personas persona = getPersona();
        // Label cells return their caption; a data cell is resolved by its key, and a cell with
        // neither returns null.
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
            case "genero":
                return persona.getGenero();
            case "fechanac":
                return persona.getFechanac();
            case "edad":
                // The age text is recomputed on each read: if NsrTools.getAge returns 34, the cell
                // shows "34 años". With no birth date the cell is blank.
                if(persona.getFechanac()!=null){
                    int edad = NsrTools.getAge(persona.getFechanac());
                    return edad + " años";
                }
                return null;
            case "dpi":
                return persona.getDPI();
            case "departamento":
                // The department is the idraiz of the residence locality, so it appears only when
                // that locality has one.
                if(persona.getLocalidad()!=null && persona.getLocalidad().getIdraiz()!=null)
                    return persona.getLocalidad().getIdraiz().getDescripcion();
                return null;
            case "municipio":
                if(persona.getLocalidad()!=null)
                    return persona.getLocalidad().getDescripcion();
                return null;
            case "departamentonac":
                if(persona.getLocalidadNac()!=null && persona.getLocalidadNac().getIdraiz()!=null)
                    return persona.getLocalidadNac().getIdraiz().getDescripcion();
                return null;
            case "municipionac":
                if(persona.getLocalidadNac()!=null)
                    return persona.getLocalidadNac().getDescripcion();
                return null;
            case "nit":
                return persona.getNit();
            case "estadocivil":
                // The civil status text is worded through toString(genero), so the same TipoEC can
                // read differently depending on the persona's gender.
                if(persona.getEstadocivil()!=null)
                    return persona.getEstadocivil().toString(persona.getGenero());
                return null;
            case "direccion":
                return persona.getDireccion();
            case "zona":
                return persona.getZona();
            case "telefono":
                return persona.getTelefono();
            case "email":
                return persona.getEmail();
            case "profesion":
                return persona.getProfesion();
            case "localidad":
                // A locality without an idraiz shows alone; one with an idraiz shows as
                // "municipality, department".
                if(persona.getLocalidad()!=null && persona.getLocalidad().getIdraiz()==null)
                    return persona.getLocalidad().getDescripcion();
                if(persona.getLocalidad()!=null)
                    return persona.getLocalidad().getDescripcion()+", "+persona.getLocalidad().getIdraiz().getDescripcion();
                return null;
            case "tipoi":
                return persona.getTipoIdentificacion();
            case "tiponac":
                // Nationality shows the country's code rather than the enum constant.
                if(persona.getTipoNac()!=null)
                    return persona.getTipoNac().getCodigo();
                return null;
            case "paisnac":
                return persona.getPaisNac();
            case "paisdoc":
                return persona.getPaisDoc();
            case "paisres":
                return persona.getPaisRes();
            case "cmigratoria":
                return persona.getCMigratoria();      
            case "propositorc":
                return persona.getPropositoRC();      
            case "pep":
                return persona.getPEP();      
            case "cpe":
                return persona.getCPE();
            case "tipor":
                // These two keys read from the assignment, not from the persona.
                return asignacion.getTipoRelacion();
            case "porcentaje":
                return asignacion.getPorcentaje();
            default: return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Cells without a data key, such as labels, are ignored and fire no event.
        String dato = getDataMap(row,column);
        if(dato!=null){
            Personas persona = getPersona();
            switch (dato) {
                case "nombres":
                    // The search editor at (0,1) yields a whole Personas, which replaces the
                    // current one. All cells are refreshed because every field changes, while
                    // typed text only renames.
                    if (value instanceof Personas){
                        setPersona((Personas) value);
                        this.fireTableDataChanged();
                    } else
                        persona.setNombres(value.toString());
                    break;
                case "apellidos":
                    // Text fields like this one call value.toString() and so expect a non-null
                    // value; zona, email and propositorc instead clear the field on null.
                    persona.setApellidos(value.toString());
                    break;
                case "genero":
                    persona.setGenero((TipoGenero) value);
                    break;
                case "fechanac":
                    persona.setFechanac((Date) value);
                    // The whole row is refreshed because the age at (1,5) is derived from this
                    // date and would otherwise keep showing the old value.
                    this.fireTableRowsUpdated(row, row);
                    break;
                case "dpi":
                    persona.setDPI(value.toString());
                    break;
                case "municipio":
                    // Choosing a municipality replaces the locality, which also changes the
                    // department shown at (6,5).
                    persona.setLocalidad((Localidades) value);
                    break;
                case "municipionac":
                    persona.setLocalidadNac((Localidades) value);
                    break;
                case "nit":
                    persona.setNit(value.toString());
                    break;
                case "estadocivil":
                    persona.setEstadocivil((TipoEC) value);
                    break;
                case "direccion":
                    persona.setDireccion(value.toString());
                    break;
                case "zona":
                    // The field is cleared first, so a null value leaves the zone empty instead of
                    // keeping the old one.
                    persona.setZona(null);
                    if(value!=null)
                        persona.setZona(value.toString());
                    break;
                case "telefono":
                    persona.setTelefono(value.toString());
                    break;
                case "email":
                    persona.setEmail(null);
                    if(value!=null)
                        persona.setEmail(value.toString());
                    break;
                case "profesion":
                    persona.setProfesion(value.toString());
                    break;
                case "localidad":
                    persona.setLocalidad((Localidades) value);
                    break;
                case "tipoi":
                    persona.setTipoIdentificacion((TipoIdentificacion) value);
                    break;
                case "tiponac":
                    if(value!=null)
                        persona.setTipoNac((TipoPais) value);
                    else
                        persona.setTipoNac(null);
                    break;
                case "paisnac":
                    persona.setPaisNac((TipoPais) value);
                    break;
                case "paisdoc":
                    if(value!=null)
                        persona.setPaisDoc((TipoPais) value);
                    else
                        persona.setPaisDoc(null);
                    break;
                case "paisres":
                    if(value!=null)
                        persona.setPaisRes((TipoPais) value);
                    else
                        persona.setPaisRes(null);
                    break;
                case "cmigratoria":
                    persona.setCMigratoria((TipoMigratoria) value);    
                    break;      
                case "propositorc":
                    persona.setPropositoRC(null);
                    if(value!=null)
                        persona.setPropositoRC(value.toString());
                    break;     
                case "pep":
                    persona.setPEP((TipoOpcion) value);
                    break;      
                case "cpe":
                    persona.setCPE((TipoOpcion) value);
                    break; 
                case "tipor":
                    // Relationship type and percentage are stored on the assignment, next to the
                    // persona.
                    asignacion.setTipoRelacion((TipoRelacion) value);
                    break;
                case "porcentaje":
                    // The value is parsed from its text, so "12.5" gives 12.5; text that is not a
                    // number is ignored and the previous percentage is kept.
                    try {
                        asignacion.setPorcentaje(Double.valueOf(value.toString()));
                    } catch (NumberFormatException e) {
                        break;
                    }
                    break;
            }
            // Fired for the edited cell after every key, including keys without a case, which
            // change nothing.
            this.fireTableCellUpdated(row, column);
        }
    }
    
    @Override
    public void  setCliente(Clientes cliente){    
        // The client is kept only in the assignment, so getCliente reads it back from there.
        asignacion.setCliente(cliente);
    }    
    @Override
    public Clientes getCliente(){
        return asignacion.getCliente();
    }
    @Override
    public AsignacionClientes getAsignacion() {
        return asignacion;
    }

    @Override
    public void setAsignacion(AsignacionClientes asignacion) {
        // The field is replaced first because setPersona writes the persona back into
        // this.asignacion. Loading an assignment thus also loads its persona into the form.
        this.asignacion = asignacion;
        setPersona(asignacion.getPersona());
    }

    @Override
    public void setPersona(Personas persona){
        // The table's object and the assignment's persona are the same instance, so edits made
        // through setValueAt change the persona the assignment holds.
        super.setObject(persona);
        this.asignacion.setPersona(persona);
    }
    @Override
    public Personas getPersona(){
        // Casts the SpanModel object, which the constructor declared with Personas.class.
        return (Personas) super.getObject();
    }
    public void setCellEditor(){
        // Builds a fresh cell-to-editor mapping; the constructor calls this once, after the layout
        // is registered.
        cellEditor = new SpanCellEditor();
        // CODIGO DE CELDA PARA CARGAR DATOS A LA TABLA DE PERSONAS
        SearchPersonasTableModel searchpersona = new SearchPersonasTableModel(TipoEstado.HABILITADO);
        SearchCellEditor editorcliente = new SearchCellEditor(searchpersona);
        // The person search model is built with TipoEstado.HABILITADO and loaded once here, when
        // the editors are built.
        searchpersona.cargarDatos();
        SearchCellEditor searchLoc =  new SearchCellEditor(new SearchLocalidadesTableModel(),1, true);
        // One locality search editor, sized 300 by 200, serves both municipality cells at (2,3)
        // and (6,3). A JTable edits one cell at a time, so the two cells never use it together.
        searchLoc.setSize(300,200);
        //(f, c, CellEditor)
        cellEditor.setEditor(0, 1, editorcliente);
        // Each combo lists every constant of its enum, so the chosen constant is what setValueAt
        // receives and casts.
        cellEditor.setEditor(9, 1, new DefaultCellEditor(new JComboBox(TipoRelacion.values())));
        cellEditor.setEditor(0, 5, new DefaultCellEditor(new JComboBox(TipoEstado.class.getEnumConstants())));
        /*Date*/          cellEditor.setEditor(1, 3, new JDateChooserCellEditor());
        /*Genero*/        cellEditor.setEditor(1, 1, new DefaultCellEditor(new JComboBox(TipoGenero.class.getEnumConstants())));
        /*TipoI*/         cellEditor.setEditor(4, 1, new DefaultCellEditor(new JComboBox(TipoIdentificacion.class.getEnumConstants())));
        /*Loc, Loc*/      cellEditor.setEditor(2, 3, searchLoc);
        /*Res, Loc*/      cellEditor.setEditor(6, 3, searchLoc);
        /*Migratoria*/    cellEditor.setEditor(3, 3, new DefaultCellEditor(new JComboBox(TipoMigratoria.class.getEnumConstants())));
        // The status and nationality cells show a text, not the enum: their combos start from the
        // stored value, so a cell left without a choice keeps it.
        /*Civil*/         cellEditor.setEditor(3, 5, new DefaultCellEditor(new JComboBox(TipoEC.class.getEnumConstants())) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                return super.getTableCellEditorComponent(table, getPersona().getEstadocivil(), isSelected, row, column);
            }
        });
        /*CPE*/           cellEditor.setEditor(8, 3, new DefaultCellEditor(new JComboBox(TipoOpcion.class.getEnumConstants())));
        /*PEP*/           cellEditor.setEditor(8, 5, new DefaultCellEditor(new JComboBox(TipoOpcion.class.getEnumConstants())));
        // One country combo is shared by the four country cells. Only one cell is edited at a
        // time, and each edit sets the combo's selection again.
        JComboBox cmbPaises =  new JComboBox(TipoPais.class.getEnumConstants());
        /*PaisNac*/       cellEditor.setEditor(2, 1, new DefaultCellEditor(cmbPaises));
        /*Nacionalidad*/  cellEditor.setEditor(3, 1, new DefaultCellEditor(cmbPaises) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                return super.getTableCellEditorComponent(table, getPersona().getTipoNac(), isSelected, row, column);
            }
        });
        /*PaisDOC*/       cellEditor.setEditor(4, 5, new DefaultCellEditor(cmbPaises));
        /*PaisRES*/       cellEditor.setEditor(6, 1, new DefaultCellEditor(cmbPaises));
    }
}
