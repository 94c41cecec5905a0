/*
 * Builds a read-only ledger table for one account. cargarDatos loads the account's movement
 * details, either all of them or those between two dates, and converts them into DetalleMovimiento
 * rows. These start with an opening balance row and then carry a running balance. getValueAt maps
 * the seven fixed columns onto those rows, and getDetalleList hands the same list to other
 * callers. cargarDatos must run before the table reads rows, because the list is only created
 * there.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import nescer.tools.utl.NsrTools;

import valsalin.bns.DetalleMovimiento;
import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DetalleMovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.utl.Tools;

public class EstadoCuentaTM extends AbstractTableModel {

    protected String columnNames[] = new String[7];
    List<DetalleMovimiento> detalleList;

    public EstadoCuentaTM() {
        columnNames[0] = "Fecha";
        columnNames[1] = "Documento";
        columnNames[2] = "Numero";
        columnNames[3] = "Descripcion";
        columnNames[4] = "Ingreso";
        columnNames[5] = "Egreso";
        columnNames[6] = "Saldo";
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
        // Indexes outside 0 to 6 get a null class.
        switch (column) {
            case 0:
                return Date.class;
            case 2:
                return Long.class;
            case 4:
            case 5:
            case 6:
                return Double.class;
            case 1:
            case 3:
                return String.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int row, int column) {
        DetalleMovimiento detalle = detalleList.get(row);
        switch (column) {
            case 0:
                return detalle.getFecha();
            case 1:
                return detalle.getDocumento();
            case 2:
                return detalle.getNumero();
            case 3:
                return detalle.getDescripcion();
            case 4:
                return detalle.getIngreso();
            case 5:
                return detalle.getEgreso();
            case 6:
                return detalle.getSaldo();
        }
        return null;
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

    public List<DetalleMovimiento> getDetalleList() {
        // Returns the list itself, so callers see the rows of the latest cargarDatos call, and any
        // change they make shows in the table.
        return detalleList;
    }

    public void cargarDatos(Cuentas cuenta, Date fecha1, Date fecha2) {
        double saldo = 0;
        Query qr;
        // Stays null when the whole history is requested; it is then taken from the account's
        // entry date once results exist.
        Date fechaini = null;
        DBM.getEntityManager().clear();
        detalleList = new ArrayList();
        // Equal start and end dates load every movement of the account; otherwise only those dated
        // between them are loaded.
        if (NsrTools.compareDates(fecha1, fecha2) == 0) {//proyecta toda la informacion
            qr = DBM.getEntityManager().
                    createQuery("SELECT d FROM DetalleMovCuenta d "
                            + "WHERE d.idmovcuenta.idcuenta.numero = :numero "
                            + "ORDER BY d.idmovcuenta.fecha, "
                            + "d.idmovcuenta.idcuenta, d.idmovcuenta.idmovcuenta, d.tipo", DetalleMovCuenta.class);
        } else {
            fechaini = fecha1;
            qr = DBM.getEntityManager().
                    createQuery("SELECT d FROM DetalleMovCuenta d "
                            + "WHERE d.idmovcuenta.idcuenta.numero = :numero "
                            + "AND d.idmovcuenta.fecha BETWEEN :fechaini AND :fechafin "
                            + "ORDER BY d.idmovcuenta.fecha, "
                            + "d.idmovcuenta.idcuenta, d.idmovcuenta.idmovcuenta, d.tipo", DetalleMovCuenta.class);
            qr.setParameter("fechaini", fechaini);
            qr.setParameter("fechafin", fecha2);
        }
        qr.setParameter("numero", cuenta.getNumero());
        List<DetalleMovCuenta> resultList = qr.getResultList();
        // With no movements the table stays empty, without an opening balance row either.
        if (!resultList.isEmpty()) {
            if (fechaini == null) {
                fechaini = resultList.get(0).getMovCuenta().getCuenta().getFechaIng();
            }
            //para ahorro se tiene que investigar la fecha de ingreso
            saldo = Tools.getSaldoCuenta(resultList.get(0).getMovCuenta().getCuenta(), fechaini);
            //crear el primer objeto con el saldo anterior
            DetalleMovimiento detallemov = new DetalleMovimiento();
            detallemov.setDescripcion("Saldo Anterior");
            detallemov.setFecha(fechaini);
            detallemov.setSaldo(saldo);
            detalleList.add(detallemov);

            // Results arrive ordered by date, account, movement id and detail type, which is the
            // order the running balance is accumulated in.
            for (DetalleMovCuenta deta : resultList) {
                detallemov = new DetalleMovimiento();
                // A capital detail without a cash operation is shown as a novation; when it is an
                // ingreso, the document and number come from the account's solicitud. Other
                // details are described by their type.
                if (deta.getTipo() == TipoAmortizacion.CAPITAL && deta.getMovCuenta().getOperacionCaja() == null) {
                    detallemov.setDescripcion("POR NOVACION");
                    if (deta.getIngreso() > 0) {
                        detallemov.setDocumento(deta.getMovCuenta().getCuenta().getSolicitud().getDocumento().getDescripcion());
                        detallemov.setNumero(deta.getMovCuenta().getCuenta().getSolicitud().getNumero().intValue());
                    }
                } else {
                    detallemov.setDescripcion(deta.getTipo().toString());
                }

                // When the movement has a cash operation with a document, the row shows that
                // operation's document description and number.
                if (deta.getMovCuenta().getOperacionCaja() != null
                        && deta.getMovCuenta().getOperacionCaja().getDocumento() != null) {
                    detallemov.setDocumento(deta.getMovCuenta().getOperacionCaja().getDocumento().getDescripcion());
                }
                if (deta.getMovCuenta().getOperacionCaja() != null
                        && deta.getMovCuenta().getOperacionCaja().getDocumento() != null) {
                    detallemov.setNumero(deta.getMovCuenta().getOperacionCaja().getNumero());
                }
                detallemov.setFecha(deta.getMovCuenta().getFecha());
                detallemov.setIngreso(deta.getIngreso());
                detallemov.setEgreso(deta.getEgreso());
                // Example: opening balance 1000, an ingreso of 200 gives 1200, then an egreso of
                // 50 gives 1150.
                saldo = saldo + deta.getIngreso() - deta.getEgreso();
                detallemov.setSaldo(saldo);
                detalleList.add(detallemov);
            }
        }
    }
}
