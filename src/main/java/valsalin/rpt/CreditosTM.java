/*
 * Builds a read-only table of credit accounts as of a cut-off date, optionally limited to accounts
 * granted within a date range. For each account it works out the latest capital payment date, the
 * capital paid, the remaining balance and a status. cargarDatos loads the Cuentas, keeps one entry
 * per account number, and runs an aggregate query over DetalleMovCuenta for each account. It
 * writes the results onto the entity through setters, and getValueAt later reads those same fields
 * back. The column set depends on Tools.isGruposCredito, which adds a group column at index 18.
 */
package valsalin.rpt;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.utl.Tools;

public class CreditosTM extends DynamicTableModel {

    /**
     * Cut-off date of the last load; every account's due date is compared with it to decide
     * whether the account is overdue.
     */
    private Date fecha;
    /**
     * Read once in the constructor; it fixes whether the 19th column exists for the life of the
     * model.
     */
    boolean isGrupos;

    public CreditosTM() {
        setVarList(Cuentas.class, DBM.getDataBaseManager(), false);
        isGrupos = Tools.isGruposCredito();
        if (isGrupos) {
            // The group column goes last, so indices 0 to 17 mean the same in both layouts, and
            // getValueAt case 18 serves it.
            columnNames = new String[19];
            columnNames[18] = "Tipo Grupo";
        } else {
            columnNames = new String[18];
        }
        columnNames[0] = "No.";
        columnNames[1] = "Numero Cuenta";
        columnNames[2] = "Descripcion";
        columnNames[3] = "Código Asociado";
        columnNames[4] = "Nombre Asociado";
        columnNames[5] = "Genero";
        columnNames[6] = "DPI";
        columnNames[7] = "Linea de Credito";
        columnNames[8] = "Procedencia de Fondos";
        columnNames[9] = "Tasa de Interes";
        columnNames[10] = "Fecha de Concesion";
        columnNames[11] = "Fecha de Vencimiento";
        columnNames[12] = "Ultimo Movimiento";
        columnNames[13] = "Monto Concedido";
        columnNames[14] = "Abonos Efectuados";
        columnNames[15] = "Saldo";
        columnNames[16] = "Estado";
        columnNames[17] = "Garantia";

        columnTitles = columnNames;
        setIdKey("iddetalle");
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Kept in step with getValueAt: columns 10 to 12 are Cuentas dates and 13 to 15 are
        // amounts; column 9 stays String because the rate gets a " %" suffix.
        switch (columnIndex) {
            case 0:
                return Integer.class;
            case 10:
            case 11:
            case 12:
                return Date.class;
            case 13:
            case 14:
            case 15:
                return Double.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Each row wraps a Cuentas entity; the cast below assumes its solicitud holds a
        // DefinicionCredito.
        Cuentas cuenta = (Cuentas) ((StructTable) dataList.get(row)).getObject();
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();

        switch (column) {
            case 0:
                return row + 1;
            case 1:
                return cuenta.getNumero();
            case 2:
                return definicion.getAmortizacion().getDescripcion();
            case 3:
                return cuenta.getSolicitud().getCliente().getCodigo();
            case 4:
                return cuenta.getSolicitud().getCliente().toString();
            case 5:
                return cuenta.getSolicitud().getCliente().getGenero().toString();
            case 6:
                return cuenta.getSolicitud().getCliente().getDPI();
            case 7:
                // destino
                return definicion.getDestino().getDescripcion();
            case 8:
                // fondos
                return definicion.getOrigen().getDescripcion();
            case 9:
                // The rate is concatenated as text, so 12.5 is shown as "12.5 %".
                return cuenta.getSolicitud().getDefinicion().getTasaInteres() + " %";
            case 10:
                // fecha concesion
                return cuenta.getFechaIng();
            case 11:
                // fecha vencimiento
                return cuenta.getFechaVen();
            case 12:
                // fecha ultimo movimiento
                return cuenta.getFechaUM();
            case 13:
                // monto concedido
                return cuenta.getSolicitud().getDefinicion().getMonto();
            // Columns 12, 14, 15 and 16 show values that cargarDatos computed and set on the
            // entity, not values read straight from storage.
            case 14:
                // abonos efectuados
                return cuenta.getAbonos();
            case 15:
                // saldo
                return cuenta.getSaldo();
            case 16:
                return cuenta.getEstadoC();
            case 17:
                // garantia
                if (definicion.getTipo() != null) {
                    if ((definicion.getGarantia() != null) && (!definicion.getGarantia().isEmpty())) {
                        return definicion.getTipo() + ": " + definicion.getGarantia();
                    } else {
                        return definicion.getTipo().toString();
                    }
                }
                return null;
            case 18:
                if (definicion.getGrupo() != null) {
                    return definicion.getGrupo().getDescripcion();
                }
                return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    public String getCuenta(int index) {
        Cuentas cuenta = (Cuentas) ((StructTable) dataList.get(index)).getObject();
        return cuenta.getNumero();
    }

    /**
     * Without a start date, every credit account granted on or before fechav is loaded.
     */
    public void cargarDatos(Date fechav) {
        cargarDatos(null, fechav);
    }

    public void cargarDatos(Date fecha1, Date fecha2) {
        // Clears the persistence context so the accounts are read again instead of reused with
        // values set by an earlier load.
        DBM.getEntityManager().clear();
        super.clearData();
        // The end date of the range also serves as the cut-off for payments and for the overdue
        // check.
        this.fecha = fecha2;

        Query qrC;
        // Both dates present means a BETWEEN filter on the grant date; otherwise only the upper
        // bound fecha2 applies.
        if (fecha1 != null && fecha2 != null) {
            qrC = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c "
                    + "WHERE c.fechaing BETWEEN :fechaini AND :fechafin AND "
                    + "c.idsolicitud.tipo = :tipo ORDER BY c.numero, c.fechaing DESC");
            qrC.setParameter("fechaini", fecha1);
            qrC.setParameter("fechafin", fecha2);
            qrC.setParameter("tipo", TipoCuenta.CREDITO.getValue());
        } else {
            qrC = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c "
                    + "Where c.idsolicitud.tipo = :tipo AND c.fechaing <= :fecha "
                    + "ORDER BY c.numero, c.fechaing DESC");
            qrC.setParameter("tipo", TipoCuenta.CREDITO.getValue());
            qrC.setParameter("fecha", fecha2);
        }

        Query qr;
        // Tracks the previous account number. Results are ordered by numero and then by newest
        // fechaing, so repeats come together and only the first, newest one is kept.
        String numcuenta = "";

        List<Cuentas> creditosList = qrC.getResultList();
        for (Cuentas credito : creditosList) {
            if (!numcuenta.equals(credito.getNumero())) {
                DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
                // Grouping by account yields at most one row: the latest movement date and the sum
                // of capital ingreso up to the cut-off.
                qr = DBM.getEntityManager().createQuery("SELECT MAX(d.idmovcuenta.fecha), "
                        + "SUM(d.ingreso) "
                        + "FROM DetalleMovCuenta d "
                        + "WHERE d.tipo = :tipo AND d.idmovcuenta.idcuenta = :cuenta "
                        + "AND d.idmovcuenta.fecha <= :fecha "
                        + "GROUP BY d.idmovcuenta.idcuenta");
                qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
                qr.setParameter("cuenta", credito);
                qr.setParameter("fecha", fecha2);

                // With no capital movements, abonos becomes 0 and the last-movement date falls
                // back to the grant date below.
                if (!qr.getResultList().isEmpty()) {
                    for (Object[] list : ((List<Object[]>)qr.getResultList())) {
                        credito.setFechaUM((Date) list[0]);
                        credito.setAbonos((Double) list[1]);
                    }
                } else {
                    credito.setAbonos(0.00);
                }

                if (credito.getFechaUM() == null) {
                    credito.setFechaUM(credito.getFechaIng());
                }

                // Example: 10000 granted minus 9999.95 paid leaves 0.05, which is at or below 0.1,
                // so the account is Cancelado with the balance forced to 0. A larger balance is
                // Vencido only when the due date is strictly before the cut-off.
                credito.setSaldo(definicion.getMonto() - credito.getAbonos());
                String dato = "Vigente";
                if (credito.getSaldo() <= 0.1) {
                    dato = "Cancelado";
                    credito.setSaldo(0.00);
                } else if (credito.getFechaVen().getTime() < fecha.getTime()) {
                    dato = "Vencido";
                }
                credito.setEstadoC(dato);
                addRow(credito, DataState.NONE);
                numcuenta = credito.getNumero();
            }
        }
    }
}
