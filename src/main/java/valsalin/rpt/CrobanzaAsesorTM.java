/*
 * Builds a read-only collections table of credits that have arrears, either for one given account
 * or for enabled credit accounts, optionally filtered to one advisor. cargarDatos works out each
 * account's outstanding capital from summed capital payments and skips accounts that are fully
 * paid. It gets per-installment balances from Tools, choosing the method by amortization type and
 * factor, and totals the arrears amount and days. When arrears are positive it builds a
 * DetalleCobranza whose cuota is the sum of the installments due up to the cut-off. Rows live in
 * dataList, which each load replaces, and getValueAt reads them back with null guards on client
 * fields.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import nescer.tools.utl.NsrTools;

import valsalin.bns.DetalleCobranza;
import valsalin.bns.ListCuotas;
import valsalin.com.DBM;
import valsalin.ent.Asesores;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoCuota;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoFactor;
import valsalin.enu.TipoPeriodo;
import valsalin.utl.Tools;

/**
 * Table model for a list of DetalleCobranza.
 */
public class CrobanzaAsesorTM extends AbstractTableModel {
    /**
     * getColumnCount returns this array's length, so titles and column count stay in step.
     */
    protected String[] columnNames = new String[16];
    /**
     * Replaced rather than cleared on each load; getDetalleList hands out this same list.
     */
    List<DetalleCobranza> dataList;

    public CrobanzaAsesorTM() {
        columnNames[0] = "No.";
        columnNames[1] = "Nombre del Cliente";
        columnNames[2] = "No.Crédito";
        columnNames[3] = "Monto";
        columnNames[4] = "Capital";
        columnNames[5] = "Saldo Capital";
        columnNames[6] = "Fecha Crédito";
        columnNames[7] = "Cuota";
        columnNames[8] = "Plazo";
        columnNames[9] = "Fecha Pago";
        columnNames[10] = "Telefono";
        columnNames[11] = "Municipio";
        columnNames[12] = "Direccion";
        columnNames[13] = "Estado";
        columnNames[14] = "Abono";
        columnNames[15] = "Asesor";
        dataList = new ArrayList<DetalleCobranza>();
    }

    @Override
    public String getColumnName(int col) {
        // A negative index gives an empty title, while an index of 16 or more throws.
        return col >= 0 ? columnNames[col] : "";
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Column 14 is Integer because it holds numAbonos, which cargarDatos fills first with days
        // in arrears and then with an installment number.
        switch (columnIndex) {
            case 0:
            case 8:
            case 14:
                return Integer.class;
            case 3:
            case 4:
            case 5:
            case 7:
                return Double.class;
            case 6:
            case 9:
                return Date.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        DetalleCobranza detalle = dataList.get(row);
        if (detalle != null) {
            switch (column) {
                case 0:
                    // count
                    return row + 1;
                case 1:
                    // nombre cliente
                    return detalle.getCliente().toString();
                case 2:
                    // numero cuenta
                    return detalle.getNumCuenta();
                case 3:
                    // monto
                    return detalle.getMonto();
                case 4:
                    // capital
                    return detalle.getCapital();
                case 5:
                    // saldo capital
                    return detalle.getSaldoCapital();
                case 6:
                    // fecha credito
                    return detalle.getFechaIng();
                case 7:
                    // cuota
                    return detalle.getCuota();
                case 8:
                    // plazo
                    return detalle.getPlazo();
                case 9:
                    // fecha de pago
                    return detalle.getFechaPago();
                case 10:
                    // telefono
                    if (detalle.getCliente() != null) {
                        return detalle.getCliente().getTelefono();
                    }
                    return null;
                case 11:
                    // municipio
                    if (detalle.getCliente() != null && detalle.getCliente().getLocalidad() != null) {
                        if (detalle.getCliente().getLocalidad().getIdraiz() != null) {
                            return detalle.getCliente().getLocalidad().getDescripcion() + " " + detalle.getCliente().getLocalidad().getIdraiz().getDescripcion();
                        }
                        return detalle.getCliente().getLocalidad().getDescripcion();
                    }
                    return null;
                case 12:
                    // direccion
                    if (detalle.getCliente() != null) {
                        return detalle.getCliente().getDireccion();
                    }
                    return null;
                case 13:
                    //estado
                    return detalle.getEstado();
                case 14:
                    // numero cuota
                    return detalle.getNumAbonos();
                case 15:
                    // asesor
                    return detalle.getAsesor();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    /**
     * Loads all enabled credit accounts, limited to the given advisor when it is non-null.
     */
    public void cargarDatos(Asesores asesor, Date fecha) {
        cargarDatos(null, asesor, fecha);
    }

    public void cargarDatos(Cuentas cuenta, Asesores asesor, Date fecha) {
        // Clears the persistence context so the accounts are read fresh for this load.
        DBM.getEntityManager().clear();
        dataList = new ArrayList<DetalleCobranza>();
        List<Cuentas> creditoslist;
        // A given account skips the query and is processed as it is, without the type or
        // enabled-state filter.
        if (cuenta == null) {
            Query qr;
            if (asesor == null) {
                qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c "
                        + "WHERE c.idsolicitud.tipo = :tipo "
                        + "AND c.estado = :estado ORDER BY c.idcuenta, c.fechaing", Cuentas.class);
            } else {
                qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c "
                        + "WHERE c.idsolicitud.tipo = :tipo "
                        + "AND c.idsolicitud.iddefinicion.idasesor = :asesor "
                        + "AND c.estado = :estado ORDER BY c.idcuenta, c.fechaing", Cuentas.class);
                qr.setParameter("asesor", asesor);
            }
            qr.setParameter("tipo", TipoCuenta.CREDITO.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            creditoslist = qr.getResultList();
        } else {
            creditoslist = new ArrayList<>();
            creditoslist.add(cuenta);
        }

        for (Cuentas credito : creditoslist) {
            // Outstanding capital is the granted amount minus every capital payment, with no date
            // bound. SUM returns null when there are no payments, so the amount stays whole.
            double saldo = credito.getSolicitud().getDefinicion().getMonto();
            Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) "
                    + "FROM DetalleMovCuenta d "
                    + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
            qr.setParameter("cuenta", credito);
            qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
            Object result = qr.getSingleResult();
            if (result != null) {
                saldo -= (Double)result;
            }
            // Accounts with no capital left are not listed.
            if (saldo > 0.00) {
                DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
                // obtenemos las cuotas del credito
                List<ListCuotas> cuotaslist = Tools.getCuotas(credito, fecha);
                List<ListCuotas> saldoslist;
                Date ultimopago;
                // Non-level schedules get balances from Tools: the FPD variant for decreasing
                // installments with the term factor, and the general one otherwise. Their last
                // payment starts as the account's last movement. Level schedules compare
                // installments with payments, apply arrears, and start with no last payment.
                if (definicion.getAmortizacion().getTipo() != TipoCuota.NIVELADA) {
                    if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO && definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE) {
                        saldoslist = Tools.getSaldosCuotasFPD(credito, fecha);
                    } else {
                        saldoslist = Tools.getSaldosCuotas(credito, fecha);
                    }
                    ultimopago = Tools.getUltimoMovCuenta(credito);
                } else {
                    saldoslist = Tools.compararPagos(credito, fecha, cuotaslist, Tools.getPagosCuotas(credito));
                    Tools.setPagoMora(saldoslist, fecha, definicion);
                    ultimopago = null;
                }
                Date fechapago = credito.getFechaVen();
                double saldomora = 0.00;
                int diasmora = 0;
                if (!saldoslist.isEmpty()) {
                    fechapago = saldoslist.get(0).getFechaCuota();
                    int cuotasatras = 0;
                    // Adds up arrears amount and days, and takes the latest non-null payment date
                    // as the last payment. Setting index to size ends the loop at the first
                    // installment with interest due on or after the cut-off, so later installments
                    // are left out of the totals.
                    for (int index = 0; index < saldoslist.size(); index++) {
                        saldomora += saldoslist.get(index).getMora();
                        diasmora += saldoslist.get(index).getDiasMora();
                        if (saldoslist.get(index).getFechaPago() != null) {
                            ultimopago = saldoslist.get(index).getFechaPago();
                        }
                        if (saldoslist.get(index).getInteres() > 0.00) {
                            int compare = NsrTools.compareDates(saldoslist.get(index).getFechaCuota(), fecha);
                            if (compare < 0) {
                            cuotasatras++;
                            } else if (compare >= 0) {
                                fechapago = saldoslist.get(index).getFechaCuota();
                                index = saldoslist.size();
                            }
                        }
                    }
                }
                if (NsrTools.compareDates(credito.getFechaVen(), fecha) < 0) {
                    fechapago = fecha;
                }

                // Only credits with a positive arrears amount become rows.
                if (saldomora > 0.00) {
                    DetalleCobranza detalle = new DetalleCobranza();
                    detalle.setNumCuenta(credito.getNumero());
                    if (credito.getSolicitud().getDefinicion().getAsesor() != null) {
                        detalle.setAsesor(credito.getSolicitud().getDefinicion().getAsesor().getNombre());
                    }
                    detalle.setCliente(credito.getSolicitud().getCliente());
                    // The "Fecha Pago" column shows the last payment found, not the next due date.
                    detalle.setFechaPago(ultimopago);
                    detalle.setCapital(saldo);
                    detalle.setSaldoCapital(saldo);
                    detalle.setMonto(definicion.getMonto());
                    detalle.setPlazo(definicion.getPlazo());
                    detalle.setEstado("PENDIENTE");
                    // Holds total days in arrears until the loop below replaces it with the number
                    // of the last installment it adds.
                    detalle.setNumAbonos(diasmora);
                    detalle.setFechaIng(credito.getFechaIng());
                    int index = 0;
                    boolean flagde = false;
                    // For day-based capital periods with parameters, isParametroDia on the cut-off
                    // decides whether future unpaid installments stop the sum, just as with the
                    // term factor.
                    if (definicion.getPeriodoCapital().getParametros() != null && definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.DIAS) {
                        flagde = definicion.getPeriodoCapital().isParametroDia(fecha);
                    }
                    // Adds interest (three parts), amortization, arrears and insurance for each
                    // installment from the first one. With the term factor or flagde, it stops
                    // before the first future installment that still has a balance. Otherwise that
                    // installment is added and the loop then stops. Example: two past installments
                    // of 300 each and a future one of 300 with a balance give 600 in the first
                    // case and 900 in the second.
                    for (; index < saldoslist.size(); index++) {
                        ListCuotas cuota = saldoslist.get(index);
                        int compare = NsrTools.compareDates(cuota.getFechaCuota(), fecha);
                        if ((definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO || flagde) && compare > 0 && cuota.getSaldo() > 0.00) {
                            break;
                        }
                        detalle.setCuota(detalle.getCuota() + cuota.getInteres() + cuota.getInteres2() + cuota.getInteres3() + cuota.getAmortizacion() + cuota.getMora() + cuota.getSeguros());
                        detalle.setNumAbonos(cuota.getNumeroCuota().shortValue());
                        // Any days in arrears mark the row VENCIDO once an installment has been
                        // added; otherwise it stays PENDIENTE.
                        if (diasmora > 0) {
                            detalle.setEstado("VENCIDO");
                        }
                        if (compare >= 0 && cuota.getSaldo() > 0.00) {
                            break;
                        }
                    }
                    dataList.add(detalle);
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the table.
     */
    public List<DetalleCobranza> getDetalleList() {
        return dataList;
    }

    public Clientes getCliente(int row) {
        DetalleCobranza detalle = dataList.get(row);
        return detalle.getCliente();
    }
}
