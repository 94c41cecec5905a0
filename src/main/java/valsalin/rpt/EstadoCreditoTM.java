/*
 * Presents a credit account's payment history as a read-only Swing table. The constructor fixes
 * the column layout from the interest descriptions configured in Sistema. cargarDatos swaps in the
 * rows that Tools.getEstadoCuentaG computes for an account number, and getValueAt maps each column
 * to a field of ListEstadoCuenta. The layout has 11, 12 or 13 columns, and the trailing columns
 * are found by their distance from the end, so one mapping serves every layout.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import valsalin.Sistema;
import valsalin.bns.ListEstadoCuenta;
import valsalin.ent.Cuentas;
import valsalin.utl.Tools;

public class EstadoCreditoTM extends AbstractTableModel {

    protected String columnNames[];
    List<ListEstadoCuenta> estadoList;

    public EstadoCreditoTM() {
        // Both extra interest columns appear only when both descriptions are set. A third
        // description without a second falls to the 11-column layout with a single "Interes"
        // column.
        if (Sistema.getInstance().getInteres2Descrip() != null && Sistema.getInstance().getInteres3Descrip() != null) {
            columnNames = new String[]{
                        "Fecha de Pago", "Documento", "Numero",
                        "Descuentos", "Otros", "Seguros", "Mora",
                        "Interes Ordinario", Sistema.getInstance().getInteres2Descrip(),
                        Sistema.getInstance().getInteres3Descrip(),
                        "Amortizacion", "Pago", "Saldo"
                    };
        } else if (Sistema.getInstance().getInteres2Descrip() != null) {
            columnNames = new String[]{
                        "Fecha de Pago", "Documento", "Numero",
                        "Descuentos", "Otros", "Seguros", "Mora",
                        "Interes Ordinario", Sistema.getInstance().getInteres2Descrip(),
                        "Amortizacion", "Pago", "Saldo"
                    };
        } else {
            columnNames = new String[]{
                        "Fecha de Pago", "Documento", "Numero",
                        "Descuentos", "Otros", "Seguros", "Mora",
                        "Interes",
                        "Amortizacion", "Pago", "Saldo"
                    };
        }
        estadoList = new ArrayList();

    }

    @Override
    public String getColumnName(int column) {
        // A negative index yields an empty name rather than an array index error.
        return column >= 0 ? columnNames[column] : "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        // Columns 3 onward, including whichever interest columns exist, are all reported as
        // Double.
        switch (column) {
            case 0:
                return Date.class;
            case 2:
                return Long.class;
            case 1:
                return String.class;
            default:
                return Double.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        ListEstadoCuenta estado = estadoList.get(row);
        switch (column) {
            case 0:
                return estado.getFechaPago();
            case 1:
                return estado.getDocumento();
            case 2:
                return estado.getNumero();
            case 3:
                return estado.getDescuento();
            case 4:
                return estado.getOtros();
            case 5:
                return estado.getSeguros();
            case 6:
                return estado.getMora();
            case 7:
                return estado.getInteres();
            // Columns past 7 are resolved by layout. With 13 columns, 10, 11 and 12 are the last
            // three, and 8 or 9 is matched against the second interest label. With 12 columns, 8
            // is the second interest and 9 to 11 are the last three. With 11 columns, 8 to 10 are
            // the last three, so the interest branches are never reached.
            default:
                if (column == columnNames.length - 3) {
                    return estado.getAmortizacion();
                } else if (column == columnNames.length - 2) {
                    return estado.getCuota();
                } else if (column == columnNames.length - 1) {
                    return estado.getSaldo();
                } else if (columnNames[column].equals(Sistema.getInstance().getInteres2Descrip())) {
                    return estado.getInteres2();
                } else {
                    return estado.getInteres3();
                }
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
    public int getRowCount() {
        return estadoList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    public void cargarDatos(Cuentas cuenta) {
        estadoList = Tools.getEstadoCuentaG(cuenta.getNumero());
    }
}
