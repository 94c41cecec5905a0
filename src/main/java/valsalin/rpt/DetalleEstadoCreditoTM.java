/*
 * Read-only Swing table showing the statement of one credit account, with rows of ListEstadoCuenta
 * supplied by Tools.getEstadoCuenta. The set of columns depends on which extra interest
 * descriptions Sistema provides, so there are 14, 13 or 12 headers. Whatever the count, the last
 * three columns are amortization, payment and balance. getValueAt therefore finds those by their
 * distance from the end, and finds the optional interest columns by matching the header text
 * against the descriptions.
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

/**
 * Modelo de tabla para los datos del estado de credito
 */
public class DetalleEstadoCreditoTM extends AbstractTableModel {

    /**
     * Built once in the constructor. Its length gives the column count and fixes where the last
     * three columns fall.
     */
    protected String[] columnNames;
    List<ListEstadoCuenta> estadoList;

    public DetalleEstadoCreditoTM() {

        // Both descriptions present gives 14 columns and only the second present gives 13.
        // Otherwise there are 12 columns with a single "Interes", so a third description alone is
        // not shown.
        if (Sistema.getInstance().getInteres2Descrip() != null && Sistema.getInstance().getInteres3Descrip() != null) {
            columnNames = new String[]{"No. Cuota","Fecha de Pago", "Documento", "Numero", "Descuentos", "Otros", "Seguros", "Mora", "Interes Ordinario", Sistema.getInstance().getInteres2Descrip(), Sistema.getInstance().getInteres3Descrip(), "Amortizacion","Pago", "Saldo"};
        } else {
            if (Sistema.getInstance().getInteres2Descrip() != null) {
                columnNames = new String[]{"No. Cuota","Fecha de Pago", "Documento", "Numero", "Descuentos", "Otros", "Seguros", "Mora", "Interes Ordinario", Sistema.getInstance().getInteres2Descrip(), "Amortizacion","Pago", "Saldo"};
            } else {
                columnNames = new String[]{"No. Cuota","Fecha de Pago", "Documento", "Numero", "Descuentos", "Otros", "Seguros", "Mora", "Interes", "Amortizacion","Pago", "Saldo"};
            }
        }

        estadoList = new ArrayList<ListEstadoCuenta>();
    }

    @Override
    public String getColumnName(int column) {
        if (column < 0) {
            return "";
        } else {
            return columnNames[column];
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        // The first four columns have fixed types, and every column after them, including any
        // extra interest columns, is Double.
        switch (column) {
            case 0:
                return Short.class;
            case 1:
                return Date.class;
            case 2:
                return String.class;
            case 3:
                return Long.class;
            default:
                return Double.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {

        // row must be a valid index into the list loaded by cargarDatos.
        ListEstadoCuenta estado = estadoList.get(row);

        switch (column) {
            case 0:
                return estado.getNumeroCuota();
            case 1:
                return estado.getFechaPago();
            case 2:
                return estado.getDocumento();
            case 3:
                return estado.getNumero();
            case 4:
                return estado.getDescuento();
            case 5:
                return estado.getOtros();
            case 6:
                return estado.getSeguros();
            case 7:
                return estado.getMora();
            case 8:
                return estado.getInteres();
            default:
                // The last three columns are located from the end, e.g. with 14 columns they are
                // 11, 12 and 13, and with 12 columns they are 9, 10 and 11.
                if (column == columnNames.length - 3) {
                    return estado.getAmortizacion();
                } else {
                    if (column == columnNames.length - 2) {
                        return estado.getCuota();
                    } else {
                        if (column == columnNames.length - 1) {
                            return estado.getSaldo();
                        } else {
                            // Only columns 9 and 10 reach this point, and they exist only when
                            // extra interest columns do. The header equal to the second
                            // description returns interes2, and any other returns interes3.
                            if (columnNames[column].equals(Sistema.getInstance().getInteres2Descrip())) {
                                return estado.getInteres2();
                            } else {
                                return estado.getInteres3();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Edits are ignored; every cell is read-only.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    public int getRowCount() {
        return estadoList.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * cuenta must be non-null because its number is read. The list is replaced and
     * fireTableDataChanged tells attached tables to reread all rows.
     */
    public void cargarDatos(Cuentas cuenta) {

        this.estadoList = Tools.getEstadoCuenta(cuenta.getNumero());
        fireTableDataChanged();

    }
}
