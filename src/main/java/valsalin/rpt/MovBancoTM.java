/*
 * Builds a read-only table of bank account movements between two dates, for one account or for all
 * of them. cargarDatos turns each MovBanco into a DetalleMovimiento row. Whenever a new account
 * begins in the ordered results, it first inserts a "Saldo Anterior" row and restarts the running
 * balance from that account's prior balance. getValueAt maps nine fixed columns onto those rows.
 * The list starts empty, so the table can be shown before any load.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.bns.DetalleMovimiento;
import valsalin.com.DBM;
import valsalin.ent.Bancos;
import valsalin.ent.MovBanco;
import valsalin.utl.Tools;

public class MovBancoTM extends AbstractTableModel {

    protected String columnNames[] = new String[9];
    List<DetalleMovimiento> detalleList;

    public MovBancoTM() {
        columnNames[0] = "Cuenta";
        columnNames[1] = "Fecha";
        columnNames[2] = "Documento Caja";
        columnNames[3] = "Descripcion";
        columnNames[4] = "Documento Banco";
        columnNames[5] = "Forma de Pago";
        columnNames[6] = "Ingreso";
        columnNames[7] = "Egreso";
        columnNames[8] = "Saldo";
        detalleList = new ArrayList();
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
        // Date for the date column, Double for the three amounts and String for every other index.
        switch (column) {
            case 1:
                return Date.class;
            case 6:
            case 7:
            case 8:
                return Double.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        DetalleMovimiento detalle = detalleList.get(row);
        switch (column) {
            case 0:
                return detalle.getCuenta();
            case 1:
                return detalle.getFecha();
            case 2:
                // The cash document shows as "document No. number" only when a number exists;
                // otherwise the cell is empty.
                return detalle.getNumero() != null
                        ? detalle.getDocumento() + " No. " + detalle.getNumero()
                        : null;
            case 3:
                return detalle.getDescripcion();
            case 4:
                return detalle.getDocumentoMov();
            case 5:
                return detalle.getFormaPago();
            case 6:
                return detalle.getIngreso();
            case 7:
                return detalle.getEgreso();
            case 8:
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

    public void cargarDatos(Date fecha1, Date fecha2) {
        // Without an account, movements of all bank accounts are loaded.
        cargarDatos(fecha1, fecha2, null);
    }

    public void cargarDatos(Date fecha1, Date fecha2, Bancos cuenta) {
        double saldo = 0;
        Query qr;
        DBM.getEntityManager().clear();
        detalleList = new ArrayList();
        // Tracks the account of the previous movement; the first movement starts a group whenever
        // its account id is not 0.
        int idanterior = 0;
        // For all accounts the results are ordered by account first, so each account's movements
        // are contiguous and get one opening row. For a single account, date and movement id order
        // is enough.
        if (cuenta == null) {
            qr = DBM.getEntityManager().
                    createQuery("SELECT m FROM MovBanco m "
                            + "WHERE m.fecha BETWEEN :fechaini AND :fechafin "
                            + "ORDER BY m.idcuenta, m.fecha, m.idmovbanco", MovBanco.class);
        } else {
            qr = DBM.getEntityManager().
                    createQuery("SELECT m FROM MovBanco m "
                            + "WHERE m.idcuenta = :cuenta "
                            + "AND m.fecha BETWEEN :fechaini AND :fechafin "
                            + "ORDER BY m.fecha, m.idmovbanco", MovBanco.class);
            qr.setParameter("cuenta", cuenta);
        }
        qr.setParameter("fechaini", fecha1);
        qr.setParameter("fechafin", fecha2);
        List<MovBanco> resultList = qr.getResultList();
        if (!resultList.isEmpty()) {
            for (MovBanco movbanco : resultList) {
                if (idanterior != movbanco.getCuenta().getIdcuenta()) {
                    idanterior = movbanco.getCuenta().getIdcuenta();
                    // The opening balance comes from Tools.getSaldoBancoAnt for the account at the
                    // date of its first listed movement.
                    saldo = Tools.getSaldoBancoAnt(movbanco.getCuenta(), movbanco.getFecha());
                    //crear el primer objeto con el saldo anterior de la cuenta
                    DetalleMovimiento detallemov = new DetalleMovimiento();
                    // The opening row also takes the transaction description of the first
                    // movement's operation, when it has one.
                    if (movbanco.getOperacion() != null && movbanco.getOperacion().getTransaccion() != null) {
                        detallemov.setTipo(movbanco.getOperacion().getTransaccion().getDescripcion());
                    }
                    detallemov.setCuenta(movbanco.getCuenta().toString());
                    detallemov.setDescripcion("Saldo Anterior");
                    detallemov.setFecha(movbanco.getFecha());
                    detallemov.setSaldo(saldo);
                    detalleList.add(detallemov);
                }
                DetalleMovimiento detallemov = new DetalleMovimiento();
                detallemov.setCuenta(movbanco.getCuenta().toString());
                if (movbanco.getOperacion() != null && movbanco.getOperacion().getTransaccion() != null) {
                    detallemov.setTipo(movbanco.getOperacion().getTransaccion().getDescripcion());
                }
                if (movbanco.getOperacion() != null && movbanco.getOperacion().getDocumento() != null) {
                    detallemov.setDocumento(movbanco.getOperacion().getDocumento().getDescripcion());
                    detallemov.setNumero(movbanco.getOperacion().getNumero());
                }
                // Payment form defaults to EFECTIVO and is replaced by the payment document's
                // type, issuing entity and number when one is attached.
                detallemov.setFormaPago("EFECTIVO");
                if (movbanco.getDocPago() != null) {
                    detallemov.setFormaPago(movbanco.getDocPago().getTipo().toString() + " "
                            + movbanco.getDocPago().getEntidad().getDescripcion()
                            + " No. " + movbanco.getDocPago().getNumero());
                }
                // The bank document column combines the movement type and its own number.
                detallemov.setDocumentoMov(movbanco.getTipo().toString()
                        + " No. " + movbanco.getNumero());
                detallemov.setDescripcion(movbanco.getDescripcion());
                detallemov.setFecha(movbanco.getFecha());
                detallemov.setIngreso(movbanco.getIngreso());
                detallemov.setEgreso(movbanco.getEgreso());
                // Example with two accounts: A opens at 500, an ingreso of 200 gives 700 and an
                // egreso of 100 gives 600. The first movement of B then restarts from B's own
                // opening balance.
                saldo = saldo + movbanco.getIngreso() - movbanco.getEgreso();
                detallemov.setSaldo(saldo);
                detalleList.add(detallemov);
            }
        }
    }
}
