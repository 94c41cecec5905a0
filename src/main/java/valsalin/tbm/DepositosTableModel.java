/*
 * Lists and edits deposit bank movements. They are loaded as unchanged rows by cash operation, or
 * by cash box and date, or started as one empty row that carries estado and tipo values. Edits to
 * the account or the number are checked against stored deposits through existeNumero, which
 * rejects a pair already in use and tells the user. getMonto totals the ingreso of all rows.
 */
package valsalin.tbm;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.JOptionPane;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Bancos;
import valsalin.ent.Cajas;
import valsalin.ent.MovBanco;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoEstadoDoc;
import valsalin.enu.TipoMovBanco;

public class DepositosTableModel extends DynamicTableModel {

    public DepositosTableModel() {
        this.setVarList(MovBanco.class, DBM.getDataBaseManager(), false);
        this.columnNames = new String[4];
        this.columnNames[0] = "Fecha";
        this.columnNames[1] = "Cuenta";
        this.columnNames[2] = "Numero";
        this.columnNames[3] = "Monto";
        this.columnTitles = columnNames;
        this.setIdKey("idmovbanco");
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return Date.class;
            case 2:
                return Long.class;
            case 3:
                return Double.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        MovBanco deposito = (MovBanco) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                return deposito.getFecha();
            case 1:
                return deposito.getCuenta();
            case 2:
                return deposito.getNumero();
            case 3:
                return deposito.getIngreso();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        MovBanco deposito = (MovBanco) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                deposito.setFecha((Date) value);
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;
            case 1:
                // The new account is checked together with the number already on the row. If that
                // pair is already stored, the account is left unchanged and setUpdate is not
                // called.
                Bancos cuenta = (Bancos) value;
                if (!existeNumero(cuenta, deposito.getNumero())) {
                    deposito.setCuenta((Bancos) value);
                    setUpdate(row);
                    this.fireTableCellUpdated(row, column);
                }
                break;
            case 2:
                // The number is parsed from the value's text, so non-numeric input throws
                // NumberFormatException before any check. It is then checked against the row's
                // current account, so the duplicate test only applies once both fields are set.
                Long numero = Long.parseLong(value.toString());
                if (!existeNumero(deposito.getCuenta(), numero)) {
                    deposito.setNumero(numero);
                    setUpdate(row);
                    this.fireTableCellUpdated(row, column);
                }
                break;
            case 3:
                // Monto writes ingreso, the same field that getValueAt and getMonto read.
                deposito.setIngreso(Double.parseDouble(value.toString()));
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;


        }

    }

    public void cargarDatos(OperacionesCaja operacion) {
        this.clearData();
        // Detaches managed entities so the query returns database values rather than objects
        // changed earlier through the same manager.
        DBM.getEntityManager().clear();

        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion ORDER BY m.idmovbanco", MovBanco.class);
        qr.setParameter("operacion", operacion);
        List<MovBanco> depositoslist = qr.getResultList();
        for (MovBanco deposito : depositoslist) {
            this.addRow(deposito, DataState.NONE);
        }
    }

    //Carga los depositos de una caja en una fecha, sin los de corte de caja.
    public void cargarDatos(Cajas caja, Date fecha) {
        this.clearData();
        DBM.getEntityManager().clear();

        // Deposits are matched through their operation's fecha and idcaja. The %Corte de Caja%
        // pattern drops any description that contains that text anywhere.
        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion.fecha = :fecha AND m.idoperacion.idcaja = :caja AND m.descripcion NOT LIKE :descrip ORDER BY m.idmovbanco", MovBanco.class);
        qr.setParameter("fecha", fecha);
        qr.setParameter("caja", caja);
        qr.setParameter("descrip", "%Corte de Caja%");
        List<MovBanco> depositoslist = qr.getResultList();
        for (MovBanco deposito : depositoslist) {
            this.addRow(deposito, DataState.NONE);
        }
    }

    public void inicializarDatos() {
        this.clearData();

        // No fecha value is set here; the row's date is written through column 0 in setValueAt.
        this.setParameterField("estado", TipoEstadoDoc.COBRADO.getValue());
        this.setParameterField("tipo", TipoMovBanco.DEPOSITO.getValue());
        this.addRow(new MovBanco(), DataState.EMPTY);
    }

    /**
     * Sums ingreso over all rows: deposits of 300.0 and 200.0 give 500.0, and an empty list gives
     * 0.
     */
    public double getMonto() {
        double monto = 0;
        List<MovBanco> depositoslist = getDataList();
        for (MovBanco deposito : depositoslist) {
            monto += deposito.getIngreso();
        }
        return monto;
    }

    /**
     * Returns true only when both arguments are non-null and a stored DEPOSITO movement has that
     * account and number. If either argument is null, no query runs and the edit goes ahead. A
     * match also shows the error dialog here, so callers only decide whether to apply the value.
     */
    private boolean existeNumero(Bancos cuenta, Long numero) {
        boolean existe = false;
        if ((cuenta != null && numero != null)) {
            Query qr = DBM.getEntityManager().createQuery("SELECT m.idmovbanco FROM MovBanco m WHERE m.idcuenta = :cuenta AND m.numero = :numero AND m.tipo = :tipo", Integer.class);
            qr.setParameter("cuenta", cuenta);
            qr.setParameter("numero", numero);
            qr.setParameter("tipo", TipoMovBanco.DEPOSITO.getValue());

            List<Integer> resultlist = qr.getResultList();
            if (!resultlist.isEmpty()) {
                existe = true;
                JOptionPane.showMessageDialog(null, "El número de depósito: " + numero + ", ya fue ingresado.", "Depósito", JOptionPane.ERROR_MESSAGE);
            }
        }
        return existe;
    }
}
