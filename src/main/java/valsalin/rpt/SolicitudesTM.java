/*
 * Builds a read-only table of loan applications of one account type, each row joining fields of
 * the application, its client, its document and its credit definition. cargarDatos empties the
 * entity manager cache and the model, then adds each application found, ordered by number.
 * getValueAt unwraps each row's StructTable to reach the entity.
 */
package valsalin.rpt;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoCuenta;

public class SolicitudesTM extends DynamicTableModel {

    public SolicitudesTM() {
        // Registers the entity class with the database manager through the base class; the 18
        // names below match getValueAt's indexes 0 to 17 in the same order.
        setVarList(Solicitudes.class, DBM.getDataBaseManager(), false);
        columnNames = new String[18];
        columnNames[0] = "No.";
        columnNames[1] = "Fecha";
        columnNames[2] = "Codigo del Cliente";
        columnNames[3] = "Cliente";
        columnNames[4] = "Documento";
        columnNames[5] = "Numero";
        columnNames[6] = "Monto Solicitado";
        columnNames[7] = "Plazo";
        columnNames[8] = "Tasa de Interes";
        columnNames[9] = "Tasa de Morosidad";
        columnNames[10] = "Asesor";
        columnNames[11] = "Observaciones";
        columnNames[12] = "Origen";
        columnNames[13] = "Destino";
        columnNames[14] = "Tipo de Amortizacion";
        columnNames[15] = "Morosidad";
        columnNames[16] = "Amortizacion a Capital";
        columnNames[17] = "Amortizacion a Interes";
        // Titles and names share one array, so changing an entry changes both.
        columnTitles = columnNames;
        setIdKey("idsolicitud");
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // No cell is editable, which is why setValueAt can leave every write unhandled.
        return false;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Column 1 is Date, columns 0, 5 and 7 are Integer and column 6 is Double; every other
        // column, including the two rates, is String because getValueAt appends a percent sign to
        // them.
        switch (columnIndex) {
            case 0:
            case 5:
                return Integer.class;
            case 6:
                return Double.class;
            case 1:
                return Date.class;
            case 7:
                return Integer.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Solicitudes solicitud = (Solicitudes) ((StructTable) dataList.get(rowIndex)).getObject();
        DefinicionCredito definicion = (DefinicionCredito) solicitud.getDefinicion();
        switch (columnIndex) {
            case 0:
                // Shows the position in the list, not a stored id: the first row shows 1.
                return rowIndex + 1;
            case 1:
                return solicitud.getFecha();
            case 2:
                return solicitud.getCliente().getCodigo();
            case 3:
                return solicitud.getCliente().toString();
            case 4:
                return solicitud.getDocumento().getDescripcion();
            case 5:
                return solicitud.getNumero();
            case 6:
                return definicion.getMontoSolicitado();
            case 7:
                return definicion.getPlazo();
            case 8:
                // A rate of 12.5 is shown as the text "12.5%".
                return definicion.getTasaInteres().toString() + "%";
            case 9:
                return definicion.getTasaMora().toString() + "%";
            case 10:
                // The adviser is optional; without one the cell is left empty.
                if (definicion.getAsesor() != null) {
                    return definicion.getAsesor().getNombre();
                }
                return null;
            case 11:
                return solicitud.getObservaciones();
            case 12:
                return definicion.getOrigen().getDescripcion();
            case 13:
                return definicion.getDestino().getDescripcion();
            case 14:
                return definicion.getAmortizacion().getDescripcion();
            case 15:
                return definicion.getMorosidad().getDescripcion();
            case 16:
                return definicion.getPeriodoCapital().getDescripcion();
            case 17:
                return definicion.getPeriodoInteres().getDescripcion();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    public void cargarDatos(TipoCuenta tipo) {
        Query qr = null;
        // Clearing the persistence context drops cached entities, so the query returns the current
        // database state rather than earlier copies.
        DBM.getEntityManager().clear();
        super.clearData();
        qr = DBM.getEntityManager().createQuery("SELECT s FROM Solicitudes s Where s.tipo = :tipo ORDER BY s.numero");
        // The parameter is bound to the enum's value rather than the enum itself; a null tipo
        // throws here.
        qr.setParameter("tipo", tipo.getValue());
        if (qr != null) {
            List<Solicitudes> creditosList = qr.getResultList();
            for (Solicitudes credito : creditosList) {
                // Rows are added in query order with DataState.NONE, so row 0 holds the lowest
                // numero.
                addRow(credito, DataState.NONE);
            }
        }
    }
}
