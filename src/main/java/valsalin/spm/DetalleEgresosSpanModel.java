/*
 * Builds a three-column table model that lists every expense item read from the database, grouped
 * by group, with a monthly column, an annual column, subtotal rows per group, a grand total row
 * and a free-text observations row. The constructor lays out the rows once and records for each
 * data cell a key: an item id, "mensual"/"anual" plus a group id, "totalm"/"totala" or
 * "observaciones". getValueAt and setValueAt resolve these keys against detalleList and the cached
 * totals. Each amount edit calls calcularTotal to refresh subtotals. cargarDatos fills amounts
 * from stored rows of one assignment, and clearData resets everything to zero.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;

import valsalin.com.DBM;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.Clientes;
import valsalin.ent.DetalleEgresos;
import valsalin.ent.Egresos;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.tbm.SearchLocalidadesTableModel;

public class DetalleEgresosSpanModel extends SpanModel {
    
    /**
     * Holds one entry per expense item, in the query's group-then-item order; getValueAt,
     * setValueAt and calcularTotal find an entry by scanning for its item id.
     */
    List<DetalleEgresos> detalleList;
    /**
     * Keys are "mensual" or "anual" followed by a group id, matching the data keys of the subtotal
     * rows; rebuilt by calcularTotal and emptied by clearData.
     */
    private HashMap<String, Double> subTotales;
    // variables para totales
    private double totalm;
    /**
     * Monthly grand total times 12, rounded to two decimals.
     */
    private double totala;
    // variables para control del modelo
    private boolean savenew;
    /**
     * Fixed by the constructor from the number of rows it laid out.
     */
    int rowCount;
    private String observaciones;
    
    public DetalleEgresosSpanModel() {
        
        super(new String[]{ "Col1", "Col2", "Col3" });
        
        addToLabelMap(0,0,"~GASTOS~");
        addToLabelMap(0,1,"~Mensual~");
        addToLabelMap(0,2,"~Anual~");
        
        detalleList = new ArrayList();
        Query qr = DBM.getEntityManager().createQuery("SELECT e FROM Egresos e ORDER BY e.idgrupo.orden, e.orden",Egresos.class);
        List<Egresos> egresoslist = qr.getResultList();
        
        // Row 0 holds the headers. Example: group A with two items and group B with one gives
        // title 1, items 2-3, subtotal 4, title 5, item 6, subtotal 7, total 8, observations label
        // 9 and text 10, so rowCount is 11.
        int row = 1;
        // Zero means no group seen yet, so group ids must be positive for titles and subtotals to
        // be emitted.
        int grupo = 0;
        for(Egresos egreso : egresoslist){
            if(grupo!=egreso.getGrupo().getIdgrupo()){
                
                // Closes the previous group with its subtotal row before opening the new one; the
                // first group has nothing to close.
                if(grupo>0){
                    addToLabelMap(row, 0,">SUB-TOTAL >");
                    addToDataMap(row, 1, "mensual"+grupo);
                    addToDataMap(row, 2, "anual"+grupo);
                    row++;
                }
                
                addToLabelMap(row, 0," " + egreso.getGrupo().getDescripcion());
                addToSpanMap(row, 0, 3);

                grupo = egreso.getGrupo().getIdgrupo();
                row++;
            }
            
            DetalleEgresos detalle = new DetalleEgresos(egreso);
            detalleList.add(detalle);
            
            addToLabelMap(row, 0,"     " + egreso.getDescripcion()+":");
            // Both columns carry the item id as key; getValueAt tells monthly from annual by
            // column.
            addToDataMap(row, 1, egreso.getIdegreso().toString());
            addToDataMap(row, 2, egreso.getIdegreso().toString());
            row++;
        }
        // Closes the last group; with no items only the total and observation rows are built.
        if(grupo>0){
            addToLabelMap(row, 0,">SUB-TOTAL >");
            addToDataMap(row, 1, "mensual"+grupo);
            addToDataMap(row, 2, "anual"+grupo);
            row++;
        }
        addToLabelMap(row, 0,"~TOTAL~");
        addToDataMap(row, 1, "totalm");
        addToDataMap(row, 2, "totala");
        row++;
        
        addToLabelMap(row, 0," OBSERVACIONES:");
        addToSpanMap(row, 0, 3);
        row++;
        addToDataMap(row, 0, "observaciones");
        addToSpanMap(row, 0, 3);
        row++;
        
        rowCount = row;
        
    }
    
	public int getRowCount() { return rowCount; }
    
    @Override
    public boolean isCellEditable(int row, int column) {
        if(super.isCellEditable(row, column)){
            String dato = getDataMap(row, column);
        
            if("observaciones".equals(dato)) return true;
            
            // Item cells accept input only in the monthly column; annual, subtotal and total cells
            // are computed.
            if(!dato.startsWith("mensual") && !dato.startsWith("anual") && !dato.startsWith("total")){
                return column == 1;
            }
        }
        return false;
    }

	@Override
	public Object getValueAt(int row, int column) {
		if(isLabelCell(row, column))
			return getLabelMap(row, column);
                
        String dato = getDataMap(row, column);
        if(dato == null) return null;
        
        // While subTotales is empty, as after clearData, subtotal cells show 0.
        if(dato.startsWith("mensual") || dato.startsWith("anual")){
            return subTotales.isEmpty() ? 0.00 : subTotales.get(dato);
        }
        
        switch(dato){
            case "totalm":
                return totalm;
            case "totala":
                return totala;
            case "observaciones":
                return observaciones;
            default:
                // Any other key is an item id; the annual cell is derived as monthly times 12,
                // e.g. 150.0 gives 1800.0, and an item without an amount shows an empty cell.
                int id = Integer.parseInt(getDataMap(row, column));
                for(DetalleEgresos detalle : detalleList){

                    if(detalle.getEgreso().getIdegreso()==id){
                        if(detalle.getMonto() != null){
                            if(column==1){
                                return detalle.getMonto();
                            }else{
                                return detalle.getMonto()*12;
                            }
                        } else {
                            return null;
                        }
                    }
                }
        }
        return null;
	}
	
    @Override
    public void setValueAt(Object value, int row, int column){
        
        String dato = getDataMap(row, column);
        
        if(dato == null) return;
        
        // Observations text is kept as is and takes no part in totals.
        if("observaciones".equals(dato)){
            observaciones = value.toString();
            fireTableCellUpdated(row, column);
            savenew = true;
            return;
        }
        
        // The value must parse as a double, otherwise NumberFormatException is thrown before the
        // amount changes.
        int id = Integer.parseInt(getDataMap(row, column));
        for(DetalleEgresos detalle : detalleList){
            if(detalle.getEgreso().getIdegreso()==id){
                detalle.setMonto(Double.parseDouble(value.toString()));
                // Refreshes subtotals and totals after every amount change; calcularTotal itself
                // fires a full data change so all derived cells repaint.
                calcularTotal();
                fireTableCellUpdated(row, column);
                savenew = true;
                return;
            }
        }
        
    }
    
    @Override
	public boolean DataValidate(String title) {
        
        return super.DataValidate(title);
    }
    
    @Override
    public void clearData() {
		
        super.clearData();
        for(DetalleEgresos detalle : detalleList){
            detalle.setIddetalle(null);
            detalle.setAsignacion(null);
            // Amounts reset to 0.0 rather than null, so cells show 0 and calcularTotal counts them
            // as zero.
            detalle.setMonto(0.0);
        }
        totalm = 0.0;
        totala = 0.0;
        savenew = false;
        // An empty map makes subtotal cells show 0 until calcularTotal runs again.
        subTotales = new HashMap();
        observaciones = null;
        fireTableDataChanged();
    }
	
	@Override
    public String getModelName(){ return "DetGastos"; }
    
    public void cargarDatos(AsignacionEconomica asignacion){
        cargarDatos(asignacion, false);
    }
    
    /**
     * Copies the stored amount of each item for one assignment into the existing entries, taking
     * the first matching row; items with no stored row keep their current amount. Totals are not
     * recomputed here, so calcularTotal is needed afterwards for subtotal and total cells to
     * reflect the loaded amounts.
     */
    public void cargarDatos(AsignacionEconomica asignacion, boolean isnew){
		
        if(asignacion==null) return;
        // Detaches every entity held by the entity manager so the queries below read current
        // database rows instead of cached instances.
        DBM.getEntityManager().clear();
        for(DetalleEgresos detalle : detalleList){
            Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleEgresos d WHERE d.idasignacion = :asignacion AND d.idegreso = :egreso", DetalleEgresos.class);
            qr.setParameter("asignacion", asignacion);
            qr.setParameter("egreso", detalle.getEgreso());
            List<DetalleEgresos> resultlist = qr.getResultList();
            
            if(!resultlist.isEmpty()){
                // Unless loading as new, the stored detail id is copied so the entry points at
                // that existing row; with isnew only the amount is taken.
                if(!isnew){
                    detalle.setIddetalle(resultlist.get(0).getIddetalle());
                    detalle.setAsignacion(null);
                }
                detalle.setMonto(resultlist.get(0).getMonto());
            }
        }
        
        observaciones = asignacion.getObservacionesEg();
    }
    
    public Clientes getCliente() {
        return (Clientes) super.getObject();
    }
    
    public List<DetalleEgresos> getDetalleList() { return detalleList; }
    public double getTotalMensual() { return totalm; }
    public boolean isSaveNew() {return savenew; }
    public String getObservaciones() { return observaciones; }
    
    /**
     * Sums amounts as BigDecimal built from each Double's text, rounding each sum to two decimals
     * half-even; annual values are monthly sums times 12 rounded half-down. A group's entries must
     * be adjacent in detalleList for its subtotal to be whole. Example: group 1 with 10.50 and
     * 4.25, group 2 with 3.00 gives mensual1 14.75, anual1 177.00, mensual2 3.00, anual2 36.00,
     * totalm 17.75 and totala 213.00.
     */
    public void calcularTotal(){
        
        int grupo = 0;
        subTotales = new HashMap();
        
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal subtotal = BigDecimal.ZERO;
        
        for(DetalleEgresos detalle : detalleList){
            
            if(grupo!=detalle.getEgreso().getGrupo().getIdgrupo()){
                
                // On a group change the finished group's sums are stored and subtotal restarts
                // from zero; the first group has nothing to store.
                if(grupo>0){
                    subTotales.put("mensual"+grupo, subtotal.doubleValue());
                    subtotal = subtotal.multiply(new BigDecimal("12")).setScale(2, RoundingMode.HALF_DOWN);
                    subTotales.put("anual"+grupo, subtotal.doubleValue());
                    subtotal = BigDecimal.ZERO;
                }
                grupo = detalle.getEgreso().getGrupo().getIdgrupo();
            }
            
            // Entries without an amount add nothing.
            if(detalle.getMonto()!=null){
                BigDecimal monto = new BigDecimal(detalle.getMonto().toString());
                total = total.add(monto).setScale(2, RoundingMode.HALF_EVEN);
                subtotal = subtotal.add(monto).setScale(2, RoundingMode.HALF_EVEN);
            }
        }
        // Stores the last group, which no group change closes.
        if(grupo>0){
            subTotales.put("mensual"+grupo, subtotal.doubleValue());
            subtotal = subtotal.multiply(new BigDecimal("12")).setScale(2, RoundingMode.HALF_DOWN);
            subTotales.put("anual"+grupo, subtotal.doubleValue());
        }
            
        totalm = total.doubleValue();
        total = total.multiply(new BigDecimal("12")).setScale(2, RoundingMode.HALF_DOWN);
        totala = total.doubleValue();
        fireTableDataChanged();
    }
    
    /**
     * Installs editors at fixed row and column positions: combo boxes listing the constants of
     * TipoEstado, TipoGenero and TipoEC, a date chooser, and a search table of localities shown at
     * 300 by 200.
     */
    public void setCellEditor(){
		
        // tabla para editar localidades
        SearchCellEditor searchLoc = new SearchCellEditor(new SearchLocalidadesTableModel());
        searchLoc.setSize(300, 200);
		//fila,columna,editor
		cellEditor = new SpanCellEditor();
        cellEditor.setEditor(0, 5, new DefaultCellEditor(new JComboBox(TipoEstado.class.getEnumConstants())));
        cellEditor.setEditor(3, 3, new JDateChooserCellEditor());
        cellEditor.setEditor(3, 1, new DefaultCellEditor(new JComboBox(TipoGenero.class.getEnumConstants())));
        cellEditor.setEditor(4, 3, searchLoc);
        cellEditor.setEditor(6, 1, new DefaultCellEditor(new JComboBox(TipoEC.class.getEnumConstants())));
    }

    
}
