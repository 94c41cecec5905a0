/*
 * Reads credit accounts from the first sheet of an Excel workbook and shows them, one per row, in
 * a read-only table model. cargarDatos clears the model, then turns each data row into a Cuentas
 * that holds a Solicitudes, which holds a DefinicionCredito. Clients, amortization periods, fund
 * sources, destinations, advisors and groups are matched by text against the database. getValueAt
 * later walks that same object graph to fill the 23 display columns. The two date formats split
 * the work: one parses sheet text and the other formats dates for display.
 */
package valsalin.imp;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.TypedQuery;
import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Asesores;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DestinoFondos;
import valsalin.ent.GruposCredito;
import valsalin.ent.MetodoAmortizacion;
import valsalin.ent.MetodoMorosidad;
import valsalin.ent.OrigenFondos;
import valsalin.ent.PeriodoAmortizacion;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGarantia;

/*
 *  Construcción de modelo para Importar Créditos desde Excel
 */  

public class ImpCreditosTM extends DynamicTableModel {

    /**
     * Pattern that date text read from the sheet must follow; a cell that does not match raises
     * ParseException in cargarDatos.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy"); //Excel
    /**
     * Pattern used only by getValueAt to render the three date columns.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy"); //View
    
    /**
     * Sets up 23 fixed column headers and read-only cells; rows are added only by cargarDatos.
     */
    public ImpCreditosTM () {
        
        setVarList(Cuentas.class, null, false);
        
        // The count of 23 must match the cases 0 to 22 in getValueAt, where any other index
        // returns null.
        columnNames = new String[23];

        columnNames[0] = "No.";
        columnNames[1] = "Solicitud";
        columnNames[2] = "Cuenta";
        columnNames[3] = "Código";
        columnNames[4] = "Nombre";
        columnNames[5] = "Fecha";
        columnNames[6] = "Fecha Ing.";
        columnNames[7] = "Fecha Ven.";
        columnNames[8] = "Monto";
        columnNames[9] = "Plazo";
        columnNames[10] = "Tasa Int.";
        columnNames[11] = "Tasa Mora";
        columnNames[12] = "Metodo Amort.";
        columnNames[13] = "Metodo Moros.";
        columnNames[14] = "Periodo Cap.";
        columnNames[15] = "Periodo Int.";
        columnNames[16] = "Origen Fon.";
        columnNames[17] = "Destino Fon.";
        columnNames[18] = "Asesor";
        columnNames[19] = "Tipo.Garantia";
        columnNames[20] = "Descrip.Garantia";
        columnNames[21] = "Grupo";
        columnNames[22] = "Observ.";
        
        // Titles and names share the same array, so changing one header changes both.
        columnTitles = columnNames;
        
        this.setReadOnly( true ); //Indicar a la tabla que las celdas son de solo lectura
        
    }
    
    /**
     * Every column reports Object, so the table renders each value with the generic renderer,
     * including the numeric amount, term and rate columns.
     */
    @Override
    public Class getColumnClass ( int column ) {
        
        /*
         * Consultar en tiempo de ejecución el Tipo de campo (Clase) de la Columna
         * Todas las columnas se tratan como Object
         */
        
        return Object.class;
        
    }
    
    /**
     * Table column 0 is a running row number, so each later column shows spreadsheet column (table
     * column minus one).
     */
    @Override
    public Object getValueAt ( int row, int column ) {
        
        //Encontrar el objeto de la fila en la estructura de datos
        StructTable st = dataList.get(row); 
        // Each row's object is a Cuentas, because cargarDatos adds only Cuentas instances.
        Cuentas cuenta = (Cuentas) st.getObject();
        // Every row built by cargarDatos has a definition, so the casts and getters below assume
        // one is present.
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
        
        switch ( column ) {
            // Row numbers are 1-based for display: row index 0 shows as 1.
            case 0: { return row+1; }
            case 1: { return cuenta.getSolicitud().getNumero(); }
            case 2: { return cuenta.getNumero(); }
            case 3: { return cuenta.getSolicitud().getCliente().getCodigo(); }
            case 4: { return cuenta.getSolicitud().getCliente().getNombres(); }
            // Dates show with dashes, for example day 5 of month 3 as 05-03 followed by the year,
            // unlike the slashes used in the sheet.
            case 5: { return sdf2.format(cuenta.getSolicitud().getFecha()); }
            case 6: { return sdf2.format(cuenta.getFechaIng()); }
            case 7: { return sdf2.format(cuenta.getFechaVen()); }
            case 8: { return definicion.getMonto(); }
            case 9: { return definicion.getPlazo(); }
            case 10: { return definicion.getTasaInteres(); }
            case 11: { return definicion.getTasaMora(); } 
            case 12: { return definicion.getAmortizacion().getDescripcion(); }
            case 13: { return definicion.getMorosidad().getDescripcion(); }    
            // Periods, origin, destination, advisor and group can stay unset after an import when
            // no match is found, so these cases return null instead of dereferencing.
            case 14: {  
                return ( definicion.getPeriodoCapital() != null ? //Algunos campos pueden ser nulos
                        definicion.getPeriodoCapital().getDescripcion() : null ); 
            } 
            case 15: { 
                return ( definicion.getPeriodoInteres() != null ? 
                        definicion.getPeriodoInteres().getDescripcion() : null );    
            } 
            case 16: {  
                return ( definicion.getOrigen() != null ?
                        definicion.getOrigen().getDescripcion() : null );    
            } 
            case 17: {  
                return ( definicion.getDestino() != null ?
                        definicion.getDestino().getDescripcion() : null );    
            } 
            case 18: {  
                return ( definicion.getAsesor() != null ?
                        definicion.getAsesor().getNombre() : null );    
            } 
            case 19: {  
                return ( definicion.getTipo() != null ?
                        definicion.getTipo() : null );    
            }
            // Free-text guarantee description, copied as is from spreadsheet column 19.
            case 20: {  
                return definicion.getGarantia();   
            } 
            case 21: {  
                return ( definicion.getGrupo() != null ?
                        definicion.getGrupo().getDescripcion() : null );    
            } 
            case 22: {  
                return cuenta.getSolicitud().getObservaciones();
            } 
            default: { return null; }
        }
        
    }
    
    /**
     * Rebuilds the model from the first sheet of the file, skipping the header row; each data row
     * must use the column order that the index comments below follow.
     */
    public void cargarDatos ( File file ) { //Importar información desde MS Excel
        
        try {
            
            // Clearing first means a failed import leaves only the rows read before the failure,
            // never the previous file's data.
            clearData(); //Limpiar datos del modelo
            
            WorkbookSettings ws = new WorkbookSettings();
            // Sets the character encoding jxl uses to decode text in the workbook.
            ws.setEncoding("Cp1252");
            
            Workbook libro = Workbook.getWorkbook(file, ws); //Abrir libro
            Sheet hoja = libro.getSheet(0); //Tomar primera hoja
            
            Integer invalue;
            Double dbvalue;
            Date fecha;
            String celvalue;
            List<Clientes> clilist;
            
            int rows = hoja.getRows(); //Cuantificar filas utilizadas
            // Row 0 holds headers, so data starts at 1; getRows counts up to the last used row.
            for ( int row = 1; row < rows; row++ ) { //Omitir la fila de encabezados
                
                Cuentas cuenta = new Cuentas();
                Solicitudes solicitud = new Solicitudes();
                DefinicionCredito definicion = new DefinicionCredito();
                //Algunos campos pueden ser nulos, por tanto algunas sentencias if
                
                invalue = 0;
                // Spreadsheet column 0 holds the request number; an empty cell gives 0.
                celvalue = hoja.getCell(0, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    invalue = Integer.parseInt(celvalue);
                solicitud.setNumero(invalue);
                
                // Account number with hyphens removed, for example "01-234-5" becomes "012345".
                celvalue = hoja.getCell(1, row).getContents().trim().replace("-", "");           
                cuenta.setNumero(celvalue);
                
                celvalue = hoja.getCell(2, row).getContents().trim();
                TypedQuery<Clientes> qr;
                // The client is found by code when column 2 has one; otherwise column 3 must equal
                // first names, a space and surnames exactly.
                if ( !celvalue.isEmpty() ) {
                    qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE c.codigo = :codigo", Clientes.class);
                    qr.setParameter("codigo", celvalue);
                } else {
                    celvalue = hoja.getCell(3, row).getContents().trim();
                    qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE CONCAT(c.nombres,' ',c.apellidos) = :nombre", Clientes.class);
                    qr.setParameter("nombre", celvalue);
                }
                // When several clients match, the first result is used.
                clilist = qr.getResultList();
                // A missing client stops the whole import here: rows already added stay in the
                // model and later rows are not read.
                if ( clilist.isEmpty() ) {
                    JOptionPane.showMessageDialog(null, "No existe el Cliente: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                    return;
                }              
                solicitud.setCliente(clilist.get(0));
                
                // An empty request date or entry date falls back to the current system date and
                // time.
                fecha = Calendar.getInstance().getTime(); //Tomar Fecha actual del sistema
                celvalue = hoja.getCell(4, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    fecha = sdf1.parse(celvalue);
                solicitud.setFecha(fecha);
                
                fecha = Calendar.getInstance().getTime();
                celvalue = hoja.getCell(5, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    fecha = sdf1.parse(celvalue);
                cuenta.setFechaIng(fecha);
                
                // An empty due date stays null here so it can be derived from the term further
                // down.
                fecha = null; //Pueden estar vacías 
                celvalue = hoja.getCell(6, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    fecha = sdf1.parse(celvalue);
                cuenta.setFechaVen(fecha);
                
                // The same amount fills both the requested and the granted amount; an empty cell
                // gives 0.0.
                dbvalue = 0.0;
                celvalue = hoja.getCell(7, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    dbvalue = Double.parseDouble(celvalue);
                definicion.setMontoSolicitado(dbvalue);
                definicion.setMonto(dbvalue);
                
                // An empty term defaults to 1, which also feeds the due-date calculation below.
                invalue = 1;
                celvalue = hoja.getCell(8, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    invalue = Integer.parseInt(celvalue);
                definicion.setPlazo(invalue);
                
                dbvalue = 0.0;
                celvalue = hoja.getCell(9, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    dbvalue = Double.parseDouble(celvalue);
                definicion.setTasaInteres(dbvalue);
                
                dbvalue = 0.0;
                celvalue = hoja.getCell(10, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    dbvalue = Double.parseDouble(celvalue);
                definicion.setTasaMora(dbvalue);
                
                // Amortization and delinquency methods are new objects carrying only the cell
                // text, not records looked up in the database.
                celvalue = hoja.getCell(11, row).getContents().trim();
                MetodoAmortizacion metodoa = new MetodoAmortizacion();
                metodoa.setDescripcion(celvalue);
                definicion.setAmortizacion(metodoa);
                
                celvalue = hoja.getCell(12, row).getContents().trim();
                MetodoMorosidad metodom = new MetodoMorosidad();
                metodom.setDescripcion(celvalue);
                definicion.setMorosidad(metodom);
                
                // Periods are matched by description and by type, CAPITAL here and INTERES for
                // column 14, so the same description can exist once for each type.
                celvalue = hoja.getCell(13, row).getContents().trim();
                TypedQuery<PeriodoAmortizacion> qrpand;
                qrpand = DBM.getEntityManager()
                        .createQuery("SELECT p FROM PeriodoAmortizacion p WHERE p.descripcion = :descrip AND p.tipo = :tipo",
                PeriodoAmortizacion.class);
                qrpand.setParameter("descrip", celvalue);  
                qrpand.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
                List<PeriodoAmortizacion> perioclist = qrpand.getResultList();
                // When no period matches, a warning is shown but the row is still imported with
                // the period unset.
                if ( !perioclist.isEmpty() )
                    definicion.setPeriodoCapital( perioclist.get(0) );
                else
                    JOptionPane.showMessageDialog(null, "No se encuentra el Periodo: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                
                celvalue = hoja.getCell(14, row).getContents().trim();
                qrpand = DBM.getEntityManager()
                        .createQuery("SELECT p FROM PeriodoAmortizacion p WHERE p.descripcion = :descrip AND p.tipo = :tipo",
                PeriodoAmortizacion.class);
                qrpand.setParameter("descrip", celvalue);  
                qrpand.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
                List<PeriodoAmortizacion> perioilist = qrpand.getResultList();
                if ( !perioilist.isEmpty() )
                    definicion.setPeriodoInteres( perioilist.get(0) );
                else
                    JOptionPane.showMessageDialog(null, "No se encuentra el Periodo: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                
                celvalue = hoja.getCell(15, row).getContents().trim();
                TypedQuery<OrigenFondos> qror = DBM.getEntityManager()
                        .createQuery("SELECT o FROM OrigenFondos o WHERE o.descripcion = :descrip",
                OrigenFondos.class);
                qror.setParameter("descrip", celvalue);
                List<OrigenFondos> origenlist = qror.getResultList();
                if ( !origenlist.isEmpty() )
                    definicion.setOrigen( origenlist.get(0) );
                else
                    JOptionPane.showMessageDialog(null, "No se encuentra el origen: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                
                celvalue = hoja.getCell(16, row).getContents().trim();
                TypedQuery<DestinoFondos> qrdest = DBM.getEntityManager()
                        .createQuery("SELECT d FROM DestinoFondos d WHERE d.descripcion = :descrip",
                DestinoFondos.class);
                qrdest.setParameter("descrip", celvalue);
                List<DestinoFondos> destinolist = qrdest.getResultList();
                if ( !destinolist.isEmpty() )
                    definicion.setDestino( destinolist.get(0) );
                else
                    JOptionPane.showMessageDialog(null, "No se encuentra el destino: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                
                // Advisor and group are optional: an empty cell or a name with no match leaves
                // them unset, without a warning.
                celvalue = hoja.getCell(17, row).getContents().trim();
                if ( !celvalue.isEmpty() ) {
                    TypedQuery<Asesores> qras = DBM.getEntityManager()
                            .createQuery("SELECT a FROM Asesores a WHERE a.nombre = :nombre",
                    Asesores.class);
                    qras.setParameter("nombre", celvalue);
                    List<Asesores> aselist = qras.getResultList();
                    if ( !aselist.isEmpty() )
                        definicion.setAsesor( aselist.get(0) );
                }
                
                celvalue = hoja.getCell(18, row).getContents().trim();
                if ( !celvalue.isEmpty() ) {
                    // valueOf requires the text to equal an enum constant name exactly, including
                    // case.
                    TipoGarantia tipo = TipoGarantia.valueOf(celvalue);
                    definicion.setTipoGarantia(tipo);
                }

                celvalue = hoja.getCell(19, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    definicion.setGarantia(celvalue);
                
                celvalue = hoja.getCell(20, row).getContents().trim();
                if ( !celvalue.isEmpty() ) {
                    TypedQuery<GruposCredito> qrgr = DBM.getEntityManager()
                            .createQuery("SELECT g FROM GruposCredito g WHERE g.descripcion = :descrip",
                    GruposCredito.class);
                    qrgr.setParameter("descrip", celvalue);
                    List<GruposCredito> gruposlist = qrgr.getResultList();
                    if ( !gruposlist.isEmpty() )
                        definicion.setGrupo( gruposlist.get(0) );
                }
                
                // Derives the due date from the entry date plus the term in months, less one day.
                // Example: entry on the 15th with term 12 gives the 14th, twelve months later.
                if ( cuenta.getFechaVen() == null ) { //En caso no venga Fecha de Vencimiento
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime( cuenta.getFechaIng() ); //Partir de la fecha de Ingreso
                    // The term is treated as a number of months; Calendar clamps the day when the
                    // target month is shorter.
                    calendar.add(Calendar.MONTH,  definicion.getPlazo());
                    calendar.add( Calendar.DATE, -1 ); //Restar un dia
                    cuenta.setFechaVen( calendar.getTime() );  
                }
                
                celvalue = hoja.getCell(21, row).getContents().trim();
                if ( !celvalue.isEmpty() )
                    solicitud.setObservaciones(celvalue);
                
                // Wiring happens only after every cell is read, so an early return leaves this
                // row's objects unused.
                solicitud.setDefinicion(definicion);
                solicitud.setTipo(TipoCuenta.CREDITO);
                cuenta.setSolicitud(solicitud);
                // Each imported account starts enabled and is added with DataState.NONE.
                cuenta.setEstado(TipoEstado.HABILITADO);
                
                //Agregar la cuenta como fila del modelo de datos
                addRow(cuenta, DataState.NONE);
                
            }
            
        } catch ( IOException | BiffException | ParseException ex ) {
            // A file that cannot be read, an invalid workbook or bad date text ends the import at
            // that point, keeping the rows already added.
            Logger.getLogger(ImpCreditosTM.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error al importar: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        
    }
    
}
