/*
 * Edits, saves, loads, deletes and prints a client note stored as a DocumentosPago, shown as a
 * three-row form. The TipoDocumento given to the constructor fixes the row-2 layout, and it
 * decides whether cells are bound at all: only NOTA_CREDITO reads or writes the note, while for
 * NOTA_DEBITO most cells read null and Save returns early. Choosing a document fills the number
 * from its correlativo. Typing a number loads any stored note with that document and number and
 * locks the form. Save validates and creates a new note, then advances the document's correlativo.
 * The editarD flag and the base read-only state together govern which cells and actions are
 * allowed.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import nescer.table.frm.SearchForm;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.table.utl.SpanCellRenderer;
import nescer.tools.utl.NsrTools;

import valsalin.Sistema;
import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.dsm.NotasDS;
import valsalin.ent.Clientes;
import valsalin.ent.Documentos;
import valsalin.ent.DocumentosPago;
import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoDocumento;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoEstadoDoc;
import valsalin.tbm.SearchClientesTableModel;
import valsalin.tbm.SearchNotasCliTableModel;

public class NotasCliSpanModel extends SpanModel 
{
/**
 * Fixed at construction; checked by nearly every method to decide whether the note is touched.
 */
private final TipoDocumento tipoDoc;
private String titulo;
/**
 * Enabled documents of this type, filled by setCellEditor. clearData uses the first one as the
 * default.
 */
private List<Documentos> docosList;
/**
 * Edit mode for a saved note. The "editar" event sets it; it lets the description be edited and
 * lets Save run while the form is read-only. Save of an existing note and clearData reset it.
 */
private boolean editarD;
    
    public  NotasCliSpanModel(TipoDocumento tipodoc) 
    {
    super(new String[]{"Col1","Col2","Col3","Col4","Col5"},DocumentosPago.class);
    tipoDoc=tipodoc;
    addToLabelMap(0, 0, " Documento:");
    addToDataMap(0, 1, "documento");
    addToDataMap(0, 2, "numero");
    addToLabelMap(0, 3, " Fecha:");
    addToDataMap(0, 4, "fecha");
    addToLabelMap(1, 0, " Cliente:");
    addToDataMap(1, 1, "cliente");
    addToSpanMap(1,1,2);
    addToLabelMap(1, 3, " Monto:");
    addToDataMap(1, 4, "monto");
    addToLabelMap(2, 0, " Descripcion:");
    addToDataMap(2, 1, "descripcion");
    titulo="Nota de Crédito";
    
       // Row 2's right-hand pair differs by type: a due date for debit notes, a computed balance
       // otherwise.
       if(tipodoc==TipoDocumento.NOTA_DEBITO)
       {
       titulo="Nota de Débito";
       addToSpanMap(2,1,2);
       addToLabelMap(2, 3, " Fecha Vencimiento:");
       addToDataMap(2, 4, "fechaven");
       }
       else
       {
       addToSpanMap(2,1,2);
       addToLabelMap(2, 3, " Saldo:");
       addToDataMap(2, 4, "saldo");
       }
    // Order matters: setCellEditor fills docosList, which clearData reads to pick the default
    // document.
    setCellEditor();
    setCellRenderer();
    clearData();
    }
    
    @Override
    public int getRowCount() 
    {
    return 3;
    }
    
    
    @Override
    public boolean isCellEditable(int row,int column)
    {
      // The balance is computed from state and amount, so it is never editable for credit notes.
      if(tipoDoc==TipoDocumento.NOTA_CREDITO && row==2 && column==4) return false;
      
      // In edit mode only the description cell is opened beyond the base rule; every other cell
      // falls through to super.
      if (editarD && row==2)
      if(column==1)
      return true;
        
    return super.isCellEditable(row, column);
    }
    

    @Override   
    public Object getValueAt(int row,int column)
    {
    if(isLabelCell(row,column))
    return getLabelMap(row,column);
    
    String dato=getDataMap(row,column);
    
    if(dato==null) return null;
      
        switch (dato) 
        {
            case "documento":
            if(tipoDoc==TipoDocumento.NOTA_CREDITO)
            return getNotaC().getDocumento();
            return null;
            case "numero":
            if(tipoDoc==TipoDocumento.NOTA_CREDITO)
            return getNotaC().getNumero();
            return null;
            case "fecha":
            if(tipoDoc==TipoDocumento.NOTA_CREDITO)
            return getNotaC().getFecha();    
            return null;
            case "cliente":
            if(tipoDoc==TipoDocumento.NOTA_CREDITO && getNotaC().getCliente()!=null)
            return getNotaC().getCliente().toString();
            return null;
            case "monto":
            if(tipoDoc==TipoDocumento.NOTA_CREDITO)
            return getNotaC().getMonto();
            return null;
            case "saldo":
            // The balance is the full amount while the note is in CIRCULACION and 0.0 otherwise.
            // For example, a 150.0 note in circulation shows 150.0.
            if(tipoDoc==TipoDocumento.NOTA_CREDITO && getNotaC().getEstado()==TipoEstadoDoc.CIRCULACION)
            return getNotaC().getMonto();
            return 0.0;
            case "descripcion":
            if(tipoDoc==TipoDocumento.NOTA_CREDITO)
            return getNotaC().getDescripcion();
            return null;
            case "fechaven":
            return null;
       }

    return super.getValueAt(row,column);
    }
    
    @Override
    public void setValueAt(Object value,int row,int column)
    { 
    String dato=getDataMap(row,column);
    
       if(dato!=null)
       {
           switch (dato) 
           {
               case "documento": 
               // Runs for both types; setDocumento also refreshes the number from the chosen
               // document.
               setDocumento(((Documentos)value));
               break;
                    
               case "numero":
           
                  if(tipoDoc==TipoDocumento.NOTA_CREDITO)
                  { 
                  Object nota=getNotaC();
                  // A typed number both sets the note's number and may load an already stored note
                  // with that number.
                  setNota(nota,Long.parseLong(value.toString()));
                  }
               break;
                    
               case "fecha":
                    
                   if(tipoDoc==TipoDocumento.NOTA_CREDITO)
                   getNotaC().setFecha((Date)value);
               break;
                   
               case "cliente":
               
                  if(tipoDoc==TipoDocumento.NOTA_CREDITO)
                  getNotaC().setCliente((Clientes)value);
               break;
               
               case "monto":
               
                  if(tipoDoc==TipoDocumento.NOTA_CREDITO)
                  getNotaC().setMonto(Double.parseDouble(value.toString()));
               break;
               
               case "descripcion":
               
                   if(tipoDoc==TipoDocumento.NOTA_CREDITO)
                   getNotaC().setDescripcion(value.toString());
               break;
               
               case "fechaven":
               break;
                
               default:
               super.setValueAt(value,row,column);
               break;
             }
    
           // Fired for every mapped cell, even when the type made the case a no-op.
           fireTableCellUpdated(row, column);
        }
    }


    public void setCellEditor()
    {
    cellEditor=new SpanCellEditor();
    JComboBox combo =new JComboBox();
    // A separate EntityManager is used for the lookup and closed in finally.
    EntityManager em=DBM.getEntityManager().getEntityManagerFactory().createEntityManager();

        try 
        {
        // Enum parameters are bound by their getValue codes; results are ordered by description,
        // so that order is also the combo order and the default pick.
        Query qr=em.createQuery("SELECT d FROM Documentos d WHERE d.tipo = :tipo AND d.estado = :estado ORDER BY d.descripcion",Documentos.class);
            qr.setParameter("tipo", tipoDoc.getValue());
            
            // The due-date chooser is installed only for debit notes, whose row 2 column 4 is
            // fechaven.
            if(tipoDoc==TipoDocumento.NOTA_DEBITO)
            cellEditor.setEditor(2, 4, new JDateChooserCellEditor());
            
            
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Documentos> docslist=qr.getResultList();
            docosList=new ArrayList<>();
            
                for(Documentos documento:docslist)
                {
                docosList.add(documento);
                combo.addItem(documento);
                }

        // Editors: the document combo at (0,1), a date chooser at (0,4) and an 800x200 client
        // search at (1,1).
        cellEditor.setEditor(0, 1, new DefaultCellEditor(combo));
        cellEditor.setEditor(0, 4, new JDateChooserCellEditor());
        SearchClientesTableModel modeloClientes=new SearchClientesTableModel();
        SearchCellEditor editorc = new SearchCellEditor(modeloClientes,1);
        editorc.setSize(800,200);
        cellEditor.setEditor(1, 1,editorc);
        modeloClientes.cargarDatos();
        } 
        
        catch (Exception ex) 
        {
        // A failure is logged, and editors after the failing step are left uninstalled.
        Logger.getLogger(NotasCliSpanModel.class.getName()).log(Level.SEVERE, null, ex);
        } 
        finally 
        {
        em.close();
        }
    }
    
    
    @Override
    public void setCellRenderer()
    {
    cellRenderer=new SpanCellRenderer();
    }
    
    
    public void Save()
    {  
    // A read-only form saves only in edit mode.
    if(isReadOnly() && !editarD) return;
    
      if(tipoDoc!=TipoDocumento.NOTA_CREDITO)
      return;

    Object nota=getNotaC();
    Integer idnota=getNotaC().getIddocpago();
    // The state is set before persisting, so a saved note is in circulation and its balance shows
    // its amount.
    getNotaC().setEstado(TipoEstadoDoc.CIRCULACION);
    Documentos documento=getNotaC().getDocumento();
    boolean flag=false;
        
        // A null id means a new note, which is validated and then created. An existing note is
        // updated without revalidation.
        if(idnota==null)
        {  
           if(validarDatos(nota))
           {  
           DBM.getDataBaseManager().getJpaController(DocumentosPago.class).create(nota);
           long correlativo=documento.getCorrelativo();
           
             // Only documents with a positive correlativo are advanced. For example, if the
             // highest stored number is 41, the correlativo becomes 42.
             if(correlativo > 0)
             {
             documento.setCorrelativo(getCorrelativo(documento));
             DBM.getDataBaseManager().getJpaController(Documentos.class).edit(documento);
             }
           
           // A newly stored note is locked; "editar" must be used before it can be changed.
           setReadOnly(true);
           flag=true;
           }
        }
        else
        {
        DBM.getDataBaseManager().getJpaController(DocumentosPago.class).edit(nota);
        editarD=false;
        flag=true;
        }
    
       // The confirmation appears only when a create or update actually ran.
       if(flag)
       JOptionPane.showMessageDialog(null,"Nota Guardada.",titulo,JOptionPane.INFORMATION_MESSAGE);
    }

    
    public void Delete()
    {
    // Only a stored credit note, one with an id, can be deleted.
    Integer idnota=null;   
    
       if(tipoDoc==TipoDocumento.NOTA_CREDITO)
       idnota=getNotaC().getIddocpago();
    
       if(idnota!=null)
       {
        int resultado=JOptionPane.showConfirmDialog(null,"¿Desea eliminar la nota en pantalla?",titulo,JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
       
           if(resultado==JOptionPane.YES_OPTION)
           {
           DBM.getDataBaseManager().getJpaController(DocumentosPago.class).destroy(idnota);
           // Resets to a fresh, editable note after the deletion.
           cargarDatos();
           }
        }
    }

   
    @Override
    public void clearData()
    {
    // The base clears the held object. A credit note then gets today's system date and the default
    // document, whose correlativo becomes the starting number.
    super.clearData();
    
    if(tipoDoc==TipoDocumento.NOTA_CREDITO)
    getNotaC().setFecha(Sistema.getInstance().getDate());
    
       if(!docosList.isEmpty())
       setDocumento(docosList.get(0));
    
       // The payment type is set to NOTA_CREDITO whatever tipoDoc is.
       getNotaC().setTipo(TipoDocPago.NOTA_CREDITO);    
    editarD=false;
    }
    
    public void cargarDatos() 
    {
    clearData();
    setReadOnly(false);
    }
    
    public void Evento(String key)
    {
        // Event keys are matched case-insensitively; unknown keys do nothing.
        switch (key.toLowerCase()) 
       {   
       
          case "imprimir": 
           
          Map<String,Object> parametros=new HashMap<>();
          
           if(tipoDoc==TipoDocumento.NOTA_CREDITO)
           {
           NotasDS notads=new NotasDS(getNotaC());
           Documentos documento=getNotaC().getDocumento();
           // The amount is spelled out in words with "quetzales" for the report. The client lines
           // below require a client to be set on the note.
           String enletras=NsrTools.getLetterOfNumber(getNotaC().getMonto(), "quetzales"); 
           parametros.put("CLIENTE",getNotaC().getCliente().toString());
           parametros.put("NIT",getNotaC().getCliente().getNit());
           parametros.put("DIRECCION",getNotaC().getCliente().getDireccion());
           parametros.put("TELEFONO",getNotaC().getCliente().getTelefono());
           parametros.put("FECHA",getNotaC().getFecha());
           parametros.put("DOCUMENTO",getNotaC().getDocumento().getDescripcion());
           parametros.put("NUMERO",getNotaC().getNumero());
           parametros.put("TOTAL",getNotaC().getMonto());
           parametros.put("TOTAL_EN_LETRAS",enletras);
           DocoPrint docoprint=new DocoPrint();
           docoprint.printDoco(documento,notads,parametros);  
           }
          break;
           
           
          case "cargar": 

          // The search is limited to the current document when one applies.
          SearchNotasCliTableModel modelo=new SearchNotasCliTableModel();
          
           if(tipoDoc==TipoDocumento.NOTA_CREDITO)
           modelo.setDocumento(getNotaC().getDocumento());
          
          SearchForm busquedaForm = new SearchForm(modelo,2,false,true);
          modelo.cargarDatos();
          busquedaForm.setLocationRelativeTo(null); 
          busquedaForm.setSize(650, 200);
          busquedaForm.setVisible(true); 
            
          // A chosen note replaces the form and locks it; cancelling leaves the form unchanged.
          DocumentosPago notac=(DocumentosPago)busquedaForm.getSelectObject();
          
            if (notac!=null)
            {
            setObject(notac);
            fireTableDataChanged();
            setReadOnly(true);
            }
            break; 
          
          case "editar":
          
             // Edit mode is allowed only for a note that already has an id.
             if(getNotaC().getIddocpago()!=null)
             editarD=true;
          break; 
      }
    }
    
    
    @Override
    public String getModelName()
    {
    return "NotasCli";
    }

    public DocumentosPago getNotaC()
    {
    // The base object is always treated as a DocumentosPago.
    return (DocumentosPago)getObject();
    }
    
    /**
     * Checks run in order: client, document, number, amount, date, then a database duplicate check
     * by document and number. The first failure shows its message and returns false. A null number
     * or amount throws on unboxing, is logged and also yields false.
     */
    private boolean validarDatos(Object nota)
    {
    boolean result=false;
    EntityManager em=null;
        
       try 
       {
        
           if(!(nota instanceof DocumentosPago))
           return false;
       
       String script;
       Query qr;
       Clientes cliente=((DocumentosPago)nota).getCliente();
       Documentos documento=((DocumentosPago)nota).getDocumento();
       Long numero=((DocumentosPago)nota).getNumero();
       Double monto=((DocumentosPago)nota).getMonto();
       script="SELECT n.iddocpago FROM DocumentosPago n WHERE n.iddocumento = :documento AND n.numero = :numero"; 
       // The date check reads the note's fecha.
       Date fechaven=((DocumentosPago)nota).getFecha();
      
          if(cliente==null)
          JOptionPane.showMessageDialog(null,"Debe seleccionar un Cliente.",titulo,JOptionPane.ERROR_MESSAGE);
          else if(documento==null)
          JOptionPane.showMessageDialog(null,"Debe seleccionar un Documento.",titulo,JOptionPane.ERROR_MESSAGE);
          else if(numero==0)
          JOptionPane.showMessageDialog(null,"Debe asignar un Número.",titulo,JOptionPane.ERROR_MESSAGE);
          else if(monto==0.0)
          JOptionPane.showMessageDialog(null,"Debe asignar un Monto.",titulo,JOptionPane.ERROR_MESSAGE);
          else if(fechaven==null)
          JOptionPane.showMessageDialog(null,"Debe seleccionar una fecha de vencimiento.",titulo,JOptionPane.ERROR_MESSAGE);
          else
          {
          em=DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
          qr=em.createQuery(script,Integer.class);
          qr.setParameter("documento",documento);
          qr.setParameter("numero",numero);
          List<Object> resultlist=qr.getResultList();
        
             if(!resultlist.isEmpty())
             JOptionPane.showMessageDialog(null,"El número de la nota ya exite.",titulo,JOptionPane.ERROR_MESSAGE);
              else
              result=true;
         }
       } 
          catch (Exception ex) 
          {
          Logger.getLogger(NotasCliSpanModel.class.getName()).log(Level.SEVERE,null,ex);
          }
          finally
          {
            if(em!=null)
            em.close();
          } 
    return result;
    }

    
    /**
     * Reads the document's correlativo fresh from the database and uses it as the note's number,
     * or 0 if it is null. For example, a correlativo of 42 gives number 42, and saving that note
     * moves the correlativo to 43.
     */
    private void setDocumento(Documentos documento)
    {
    EntityManager em=null;
        
         try 
         {
            if(documento!=null)
            {  
            long numero=0;
            em=DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
            Query qr;
            qr=em.createQuery("SELECT d.correlativo FROM Documentos d WHERE d = :documento");
            qr.setParameter("documento",documento);
            Object result=qr.getSingleResult();
            
               if(result!=null)
               numero=(Long)result;
            
              if(tipoDoc==TipoDocumento.NOTA_CREDITO)
              {
              getNotaC().setDocumento(documento);
              getNotaC().setNumero(numero);
              }
            
            // Refreshes the number cell, since the number may have changed.
            fireTableCellUpdated(0,2);
            }
         } 
         catch (Exception ex) 
         {
         Logger.getLogger(NotasCliSpanModel.class.getName()).log(Level.SEVERE,null,ex);
         }
         finally   
         {
          if(em!=null)
          em.close();
         }  
    }
    
    
    /**
     * Sets the typed number, then looks for a stored note with the same document and number. If
     * one exists, the form switches to it and locks; otherwise editing continues with the new
     * number.
     */
    private void setNota(Object nota,long numero)
    {
    Documentos documento=null;
    EntityManager em=null;

        try 
        {
            if(nota instanceof DocumentosPago)
            {
            ((DocumentosPago)nota).setNumero(numero);
            documento=((DocumentosPago)nota).getDocumento();
            }
            
           if(documento!=null)
           {
           em=DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
           final String script="SELECT n FROM DocumentosPago n WHERE n.iddocumento = :documento AND n.numero = :numero"; 
           Query qr=em.createQuery(script);
           qr.setParameter("documento",documento);
           qr.setParameter("numero",numero);
           List<Object> resultlist=qr.getResultList();
           
              if(!resultlist.isEmpty())
              {
              setObject(resultlist.get(0));
              fireTableDataChanged();
              setReadOnly(true);
              }
           }
        } 
        catch (Exception ex) 
        {
        Logger.getLogger(NotasCliSpanModel.class.getName()).log(Level.SEVERE,null, ex);
        }  
        finally
        {
         if(em!=null)
         em.close();
        }
    }


    // Next number after the highest one in use; on a query failure the unincremented value is returned
    private Long getCorrelativo(Documentos documento)
    {
    long value=0;    
    EntityManager em=DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
    
        try
        {
        Query qr;
            if(tipoDoc==TipoDocumento.NOTA_CREDITO)
            qr=em.createQuery("SELECT MAX(n.numero) FROM DocumentosPago n WHERE n.iddocumento = :documento",Long.class);
            else
            qr=em.createQuery("SELECT MAX(n.numero) FROM NotasDebitoC n WHERE n.iddocumento = :documento",Long.class);
        
        qr.setParameter("documento", documento);
        Object result=qr.getSingleResult();
        
            if(result!=null)
            value=(Long)result;
        
        // Adding 1 turns the highest stored number into the next one, and an empty result gives 1.
        value+=1;
        } 
          catch (Exception ex) 
          {
          Logger.getLogger(NotasCliSpanModel.class.getName()).log(Level.SEVERE,null,ex);
          }
          finally
          {  
          em.close();  
          }
    return value;
    }

}
