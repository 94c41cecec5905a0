/*
 * A three-row, six-column span table edits a savings account definition. Each data-cell key maps
 * to a property of the DefinicionAhorro held as the model's object, except the agency, which is
 * kept in a separate field. The constructor registers labels and keys, then builds one editor per
 * cell: a search editor for savings type, and JPA-query combo boxes for capitalization period,
 * interest rate, agency, advisor and authorizer. setValueAt writes the chosen values back to the
 * definition. Picking a savings type copies that type's rate, and a new requested amount can
 * recompute the rate for range-based types.
 */
package valsalin.spm;

import java.util.Date;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.table.enu.TipoEstado;
import nescer.table.mod.DynamicComboModel;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.com.DBM;
import valsalin.ent.Agencias;
import valsalin.ent.Asesores;
import valsalin.ent.Autorizaciones;
import valsalin.ent.ClasificacionAhorro;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCuenta;
import valsalin.ent.PeriodoAmortizacion;
import valsalin.ent.TasasAmortizacion;
import valsalin.enu.TipoAmortizacion;
import valsalin.tbm.SearchClasificacionTableModel;
import valsalin.utl.Tools;

public class DefinicionAhorroSpanModel extends SpanModel implements DefinicionCuentaModel {

    private boolean editar;
    /**
     * The agency is held here rather than on the definition. setAgencia, setValueAt and clearData
     * are its only writers.
     */
    private Agencias agencia;

    public DefinicionAhorroSpanModel() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, DefinicionAhorro.class);
        this.addToLabelMap(0, 0, " Tipo de ahorro:");
        this.addToDataMap(0, 1, "tipoahorro");
        this.addToLabelMap(0, 2, " Monto solicitado:");
        this.addToDataMap(0, 3, "montosol");
        this.addToLabelMap(0, 4, " Monto aprobado:");
        this.addToDataMap(0, 5, "monto");

        this.addToLabelMap(1, 0, " Plazo:");
        this.addToDataMap(1, 1, "plazo");
        this.addToLabelMap(1, 2, " Capitalización de intereses:");
        this.addToDataMap(1, 3, "capitalizacion");
        this.addToLabelMap(1, 4, " Tasa de interes:  %");
        this.addToDataMap(1, 5, "tasainteres");

        this.addToLabelMap(2, 0, " Agencia:");
        this.addToDataMap(2, 1, "agencia");
        this.addToLabelMap(2, 2, " Asesor:");
        this.addToDataMap(2, 3, "asesor");
        this.addToLabelMap(2, 4, " Autorizado por:");
        this.addToDataMap(2, 5, "autorizacion");
        // setCellEditor runs database queries, so DBM must already provide an entity manager when
        // this model is constructed.
        this.setCellEditor();
        editar = false;
    }


    public int getRowCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Data cells dereference this definition, so an object must be set before the table
        // renders. Label cells return before using it.
        DefinicionAhorro definicion = this.getDefinicion();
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
            case "plazo":
                return definicion.getPlazo();
            case "tasainteres":
                return definicion.getTasaInteres();
            case "tipoahorro":
                // Related entities may be absent; the cell then shows empty rather than failing.
                if (definicion.getClasificacion() != null) {
                    return definicion.getClasificacion().getDescripcion();
                } else {
                    return null;
                }
            case "capitalizacion":
                if (definicion.getPeriodo() != null) {
                    return definicion.getPeriodo().getDescripcion();
                } else {
                    return null;
                }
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
            case "agencia":
                // Unlike advisor and authorizer, the agency is returned as the entity itself, not
                // a name string.
                return agencia;
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        DefinicionAhorro definicion = this.getDefinicion();
        String dato = this.getDataMap(rowIndex, columnIndex);
        if (dato != null) {
            switch (dato) {
                case "monto":
                    // Amounts and terms arrive as editor text and are converted by NsrTools.
                    definicion.setMonto(NsrTools.convertDouble(value.toString()));
                    break;
                case "montosol":
                    definicion.setMontoSolicitado(NsrTools.convertDouble(value.toString()));
                    // Changing the requested amount may change the interest rate, via
                    // calcularInteres.
                    calcularInteres(definicion.getMontoSolicitado());
                    break;
                case "plazo":
                    definicion.setPlazo(NsrTools.convertInteger(value.toString()));
                    break;
                case "tasainteres":
                    // The rate combo yields a TasasAmortizacion entity, but only its numeric valor
                    // is stored on the definition.
                    TasasAmortizacion tasainteres = (TasasAmortizacion) value;
                    definicion.setTasaInteres(tasainteres.getValor());
                    break;
                case "tipoahorro":
                    ClasificacionAhorro tipoahorro = (ClasificacionAhorro) value;
                    definicion.setClasificacion(tipoahorro);
                    // Choosing a savings type overwrites any earlier rate with that type's own
                    // rate.
                    definicion.setTasaInteres(tipoahorro.getTasaInteres());
                    break;
                case "capitalizacion":
                    definicion.setPeriodo((PeriodoAmortizacion) value);
                    break;
                case "asesor":
                    definicion.setAsesor((Asesores) value);
                    break;
                case "autorizacion":
                    definicion.setAutorizacion((Autorizaciones) value);
                    break;
                case "agencia":
                    agencia = (Agencias) value;
                    break;
            }
            // The edited cell is refreshed after every keyed edit. Label cells have no key, so
            // they fire nothing.
            this.fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public DefinicionAhorro getDefinicion() {
        return (DefinicionAhorro) super.getObject();
    }

    @Override
    public void setDefinicion(DefinicionCuenta definicion) {
        // Non-savings definitions, or null, are replaced by a fresh DefinicionAhorro, so the cast
        // in getDefinicion always holds.
        if (definicion instanceof DefinicionAhorro) {
            super.setObject((DefinicionAhorro) definicion);
        } else {
            super.setObject(new DefinicionAhorro());
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        this.agencia = null;
    }

    public void setCellEditor() {
        // Each editor is registered at the same row and column as its data key in the constructor.
        cellEditor = new SpanCellEditor();
        Query qr;
        SearchClasificacionTableModel modeloTA = new SearchClasificacionTableModel();
        modeloTA.setReadOnly(true);
        // The savings type list is loaded once, here, in read-only mode.
        modeloTA.cargarDatos();
        SearchCellEditor searchTipoA = new SearchCellEditor(modeloTA);
        cellEditor.setEditor(0, 1, searchTipoA);
        //=====Periodo de amortizacion=======
        qr = DBM.getEntityManager().createQuery("SELECT p FROM PeriodoAmortizacion p WHERE p.tipo = :tipo ORDER BY p.orden", PeriodoAmortizacion.class);
        // Capitalization periods and rates are both limited to the CAPITAL amortization type and
        // listed by their orden column.
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        cellEditor.setEditor(1, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        //=====Tasa de interes====
        qr = DBM.getEntityManager().createQuery("SELECT t FROM TasasAmortizacion t WHERE t.tipo = :tipo ORDER BY t.orden", TasasAmortizacion.class);
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        cellEditor.setEditor(1, 5, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        //====Agencia=======
        qr = DBM.getEntityManager().createQuery("SELECT a FROM Agencias a WHERE a.estado = :estado ORDER BY a.nombre", Agencias.class);
        // Only agencies in HABILITADO state are offered.
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        cellEditor.setEditor(2, 1, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        //=====Asesor=====
        qr = DBM.getEntityManager().createQuery("SELECT a FROM Asesores a ORDER BY a.nombre", Asesores.class);
        cellEditor.setEditor(2, 3, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
        //=====Autorizacion=====
        qr = DBM.getEntityManager().createQuery("SELECT a FROM Autorizaciones a ORDER BY a.nombre", Autorizaciones.class);
        cellEditor.setEditor(2, 5, new DefaultCellEditor(new JComboBox(new DynamicComboModel(qr))));
    }

    @Override
    public double getCuota() {
        // The requested amount serves as the quota, and 0 is returned when it is unset.
        if (getDefinicion().getMontoSolicitado() != null) {
            return getDefinicion().getMontoSolicitado();
        } else {
            return 0d;
        }
    }

    private void calcularInteres(Double monto) {
        // The rate is recomputed only for range-based types. The capitalization factor is read
        // without a null check, so a range type needs a capitalization.
        if (getDefinicion().getClasificacion() != null && getDefinicion().getClasificacion().isRango()) {
            double tasa = Tools.getTasaRangoA(monto, getDefinicion().getClasificacion().getCapitalizacion().getFactor());
            getDefinicion().setTasaInteres(tasa);
            // Cell (1,5) is the rate cell. It needs its own refresh, because setValueAt only
            // refreshes the amount cell.
            fireTableCellUpdated(1, 5);
        }
    }

    @Override
    public void setEditar(boolean value) {
        editar = value;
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
