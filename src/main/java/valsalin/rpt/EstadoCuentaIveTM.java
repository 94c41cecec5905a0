/*
 * Builds a read-only table of a client's savings deposits and withdrawals for the IVE report.
 * cargarDatos first sums the client's recorded income once. It then queries capital movement
 * details on the client's savings accounts, either for all dates or between two dates. Each detail
 * becomes a DetalleIVE row carrying a running balance and that income total, and getValueAt maps
 * the eleven fixed columns onto those rows. cargarDatos has to run before the table asks for rows,
 * because the row list is created only there.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import nescer.tools.utl.NsrTools;

import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DetalleMovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.ive.DetalleIVE;
import valsalin.utl.Tools;

public class EstadoCuentaIveTM extends AbstractTableModel {

    protected String columnNames[] = new String[11];
    List<DetalleIVE> detalleList;

    public EstadoCuentaIveTM() {
        columnNames[0] = "No.";
        columnNames[1] = "Fecha";
        columnNames[2] = "Tipo Cuenta";
        columnNames[3] = "Tipo Operacion";
        columnNames[4] = "Numero Cuenta";
        columnNames[5] = "Ingreso";
        columnNames[6] = "Egreso";
        columnNames[7] = "Saldo Promedio";
        columnNames[8] = "Ingreso Mensual";
        columnNames[9] = "Margen";
        columnNames[10] = "Diferencia";

    }

    @Override
    public String getColumnName(int column) {
        return column >= 0 ? columnNames[column] : "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return Integer.class;
            case 1:
                return Date.class;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return Double.class;

            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        DetalleIVE detalle = detalleList.get(row);
        switch (column) {
            case 0:
                // The No. column is the 1-based row position, not a stored value, so the opening
                // balance row is numbered 1 when it is present.
                return row + 1;
            case 1:
                return detalle.getFecha();
            case 2:
                return detalle.getTipoCuenta();
            case 3:
                return detalle.getTipoMov();
            case 4:
                return detalle.getCuenta();
            case 5:
                return detalle.getIngreso();
            case 6:
                return detalle.getEgreso();
            case 7:
                return detalle.getSaldo();
            case 8:
                return detalle.getIngresoMensual();
            case 9:
                return detalle.getMargen();
            case 10:
                return detalle.getDiferencia();

            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
    public int getRowCount() {
        return detalleList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    public void cargarDatos(Clientes cliente, Date fecha1, Date fecha2) {
        Query qr;
        double saldo = 0, ingresosm = 0;
        Object result;
        DetalleMovCuenta detalle;
        DefinicionAhorro definicion;
        DetalleIVE detalleive;
        List<DetalleMovCuenta> resultList;
        // Detaches every entity held by the persistence context, so the queries below read current
        // database state instead of previously loaded objects.
        DBM.getEntityManager().clear();
        detalleList = new ArrayList();
        // The income total covers every DetalleIngresos row assigned to the client, with no date
        // filter. SUM returns null when there are none, which leaves ingresosm at 0.
        qr = DBM.getEntityManager().
                createQuery("SELECT SUM(d.monto) FROM "
                        + "DetalleIngresos d WHERE d.idasignacion.idcliente = :cliente");
        qr.setParameter("cliente", cliente);
        result = qr.getSingleResult();
        if (result != null) {
            ingresosm = (Double) result;
        }
        // Equal start and end dates select the whole history: no opening balance row is added and
        // the running balance starts at 0.
        if (NsrTools.compareDates(fecha1, fecha2) == 0) {//proyecta toda la informacion
            qr = DBM.getEntityManager().
                    createQuery("SELECT d FROM DetalleMovCuenta d "
                            + "WHERE d.idmovcuenta.idcuenta.idsolicitud.idcliente = :cliente "
                            + "AND d.tipo = :tipoa "
                            + "AND d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc "
                            + "ORDER BY d.idmovcuenta.fecha, d.idmovcuenta.idmovcuenta, d.tipo", DetalleMovCuenta.class);
        } else {
            // For a date range, the running balance starts from the savings balance
            // Tools.getSaldoCuenta reports for fecha1, shown first as a "Saldo Anterior" row.
            saldo = Tools.getSaldoCuenta(cliente, fecha1, TipoCuenta.AHORRO);
            detalleive = new DetalleIVE();
            detalleive.setTipoMov("Saldo Anterior");
            detalleive.setFecha(fecha1);
            detalleive.setSaldo(saldo);
            detalleList.add(detalleive);

            // The ordering by date, movement id and detail type is what makes the running balance
            // accumulate in movement order.
            qr = DBM.getEntityManager().
                    createQuery("SELECT d FROM DetalleMovCuenta d "
                            + "WHERE d.idmovcuenta.idcuenta.idsolicitud.idcliente = :cliente "
                            + "AND d.tipo = :tipoa "
                            + "AND d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc "
                            + "AND d.idmovcuenta.fecha BETWEEN :fechaini AND :fechafin "
                            + "ORDER BY d.idmovcuenta.fecha, d.idmovcuenta.idmovcuenta, d.tipo", DetalleMovCuenta.class);
            qr.setParameter("fechaini", fecha1);
            qr.setParameter("fechafin", fecha2);
        }
        qr.setParameter("cliente", cliente);
        // Both filters are bound on either branch, so only capital details of savings-type
        // solicitudes are listed.
        qr.setParameter("tipoc", TipoCuenta.AHORRO.getValue());
        qr.setParameter("tipoa", TipoAmortizacion.CAPITAL.getValue());
        resultList = qr.getResultList();
        if (!resultList.isEmpty()) {
            for (DetalleMovCuenta deta : resultList) {
                detalle = deta;
                detalleive = new DetalleIVE();
                // The cast relies on each returned account's definition being a DefinicionAhorro.
                definicion = (DefinicionAhorro) detalle.getMovCuenta().getCuenta().getSolicitud().getDefinicion();
                detalleive.setTipoCuenta(definicion.getClasificacion().getDescripcion());
                detalleive.setTipoMov("DEPOSITO");
                detalleive.setCuenta(detalle.getMovCuenta().getCuenta().getNumero());
                // Each row is labelled DEPOSITO unless it has a positive egreso, in which case it
                // becomes RETIRO.
                if (detalle.getEgreso() > 0) {
                    detalleive.setTipoMov("RETIRO");
                }
                detalleive.setFecha(detalle.getMovCuenta().getFecha());
                detalleive.setIngreso(detalle.getIngreso());
                detalleive.setEgreso(detalle.getEgreso());
                // Example: opening balance 100, a deposit of 50 gives 150, then a withdrawal of 30
                // gives 120.
                saldo += detalle.getIngreso() - detalle.getEgreso();
                detalleive.setSaldo(saldo);
                // Every row repeats the same client-wide income total computed above.
                detalleive.setIngresoMensual(ingresosm);
                detalleList.add(detalleive);
            }
        }
    }
}
