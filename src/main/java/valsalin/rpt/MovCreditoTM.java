/*
 * Builds a read-only report table of credit-account movements on top of DynamicTableModel, with
 * one row per MovCuenta. The constructor chooses 17, 18 or 19 columns depending on which extra
 * interest descriptions Sistema provides. cargarDatos queries the movements of a date range and
 * adds each one as a row. getValueAt derives every amount from the movement's DetalleMovCuenta
 * lines through getMonto, rounded through a two-decimal format, and lists the installments
 * involved through getCuota.
 */
package valsalin.rpt;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.tools.utl.NsrTools;

import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.MovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;

public class MovCreditoTM extends DynamicTableModel {

   private DecimalFormat df;
   private Date fecha;

   public MovCreditoTM() {
      setVarList(MovCuenta.class, DBM.getDataBaseManager(), false);
      // Both extra interest titles must be set to get 19 columns, and only the second gives 18.
      // Any other case, including only the third being set, gives 17 with a single "Intereses"
      // column. The last five titles are the same in all three layouts.
      if (Sistema.getInstance().getInteres2Descrip() != null && Sistema.getInstance().getInteres3Descrip() != null) {
         columnNames = new String[]{"No.", "Caja", "Fecha", "Numero", "Documento", "# de Cuenta", "Nombre", "Linea de Credito", "Fondos", "Cuota", "Abono a Capital", "Intereses Ordinarios",
            Sistema.getInstance().getInteres2Descrip(), Sistema.getInstance().getInteres3Descrip(), "Descuento", "Mora", "Seguros", "Otros", "TOTAL"};
      } else if (Sistema.getInstance().getInteres2Descrip() != null) {
         columnNames = new String[]{"No.", "Caja", "Fecha", "Numero", "Documento", "# de Cuenta", "Nombre", "Linea de Credito", "Fondos", "Cuota", "Abono a Capital", "Intereses Ordinarios",
            Sistema.getInstance().getInteres2Descrip(), "Descuento", "Mora", "Seguros", "Otros", "TOTAL"};
      } else {
         columnNames = new String[]{"No.", "Caja", "Fecha", "Numero", "Documento", "# de Cuenta", "Nombre", "Linea de Credito", "Fondos", "Cuota", "Abono a Capital", "Intereses", "Descuento", "Mora", "Seguros", "Otros", "TOTAL"};
      }
      columnTitles = columnNames;
      // Each amount passes through this pattern so cells show two decimals; for example 12.3456
      // formats as "12.35" before NsrTools.convertDouble reads it back.
      df = new DecimalFormat("0.00");
   }

   public boolean isCellEditable(int row, int column) {
      return false;
   }

   /**
    * Column 0 is a row counter, 2 a date and 3 the operation number. Columns 1 and 4 to 9,
    * including the installment list in 9, are text, and every later column is an amount.
    */
   public Class getColumnClass(int column) {
      switch (column) {
         case 0:
            return Integer.class;
         case 1:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
            return String.class;
         case 2:
            return Date.class;
         case 3:
            return Long.class;
         default:
            return Double.class;
      }
   }

   @Override
   public Object getValueAt(int row, int column) {
      // Each row wraps a MovCuenta in a StructTable. The account's solicitud definition is cast to
      // DefinicionCredito for the credit line and fund columns.
      MovCuenta movcuenta = (MovCuenta) ((StructTable) dataList.get(row)).getObject();
      DefinicionCredito definicion = (DefinicionCredito) movcuenta.getCuenta().getSolicitud().getDefinicion();
      switch (column) {
         case 0:
            // One-based sequence number, derived from the row position rather than stored.
            return row + 1;
         case 1:
            return movcuenta.getOperacionCaja().getCaja().getDescripcion();
         case 2:
            return movcuenta.getOperacionCaja().getFecha();
         case 3:
            return movcuenta.getOperacionCaja().getNumero();
         case 4:
            return movcuenta.getOperacionCaja().getDocumento().getDescripcion();
         case 5:
            return movcuenta.getCuenta().getNumero();
         case 6:
            return movcuenta.getCuenta().getSolicitud().getCliente().toString();
         case 7:
            return definicion.getDestino().getDescripcion();
         case 8:
            return definicion.getOrigen().getDescripcion();
         case 9:
            return getCuota(movcuenta.getDetalleMovCuentaList());
         case 10:
            return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.CAPITAL)));
         case 11:
            return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.INTERES)));
         // Columns after 11 vary with the layout, so the fixed trailing columns are found by
         // distance from the end; with 19 columns, 14 is Descuento and 18 is TOTAL. The remaining
         // columns 12 and 13 are matched by title against the second interest description, and any
         // other column is read as the third interest.
         default:
            if (column == columnNames.length - 5) {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.DESCUENTO)));
            } else if (column == columnNames.length - 4) {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.MORA)));
            } else if (column == columnNames.length - 3) {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.SEGURO)));
            } else if (column == columnNames.length - 2) {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.OTROS)));
            } else if (column == columnNames.length - 1) {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), null)));
            } else if (columnNames[column].equals(Sistema.getInstance().getInteres2Descrip())) {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.INTERES_2)));
            } else {
               return NsrTools.convertDouble(df.format(getMonto(movcuenta.getDetalleMovCuentaList(), TipoAmortizacion.INTERES_3)));
            }
      }
   }

   public void setValueAt(Object value, int row, int column) {
   }

   @Override
   public void clearData() {
      super.clearData();
   }

   /**
    * Lists installment numbers as they rise through the detail lines, skipping repeats and lower
    * numbers. Lines for installments 1, 1, 2, 3 give "1, 2, 3", while 2 then 1 gives "2". Numbers
    * of 0 or less never appear, and an empty list gives an empty string.
    */
   private String getCuota(List<DetalleMovCuenta> detalle) {
      String cuota = "";
      short numcuota = 0;
      for (DetalleMovCuenta data : detalle) {
         if (numcuota != data.getCuota() && data.getCuota() > numcuota) {
            numcuota = data.getCuota();
            if ("".equals(cuota)) {
               cuota = Short.toString(data.getCuota());
            } else {
               cuota = cuota + ", " + Short.toString(data.getCuota());
            }
         }
      }
      return cuota;
   }

   /**
    * Net amount (ingreso minus egreso) of the lines of the given type. A null type sums every line
    * except discounts, so capital 100, interest 10 and a discount of 5 give a TOTAL of 110.
    */
   private double getMonto(List<DetalleMovCuenta> detalle, TipoAmortizacion tipo) {
      double monto = 0.0d;
      for (DetalleMovCuenta data : detalle) {
         if (tipo != null) {
            if (data.getTipo() == tipo) {
               monto += data.getIngreso() - data.getEgreso();
            }
         } else if (data.getTipo() != TipoAmortizacion.DESCUENTO) {
            monto += data.getIngreso() - data.getEgreso();
         }
      }
      return monto;
   }

   public void cargarDatos(Date fecha1, Date fecha2) {
      // Clearing the persistence context and the previous rows first makes each load start from
      // fresh database data.
      DBM.getEntityManager().clear();
      super.clearData();
      fecha = fecha2;
      // Reads only movements on accounts whose solicitud type equals the credit value, ordered by
      // operation date and number.
      Query qr = DBM.getEntityManager().createQuery(
              "SELECT m FROM MovCuenta m WHERE "
              + "m.idoperacion.fecha BETWEEN :fechaini AND :fechafin AND "
              + "m.idcuenta.idsolicitud.tipo = :tipo "
              + "ORDER BY m.idoperacion.fecha, m.idoperacion.numero", MovCuenta.class);
      qr.setParameter("fechaini", fecha1);
      qr.setParameter("fechafin", fecha2);
      qr.setParameter("tipo", TipoCuenta.CREDITO.getValue());
      List<MovCuenta> resultlist = qr.getResultList();
      for (MovCuenta movCuenta : resultlist) {
         addRow(movCuenta, DataState.NONE);
      }
   }

}
