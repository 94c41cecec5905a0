/*
 * Builds a read-only Swing table of credit accounts and the amounts they owe as of a given date,
 * one DetalleMorosidad row per account. cargarDatos loads the enabled credit accounts, or one
 * given account, through the shared entity manager. For each, it subtracts capital payments from
 * the granted amount to get the outstanding balance and takes the installment list from Tools
 * according to the amortization type. It then totals interest, insurance, late charges and
 * amortization into the row's ListCuotas, which getValueAt and the per-row getters read back. The
 * constructor flag chooses between a delinquent-only listing and a listing of all accounts, and
 * relabels columns 11 and 15 to match.
 */
package valsalin.rpt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import nescer.tools.utl.NsrTools;

import valsalin.bns.DetalleMorosidad;
import valsalin.bns.ListCuotas;
import valsalin.com.DBM;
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
 * Modelo de tabla para los datos del reporte
 */
public class CrobanzaTM extends AbstractTableModel {

    /**
     * Twenty headers indexed by column number; getColumnCount returns this length, so the table
     * always has twenty columns.
     */
    protected String[] columnNames = new String[20];
    /**
     * Rows produced by cargarDatos and read by index in getValueAt, getRowCount and the per-row
     * getters.
     */
    List<DetalleMorosidad> dataList;
    /**
     * Fixed at construction. When true, cargarDatos keeps only accounts with accumulated late
     * charges, and adds amortization only when the days overdue are positive.
     */
    private final boolean isMorosos;

    public CrobanzaTM(boolean morosos) {
        columnNames[0] = "No.";
        columnNames[1] = "Asesor";
        columnNames[2] = "Grupo";
        columnNames[3] = "Origen";
        columnNames[4] = "No.Cuenta";
        columnNames[5] = "Nombres";
        columnNames[6] = "Direccion";
        columnNames[7] = "Telefono";
        columnNames[8] = "Linea de Credito";
        columnNames[9] = "Dias atrasados";
        columnNames[10] = "Capital vigente";
        columnNames[12] = "Interes";
        columnNames[13] = "Mora";
        columnNames[14] = "Seguros";

        // Column 11 shows the summed amortization and column 15 the total due; in the delinquent
        // listing both are labelled as overdue amounts.
        if (morosos) {
            columnNames[11] = "Capital vencido";
            columnNames[15] = "Monto vencido";
        } else {
            columnNames[11] = "Capital";
            columnNames[15] = "Monto";
        }
        columnNames[16] = "Tasa";
        columnNames[17] = "Ultimo pago";
        columnNames[18] = "Vencimiento";
        columnNames[19] = "Num.Cuota";

        dataList = new ArrayList<DetalleMorosidad>();
        isMorosos = morosos;
    }

    @Override
    public String getColumnName(int column) {
        // A negative index yields an empty header instead of an array lookup.
        if (column < 0) {
            return "";
        } else {
            return columnNames[column];
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Columns 10 to 15 fall to the default and are Double. Column 16 is String because getValueAt
     * appends " %" to the rate, and column 0 is Integer because it is the boxed row + 1.
     */
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
            case 9:
                return Integer.class;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 16:
                return String.class;
            case 17:
            case 18:
                return Date.class;
            case 19:
                return Short.class;
            default:
                return Double.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {

        // row must lie between 0 and getRowCount() - 1, or the list lookup throws.
        DetalleMorosidad detalle = dataList.get(row);

        if (detalle == null) {
            return null;
        } else {
            switch (column) {
                case 0:
                    // The number is the 1-based position in the list, so it follows the query
                    // order rather than any stored value.
                    return row + 1;
                case 1:
                    return detalle.getAsesor();
                case 2:
                    return detalle.getGrupo();
                case 3:
                    return detalle.getOrigen();
                case 4:
                    return detalle.getCuenta();
                case 5:
                    return detalle.getCliente().toString();
                case 6:
                    if (detalle.getCliente() != null) {
                        return detalle.getCliente().getDireccion();
                    }
                    return null;
                case 7:
                    if (detalle.getCliente() != null) {
                        return detalle.getCliente().getTelefono();
                    }
                    return null;
                case 8:
                    return detalle.getDestino();
                case 9:
                    return detalle.getDiasAtrasados();
                case 10:
                    return detalle.getListCuotas().getCapital();
                case 11:
                    return detalle.getListCuotas().getAmortizacion();
                case 12:
                    // The interest column is the sum of the three interest parts accumulated in
                    // cargarDatos, e.g. 10.00 + 2.50 + 0.00 shows 12.50.
                    return detalle.getListCuotas().getInteres() + detalle.getListCuotas().getInteres2() + detalle.getListCuotas().getInteres3();
                case 13:
                    return detalle.getListCuotas().getMora();
                case 14:
                    return detalle.getListCuotas().getSeguros();
                case 15:
                    return detalle.getMontoVencido();
                case 16:
                    return detalle.getListCuotas().getTasa() + " %";
                case 17:
                    return detalle.getListCuotas().getFechaPago();
                case 18:
                    return detalle.getListCuotas().getFechaCuota();
                case 19:
                    return detalle.getListCuotas().getNumeroCuota();
                default:
                    return null;
            }
        }
    }

    /**
     * Edits are ignored; isCellEditable already returns false for every cell.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    /**
     * Loads every enabled credit account, using fecha as the cut-off date for what is due.
     */
    public void cargarDatos(Date fecha) {
        cargarDatos(null, fecha);
    }

    /**
     * With a non-null cuenta, only that account is processed, and its type and state are not
     * checked. fecha decides which installments count as past due.
     */
    public void cargarDatos(Cuentas cuenta, Date fecha) {

        //limpiamos el gestor de entidades vigente
        DBM.getEntityManager().clear();

        // Rows from an earlier load are discarded; the list is rebuilt from scratch on each call.
        dataList = new ArrayList<DetalleMorosidad>();

        List<Cuentas> creditoslist;

        //cargamos la lista de cuentas
        if (cuenta == null) {

            // Enabled credit accounts, ordered by id and then by entry date; this order becomes
            // the row order and the numbering in column 0.
            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.tipo = :tipo AND c.estado = :estado ORDER BY c.idcuenta, c.fechaing", Cuentas.class);
            qr.setParameter("tipo", TipoCuenta.CREDITO.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());

            creditoslist = qr.getResultList();
        } else {
            creditoslist = new ArrayList<Cuentas>();
            creditoslist.add(cuenta);
        }

        for (Cuentas credito : creditoslist) {

            //monto del credito
            double saldo = credito.getSolicitud().getDefinicion().getMonto();

            // Sums the capital-type income entries recorded for this account. In JPQL, SUM over no
            // matching rows returns null, which is why the result is checked before subtracting.
            Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
            qr.setParameter("cuenta", credito);
            qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
            Object result = qr.getSingleResult();

            if (result != null) {
                // e.g. a granted amount of 10000 with 7500 of capital paid leaves a balance of
                // 2500.
                saldo = saldo - (double) result;
            }

            // Accounts whose capital is fully paid (balance zero or below) produce no row.
            if (saldo > 0) {

                DefinicionCredito definicion = ((DefinicionCredito) credito.getSolicitud().getDefinicion());

                // The full schedule is only used on the level-installment branch, where it is
                // compared against the payments.
                List<ListCuotas> cuotaslist = Tools.getCuotas(credito, fecha);
                List<ListCuotas> saldoslist;

                Date ultimopago;

                // For non-level installments the pending balances come directly from Tools, using
                // the decreasing factor-term variant when it applies, and the last payment date is
                // the account's latest movement. Level installments instead match scheduled
                // installments against payments and then add late charges.
                if (definicion.getAmortizacion().getTipo() != TipoCuota.NIVELADA) {

                    //obtenemos la lista de cuotas
                    if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO && definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE) {
                        saldoslist = Tools.getSaldosCuotasFPD(credito, fecha);
                    } else {
                        saldoslist = Tools.getSaldosCuotas(credito, fecha);
                    }

                    //obtenemos la fecha de ultimo pago que afecte capital
                    ultimopago = Tools.getUltimoMovCuenta(credito);

                } else {

                    //comparamos los pagos y determinamos cuales cuotas estan vencidas
                    saldoslist = Tools.compararPagos(credito, fecha, cuotaslist, Tools.getPagosCuotas(credito));

                    //obtenemos la mora de la cuota
                    Tools.setPagoMora(saldoslist, fecha, definicion);

                    // For level installments the last payment date is filled only by the loop
                    // below, from installments that carry a payment date.
                    ultimopago = null;
                }

                //calculamos el monto vencido de cuotas vencidas
                Date fechapago = credito.getFechaVen();
                double saldomora = 0;
                int diasmora = 0;
                // Late charges and days overdue are summed over the whole balance list, and the
                // last non-null payment date in the list replaces ultimopago.
                if (saldoslist.size() > 0) {
                    fechapago = saldoslist.get(0).getFechaCuota();
                    int cuotasatras = 0;

                    for (int index = 0; index < saldoslist.size(); index++) {

                        saldomora += saldoslist.get(index).getMora();
                        diasmora += saldoslist.get(index).getDiasMora();

                        if (saldoslist.get(index).getFechaPago() != null) {
                            ultimopago = saldoslist.get(index).getFechaPago();
                        }

                        //conservamos la estadistica de la cuota que se paga y de las cuotas atrasadas
                        //la fecha de la cuota se mantiene, mientras esta sea menor a la fecha actual
                        if (saldoslist.get(index).getInteres() > 0) {
                            int compare = NsrTools.compareDates(saldoslist.get(index).getFechaCuota(), fecha);

                            if (compare < 0) {
                                cuotasatras++;
                            } else {
                                if (compare >= 0) {
                                    fechapago = saldoslist.get(index).getFechaCuota();
                                    index = saldoslist.size();
                                }
                            }
                        }
                    }
                }

                //si la fecha de vencimiento del credito no se a actualizado
                if (NsrTools.compareDates(credito.getFechaVen(), fecha) < 0) {
                    fechapago = fecha;
                }

                //creamos el objeto que muestra la informacion
                if (isMorosos == false || (isMorosos && saldomora > 0)) {

                    DetalleMorosidad detalle = new DetalleMorosidad();

                    detalle.setCuenta(credito.getNumero());

                    //obtenemos el informe de asesor credito                
                    if (credito.getSolicitud().getDefinicion().getAsesor() != null) {
                        detalle.setAsesor(credito.getSolicitud().getDefinicion().getAsesor().getNombre());
                    }

                    detalle.setCliente(credito.getSolicitud().getCliente());
                    // The due-date column shows the account's own due date, not that of an
                    // installment.
                    detalle.getListCuotas().setFechaCuota(credito.getFechaVen());
                    detalle.getListCuotas().setFechaPago(ultimopago);
                    // Days overdue is the sum over all installments, e.g. two installments 30 and
                    // 5 days late give 35.
                    detalle.setDiasAtrasados(diasmora);
                    // The current-capital column is the outstanding balance computed above, not a
                    // sum of installments.
                    detalle.getListCuotas().setCapital(saldo);
                    detalle.getListCuotas().setTasa(credito.getSolicitud().getDefinicion().getTasaInteres());

                    //obtenemos la informacion del grupo                
                    if (definicion.getGrupo() != null) {
                        detalle.setGrupo(definicion.getGrupo().getDescripcion());
                    }

                    // Unlike the group and the advisor, origin and destination are read without a
                    // null check, so the definition must have both.
                    detalle.setOrigen(definicion.getOrigen().getDescripcion());
                    detalle.setDestino(definicion.getDestino().getDescripcion());

                    //parametro de desembolso 
                    boolean flagde = false;
                    // flagde can only become true for day-based capital periods that have
                    // parameters, and then only when isParametroDia(fecha) holds.
                    if (definicion.getPeriodoCapital().getParametros() != null && definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.DIAS) {
                        flagde = definicion.getPeriodoCapital().isParametroDia(fecha);
                    }

                    //obtenemos los datos de las cuotas
                    for (int index = 0; index < saldoslist.size(); index++) {

                        ListCuotas cuotas = saldoslist.get(index);

                        int compare = NsrTools.compareDates(cuotas.getFechaCuota(), fecha);

                        //capital vigente
                        //no se cobran capitales vigentes al desembolsar si es el caso
                        if ((definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO || flagde) && compare > 0 && cuotas.getSaldo() > 0) {
                            // This break comes before the sums, so the first future installment
                            // with a balance is excluded here. One due exactly on fecha is still
                            // added and then stops the loop further down.
                            break;
                        }

                        detalle.getListCuotas().setInteres(detalle.getListCuotas().getInteres() + cuotas.getInteres());
                        detalle.getListCuotas().setInteres2(detalle.getListCuotas().getInteres2() + cuotas.getInteres2());
                        detalle.getListCuotas().setInteres3(detalle.getListCuotas().getInteres3() + cuotas.getInteres3());
                        detalle.getListCuotas().setSeguros(detalle.getListCuotas().getSeguros() + cuotas.getSeguros());
                        detalle.getListCuotas().setMora(detalle.getListCuotas().getMora() + cuotas.getMora());
                        // Ends as the number of the last installment added.
                        detalle.getListCuotas().setNumeroCuota(cuotas.getNumeroCuota());

                        //si se muestra la lista de morosos y la mora es mayor a 0 o se muestran todos
                        if (isMorosos == false || diasmora > 0) {
                            detalle.getListCuotas().setAmortizacion(detalle.getListCuotas().getAmortizacion() + cuotas.getAmortizacion());
                        }

                        if (compare >= 0 && cuotas.getSaldo() > 0) {
                            break;
                        }
                    }

                    //calculamos el monto vencido
                    double montoven = detalle.getListCuotas().getAmortizacion() + detalle.getListCuotas().getInteres() + detalle.getListCuotas().getMora() + detalle.getListCuotas().getSeguros();
                    montoven += detalle.getListCuotas().getInteres2() + detalle.getListCuotas().getInteres3();
                    detalle.setMontoVencido(montoven);

                    // Accounts with nothing due are dropped, even when they passed the delinquent
                    // filter above.
                    if (montoven > 0) {
                        dataList.add(detalle);
                    }
                }
            }
        }
    }

    public int getRowCount() {
        return dataList.size();
    }

    public int getColumnCount() {
        // Always 20, the size of the header array.
        return columnNames.length;
    }

    public List<DetalleMorosidad> getDetalleList() {
        return dataList;
    }

    public Clientes getCliente(int row) {
        DetalleMorosidad detalle = dataList.get(row);
        return detalle.getCliente();
    }

    public double getCapital(int row) {
        DetalleMorosidad detalle = dataList.get(row);
        return detalle.getListCuotas().getCapital();
    }

    /**
     * Same value as column 11, the summed amortization.
     */
    public double getCapitalVen(int row) {
        DetalleMorosidad detalle = dataList.get(row);
        return detalle.getListCuotas().getAmortizacion();
    }

    /**
     * Same sum as column 12.
     */
    public double getInteres(int row) {
        DetalleMorosidad detalle = dataList.get(row);
        return detalle.getListCuotas().getInteres() + detalle.getListCuotas().getInteres2() + detalle.getListCuotas().getInteres3();
    }

    public double getMora(int row) {
        DetalleMorosidad detalle = dataList.get(row);
        return detalle.getListCuotas().getMora();
    }
}
