/*
 * Shows a Clientes as a six-row, read-only form. The constructor places label and data cells by
 * row and column, and getValueAt turns each data key into a read on the client held as the
 * SpanModel's object. setReadOnly and the empty setValueAt both keep edits out, and setCliente is
 * how a client is loaded into the form.
 */
package valsalin.spm;

import nescer.table.spn.SpanModel;
import nescer.tools.utl.NsrTools;

import valsalin.ent.Clientes;

public class ClienteSpanModel_old extends SpanModel{

    public ClienteSpanModel_old() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Clientes.class);
        //FILA0
        addToLabelMap(0, 0, " Código:");
        addToDataMap(0, 1, "codigo");
        addToLabelMap(0, 2, " Nombre Completo:");
        addToDataMap(0, 3, "nombre");
        // The full name spans columns 3 to 5, the rest of row 0.
        addToSpanMap(0, 3, 3);
        //FILA1
        addToLabelMap(1, 0, " Género:");
        addToDataMap(1, 1, "genero");
        addToLabelMap(1, 2, " Fecha de nacimiento:");
        addToDataMap(1, 3, "fechanac");
        addToLabelMap(1, 4, " Edad:");
        addToDataMap(1, 5, "edad");
        //FILA2
        addToLabelMap(2, 0, " Tipo Identificación:");
        addToDataMap(2, 1, "tipoi");
        addToLabelMap(2, 2, " Número Identificación:");
        addToDataMap(2, 3, "dpi");
        addToLabelMap(2, 4, " NIT:");
        addToDataMap(2, 5, "nit");
        //FILA3
        addToLabelMap(3, 0, " Estado Civil");
        addToDataMap(3, 1, "estadocivil");
        addToLabelMap(3, 2, " Dirección:");
        addToDataMap(3, 3, "direccion");
        addToSpanMap(3, 3, 3);
        //FILA4        
        addToLabelMap(4, 0, " Municipio:");
        addToDataMap(4, 1, "municipio");
        addToLabelMap(4, 2, " Departamento:");
        addToDataMap(4, 3, "departamento");
        addToLabelMap(4, 4, " Teléfono:");
        addToDataMap(4, 5, "telefono");
        //FILA5
        addToLabelMap(5, 0, " Profesión/Oficio:");
        addToDataMap(5, 1, "profesion");
        addToLabelMap(5, 2, " E-mail:");
        addToDataMap(5, 3, "email");
        addToLabelMap(5, 4, "");
        addToSpanMap(5, 4, 2);
        // Marks the whole model read-only, matching the setValueAt below, which does nothing.
        setReadOnly(true);
    }

    @Override
    public int getRowCount() {
        // Fixed at six to match rows 0 to 5 laid out in the constructor.
        return 6;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        Clientes cliente = getCliente();
        if(isLabelCell(row,column)) 
            return getLabelMap(row, column);
        String dato = getDataMap(row, column);
        if(dato==null)
            return null;
        switch (dato) {
            case "codigo":
                return cliente.getCodigo();
            case "nombre":
                // The name joins two fields with a space: nombres "X Y" and apellidos "Z" give "X
                // Y Z". The cell stays blank until nombres is set.
                if(cliente.getNombres()!=null){
                    return cliente.getNombres()+" "+cliente.getApellidos();
                }
                return null;
            case "genero":
                return cliente.getGenero();
            case "fechanac":
                return cliente.getFechanac();
            case "edad":
                if(cliente.getFechanac()!=null){
                    // The age is recomputed on each read: if NsrTools.getAge returns 40, the cell
                    // shows "40 años".
                    int edad = NsrTools.getAge(cliente.getFechanac());
                    return edad + " años";
                }
                return null;
            case "tipoi":
                return cliente.getTipoIdentificacion();
            case "dpi":
                return cliente.getDPI();
            case "nit":
                return cliente.getNit();
            case "municipio":
                // The municipality is shown with its idraiz locality after a comma, as
                // "municipality, department".
                if(cliente.getLocalidad()!=null)
                    return cliente.getLocalidad().getDescripcion()+", "+cliente.getLocalidad().getIdraiz().getDescripcion();
                return null;
            case "estadocivil":
                // The civil status is worded according to the client's gender.
                if(cliente.getEstadocivil()!=null)
                    return cliente.getEstadocivil().toString(cliente.getGenero());
                return null;
            case "direccion":
                return cliente.getDireccion();
            case "telefono":
                return cliente.getTelefono();
            case "localidad":
                if(cliente.getLocalidad()!=null)
                    return cliente.getLocalidad().getDescripcion()+", "+cliente.getLocalidad().getIdraiz().getDescripcion();
                return null;
            case "profesion":
                return cliente.getProfesion();
            case "email":
                return cliente.getEmail();
            default: return null;
        } 
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Modelo de solo lectura
    }
    
    public void setCliente(Clientes cliente){
        // Stores the client as the model's object, from which every getValueAt reads.
        super.setObject(cliente);
    }
    public Clientes getCliente(){
        return (Clientes) super.getObject();
    }
}
