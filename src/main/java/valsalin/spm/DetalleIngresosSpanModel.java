/*
 * Presents every income item from the database as a three-column table grouped by group, showing a
 * monthly amount, its annual equivalent, per-group subtotals, a grand total and an observations
 * text. The constructor fixes the row layout and gives each data cell a string key: an item id,
 * "mensual"/"anual" plus group id, "totalm"/"totala" or "observaciones". Reads and writes go
 * through those keys to detalleList or the cached sums, and each amount change reruns
 * calcularTotal. cargarDatos brings in the amounts saved for one assignment, while clearData
 * zeroes the model.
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
import valsalin.ent.DetalleIngresos;
import valsalin.ent.Ingresos;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.tbm.SearchLocalidadesTableModel;

public class DetalleIngresosSpanModel extends SpanModel {

    /**
     * One entry per income item in group-then-item order; cells find their entry by scanning for
     * the item id.
     */
    List<DetalleIngresos> detalleList;
    /**
     * Subtotals per group under "mensual"+id and "anual"+id, the same keys the subtotal rows hold;
     * replaced on every calcularTotal and emptied by clearData.
     */
    private HashMap<String, Double> subTotales;
    // variables para totales
    private double totalm;
    /**
     * Annual grand total, the monthly one multiplied by 12 and rounded to two decimals.
     */
    private double totala;
    // variables para control del modelo
    private boolean savenew;
    private boolean saveonly;
    /**
     * Count of laid-out rows, set once at the end of the constructor.
     */
    int rowCount;
    private String observaciones;

    public DetalleIngresosSpanModel() {

        super(new String[]{"Col1", "Col2", "Col3"});

        addToLabelMap(0, 0, "~INGRESOS~");
        addToLabelMap(0, 1, "~Mensual~");
        addToLabelMap(0, 2, "~Anual~");

        detalleList = new ArrayList();
        Query qr = DBM.getEntityManager().createQuery("SELECT i FROM Ingresos i ORDER BY i.idgrupo.orden, i.orden", Ingresos.class);
        List<Ingresos> ingresoslist = qr.getResultList();

        // Rows start at 1 below the header row. Example: one group with three items yields title
        // 1, items 2-4, subtotal 5, total 6, observations label 7 and text 8, so rowCount is 9.
        int row = 1;
        // Zero stands for no group yet, so a group id of 0 would get no title row.
        int grupo = 0;
        for (Ingresos ingreso : ingresoslist) {
            if (grupo != ingreso.getGrupo().getIdgrupo()) {

                // A new group first closes the previous one with a subtotal row.
                if (grupo > 0) {
                    addToLabelMap(row, 0, ">SUB-TOTAL >");
                    addToDataMap(row, 1, "mensual" + grupo);
                    addToDataMap(row, 2, "anual" + grupo);
                    row++;
                }

                addToLabelMap(row, 0, " " + ingreso.getGrupo().getDescripcion());
                addToSpanMap(row, 0, 3);

                grupo = ingreso.getGrupo().getIdgrupo();
                row++;
            }

            DetalleIngresos detalle = new DetalleIngresos(ingreso);
            detalleList.add(detalle);

            addToLabelMap(row, 0, "     " + ingreso.getDescripcion() + ":");
            // The same id key goes into both columns; getValueAt chooses monthly or annual from
            // the column index.
            addToDataMap(row, 1, ingreso.getIdingreso().toString());
            addToDataMap(row, 2, ingreso.getIdingreso().toString());
            row++;
        }
        // The final group still needs its subtotal row, as no later group change closes it.
        if (grupo > 0) {
            addToLabelMap(row, 0, ">SUB-TOTAL >");
            addToDataMap(row, 1, "mensual" + grupo);
            addToDataMap(row, 2, "anual" + grupo);
            row++;
        }
        addToLabelMap(row, 0, "~TOTAL~");
        addToDataMap(row, 1, "totalm");
        addToDataMap(row, 2, "totala");
        row++;

        addToLabelMap(row, 0, " OBSERVACIONES:");
        addToSpanMap(row, 0, 3);
        row++;
        addToDataMap(row, 0, "observaciones");
        addToSpanMap(row, 0, 3);
        row++;

        rowCount = row;

    }

    public int getRowCount() {
        return rowCount;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (super.isCellEditable(row, column)) {
            String dato = getDataMap(row, column);

            if ("observaciones".equals(dato)) {
                return true;
            }

            // Only the monthly cell of an item row is editable; the annual cell and all sums are
            // derived.
            if (!dato.startsWith("mensual") && !dato.startsWith("anual") && !dato.startsWith("total")) {
                return column == 1;
            }
        }
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (isLabelCell(row, column)) {
            return getLabelMap(row, column);
        }

        String dato = getDataMap(row, column);
        if (dato == null) {
            return null;
        }

        if (dato.startsWith("mensual") || dato.startsWith("anual")) {
            // Reports 0 for subtotal cells while the map is empty, as it is after clearData.
            return subTotales.isEmpty() ? 0d : subTotales.get(dato);
        }

        switch (dato) {
            case "totalm":
                return totalm;
            case "totala":
                return totala;
            case "observaciones":
                return observaciones;
            default:
                // Remaining keys are item ids; the annual column multiplies the monthly amount by
                // 12, e.g. 200.0 becomes 2400.0, and a missing amount gives an empty cell.
                int id = Integer.parseInt(getDataMap(row, column));
                for (DetalleIngresos detalle : detalleList) {

                    if (detalle.getIngreso().getIdingreso() == id) {
                        if (detalle.getMonto() != null) {
                            if (column == 1) {
                                return detalle.getMonto();
                            } else {
                                return detalle.getMonto() * 12;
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
    public void setValueAt(Object value, int row, int column) {

        String dato = getDataMap(row, column);

        if (dato == null) {
            return;
        }

        // Observations only set the text and the save flag; totals stay as they are.
        if ("observaciones".equals(dato)) {
            observaciones = value.toString();
            fireTableCellUpdated(row, column);
            savenew = true;
            return;
        }

        // A value that does not parse as a double throws NumberFormatException and leaves the
        // amount unchanged.
        int id = Integer.parseInt(getDataMap(row, column));
        for (DetalleIngresos detalle : detalleList) {
            if (detalle.getIngreso().getIdingreso() == id) {
                detalle.setMonto(Double.parseDouble(value.toString()));
                // Every amount change refreshes subtotals and totals, which also fires a full
                // table update.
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
        for (DetalleIngresos detalle : detalleList) {
            detalle.setIddetalle(null);
            detalle.setAsignacion(null);
            // Zero rather than null, so cleared cells read 0 and count as zero in sums.
            detalle.setMonto(0d);
        }
        totalm = 0d;
        totala = 0d;
        savenew = false;
        // Leaving the map empty makes subtotal cells read 0 until the next calcularTotal.
        subTotales = new HashMap();
        observaciones = null;
        fireTableDataChanged();
    }

    @Override
    public String getModelName() {
        return "DetIngresos";
    }

    public void cargarDatos(AsignacionEconomica asignacion) {
        cargarDatos(asignacion, false);
    }

    /**
     * For one assignment, looks up the saved row of each income item and copies its amount into
     * the matching entry; items without a saved row keep what they had. Sums are not refreshed
     * here, so calcularTotal has to follow for subtotal and total cells to match.
     */
    public void cargarDatos(AsignacionEconomica asignacion, boolean isnew) {

        if (asignacion == null) {
            return;
        }

        // Clearing the persistence context detaches all managed entities, so each query reads the
        // database instead of returning cached objects.
        DBM.getEntityManager().clear();
        for (DetalleIngresos detalle : detalleList) {
            Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleIngresos d WHERE d.idasignacion = :asignacion AND d.idingreso = :ingreso", DetalleIngresos.class);
            qr.setParameter("asignacion", asignacion);
            qr.setParameter("ingreso", detalle.getIngreso());
            List<DetalleIngresos> resultlist = qr.getResultList();

            if (!resultlist.isEmpty()) {
                // When not loading as new, the saved detail id is kept so the entry maps to that
                // row; with isnew only the amount carries over.
                if (!isnew) {
                    detalle.setIddetalle(resultlist.get(0).getIddetalle());
                    detalle.setAsignacion(null);
                }
                detalle.setMonto(resultlist.get(0).getMonto());
            }
        }

        observaciones = asignacion.getObservacionesIn();
    }

    public Clientes getCliente() {
        return (Clientes) super.getObject();
    }

    public List<DetalleIngresos> getDetalleList() {
        return detalleList;
    }

    public double getTotalMensual() {
        return totalm;
    }

    public boolean isSaveNew() {
        return savenew;
    }

    public boolean isSaveOnly() {
        return saveonly;
    }

    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Builds sums in BigDecimal from each amount's text, rounding every addition to two decimals
     * half-even, and multiplies monthly sums by 12 with half-down rounding for annual ones.
     * Entries of one group must sit together in detalleList or the group's keys are overwritten.
     * Example: group 3 with 1000.00 and 250.50 gives mensual3 1250.50, anual3 15006.00, and with
     * no other group totalm 1250.50 and totala 15006.00.
     */
    public void calcularTotal() {

        int grupo = 0;
        subTotales = new HashMap();

        BigDecimal total = BigDecimal.ZERO;
        BigDecimal subtotal = BigDecimal.ZERO;

        for (DetalleIngresos detalle : detalleList) {

            if (grupo != detalle.getIngreso().getGrupo().getIdgrupo()) {

                // When the group changes, the group just finished is stored and its running
                // subtotal restarts at zero.
                if (grupo > 0) {
                    subTotales.put("mensual" + grupo, subtotal.doubleValue());
                    subtotal = subtotal.multiply(new BigDecimal("12")).setScale(2, RoundingMode.HALF_DOWN);
                    subTotales.put("anual" + grupo, subtotal.doubleValue());
                    subtotal = BigDecimal.ZERO;
                }
                grupo = detalle.getIngreso().getGrupo().getIdgrupo();
            }

            // A null amount contributes nothing to either sum.
            if (detalle.getMonto() != null) {
                BigDecimal monto = new BigDecimal(detalle.getMonto().toString());
                total = total.add(monto).setScale(2, RoundingMode.HALF_EVEN);
                subtotal = subtotal.add(monto).setScale(2, RoundingMode.HALF_EVEN);
            }
        }
        // Stores the sums of the last group.
        if (grupo > 0) {
            subTotales.put("mensual" + grupo, subtotal.doubleValue());
            subtotal = subtotal.multiply(new BigDecimal("12")).setScale(2, RoundingMode.HALF_DOWN);
            subTotales.put("anual" + grupo, subtotal.doubleValue());
        }

        totalm = total.doubleValue();
        total = total.multiply(new BigDecimal("12")).setScale(2, RoundingMode.HALF_DOWN);
        totala = total.doubleValue();
        fireTableDataChanged();
    }

    /**
     * Registers per-cell editors at fixed positions: combo boxes of the TipoEstado, TipoGenero and
     * TipoEC constants, a date picker, and a 300 by 200 search table of localities.
     */
    public void setCellEditor() {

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
