/*
 * Builds a read-only Swing table of cash-box movements with a running balance per box. cargarDatos
 * is the only method that fills it: it queries MovCaja rows for a date range and turns each into a
 * DetalleMovimiento. The query covers every box, one box, or the movements of one box that come
 * before a given operation. Before a box's first movement it inserts an opening "Saldo Anterior"
 * row seeded from Tools.getSaldoCajaAnt, then adds ingreso minus egreso row by row. getValueAt and
 * getRowCount read the resulting detalleList, so the table is empty until cargarDatos has run.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import valsalin.bns.DetalleMovimiento;
import valsalin.com.DBM;
import valsalin.ent.Cajas;
import valsalin.ent.MovCaja;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoDocPago;
import valsalin.utl.Tools;

public class MovCajaTM extends AbstractTableModel {

   /**
    * Nine column titles, indexed by the same numbers that getValueAt and getColumnClass switch on.
    */
   protected String[] columnNames = new String[9];
   /**
    * Rows built by cargarDatos, in query order with opening-balance rows interleaved; each load
    * replaces it with a new list.
    */
   List<DetalleMovimiento> detalleList;

   public MovCajaTM() {
      columnNames[0] = "Caja";
      columnNames[1] = "Fecha";
      columnNames[2] = "Documento de Caja";
      columnNames[3] = "Descripcion";
      columnNames[4] = "Cod.Operacion";
      columnNames[5] = "Forma de Pago";
      columnNames[6] = "Ingreso";
      columnNames[7] = "Egreso";
      columnNames[8] = "Saldo";
      detalleList = new ArrayList<>();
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

   /**
    * Column 1 holds dates and columns 6 to 8 hold amounts, so the table can pick date and number
    * renderers; every other column is text.
    */
   public Class getColumnClass(int column) {
      switch (column) {
         case 0:
         case 2:
         case 3:
         case 4:
         case 5:
            return String.class;
         case 1:
            return Date.class;
         case 6:
         case 7:
            return Double.class;
         case 8:
            return Double.class;
         default:
            return String.class;
      }
   }

   public Object getValueAt(int row, int column) {
      DetalleMovimiento detalle = detalleList.get(row);
      switch (column) {
         case 0:
            return detalle.getCuenta();
         case 1:
            return detalle.getFecha();
         case 2:
            if (detalle.getDocumento() != null) {
               return detalle.getDocumento() + " No. " + detalle.getNumero();
            } else {
               return null;
            }
         case 3:
            return detalle.getDescripcion();
         case 4:
            return detalle.getCodigoOp();
         case 5:
            return detalle.getFormaPago();
         case 6:
            return detalle.getIngreso();
         case 7:
            return detalle.getEgreso();
         case 8:
            return detalle.getSaldo();
         default:
            return null;
      }
   }

   public void setValueAt(Object value, int row, int column) {

   }

   public int getRowCount() {
      return detalleList.size();
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public void cargarDatos(OperacionesCaja operacion) {
      // Uses the operation's own date as both ends of the range, so only that day's movements
      // recorded before the operation are loaded.
      cargarDatos(operacion.getFecha(), operacion.getFecha(), null, operacion);
   }

   public void cargarDatos(Date fecha1, Date fecha2) {
      cargarDatos(fecha1, fecha2, null, null);
   }
   
   /**
    * When operacion is given, caja is ignored and the box comes from the operation; passing
    * neither loads every box in the range.
    */
   public void cargarDatos(Date fecha1, Date fecha2, Cajas caja, OperacionesCaja operacion) {
      // saldo is the running balance and idanterior the box being accumulated; since idanterior
      // starts at 0, the first movement opens a box unless that box's id is 0.
      double saldo = 0.0d;
      int idanterior = 0;
      // Clearing the persistence context makes the query read current database values instead of
      // entities cached by an earlier load.
      DBM.getEntityManager().clear();
      detalleList = new ArrayList<>();
      Query qr;
      if (operacion != null) {
         // Keeps only movements of the operation's box whose operation id is lower than the given
         // one.
         qr = DBM.getEntityManager().createQuery(
                 "SELECT m FROM MovCaja m WHERE "
                 + "m.idcaja = :caja AND "
                 + "m.fecha BETWEEN :fechaini AND :fechafin AND "
                 + "m.idoperacion.idoperacion < :idoperacion "
                 + "ORDER BY m.fecha, m.idmovcaja", MovCaja.class);
         qr.setParameter("caja", operacion.getCaja());
         qr.setParameter("idoperacion", operacion.getIdoperacion());
      } else if (caja == null) {
         // Orders by box first so each box's movements are contiguous, which the box-change check
         // in the loop needs in order to emit one opening row per box.
         qr = DBM.getEntityManager().createQuery(
                 "SELECT m FROM MovCaja m WHERE "
                 + "m.fecha BETWEEN :fechaini AND :fechafin "
                 + "ORDER BY m.idcaja, m.fecha, m.idmovcaja", MovCaja.class);
      } else {
         qr = DBM.getEntityManager().createQuery(
                 "SELECT m FROM MovCaja m WHERE "
                 + "m.idcaja = :caja AND "
                 + "m.fecha BETWEEN :fechaini AND :fechafin "
                 + "ORDER BY m.fecha, m.idmovcaja", MovCaja.class);
         qr.setParameter("caja", caja);
      }
      qr.setParameter("fechaini", fecha1);
      qr.setParameter("fechafin", fecha2);
      List<MovCaja> resultList = qr.getResultList();
      if (!resultList.isEmpty()) {
         for (MovCaja movcaja : resultList) {
            // A change of box restarts the balance. If Tools.getSaldoCajaAnt returns 100 for the
            // box, a movement with ingreso 50 and then one with egreso 20 show balances of 150 and
            // 130 after the opening row.
            if (idanterior != movcaja.getCaja().getIdcaja()) {
               idanterior = movcaja.getCaja().getIdcaja();
               saldo = Tools.getSaldoCajaAnt(movcaja.getCaja(), movcaja.getFecha());
               DetalleMovimiento detallemov = new DetalleMovimiento();
               if (movcaja.getOperacion() != null && movcaja.getOperacion().getTransaccion() != null) {
                  detallemov.setTipo(movcaja.getOperacion().getTransaccion().getDescripcion());
               }
               detallemov.setCuenta(movcaja.getCaja().getDescripcion());
               detallemov.setDescripcion("Saldo Anterior");
               detallemov.setFecha(movcaja.getFecha());
               detallemov.setSaldo(saldo);
               detalleList.add(detallemov);
            }
            DetalleMovimiento detallemov = new DetalleMovimiento();
            detallemov.setCuenta(movcaja.getCaja().getDescripcion());
            if (movcaja.getOperacion() != null && movcaja.getOperacion().getTransaccion() != null) {
               detallemov.setTipo(movcaja.getOperacion().getTransaccion().getDescripcion());
            }
            if (movcaja.getOperacion() != null && movcaja.getOperacion().getDocumento() != null) {
               detallemov.setDocumento(movcaja.getOperacion().getDocumento().getDescripcion());
               detallemov.setNumero(movcaja.getOperacion().getNumero());
            }
            // The payment form defaults to cash, and a payment document overrides it. A credit
            // note shows as its document and number; any other kind shows as kind, entity and
            // number.
            detallemov.setFormaPago("EFECTIVO");
            if (movcaja.getDocPago() != null) {
               if (movcaja.getDocPago().getTipo() == TipoDocPago.NOTA_CREDITO) {
                  detallemov.setFormaPago(movcaja.getDocPago().getDocumento().getDescripcion() + " No. " + movcaja.getDocPago().getNumero());
               } else {
                  detallemov.setFormaPago(movcaja.getDocPago().getTipo() + " " + movcaja.getDocPago().getEntidad().getDescripcion() + " No. " + movcaja.getDocPago().getNumero());
               }
            }
            if (movcaja.getOperacion() != null && movcaja.getOperacion().getTransaccion() != null) {
               detallemov.setCodigoOp(movcaja.getOperacion().getTransaccion().getCodigo());
            }
            detallemov.setDescripcion(movcaja.getDescripcion());
            detallemov.setFecha(movcaja.getFecha());
            detallemov.setIngreso(movcaja.getIngreso());
            detallemov.setEgreso(movcaja.getEgreso());
            // The balance carries over within the box: each row adds its ingreso and subtracts its
            // egreso from the previous row's balance.
            saldo += movcaja.getIngreso() - movcaja.getEgreso();
            detallemov.setSaldo(saldo);
            detalleList.add(detallemov);
         }
      }
   }

}
