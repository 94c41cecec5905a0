/*
 * Lists every client assignment of guarantor type in a read-only table built on DynamicTableModel.
 * cargarDatos queries those AsignacionClientes ordered by client and adds each one as a row.
 * getValueAt unwraps each row back to its assignment to show the client's name, DPI, address and
 * phones, plus the linked solicitud.
 */
package valsalin.rpt;

import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.AsignacionClientes;
import valsalin.enu.TipoAsignacion;

public class FiadoresTM extends DynamicTableModel {


    public FiadoresTM() {
        setVarList(AsignacionClientes.class,DBM.getDataBaseManager(),false);
        // Five titles; columnTitles is given the same array, so both refer to one set of names.
        columnNames = new String[5];
        columnNames[0] = "Nombre";
        columnNames[1] = "DPI";
        columnNames[2] = "Direccion";
        columnNames[3] = "Telefonos";
        columnNames[4] = "Solicitud";
        columnTitles = columnNames;
        setIdKey("idasignacion");
    }


    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Each row is stored as a StructTable wrapper, and getObject gives back the
        // AsignacionClientes passed to addRow.
        AsignacionClientes asignacion = (AsignacionClientes) ((StructTable)dataList.get(row)).getObject();
        switch (column) {
            case 0:
                return asignacion.getCliente().toString();
            case 1:
                return asignacion.getCliente().getDPI();
            case 2:
                return asignacion.getCliente().getDireccion();
            case 3:
                return asignacion.getCliente().getTelefono();
            case 4:
                return asignacion.getSolicitud().toString();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
    public void clearData() {
        super.clearData();
    }

    @Override
    public void cargarDatos() {
        super.clearData();
        // Detaches loaded entities so the query returns current database state.
        DBM.getEntityManager().clear();
        Query qr = DBM.getEntityManager().
                createQuery("SELECT a FROM AsignacionClientes a WHERE a.tipo = :tipo ORDER BY a.idcliente");
        qr.setParameter("tipo", TipoAsignacion.FIADOR.getValue());
        List<AsignacionClientes> resultList = qr.getResultList();
        for (AsignacionClientes asignacion : resultList) {
            addRow(asignacion, DataState.NONE);
        }
    }
}
