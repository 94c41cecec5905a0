/*
 * Lists the system properties of data type so their values can be edited, showing a readable label
 * in place of each internal key. Rows cannot be removed, and after the base save the Sistema
 * instance is asked to refresh its properties.
 */
package valsalin.tbm;

import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.Propiedades;
import valsalin.enu.TipoGrupo;
import valsalin.enu.TipoPropiedad;

public class PropiedadesSistemaTableModel extends DynamicTableModel {

  public PropiedadesSistemaTableModel() {
    setVarList(Propiedades.class, DBM.getDataBaseManager(), false);
    columnNames = new String[2];
    columnNames[0] = "Descripción";
    columnNames[1] = "Valor";
    columnTitles = columnNames;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return (column == 1);
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return String.class;
  }

  @Override
  public Object getValueAt(int row, int column) {
    Propiedades propiedad = (Propiedades) dataList.get(row).getObject();
    switch (column) {
      case 0:
        // Keys missing from getDescripcion show an empty description.
        return getDescripcion(propiedad.getDescripcion());
      case 1:
        return propiedad.getValor();
      default:
        return null;
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    Propiedades propiedad = (Propiedades) dataList.get(row).getObject();
    switch (column) {
      case 1:
        // A null edit clears the value instead of storing the text "null".
        if (value != null) {
          propiedad.setValor(value.toString());
        } else {
          propiedad.setValor(null);
        }
        setUpdate(row);
        fireTableCellUpdated(row, column);
        break;
    }
  }

  @Override
  public void cargarDatos() {
    clearData();
    Query qr = DBM.getEntityManager().createQuery("SELECT p FROM Propiedades p WHERE p.grupo = :grupo "
        + "AND p.tipo =:tipo ORDER BY p.descripcion", Propiedades.class);
    qr.setParameter("grupo", TipoGrupo.SISTEMA.getValue());
    qr.setParameter("tipo", TipoPropiedad.DATO.getValue());
    List<Propiedades> propiedadesList = qr.getResultList();
    for (Propiedades propiedad : propiedadesList) {
      super.addRow(propiedad, DataState.NONE);
    }
  }

  @Override
  public void removeRow(int row) {
  }

  @Override
  public void Save() {
    // The base save runs first, so the refresh in Sistema comes after the changes are written.
    super.Save();
    Sistema.getInstance().setPropiedades();
  }

  private String getDescripcion(String descripcion) {
    switch (descripcion) {
      case "empresa":
        return "Nombre de la Empresa";
      case "decimalesc":
        return "Decimales Cálculo Interes";
      case "int2descrip":
        return "Descripción Interes 2";
      case "int3descrip":
        return "Descripción Interes 3";
      case "redondeoc":
        return "Redondeo Cuotas";
      case "montoive03":
        return "Monto IVE-CO-03";
      case "localidademp":
        return "Localidad Empresa";
    }
    return null;
  }
}
