/*
 * A five-row, four-column span table shows a client declaration: monthly and annual income,
 * expenses, availability, average quota and financial margin. The figures are held in double
 * fields and loaded by setDatos. getValueAt maps each data-cell key to a field and multiplies it
 * by 12 for the annual column, except in the margin row. Only the monthly quota cell can be
 * edited. Editing it recomputes the margin (availability divided by quota) and refreshes the quota
 * and margin rows.
 */
package valsalin.spm;

import java.math.BigDecimal;
import java.math.RoundingMode;

import nescer.table.spn.SpanModel;

import valsalin.ent.Clientes;

public class DeclaracionSpanModel extends SpanModel {

    private double ingresos;
    private double egresos;
    private double disponibilidad;
    private double cuota;
    private double margen;

    public DeclaracionSpanModel() {
        super(new String[]{"Col1", "Col2", "Col3", "Col4"}, Clientes.class);
        this.addToLabelMap(0, 0, " Ingresos Mensuales:");
        this.addToDataMap(0, 1, "imensual");
        this.addToLabelMap(0, 2, " Ingresos Anuales:");
        this.addToDataMap(0, 3, "ianual");

        this.addToLabelMap(1, 0, " Egresos Mensuales:");
        this.addToDataMap(1, 1, "emensual");
        this.addToLabelMap(1, 2, " Egresos Anuales:");
        this.addToDataMap(1, 3, "eanual");

        this.addToLabelMap(2, 0, " Disponibilidad Mensual:");
        this.addToDataMap(2, 1, "dmensual");
        this.addToLabelMap(2, 2, " Disponibilidad Anual:");
        this.addToDataMap(2, 3, "danual");

        this.addToLabelMap(3, 0, " Cuota Promedio Mensual:");
        this.addToDataMap(3, 1, "cmensual");
        this.addToLabelMap(3, 2, " Cuota Promedio Anual:");
        this.addToDataMap(3, 3, "canual");
        
        this.addToLabelMap(4, 0, " Margen Financiero Mensual:");
        this.addToDataMap(4, 1, "mmensual");
        this.addToLabelMap(4, 2, " Margen Financiero Anual:");
        this.addToDataMap(4, 3, "manual");
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only row 3, column 1 (monthly quota) is editable, and only while the model is not
        // read-only. Every annual figure is derived, so it cannot be typed in.
        return !this.isReadOnly() && rowIndex == 3 && columnIndex == 1;
    }

    public int getRowCount() {
        return 5;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (this.isLabelCell(rowIndex, columnIndex)) {
            return this.getLabelMap(rowIndex, columnIndex);
        }

        // Keys are the ones registered in the constructor. A position with no key gives null.
        String dato = this.getDataMap(rowIndex, columnIndex);
        if (dato == null) {
            return null;
        }
        switch (dato) {
            case "imensual":
                return this.ingresos;
            case "ianual":
                // Annual figures are the monthly value times 12: income 1500 shows 18000.
                return this.ingresos * 12;
            case "emensual":
                return this.egresos;
            case "eanual":
                return this.egresos * 12;
            case "dmensual":
                return this.disponibilidad;
            case "danual":
                return this.disponibilidad * 12;
            case "cmensual":
                return this.cuota;
            case "canual":
                return this.cuota * 12;
            case "mmensual":
                return this.margen;
            case "manual":
                // The annual margin cell shows the same availability/quota ratio as the monthly
                // cell. It is not multiplied by 12.
                return this.margen;
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (rowIndex == 3 && columnIndex == 1) {
            // Double.parseDouble throws NumberFormatException on non-numeric text, and the margin
            // is then left unchanged.
            this.cuota = Double.parseDouble(value.toString());
            this.calcularMargen(this.cuota);
            this.fireTableRowsUpdated(rowIndex, rowIndex);
            // Row 4 is also refreshed because the margin shown there depends on the quota just
            // edited.
            this.fireTableRowsUpdated(4, 4);
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        this.ingresos = 0d;
        this.egresos = 0d;
        this.disponibilidad = 0d;
        this.cuota = 0d;
        this.margen = 0d;
    }

    @Override
    public String getModelName() {
        return "ModDeclaracion";
    }

    /**
     * Availability must be set before calcularMargen, because the margin divides it. For example,
     * income 2000 and expenses 1200 give availability 800, and quota 300 gives margin 2.67.
     */
    public void setDatos(double ingresos, double egresos, double cuota) {
        this.ingresos = ingresos;
        this.egresos = egresos;
        this.cuota = 0d;
        this.disponibilidad = ingresos - egresos;
        this.calcularMargen(cuota);
    }

    public void calcularMargen(double cuota) {
        this.cuota = cuota;
        // A zero or negative quota skips the division, so margen is left at zero.
        this.margen = 0d;
        if (cuota > 0d) {
            // Building the BigDecimal from the string form keeps the short decimal text, such as
            // 800.0, not the double's full binary expansion.
            BigDecimal bigdisp = new BigDecimal(String.valueOf(this.disponibilidad));
            BigDecimal bigmargen = new BigDecimal(String.valueOf(cuota));
            // The quotient is rounded to 2 decimals with banker's rounding: 800/300 = 2.666…
            // becomes 2.67.
            bigmargen = bigdisp.divide(bigmargen, 2, RoundingMode.HALF_EVEN);
            this.margen = bigmargen.doubleValue();
        }
    }

}
