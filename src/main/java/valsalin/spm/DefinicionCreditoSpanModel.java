/*
 * Shows one DefinicionCredito as a six-column form grid in a Swing table. The constructor places
 * label and data cells by key, setCellEditor attaches combo editors loaded from the database at
 * the same coordinates, and getValueAt and setValueAt map each cell's key to the entity's getters
 * and setters. The layout depends on the tipo flag and on whether Sistema defines a second or
 * third interest description, since either one pushes the amortization block down one row;
 * setCellEditor must use the same offsets. Edits that affect repayment recompute cuota and
 * pagoamorti through Tools once every field they need is set, and setDefinicion recomputes both
 * with the date given to setFecha. The agency, the computed values, edit mode and date live on the
 * model, not on the entity, and clearData resets them.
 */
package valsalin.spm;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.table.enu.TipoEstado;
import nescer.table.mod.DynamicComboModel;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.Agencias;
import valsalin.ent.Asesores;
import valsalin.ent.Autorizaciones;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DefinicionCuenta;
import valsalin.ent.DestinoFondos;
import valsalin.ent.GruposCredito;
import valsalin.ent.MetodoAmortizacion;
import valsalin.ent.MetodoMorosidad;
import valsalin.ent.OrigenFondos;
import valsalin.ent.PeriodoAmortizacion;
import valsalin.ent.TasasAmortizacion;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoGarantia;
import valsalin.utl.Tools;

public class DefinicionCreditoSpanModel extends SpanModel implements DefinicionCuentaModel
{
    /**
     * Constructor flag: value 3 relabels the first cell as current balance, and bit 2 (for example
     * 2 or 3) locks the requested amount instead of the approved amount.
     */
    private final byte tipo;
    /**
     * Payment computed by Tools.calcularCuota; null until a definition is loaded or enough fields
     * are filled in, and reported as 0 by getCuota.
     */
    private Double cuota;
    /**
     * Capital payment shown in the read-only pago capital cell, computed together with cuota.
     */
    private Double pagoamorti;
    /**
     * Row count reported to the table: six rows from the start of the amortization block, plus one
     * when credit groups exist.
     */
    private int rows;
    /**
     * When true, isCellEditable ignores the base rules and opens every row below row 2.
     */
    private boolean editar;
    /**
     * Reference date passed to the payment calculations in setDefinicion; null after construction
     * and after clearData.
     */
    private Date fecha;
    /**
     * Agency picked in the form, held on the model rather than on the definition.
     */
    private Agencias agencia;
    
    public DefinicionCreditoSpanModel(byte tipo)
    {
        super(new String[] { "Col1", "Col2", "Col3", "Col4", "Col5", "Col6" }, DefinicionCredito.class);
        
        this.tipo = tipo;
        
        addToLabelMap(0, 0, " Monto solicitado:");
        // For tipo 3 the same cell is mapped again, so that it reads as the current balance.
        if(tipo == 3)
            addToLabelMap(0, 0, " Saldo Actual:");
        addToDataMap(0, 1, "montosol");
        addToLabelMap(0, 2, " Monto aprobado:");
        addToDataMap(0, 3, "monto");
        addToLabelMap(0, 4, " Plazo:");
        addToDataMap(0, 5, "plazo");
        
        // Bit test: tipo 2 or 3 gives 2 and locks the requested amount in column 1; tipo 0 or 1
        // gives 0 and locks the approved amount in column 3.
        if((tipo & 2) == 2)
            addToNoEditableList(0, 1);
        else
            addToNoEditableList(0, 3);
        
        // row is where the amortization block starts and col is the next free column on the rate
        // row; both move only when optional rates are configured.
        int row = 1, col = 2;
        
        addToLabelMap(1, 0, " Tasa de interes:  %");
        addToDataMap(1, 1, "tasainteres");
        
        // Each optional rate takes a label and value pair on row 1 and renames the first rate as
        // the ordinary one.
        if(Sistema.getInstance().getInteres2Descrip() != null) {
            addToLabelMap(1, 0, " Interes Ordinario:  %");
            addToLabelMap(1, col, " "+Sistema.getInstance().getInteres2Descrip() + ":  %");
            addToDataMap(1, col + 1, "tasaint2");
            col += 2;
        }
        
        if(Sistema.getInstance().getInteres3Descrip() != null) {
            addToLabelMap(1, 0, " Interes Ordinario:  %");
            addToLabelMap(1, col, " "+Sistema.getInstance().getInteres3Descrip() + ":  %");
            addToDataMap(1, col + 1, "tasaint3");
            col += 2;
        }
                
        // With extra rates, the rate row is padded out to six columns and the amortization block
        // moves to row 2. Example: one extra rate gives col 4, so a blank at (1,4) spans 2
        // columns, (2,0) spans 2 and row becomes 2; two extras give col 6 and no padding on row 1.
        if(col > 2) {
            if(col < 6) {
                addToLabelMap(1, col, "");
                addToSpanMap(1, col, 6 - col);
            }
            addToLabelMap(2, 0, "");
            addToSpanMap(2, 0, 2);
            row = 2;
        }
        
        addToLabelMap(row, 2, " Metodo de amortización:");
        addToDataMap(row, 3, "amortizacion");
        addToLabelMap(row, 4, " Amortización de Capital:");
        addToDataMap(row, 5, "capital");
        addToLabelMap(row+1, 0, " Tasa de morosidad:  %");
        addToDataMap(row+1, 1, "tasamora");
        addToLabelMap(row+1, 2, " Metodo de morosidad:");
        addToDataMap(row+1, 3, "morosidad");
        addToLabelMap(row+1, 4, " Amortización de Intereses:");
        addToDataMap(row+1, 5, "intereses");
        addToLabelMap(row+2, 0, " Origen de fondos:");
        addToDataMap(row+2, 1, "origen");
        addToLabelMap(row+2, 2, " Destino de fondos:");
        addToDataMap(row+2, 3, "destino");
        addToLabelMap(row+2, 4, " Pago capital:");
        addToDataMap(row+2, 5, "pagoamorti");
        
        // Pago capital is derived by Tools, so its cell is locked under the base editing rules.
        addToNoEditableList(row+2, 5);
        
        addToLabelMap(row+3, 0, " Agencia:");
        addToDataMap(row+3, 1, "agencia");
        addToLabelMap(row+3, 2, " Asesor:");
        addToDataMap(row+3, 3, "asesor");
        addToLabelMap(row+3, 4, " Autorizado por:");
        addToDataMap(row+3, 5, "autorizacion");
        
        addToLabelMap(row+4, 0, " Tipo Garantia:");
        addToDataMap(row+4, 1, "tipog");
        addToLabelMap(row+4, 2, " Descripción Garantia:");
        addToDataMap(row+4, 3, "garantia");
        addToSpanMap(row+4, 3, 3);
        
        addToLabelMap(row+5, 0, " Tipo de Contrato:");
        addToDataMap(row+5, 1, "contrato");
        addToSpanMap(row+5, 1, 3);
        addToLabelMap(row+5, 4, "");
        addToSpanMap(row+5, 4, 2);
        
        // Counts six rows from the amortization block on: 7 rows with no extra rates and 8 with
        // any, before setCellEditor may append the group row.
        rows = row + 6;
        
        // Must run after rows is set, because it may append the credit group row at that index.
        setCellEditor();
        
        cuota = null;
        pagoamorti = null;
        
        editar = false;
        fecha = null;
    }
    
    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Edit mode opens rows 3 and up in every column, label cells included, and keeps rows 0 to
        // 2 (amounts, rates and amortization) closed.
        if(editar) {
            return row > 2;
        }
        else
            return super.isCellEditable(row, column);
    }
    
    @Override
    public int getRowCount()
    {
        return rows;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        // Loaded before the label check. Data keys read straight from the entity, while related
        // objects show their description or name, or null when unset.
        DefinicionCredito definicion = getDefinicion();
        
        if(isLabelCell(row, column))
            return getLabelMap(row, column);
        else
        {
            String dato = getDataMap(row, column);
            
            // Cells without a data key show nothing.
            if(dato == null)
                return null;
            
            switch(dato)
            {
                case "monto": return definicion.getMonto();
                case "montosol": return definicion.getMontoSolicitado();
                case "plazo": return definicion.getPlazo();
                case "tasainteres": return definicion.getTasaInteres();
                case "capital": return definicion.getPeriodoCapital();
                case "intereses": return definicion.getPeriodoInteres();
                case "tasamora": return definicion.getTasaMora();
                case "amortizacion":
                    if(definicion.getAmortizacion() != null)
                        return definicion.getAmortizacion().getDescripcion();
                    else
                        return null;
                case "morosidad":
                    if(definicion.getMorosidad() != null)
                        return definicion.getMorosidad().getDescripcion();
                    else
                        return null;
                // cuota and pagoamorti come from the model fields, not from the entity.
                case "cuota": return cuota;
                case "pagoamorti": return pagoamorti;
                case "origen":
                    if(definicion.getOrigen() != null)
                        return definicion.getOrigen().getDescripcion();
                    else
                        return null;
                case "destino":
                    if(definicion.getDestino() != null)
                        return definicion.getDestino().getDescripcion();
                    else
                        return null;
                case "asesor":
                    if(definicion.getAsesor() != null)
                        return definicion.getAsesor().getNombre();
                    else
                        return null;
                case "autorizacion":
                    if(definicion.getAutorizacion() != null)
                        return definicion.getAutorizacion().getNombre();
                    else
                        return null;
                case "tipog": return definicion.getTipo();
                case "garantia": return definicion.getGarantia();
                case "contrato": return definicion.getContrato();
                case "grupo":
                    if(definicion.getGrupo() != null)
                        return definicion.getGrupo().getDescripcion();
                    else
                        return null;
                case "tasaint2": return definicion.getTasaInteres2();
                case "tasaint3": return definicion.getTasaInteres3();
                // The agency comes from the model field, not from the definition.
                case "agencia": return agencia;
            }
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        DefinicionCredito definicion = getDefinicion();
        String dato = getDataMap(row, column);
        boolean updatecuota = false;
        
        if(dato != null)
        {
            // Numeric cells parse the editor text with NsrTools. Rate cells receive a
            // TasasAmortizacion from the combo and store only its valor. Other combo cells pass
            // the selected entity itself.
            switch(dato)
            {
                case "monto":
                    definicion.setMonto(NsrTools.convertDouble(value.toString()));
                    updatecuota = true;
                    break;
                case "montosol":
                    definicion.setMontoSolicitado(NsrTools.convertDouble(value.toString()));
                    updatecuota = true;
                    break;
                case "plazo":
                    definicion.setPlazo(NsrTools.convertInteger(value.toString()));
                    updatecuota = true;
                    break;
                case "tasainteres":
                    TasasAmortizacion tasainteres = (TasasAmortizacion) value;
                    definicion.setTasaInteres(tasainteres.getValor());
                    updatecuota = true;
                    break;
                case "capital":
                    definicion.setPeriodoCapital((PeriodoAmortizacion) value);
                    updatecuota = true;
                    break;
                case "intereses":
                    definicion.setPeriodoInteres((PeriodoAmortizacion) value);
                    updatecuota = true;
                    break;
                // The mora rate and mora method do not affect the payment, so they leave
                // updatecuota false.
                case "tasamora":
                    TasasAmortizacion tasamora = (TasasAmortizacion) value;
                    definicion.setTasaMora(tasamora.getValor());
                    break;
                case "amortizacion":
                    definicion.setAmortizacion((MetodoAmortizacion) value);
                    updatecuota = true;
                    break;
                case "morosidad":
                    definicion.setMorosidad((MetodoMorosidad) value);
                    break;
                case "origen":
                    definicion.setOrigen((OrigenFondos) value);
                    break;
                case "destino":
                    definicion.setDestino((DestinoFondos) value);
                    break;
                case "asesor":
                    definicion.setAsesor((Asesores) value);
                    break;
                case "autorizacion":
                    definicion.setAutorizacion((Autorizaciones) value);
                    break;
                case "tipog":
                    if(value != null)
                        definicion.setTipoGarantia((TipoGarantia) value);
                    else
                        definicion.setTipoGarantia(null);
                    break;
                case "garantia":
                    if(value != null)
                        definicion.setGarantia(value.toString());
                    else
                        definicion.setGarantia(null);
                    break;
                case "contrato":
                    if(value != null)
                        definicion.setContrato(value.toString());
                    else
                        definicion.setContrato(null);
                    break;
                // A null group selection keeps the group already set.
                case "grupo":
                    if(value != null)
                        definicion.setGrupo((GruposCredito) value);
                    break;
                case "tasaint2":
                    TasasAmortizacion tasai2 = (TasasAmortizacion) value;
                    definicion.setTasaInteres2(tasai2.getValor());
                    updatecuota = true;
                    break;
                case "tasaint3":
                    TasasAmortizacion tasai3 = (TasasAmortizacion) value;
                    definicion.setTasaInteres3(tasai3.getValor());
                    updatecuota = true;
                    break;
                case "agencia":
                    agencia = (Agencias)value;
                    break;
            }
            
            // Recalculation waits until the requested amount, main rate, both periods, term and
            // method are all set; the approved amount is not checked. Example: setting plazo
            // before a method is chosen updates the entity but leaves cuota unchanged.
            if(updatecuota && definicion.getMontoSolicitado() != null && definicion.getTasaInteres() != null &&
                    definicion.getPeriodoCapital() != null && definicion.getPeriodoInteres() != null &&
                    definicion.getPlazo() != null && definicion.getAmortizacion() != null)
            {
                // These overloads take no date, unlike setDefinicion, which passes fecha.
                cuota = Tools.calcularCuota(definicion);
                pagoamorti = Tools.calcularAmortizacion(definicion);
                
                // Notifies cell (3,5), which is the pago capital cell when no extra rates are
                // configured.
                fireTableCellUpdated(3, 5);
            }
            
            fireTableCellUpdated(row, column);
        }
    }

    @Override
    public void setDefinicion(DefinicionCuenta definicion)
    {
        // Any other DefinicionCuenta subtype fails here with a ClassCastException.
        DefinicionCredito definicioncredito = (DefinicionCredito) definicion;
        super.setObject(definicioncredito);
        // Uses the date from setFecha, so setFecha must come first; after clearData, or with no
        // call, the date is null.
        cuota = Tools.calcularCuota(definicioncredito, fecha);
        pagoamorti = Tools.calcularAmortizacion(definicioncredito, fecha);
    }

    @Override
    public DefinicionCredito getDefinicion()
    {
        return (DefinicionCredito) super.getObject();
    }

    @Override
    public void clearData()
    {
        // Also resets the local state, so the next definition starts outside edit mode with no
        // date or agency.
        super.clearData();
        cuota = null;
        pagoamorti = null;
        editar = false;
        fecha = null;
        agencia = null;
    }
    
    public void setCellEditor()
    {
        // Replaces the whole editor map; every coordinate below must match the constructor layout.
        cellEditor = new SpanCellEditor();
        Query qr;
        
        // Groups are loaded right away, and the group row exists only when at least one group is
        // stored.
        Query qrg = DBM.getEntityManager().createQuery(
                "SELECT g FROM GruposCredito g ORDER BY g.descripcion", GruposCredito.class);
        
        List <GruposCredito> gruposlist = qrg.getResultList();
        
        JComboBox combog = new JComboBox();
        
        for(GruposCredito grupo : gruposlist) combog.addItem(grupo);
        
        if(combog.getItemCount() > 0)
        {
            // The group row is appended at index rows, after the fixed rows, and each call that
            // finds groups adds one more row.
            addToLabelMap(rows, 0, " Grupo Credito:");
            addToDataMap(rows, 1, "grupo");
            addToLabelMap(rows, 2, "");
            addToSpanMap(rows, 2, 4);
            cellEditor.setEditor(rows, 1, new DefaultCellEditor(combog));
            rows++;
        }
        
        // Mirrors the constructor's row shift: 2 when either optional rate is configured.
        int row = 1;
        
        qr = DBM.getEntityManager().createQuery(
                "SELECT t FROM TasasAmortizacion t WHERE t.tipo = :tipo ORDER BY t.orden", 
                TasasAmortizacion.class);
        qr.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
        cellEditor.setEditor(1, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        
        if(Sistema.getInstance().getInteres2Descrip() != null) {
            qr = DBM.getEntityManager().createQuery(
                    "SELECT t FROM TasasAmortizacion t WHERE t.tipo = :tipo ORDER BY t.orden", 
                    TasasAmortizacion.class);
            qr.setParameter("tipo", TipoAmortizacion.INTERES_2.getValue());
            cellEditor.setEditor(1, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
            row = 2;
        }
        if(Sistema.getInstance().getInteres3Descrip() != null) {
            qr = DBM.getEntityManager().createQuery(
                    "SELECT t FROM TasasAmortizacion t WHERE t.tipo = :tipo ORDER BY t.orden", 
                    TasasAmortizacion.class);
            qr.setParameter("tipo", TipoAmortizacion.INTERES_3.getValue());
            // The third rate takes column 5 after the second rate, or column 3 when it is the only
            // extra, matching how the constructor advances col.
            cellEditor.setEditor(1, Sistema.getInstance().getInteres2Descrip() != null ? 5 : 3,
                    new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
            row = 2;
        }
        
        // Reuses the Query object last built for a rate list and switches its tipo parameter to
        // MORA for the mora rate cell at row+1.
        qr.setParameter("tipo", TipoAmortizacion.MORA.getValue());
        cellEditor.setEditor(row + 1, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        
        Query qrp = DBM.getEntityManager().createQuery(
                "SELECT p FROM PeriodoAmortizacion p WHERE p.tipo = :tipo ORDER BY p.orden", 
                Autorizaciones.class);
        // One period query serves both period cells, with tipo set to CAPITAL for the capital cell
        // and then to INTERES for the interest cell.
        qrp.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        cellEditor.setEditor(row, 5, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qrp))));
        qrp.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
        cellEditor.setEditor(row+1, 5, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qrp))));
        
        Query qrm = DBM.getEntityManager().createQuery(
                "SELECT m FROM MetodoAmortizacion m ORDER BY m.descripcion", MetodoAmortizacion.class);
        cellEditor.setEditor(row, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qrm))));
        
        Query qmm = DBM.getEntityManager().createQuery(
                "SELECT m FROM MetodoMorosidad m ORDER BY m.descripcion", MetodoMorosidad.class);
        cellEditor.setEditor(row+1, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qmm))));
        
        // The qr variable is reassigned here to the origin-of-funds query.
        qr = DBM.getEntityManager().createQuery(
                "SELECT o FROM OrigenFondos o ORDER BY o.descripcion", OrigenFondos.class);
        cellEditor.setEditor(row + 2, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        
        Query qrd = DBM.getEntityManager().createQuery(
                "SELECT d FROM DestinoFondos d ORDER BY d.descripcion", DestinoFondos.class);
        cellEditor.setEditor(row + 2, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qrd))));
        
        Query qra = DBM.getEntityManager().createQuery(
                "SELECT a FROM Agencias a WHERE a.estado = :estado ORDER BY a.nombre", Agencias.class);
        // Only enabled agencies are offered.
        qra.setParameter("estado", TipoEstado.HABILITADO.getValue());
        cellEditor.setEditor(row + 3, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qra))));
        
        Query qre = DBM.getEntityManager().createQuery(
                "SELECT a FROM Asesores a ORDER BY a.nombre", Asesores.class);        
        cellEditor.setEditor(row + 3, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qre))));
        
        Query qrs = DBM.getEntityManager().createQuery(
                "SELECT a FROM Autorizaciones a ORDER BY a.nombre", Autorizaciones.class);        
        cellEditor.setEditor(row + 3, 5, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qrs))));
        
        // The guarantee type combo lists the enum constants directly, with no query.
        cellEditor.setEditor(row + 4, 1, new DefaultCellEditor(new JComboBox(TipoGarantia.class.getEnumConstants())));
    }
    
    @Override
    public double getCuota()
    {
        // Returns the cached payment, or 0 when none has been computed.
        if(cuota != null)
            return (double) cuota;
        else
            return 0d;
    }
    
    @Override
    public String getIdDato(int row, int col)
    {
        String dato = getDataMap(row, col);
        // Label and blank cells give an empty string instead of null, so callers can switch on the
        // result.
        if(dato == null) dato = "";
        
        return dato;
    }
    
    @Override
    public void setEditar(boolean value) {
        editar = value;
    }
    
    /**
     * Takes effect only at the next setDefinicion; the current values are not recomputed.
     */
    @Override
    public void setFecha(Date value) {
        fecha = value;
    }

    @Override
    public Agencias getAgencia() {
        return agencia;
    }

    /**
     * Sets the agency without firing a table update.
     */
    @Override
    public void setAgencia(Agencias agencia) {
        this.agencia = agencia;
    }
}
