/*
 * Presents one person as a fixed four-row form, backed by a Personas object held in the SpanModel
 * base and by an AsignacionClientes record of type FIADOR. The constructor places label, data and
 * span cells by grid position. getValueAt and setValueAt map each data cell's key to a Personas
 * property, or to the relation type stored on the assignment. setPersona and setAsignacion keep
 * the base object and the assignment's persona pointing at the same person, so cell edits reach
 * both.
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

import valsalin.ent.AsignacionClientes;
import valsalin.ent.Clientes;
import valsalin.ent.Personas;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoRelacion;
import valsalin.tbm.SearchPersonasTableModel;

public class FiadorSpanModel extends SpanModel implements AsignacionClienteModel 
{
/**
 * Assignment being edited. It is created in the constructor and replaced by setAsignacion, and it
 * carries the person, the client and the relation type.
 */
private AsignacionClientes asignacion;

    public FiadorSpanModel() 
    {
    // Six grid columns, with Personas as the class of the object the base model holds.
    super(new String[]{"Col1","Col2","Col3","Col4","Col5","Col6"},Personas.class);
    
    addToLabelMap(0, 0, " Nombres:");
    addToDataMap(0, 1, "nombres");
    addToSpanMap(0, 1, 2);
    addToLabelMap(0, 3, " Apellidos:");
    addToDataMap(0, 4, "apellidos");
    addToSpanMap(0, 4, 2);
    addToLabelMap(1, 0, " DPI:");
    addToDataMap(1, 1, "dpi");
    addToLabelMap(1, 2, " Fecha de nacimiento:");
    addToDataMap(1, 3, "fechanac");
    addToLabelMap(1, 4, " Edad:");
    addToDataMap(1, 5, "edad");
    // Age is derived from the birth date, so it is not editable; setValueAt refreshes this cell
    // whenever the birth date changes.
    addToNoEditableList(1, 5);
    addToLabelMap(2, 0, " Dirección:");
    addToDataMap(2, 1, "direccion");
    addToSpanMap(2, 1, 3);
    addToLabelMap(2, 4, " Teléfono:");
    addToDataMap(2, 5, "telefono");
    addToLabelMap(3, 0, " Parentesco:");
    addToDataMap(3, 1, "tipor");
    // An empty label spanning the rest of row 3 fills the row after the relation cell.
    addToLabelMap(3, 2, "");
    addToSpanMap(3, 2, 4);
    // Each model starts with its own assignment, typed before any person or client is attached.
    asignacion=new AsignacionClientes();
    asignacion.setTipo(TipoAsignacion.FIADOR);
    // Editors are installed after the layout so they can target the mapped cells.
    setCellEditor();
    }

    @Override
    public int getRowCount() 
    {
    // Fixed at four rows, matching layout rows 0 to 3.
    return 4;
    }

    @Override
    public Object getValueAt(int row, int column) 
    {
    Personas persona=getPersona();
    
       if (isLabelCell(row,column))
       return getLabelMap(row,column);
        
    String dato=getDataMap(row,column);
        
       if(dato==null) return null;
    
        switch (dato) 
       {
           case "nombres":
           return persona.getNombres();
           case "apellidos":
           return persona.getApellidos();
           case "fechanac":
           return persona.getFechanac();
           case "edad":
           // Age is computed on every read, so it follows the current date. If NsrTools.getAge
           // returns 30, the cell shows "30 años"; with no birth date the cell is empty.
           if(persona.getFechanac()!=null)
              { 
               int edad=NsrTools.getAge(persona.getFechanac());
               return edad+" años";
               }
           return null;
           case "dpi":
           return persona.getDPI();
           case "direccion":
           return persona.getDireccion();
           case "telefono":
           return persona.getTelefono();
           case "tipor":
           // Parentesco is read from the assignment, not from the person.
           return asignacion.getTipoRelacion();
       }
       return null;
    }

    @Override
    public void setValueAt(Object value,int row,int column) 
    {
    String dato=getDataMap(row,column);

       if(dato!=null)
       {
       Personas persona=getPersona();
        
           switch (dato) 
           {
               case "nombres":
                   // The search editor on this cell can hand back a whole Personas. That replaces
                   // the shown person (and the assignment's person) and refreshes every cell,
                   // while typed text only renames the current person.
                   if(value instanceof Personas)
                   {
                   setPersona((Personas)value);
                   fireTableDataChanged();
                   }
               else
                   persona.setNombres(value.toString());
               break;
               case "apellidos":
               persona.setApellidos(value.toString());
               break;
               case "fechanac":
               persona.setFechanac((Date)value);
               // Refreshes the derived age cell at (1,5), since it depends on the date just set.
               fireTableCellUpdated(1, 5);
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
               case "tipor":
               // The combo editor on (3,1) supplies TipoRelacion values, so the cast matches what
               // that editor produces.
               asignacion.setTipoRelacion((TipoRelacion)value);
               break;
           }
           // Fired for every mapped cell, after any whole-table refresh above.
           fireTableCellUpdated(row, column);
        }
    }
    
   @Override
   public void setCliente(Clientes cliente)
   {
   asignacion.setCliente(cliente);
   }
   
   @Override
   public Clientes getCliente()
   {
   return asignacion.getCliente();
   }
   
   @Override
   public AsignacionClientes getAsignacion()
   {
   return asignacion;
   }
   
   @Override
   public void setAsignacion(AsignacionClientes asignacion)
   {
   this.asignacion=asignacion;
   // After swapping the assignment, its person is pushed into the base object so the form shows
   // it.
   setPersona(asignacion.getPersona());
   }
   
   @Override
   public void setPersona(Personas persona)
   {
   // Sets both references, so the assignment always names the person the form displays.
   super.setObject(persona);
   asignacion.setPersona(persona);
   }
    
   @Override
   public Personas getPersona()
   {
   return (Personas)super.getObject();
   }

    
   /**
    * Builds the per-cell editors: a date chooser for the birth date, a search over enabled persons
    * for the names cell, and a combo of every TipoRelacion for parentesco.
    */
   public void setCellEditor() 
   {
   cellEditor=new SpanCellEditor();
   cellEditor.setEditor(1,3,new JDateChooserCellEditor());
   SearchPersonasTableModel searchpersona=new SearchPersonasTableModel(TipoEstado.HABILITADO);
   SearchCellEditor editorcliente=new SearchCellEditor(searchpersona);
   // Search data is loaded once, here, when the model is built.
   searchpersona.cargarDatos();
   cellEditor.setEditor(0, 1, editorcliente);
   cellEditor.setEditor(3, 1, new DefaultCellEditor(new JComboBox(TipoRelacion.values())));
   }
    
}
