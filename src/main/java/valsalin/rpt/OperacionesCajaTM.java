/*
 * Lists cash-box movements tied to a transaction over a date range, as a read-only Swing table.
 * The tipo given at construction decides which movements cargarDatos queries: ingreso above zero
 * for INGRESOS, egreso above zero otherwise. It also decides which of the two amounts the Monto
 * column shows, so the filter and the displayed amount match. Rows are the MovCaja entities
 * returned by the query, kept in query order.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.com.DBM;
import valsalin.ent.MovCaja;
import valsalin.enu.TipoTransaccion;

public class OperacionesCajaTM extends AbstractTableModel {

   protected String[] columnNames = new String[7];
   List<MovCaja> dataList;
   /**
    * Fixed for the model's life; any value other than INGRESOS makes this an outflow report.
    */
   private final TipoTransaccion tipo;

   public OperacionesCajaTM(TipoTransaccion tipo) {
      columnNames[0] = "Caja";
      columnNames[1] = "Fecha";
      columnNames[2] = "Documento";
      columnNames[3] = "Numero";
      columnNames[4] = "Transaccion";
      columnNames[5] = "Descripcion";
      columnNames[6] = "Monto";
      dataList = new ArrayList<>();
      this.tipo = tipo;
   }

   /**
    * A negative index gets an empty title instead of indexing the array.
    */
   public String getColumnName(int column) {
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
         case 5:
            return String.class;
         case 1:
            return Date.class;
         case 3:
            return Long.class;
         case 6:
            return Double.class;
         default:
            return String.class;
      }
   }

   public Object getValueAt(int row, int column) {
      MovCaja movcaja = dataList.get(row);
      switch (column) {
         case 0:
            return movcaja.getCaja().getDescripcion();
         case 1:
            return movcaja.getFecha();
         case 2:
            // Document and number stay empty when the movement has no operation or the operation
            // lacks them.
            if (movcaja.getOperacion() != null && movcaja.getOperacion().getDocumento() != null) {
               return movcaja.getOperacion().getDocumento().getDescripcion();
            } else {
               return null;
            }
         case 3:
            if (movcaja.getOperacion() != null && movcaja.getOperacion().getNumero() != null) {
               return movcaja.getOperacion().getNumero();
            } else {
               return null;
            }
         case 4:
            // The query returns only movements whose idoperacion.idtransaccion is set, and this
            // column and the next read through that operation.
            return movcaja.getOperacion().getTransaccion().getCodigo();
         case 5:
            return movcaja.getOperacion().getDescripcion();
         case 6:
            // Shows the same side of the movement that the query filtered on.
            if (tipo == TipoTransaccion.INGRESOS) {
               return movcaja.getIngreso();
            } else {
               return movcaja.getEgreso();
            }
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
      // Clears cached entities so each load reads current values; the result list then replaces
      // dataList entirely.
      DBM.getEntityManager().clear();
      Query qr;
      if (tipo == TipoTransaccion.INGRESOS) {
         qr = DBM.getEntityManager().createQuery(
                 "SELECT m FROM MovCaja m WHERE "
                 + "m.ingreso > 0 AND "
                 + "m.idoperacion.idtransaccion IS NOT NULL AND "
                 + "m.fecha BETWEEN :fechaini AND :fechafin "
                 + "ORDER BY m.fecha, m.idmovcaja", MovCaja.class);
      } else {
         qr = DBM.getEntityManager().createQuery(
                 "SELECT m FROM MovCaja m WHERE "
                 + "m.egreso > 0 AND "
                 + "m.idoperacion.idtransaccion IS NOT NULL AND "
                 + "m.fecha BETWEEN :fechaini AND :fechafin "
                 + "ORDER BY m.fecha, m.idmovcaja", MovCaja.class);
      }
      qr.setParameter("fechaini", fecha1);
      qr.setParameter("fechafin", fecha2);
      dataList = qr.getResultList();
   }

}
