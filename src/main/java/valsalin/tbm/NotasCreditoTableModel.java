/*
 * Presents credit notes, which are payment documents of type NOTA_CREDITO, as rows with date,
 * document, number and amount, plus a fifth Boolean selection column when built with check true.
 * Each of the three loaders clears the rows and the shared entity manager, then fills the table:
 * notes with a positive net balance in a cash box, notes tied to one cash operation, or
 * in-circulation notes matching a client and number. The select flag is stored on each document,
 * so getMontoCheck totals only ticked rows and getMonto totals all of them.
 */
package valsalin.tbm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Cajas;
import valsalin.ent.Clientes;
import valsalin.ent.DocumentosPago;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoEstadoDoc;

public class NotasCreditoTableModel extends DynamicTableModel {

  /**
   * check decides at construction whether the selection column exists; isCheck is reset by every
   * setValueAt and becomes true only when column 4 was edited.
   */
  boolean check, isCheck;

  public NotasCreditoTableModel(boolean check) {
    setVarList(DocumentosPago.class, DBM.getDataBaseManager(), false);
    this.check = check;
    isCheck = false;
    if (check) {
      columnNames = new String[5];
      columnNames[4] = "Seleccion";
    } else {
      columnNames = new String[4];
    }
    columnNames[0] = "Fecha";
    columnNames[1] = "Documento";
    columnNames[2] = "Numero";
    columnNames[3] = "Monto";
    columnTitles = columnNames;
    setIdKey("idmovbanco");
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return !isReadOnly() && check && column == 4;
  }

  @Override
  public Class<?> getColumnClass(int column) {
    switch (column) {
      case 0:
        return Date.class;
      case 2:
        return Long.class;
      case 3:
        return Double.class;
      case 4:
        return Boolean.class;
      default:
        return String.class;
    }
  }

  @Override
  public Object getValueAt(int row, int column) {
    DocumentosPago notac = (DocumentosPago) dataList.get(row).getObject();
    switch (column) {
      case 0:
        return notac.getFecha();
      case 1:
        if (notac.getDocumento() != null) {
          return notac.getDocumento().toString();
        }
        return null;
      case 2:
        return notac.getNumero();
      case 3:
        return notac.getMonto();
      case 4:
        return notac.isSelect();
      default:
        return null;
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    DocumentosPago notac = (DocumentosPago) dataList.get(row).getObject();
    // Reset before the switch, so a listener that reads isCheck during fireTableCellUpdated can
    // tell a selection toggle from any other edit.
    isCheck = false;
    switch (column) {
      case 2:
        // A null or non-numeric value throws here, before the row is marked as updated.
        notac.setNumero(Long.parseLong(value.toString()));
        setUpdate(row);
        fireTableCellUpdated(row, column);
        break;
      case 4:
        notac.setSelect((Boolean) value);
        setUpdate(row);
        isCheck = true;
        fireTableCellUpdated(row, column);
        break;
    }
  }

  /**
   * A document that equals one already listed is skipped, so adding the same note twice leaves one
   * row; new rows get state NONE, so they are not treated as new records.
   */
  public void addNota(DocumentosPago notac) {
    for (StructTable data : dataList) {
      DocumentosPago docpago = (DocumentosPago) data.getObject();
      if (docpago.equals(notac)) {
        return;
      }
    }
    addRow(notac, DataState.NONE);
  }

  public void cargarDatos(Cajas caja) {
    clearData();
    // Clearing the persistence context detaches cached entities, so the query returns database
    // state rather than copies edited earlier.
    DBM.getEntityManager().clear();
    // Groups cash movements by document and keeps those whose summed ingreso minus egreso is
    // positive; a note with movements of +500 and -200 nets 300 and is listed, while one with +500
    // and -500 nets 0 and is dropped.
    Query qr = DBM.getEntityManager().createQuery("SELECT m.iddocpago FROM MovCaja m "
            + "WHERE m.iddocpago IS NOT NULL AND "
            + "m.idcaja = :caja AND "
            + "m.iddocpago.tipo = :tipo "
            + "GROUP BY m.iddocpago HAVING SUM(m.ingreso - m.egreso) > 0", DocumentosPago.class);
    qr.setParameter("caja", caja);
    qr.setParameter("tipo", TipoDocPago.NOTA_CREDITO.getValue());
    List<DocumentosPago> notasclist = qr.getResultList();
    for (DocumentosPago notac : notasclist) {
      notac.setSelect(false);
      addRow(notac, DataState.NONE);
    }
  }

  public void cargarDatos(OperacionesCaja operacion) {
    clearData();
    DBM.getEntityManager().clear();
    // There is no grouping here, so a note referenced by several movements of the operation
    // appears once per movement, in movement id order.
    Query qr = DBM.getEntityManager().createQuery("SELECT m.iddocpago FROM MovCaja m "
            + "WHERE m.iddocpago IS NOT NULL AND "
            + "m.idoperacion = :operacion AND "
            + "m.idcaja = :caja AND "
            + "m.iddocpago.tipo = :tipo "
            + "ORDER BY m.idmovcaja", DocumentosPago.class);
    qr.setParameter("operacion", operacion);
    qr.setParameter("caja", operacion.getCaja());
    qr.setParameter("tipo", TipoDocPago.NOTA_CREDITO.getValue());
    List<DocumentosPago> notasclist = qr.getResultList();
    for (DocumentosPago notac : notasclist) {
      // Notes already used by this operation are loaded pre-ticked.
      notac.setSelect(true);
      addRow(notac, DataState.NONE);
    }
  }

  public void getNota(Clientes cliente, Long numero) {
    clearData();
    DBM.getEntityManager().clear();
    // Matches only notes of this client and number that are still in CIRCULACION state.
    Query qr = DBM.getEntityManager().createQuery("SELECT n FROM DocumentosPago n "
            + "WHERE n.idcliente = :cliente AND "
            + "n.numero = :numero AND "
            + "n.tipo = :tipo AND "
            + "n.estado = :estado", DocumentosPago.class);
    qr.setParameter("cliente", cliente);
    qr.setParameter("numero", numero);
    qr.setParameter("tipo", TipoDocPago.NOTA_CREDITO.getValue());
    qr.setParameter("estado", TipoEstadoDoc.CIRCULACION.getValue());
    List<DocumentosPago> notasclist = qr.getResultList();
    for (DocumentosPago notac : notasclist) {
      notac.setSelect(false);
      addRow(notac, DataState.NONE);
    }
  }

  /**
   * Clears the rows and passes fixed estado and tipo values plus the current time for fecha to
   * setParameterField.
   */
  public void inicializarDatos() {
    clearData();
    setParameterField("estado", TipoEstadoDoc.CIRCULACION.getValue());
    setParameterField("tipo", TipoDocPago.NOTA_CREDITO.getValue());
    setParameterField("fecha", Calendar.getInstance().getTime());
  }

  /**
   * Sums every row; an empty table gives 0.
   */
  public double getMonto() {
    double monto = 0;
    List<DocumentosPago> notasclist = getDataList();
    for (DocumentosPago notac : notasclist) {
      monto += notac.getMonto();
    }
    return monto;
  }

  /**
   * Sums ticked rows only; rows of 100 (ticked) and 50 (unticked) give 100.
   */
  public double getMontoCheck() {
    double monto = 0;
    List<DocumentosPago> notasclist = getDataList();
    for (DocumentosPago notac : notasclist) {
      if (notac.isSelect()) {
        monto += notac.getMonto();
      }
    }
    return monto;
  }

  public boolean isCheck() {
    return isCheck;
  }
}
