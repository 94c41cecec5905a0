/*
 * Keeps the cheque bank movements of a cash operation in a table whose only editable cell is the
 * account. The other fields are filled through a dialog opened from a button in the fourth column.
 * cargarDatos loads the cheques of an operation as unchanged rows. inicializarDatos instead sets
 * estado, tipo and fecha values through setParameterField and starts one empty row. The nombre,
 * referencia and monto passed to the setters only prefill a cheque that has no name yet when its
 * dialog opens, and getMonto adds up the egreso of all rows.
 */
package valsalin.tbm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.List;

import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Bancos;
import valsalin.ent.MovBanco;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoEstadoDoc;
import valsalin.enu.TipoMovBanco;
import valsalin.frm.ChequeForm;

public class ChequesTableModel extends DynamicTableModel {

    /**
     * Prefill values for cheques opened from the button. The constructor starts them as null, null
     * and 0.0, so a cheque opened before the setters are called gets an amount of zero.
     */
    private String nombre;
    private Double monto;
    private String referencia;

    public ChequesTableModel() {
        this.setVarList(MovBanco.class, DBM.getDataBaseManager(), false);
        this.columnNames = new String[4];
        this.columnNames[0] = "Cuenta";
        this.columnNames[1] = "Numero";
        this.columnNames[2] = "Monto";
        this.columnNames[3] = "Detalle";
        this.columnTitles = columnNames;
        this.setIdKey("idmovbanco");
        this.nombre = null;
        this.referencia = null;
        this.monto = 0.0;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the account column can be edited, and only while the model is not read-only;
        // number, amount and detail come from the dialog instead.
        return !isReadOnly() && column == 0;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 1:
                return Long.class;
            case 2:
                return Double.class;
            case 3:
                // Reports JButton because getValueAt returns a button object for this column.
                return JButton.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        final MovBanco cheque = (MovBanco) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                return cheque.getCuenta();
            case 1:
                return cheque.getNumero();
            case 2:
                return cheque.getEgreso();
            case 3:
                // A new button and listener are built on each call. The listener holds this row's
                // cheque object, so values copied back from the dialog land directly in the row's
                // entity.
                final JButton button = new JButton("Mostrar...");
                button.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {

                        // In an editable model any cheque can be opened. In a read-only model only
                        // cheques that already carry an idmovbanco can be opened, and the others
                        // ignore the click.
                        if (!isReadOnly() || (isReadOnly() && cheque.getIdmovbanco() != null)) {
                            if (cheque.getCuenta() != null) {
                                ChequeForm chequeform = new ChequeForm(null, true);
                                // A cheque with no name takes the model's prefill values. For
                                // example, after setNombre, setReferencia and setMonto(250.0), a
                                // fresh row opens showing those three values, while a cheque that
                                // already has a name keeps its own.
                                if (cheque.getNombre() == null) {
                                    cheque.setNombre(nombre);
                                    cheque.setDescripcion(referencia);
                                    cheque.setEgreso(monto);
                                }
                                chequeform.setCheque(cheque);
                                chequeform.setLocationRelativeTo(null);
                                chequeform.setVisible(true);

                                // The dialog's cheque is read right after setVisible returns. If
                                // it is null, nothing is copied back. If it already has an
                                // idmovbanco, its fields are not copied, so a stored cheque is not
                                // overwritten here.
                                if (chequeform.getCheque() != null) {
                                    if (chequeform.getCheque().getIdmovbanco() == null) {
                                        cheque.setCuenta(chequeform.getCheque().getCuenta());
                                        cheque.setDescripcion(chequeform.getCheque().getDescripcion());
                                        cheque.setEgreso(chequeform.getCheque().getEgreso());
                                        cheque.setFecha(chequeform.getCheque().getFecha());
                                        cheque.setNombre(chequeform.getCheque().getNombre());
                                        cheque.setNumero(chequeform.getCheque().getNumero());
                                    }
                                }
                                chequeform.dispose();
                            } else {
                                // An account must be chosen in column 0 before the dialog can be
                                // opened.
                                JOptionPane.showMessageDialog(null, "Debe seleccionar una cuenta.", "Cheque", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                });
                return button;
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        MovBanco cheque = (MovBanco) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                cheque.setCuenta((Bancos) value);
                setUpdate(row);
                this.fireTableCellUpdated(row, column);
                break;
        }
    }

    public void cargarDatos(OperacionesCaja operacion) {
        this.clearData();
        // Clearing the entity manager detaches all managed entities, so the query reads current
        // database values instead of objects changed earlier through the same manager.
        DBM.getEntityManager().clear();

        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion ORDER BY m.idmovbanco", MovBanco.class);
        qr.setParameter("operacion", operacion);
        List<MovBanco> chequeslist = qr.getResultList();
        for (MovBanco cheque : chequeslist) {
            // Loaded rows enter with DataState.NONE, unlike the DataState.EMPTY row that
            // inicializarDatos adds.
            this.addRow(cheque, DataState.NONE);
        }
    }

    public void inicializarDatos() {
        this.clearData();

        this.setParameterField("estado", TipoEstadoDoc.COBRADO.getValue());
        this.setParameterField("tipo", TipoMovBanco.CHEQUE.getValue());
        // The date is the current moment, taken once when the table is initialised, not when each
        // cheque is filled.
        this.setParameterField("fecha", Calendar.getInstance().getTime());
        this.addRow(new MovBanco(), DataState.EMPTY);
    }

    /**
     * Sums egreso over getDataList: cheques of 100.0 and 50.5 give 150.5, and an empty list gives
     * 0. The local monto hides the prefill field, which plays no part in the sum.
     */
    public double getMonto() {
        double monto = 0;
        List<MovBanco> chequeslist = getDataList();
        for (MovBanco cheque : chequeslist) {
            monto += cheque.getEgreso();
        }
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
