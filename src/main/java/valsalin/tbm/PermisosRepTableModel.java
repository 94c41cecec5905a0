/*
 * Edits which reports a user group may open. The rows do not come from the base data list:
 * getRowCount and getValueAt read detalleList, a flat list of "category.report" entries built once
 * in the constructor. changeRow binds the table to one group and ticks the reports it already
 * holds; each later tick re-encodes the whole selection into that group's reportes string.
 * cargarDatos must run before changeRow because it creates the group list that changeRow appends
 * to, and Save writes every group recorded in that list since then.
 */
package valsalin.tbm;

import java.util.ArrayList;
import java.util.List;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.bns.CategoriaReporte;
import valsalin.bns.ReportesList;
import valsalin.com.DBM;
import valsalin.ent.GrupoUsuarios;

public class PermisosRepTableModel extends DynamicTableModel {

  /**
   * detalleList holds one entry per report and forms the table rows; gruposList holds each group
   * shown since cargarDatos; dataobject is the row of the group being edited.
   */
  List<CategoriaReporte> detalleList;
  List<GrupoUsuarios> gruposList;
  StructTable dataobject;

  public PermisosRepTableModel() {
    setVarList(CategoriaReporte.class, DBM.getDataBaseManager(), true);
    columnNames = new String[3];
    columnNames[0] = "filtro";
    columnNames[1] = "Descripcion";
    columnNames[2] = "Seleccion";
    columnTitles = columnNames;
    setIdKey("idpermiso");
    obtenerPermisos();
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return column == 2;
  }

  @Override
  public Class<?> getColumnClass(int column) {
    if (column == 2) {
      return Boolean.class;
    } else {
      return String.class;
    }
  }

  @Override
  public int getRowCount() {
    return detalleList.size();
  }

  @Override
  public Object getValueAt(int row, int column) {
    CategoriaReporte reporte = detalleList.get(row);
    switch (column) {
      case 0:
        // The filter column is always empty.
        return null;
      case 1:
        return reporte.getDescripcion();
      case 2:
        return reporte.isSelected();
      default:
        return null;
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    // Edits are ignored until changeRow has chosen a group.
    if (column == 2 && dataobject != null) {
      CategoriaReporte reporte = detalleList.get(row);
      GrupoUsuarios grupo = (GrupoUsuarios) dataobject.getObject();
      boolean selected = (boolean) value;
      reporte.setSelected(selected);
      // The string is rebuilt from all rows, not only the toggled one.
      String reportes = getReportes();
      grupo.setReportes(reportes);
      dataobject.setState(DataState.UPDATE);
      fireTableCellUpdated(row, column);
    }
  }

  @Override
  public void cargarDatos(){
    clearData();
    gruposList = new ArrayList<>();
  }

  @Override
  public void Save() {
    for (GrupoUsuarios grupo : gruposList) {
      // An empty report string is stored as null.
      if(grupo.getReportes() != null && grupo.getReportes().isEmpty()){
        grupo.setReportes(null);
      }
      DBM.getJpaController(GrupoUsuarios.class).edit(grupo);
    }
  }

  /**
   * Left empty so rows cannot be added or removed through the base class; the row set comes only
   * from obtenerPermisos.
   */
  @Override
  public void addRow(Object object, DataState state, String filtro) {
  }

  @Override
  public void removeRow(int row) {
  }

  public void changeRow(StructTable object) {
    dataobject = object;
    GrupoUsuarios grupo = (GrupoUsuarios) dataobject.getObject();
    boolean flag =false;
    // Equality check keeps each group in the save list once, however often it is shown.
    for(GrupoUsuarios grupous : gruposList){
      if(grupous.equals(grupo)){
        flag =true;
        break;
      }
    }
    if(!flag){
      gruposList.add(grupo);
    }

    // The group's current reports are flattened into the same "category.report" labels used in
    // detalleList, so rows can be matched by text.
    ReportesList reportes = new ReportesList();
    reportes.setReportesGrupo(grupo);
    List<String> reportlist = new ArrayList<>();
    for (CategoriaReporte categoria : reportes.getCategoriasList()) {
      for (CategoriaReporte reporte : categoria.getReportesList()) {
        reportlist.add(categoria.getDescripcion() + "." + reporte.getDescripcion());
      }
    }
    for (CategoriaReporte categoria : detalleList) {
      categoria.setSelected(false);
      for (int index = 0; index < reportlist.size(); index++) {
        if (categoria.getDescripcion().equals(reportlist.get(index))) {
          categoria.setSelected(true);
          // Setting index to the size ends the inner loop after the first match.
          index = reportlist.size();
        }
      }
    }
    fireTableDataChanged();
  }

  private void obtenerPermisos() {
    detalleList = new ArrayList<>();
    ReportesList reporteslist = new ReportesList();
    List<CategoriaReporte> datalist = reporteslist.getDataList();
    for (CategoriaReporte categoria : datalist) {
      if (categoria.getReportesList() != null) {
        for (CategoriaReporte reporte : categoria.getReportesList()) {
          // Each entry keeps its category code and the report's value; getReportes adds these
          // values up per code.
          detalleList.add(new CategoriaReporte(categoria.getDescripcion() + "." + reporte.getDescripcion(), categoria.getCodigo(), reporte.getValue()));
        }
      }
    }
  }

  public List<CategoriaReporte> getPermisosList() {
    return detalleList;
  }

  /**
   * Adds up the values of selected rows that share a code and writes the code followed by the sum,
   * with commas between codes; selected rows A/1, A/4 and B/2 give "A5,B2". This relies on rows of
   * one category being adjacent, which obtenerPermisos ensures; with nothing selected the result
   * is "".
   */
  private String getReportes() {
    String reportes = "";
    String codigo = "";
    int value = 0;
    for (CategoriaReporte reporte : detalleList) {
      if (reporte.isSelected()) {
        if (!codigo.isEmpty()) {
          if (!reporte.getCodigo().equals(codigo)) {
            reportes += codigo + value + ",";
            value = 0;
          }
        }
        value = value + reporte.getValue();
        codigo = reporte.getCodigo();
      }
    }
    if (value > 0) {
      reportes += codigo + value;
    }
    return reportes;
  }

}
