/*
 * Edits menu permissions for a user group. The candidate permissions come from the menu bar: every
 * unselected item three levels deep becomes a template labelled "Menu.Item", keyed by the item's
 * name. addRow with state EMPTY expands one group into a row per template and ticks the ones the
 * group already has in the database. Each toggle moves a row between data states, and Save creates
 * or deletes Permisos records according to those states.
 */
package valsalin.tbm;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.bns.DetallePermisos;
import valsalin.com.DBM;
import valsalin.ent.Permisos;

public class PermisosTableModel extends DynamicTableModel {

  List<DetallePermisos> detalleList;

  public PermisosTableModel(JMenuBar jMenuBar) {
    setVarList(DetallePermisos.class, DBM.getDataBaseManager(), true);
    columnNames = new String[3];
    columnNames[0] = "filtro";
    columnNames[1] = "Descripcion";
    columnNames[2] = "Seleccion";
    columnTitles = columnNames;
    setIdKey("idpermiso");
    obtenerPermisos(jMenuBar);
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
  public Object getValueAt(int row, int column) {
    DetallePermisos detalle = (DetallePermisos) dataList.get(row).getObject();
    switch (column) {
      case 0:
        return dataList.get(row).getIdfiltro();
      case 1:
        return detalle.getDescripcion();
      case 2:
        return detalle.isSelected();
      default:
        return null;
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    if (column == 2) {
      DetallePermisos detalle = (DetallePermisos) dataList.get(row).getObject();
      boolean selected = (boolean) value;
      detalle.setSelected(selected);

      // NONE (stored and ticked) becomes UPDATE when unticked and returns to NONE when ticked
      // again; EMPTY becomes NEW when ticked and returns to EMPTY when unticked, so toggling twice
      // leaves nothing for Save to do.
      if (!selected && dataList.get(row).getState() == DataState.NONE) {
        dataList.get(row).setState(DataState.UPDATE);
      } else if (selected && dataList.get(row).getState() == DataState.UPDATE) {
        dataList.get(row).setState(DataState.NONE);
      } else if (selected && dataList.get(row).getState() == DataState.EMPTY) {
        dataList.get(row).setState(DataState.NEW);
      } else if (!selected && dataList.get(row).getState() == DataState.NEW) {
        dataList.get(row).setState(DataState.EMPTY);
      }
      fireTableCellUpdated(row, column);
    }
  }

  @Override
  public void cargarDatos(){
    clearData();
  }

  @Override
  public void Save() {
    for (int i = 0; i < dataList.size(); i++) {
      Permisos permiso = ((DetallePermisos) dataList.get(i).getObject()).getPermiso();
      // NEW rows are persisted and become NONE.
      if (dataList.get(i).getState() == DataState.NEW) {
        DBM.getJpaController(Permisos.class).create(permiso);
        dataList.get(i).setState(DataState.NONE);
      } else if (dataList.get(i).getState() == DataState.UPDATE) {
        // UPDATE rows have their stored permission deleted by id and replaced with an unsaved copy
        // of the same key and group; the row turns EMPTY, so ticking it again yields NEW.
        int idpermiso = permiso.getIdpermiso();
        DBM.getJpaController(Permisos.class).destroy(idpermiso);
        Permisos nuevo = new Permisos();
        nuevo.setPermiso(permiso.getPermiso());
        nuevo.setGrupo(permiso.getGrupo());
        ((DetallePermisos) dataList.get(i).getObject()).setPermiso(nuevo);
        dataList.get(i).setState(DataState.EMPTY);
      }
    }
  }

  @Override
  public void addRow(Object object, DataState state, String filtro) {
    DetallePermisos newdetalle = (DetallePermisos) object;
    if (state == DataState.EMPTY) {
      List<Permisos> permisosList = new ArrayList<>();
      // A group without an id has no stored permissions, so all of its rows start unticked as
      // EMPTY.
      if (newdetalle.getPermiso().getGrupo().getIdgrupo() != null) {
        Query qr = DBM.getEntityManager().createQuery("SELECT p FROM Permisos p "
                + "WHERE p.idgrupo = :grupo", Permisos.class);
        qr.setParameter("grupo", newdetalle.getPermiso().getGrupo());
        permisosList = qr.getResultList();
      }
      for (DetallePermisos detallepermiso : detalleList) {
        DetallePermisos detalle = new DetallePermisos();
        detalle.setDescripcion(detallepermiso.getDescripcion());
        detalle.setPermiso(new Permisos());
        detalle.getPermiso().setPermiso(detallepermiso.getPermiso().getPermiso());
        detalle.getPermiso().setGrupo(((DetallePermisos) object).getPermiso().getGrupo());
        DataState datastate = DataState.EMPTY;
        for (int index = 0; index < permisosList.size(); index++) {
          Permisos permiso = permisosList.get(index);
          // Matching is by permission key; the first match wins, and setting index to the size
          // ends the loop.
          if (permiso.getPermiso().equals(detallepermiso.getPermiso().getPermiso())) {
            detalle.setPermiso(permiso);
            detalle.setSelected(true);
            datastate = DataState.NONE;
            index = permisosList.size();
          }
        }
        super.addRow(detalle, datastate,filtro);
      }
    }
  }

  /**
   * Expects the menu bar to be exactly three levels deep, with menus, then submenus, then items;
   * any other component at those levels fails the cast.
   */
  private void obtenerPermisos(JMenuBar jMenuBar) {
    detalleList = new ArrayList<>();
    MenuElement[] mtasks = jMenuBar.getSubElements();
    for (MenuElement mtask : mtasks) {
      JMenu task = (JMenu) mtask;
      Component[] mbands = task.getMenuComponents();
      for (Component mband : mbands) {
        JMenu band = (JMenu) mband;
        Component[] mbuttons = band.getMenuComponents();
        for (Component mbutton : mbuttons) {
          JMenuItem button = (JMenuItem) mbutton;
          // Items in the selected state are left out of the template list.
          if (!button.isSelected()) {
            DetallePermisos detalle = new DetallePermisos();
            detalle.setDescripcion(task.getText() + "." + button.getText().trim());
            detalle.setPermiso(new Permisos());
            detalle.getPermiso().setPermiso(button.getName());
            detalleList.add(detalle);
          }
        }
      }
    }
  }

  public List<DetallePermisos> getPermisosList() {
    return detalleList;
  }
}
