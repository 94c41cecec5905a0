/*
 * Supplies an editable table of Referencias rows of one TipoReferencia, fixed at construction.
 * Rows come either from references with no client or from those of a given client, in both cases
 * filtered by the type and sorted by orden. Save stamps each filled row with the client, the type
 * and its position before the superclass saves. Unlike the search models, queries run on DBM's
 * shared entity manager rather than on a new one.
 */
package valsalin.tbm;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.Referencias;
import valsalin.enu.TipoReferencia;

public class ReferenciasTableModel extends DynamicTableModel {

    TipoReferencia tipo;

    public ReferenciasTableModel(TipoReferencia tipo) {
        super(Referencias.class, DBM.getDataBaseManager());                
        this.tipo = tipo;
    }

    @Override
    public void cargarDatos() {
        Query qr = DBM.getEntityManager().createQuery("SELECT r FROM Referencias r WHERE r.idcliente IS NULL AND r.tipo = :tipo ORDER BY r.orden", Referencias.class);
        qr.setParameter("tipo", tipo.getValue());
        super.cargarDatos(qr);                
    }
    
    public void cargarDatos(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT r FROM Referencias r WHERE r.idcliente = :cliente AND r.tipo = :tipo ORDER BY r.orden", Referencias.class);
        qr.setParameter("tipo", tipo.getValue());
        qr.setParameter("cliente", cliente);
        super.cargarDatos(qr);
    }
    
    /**
     * Position in the list, not any stored orden, sets the order: rows [filled, empty, filled] get
     * orden 1 and 3, because empty rows are skipped but still counted.
     */
    public void Save(Clientes cliente) {
        for (int i = 0; i < dataList.size(); i++) {
            if (((StructTable) dataList.get(i)).getState() != DataState.EMPTY) {
                short orden = (short) (i + 1);
                Referencias referencia = (Referencias) ((StructTable) dataList.get(i)).getObject();
                referencia.setCliente(cliente);
                referencia.setTipo(tipo);
                referencia.setOrden(orden);
            }
        }
        super.Save();
    }
}
