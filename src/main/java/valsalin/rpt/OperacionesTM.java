/*
 * Lists operation movements of one transaction type over a date range, as a read-only Swing table.
 * cargarDatos matches the tipo given at construction against each operation's type and orders
 * results by the cash operation's date and the movement id. Box, date, document and number come
 * from the movement's cash operation, the description from the operation, and the amount from the
 * movement itself.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.com.DBM;
import valsalin.ent.MovOperacion;
import valsalin.enu.TipoTransaccion;

public class OperacionesTM extends AbstractTableModel {

   protected String[] columnNames = new String[6];
   List<MovOperacion> dataList;
   /**
    * Fixed at construction and used only as the query filter in cargarDatos.
    */
   private final TipoTransaccion tipo;

   public OperacionesTM(TipoTransaccion tipo) {
      columnNames[0] = "Caja";
      columnNames[1] = "Fecha";
      columnNames[2] = "Documento";
      columnNames[3] = "Numero";
      columnNames[4] = "Descripcion";
      columnNames[5] = "Monto";
      dataList = new ArrayList<>();
      this.tipo = tipo;
   }

   public String getColumnName(int column) {
      // A negative index gets an empty title instead of indexing the array.
      if (column < 0) {
         return "";
      } else {
         return columnNames[column];
      }
   }

   public boolean isCellEditable(int row, int column) {
      return false;
   }

   public Class getColumnClass(int column) {
      switch (column) {
         case 0:
         case 2:
         case 4:
            return String.class;
         case 1:
            return Date.class;
         case 3:
            return Long.class;
         case 5:
            return Double.class;
         default:
            // Indexes outside 0 to 5 get no class.
            return null;
      }
   }

   public Object getValueAt(int row, int column) {
      MovOperacion movoperacion = dataList.get(row);
      switch (column) {
         case 0:
            return movoperacion.getOperacionCaja().getCaja().getDescripcion();
         case 1:
            return movoperacion.getOperacionCaja().getFecha();
         case 2:
            return movoperacion.getOperacionCaja().getDocumento().getDescripcion();
         case 3:
            return movoperacion.getOperacionCaja().getNumero();
         case 4:
            return movoperacion.getOperacion().getDescripcion();
         case 5:
            return movoperacion.getMonto();
         default:
            return null;
      }
   }

   public void setValueAt(Object value, int row, int column) {

   }

   public int getRowCount() {
      return dataList.size();
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public void cargarDatos(Date fecha1, Date fecha2) {
      // Clearing the persistence context keeps a reload from returning entities cached by an
      // earlier query; the result list replaces dataList.
      DBM.getEntityManager().clear();
      Query qr = DBM.getEntityManager().createQuery(
              "SELECT m FROM MovOperacion m WHERE "
              + "m.idoperacion.tipo = :tipo AND "
              + "m.idoperacioncaja.fecha BETWEEN :fechaini AND :fechafin "
              + "ORDER BY m.idoperacioncaja.fecha, m.idmovoperacion", MovOperacion.class);
      qr.setParameter("fechaini", fecha1);
      qr.setParameter("fechafin", fecha2);
      // The type is compared by its getValue result, not by the enum itself.
      qr.setParameter("tipo", tipo.getValue());
      dataList = qr.getResultList();
   }

}
