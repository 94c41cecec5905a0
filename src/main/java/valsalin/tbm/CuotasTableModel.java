/*
 * Shows a read-only payment schedule whose rows come from Tools.getCuotas for a credit definition
 * and a start date. The constructor picks eight, nine or ten columns depending on which extra
 * interest descriptions Sistema provides. getValueAt finds each value by the lowercased column
 * name rather than by index, so one method serves every layout. cargarDatos chooses the period
 * word used in the rate and payment column titles and fires a structure change before adding the
 * rows.
 */
package valsalin.tbm;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nescer.table.mod.ListTableModel;

import valsalin.Sistema;
import valsalin.bns.ListCuotas;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.utl.Tools;

public class CuotasTableModel extends ListTableModel {

    DecimalFormat df;
    /**
     * Period word built into the rate and payment column titles and matched again in getValueAt.
     * It starts as Mensual and is replaced by cargarDatos.
     */
    String periodo;

    public CuotasTableModel() {
        this.setVarList(ListCuotas.class, null);
        // Ten columns when both extra interest descriptions exist, nine when only the second
        // exists. When only the third exists, the code falls to the eight-column set, which also
        // names column four Interes devengado instead of Interes ordinario.
        if (Sistema.getInstance().getInteres2Descrip() != null && Sistema.getInstance().getInteres3Descrip() != null) {
            this.columnNames = new String[]{"No. Cuota", "Fecha de Pago", "Capital", "Tasa periodo", "Interes ordinario", Sistema.getInstance().getInteres2Descrip(), Sistema.getInstance().getInteres3Descrip(), "Amortizacion a Capital", "Seguro", "Pago periodo"};
        } else if (Sistema.getInstance().getInteres2Descrip() != null) {
            this.columnNames = new String[]{"No. Cuota", "Fecha de Pago", "Capital", "Tasa periodo", "Interes ordinario", Sistema.getInstance().getInteres2Descrip(), "Amortizacion a Capital", "Seguro", "Pago periodo"};
        } else {
            this.columnNames = new String[]{"No. Cuota", "Fecha de Pago", "Capital", "Tasa periodo", "Interes devengado", "Amortizacion a Capital", "Seguro", "Pago periodo"};
        }

        // Both fields refer to the same array, so writing into columnTitles in cargarDatos also
        // changes columnNames.
        this.columnTitles = columnNames;
        this.periodo = "Mensual";
        this.setReadOnly(true);
        this.df = new DecimalFormat("#0.00");
    }

    @Override
    public Class getColumnClass(int column) {

        // Column three holds the rate as text ending in a percent sign, hence String. Every column
        // from four on is Double, including the payment column at the end.
        switch (column) {
            case 0:
                return Short.class;
            case 1:
            case 3:
                return String.class;
                default:
                return Double.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        ListCuotas cuota = (ListCuotas) this.dataList.get(row);
        // Matching on the lowercased name lets the same cases serve the eight, nine and ten column
        // layouts, whose indexes differ.
        String colname = getColumnName(column).toLowerCase();

        switch (colname) {
            case "no. cuota":
                return cuota.getNumeroCuota();
            case "fecha de pago":
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd-MMM-yyyy");
                return formatoFecha.format(cuota.getFechaCuota());
            case "capital":
                return cuota.getCapital();
            case "amortizacion a capital":
                return cuota.getAmortizacion();
            case "interes devengado":
            case "interes ordinario":
                return cuota.getInteres();
            case "seguro":
                return cuota.getSeguros();
            default:
                // The rate and payment titles depend on periodo. The text "Tasa " + periodo that
                // cargarDatos writes lowercases to exactly the string compared here.
                if (colname.equals("tasa " + periodo.toLowerCase())) {
                    return cuota.getTasa() + "%";
                } else if (colname.equals("pago " + periodo.toLowerCase())) {
                    return cuota.getCuota();
                } else if (Sistema.getInstance().getInteres2Descrip() != null && colname.equals(Sistema.getInstance().getInteres2Descrip().toLowerCase())) {
                    return cuota.getInteres2();
                } else if (Sistema.getInstance().getInteres3Descrip() != null && colname.equals(Sistema.getInstance().getInteres3Descrip().toLowerCase())) {
                    return cuota.getInteres3();
                }
        }
        return null;
    }

    public void cargarDatos(Cuentas credito) {
        this.clearData();
        // The definition is taken from the credit's solicitud, and the schedule starts at the
        // credit's fechaIng.
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        cargarDatos(definicion, credito.getFechaIng());
    }

    public void cargarDatos(DefinicionCredito definicion, Date fechaini) {
        // Without both periods, nothing is cleared, retitled or loaded.
        if (definicion.getPeriodoCapital() != null && definicion.getPeriodoInteres() != null) {
            this.clearData();
            periodo = definicion.getPeriodoCapital().getDescripcion();
            // The period with the smaller valor names the columns, and ties go to the capital
            // period. For example, a capital valor of 3 with an interest valor of 1 gives the
            // interest period's description.
            if (definicion.getPeriodoInteres().getValor().intValue() < definicion.getPeriodoCapital().getValor().intValue()) {
                periodo = definicion.getPeriodoInteres().getDescripcion();
            }

            this.columnTitles[3] = "Tasa " + periodo;
            // The payment column is last in every layout, so it is located by the array length.
            this.columnTitles[this.columnTitles.length - 1] = "Pago " + periodo;

            // Fired before any rows are added, so listening tables rebuild their columns with the
            // new titles.
            this.fireTableStructureChanged();

            // The schedule is built from the definition and start date; the two remaining
            // arguments are passed as null and false.
            List<ListCuotas> cuotasList = Tools.getCuotas(definicion, fechaini, null, false);
            cuotasList.stream().forEach((cuota) -> {
                this.addRow(cuota);
            });
        }
    }
}
