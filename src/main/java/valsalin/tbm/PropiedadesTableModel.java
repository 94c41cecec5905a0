/*
 * Loads only user-group properties through the base query loader, using the base class's default
 * columns. Before saving, it stamps new rows with the USUARIO group.
 */
package valsalin.tbm;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Propiedades;
import valsalin.enu.TipoGrupo;

public class PropiedadesTableModel extends DynamicTableModel {

  public PropiedadesTableModel() {
    super(Propiedades.class, DBM.getDataBaseManager());
  }

  @Override
  public void cargarDatos() {
    Query qr = DBM.getEntityManager().createQuery("SELECT p FROM Propiedades p WHERE p.grupo = :grupo", Propiedades.class);
    qr.setParameter("grupo", TipoGrupo.USUARIO.getValue());
    super.cargarDatos(qr);
  }

  @Override
  public void Save() {
    for (int i = 0; i < dataList.size(); i++) {
      Propiedades propiedad = (Propiedades) dataList.get(i).getObject();
      if (dataList.get(i).getState() == DataState.NEW) {
        // Without this stamp a new row would not match the grupo filter in cargarDatos and would
        // not reappear after a reload.
        propiedad.setTipoGrupo(TipoGrupo.USUARIO);
      }
    }
    super.Save();
  }
}
