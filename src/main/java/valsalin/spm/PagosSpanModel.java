/*
 * Works out how a payment on a credit account is split, and shows it as a three-column table: row
 * labels, the amounts owed up to a cutoff date, and the part of the payment given to each concept.
 * generarPagos sums the installments in cuotasList into saldosAcumulados. distribuirPago spreads
 * an amount over the installments into pagosList and totals it in detallePagos. getMovCuenta turns
 * pagosList into an account movement with one detail per paid concept. setCredito must run before
 * generarPagos, which sets the cobro, cutoff date and installment list that distribuirPago needs;
 * editing an accumulated cell recomputes the total owed and redistributes the last amount.
 */
package valsalin.spm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import nescer.table.spn.SpanModel;
import nescer.tools.utl.NsrTools;

import valsalin.Sistema;
import valsalin.bns.ListCuotas;
import valsalin.ent.Cobros;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.MovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCobro;
import valsalin.enu.TipoCuota;
import valsalin.enu.TipoFactor;
import valsalin.enu.TipoPeriodo;
import valsalin.utl.Tools;

/**
 * Table model whose row layout depends on which optional interest descriptions Sistema provides;
 * column 1 reads saldosAcumulados and column 2 reads detallePagos.
 */
@SuppressWarnings("FinalizeDeclaration")
public class PagosSpanModel extends SpanModel {

    /**
     * Payment being registered; its tipo decides whether capital is accumulated, whether excess
     * money is returned as change and how interest of future installments is handled. Set by
     * generarPagos and read by distribuirPago.
     */
    private Cobros cobro;
    private Cuentas credito;
    /**
     * Totals of pagosList, rebuilt on every distribuirPago and shown in column 2.
     */
    ListCuotas detallePagos;
    /**
     * Amounts owed up to the cutoff date, summed by generarPagos and edited through column 1; its
     * saldo is the total to pay.
     */
    ListCuotas saldosAcumulados;
    /**
     * One entry per installment that received money in the last distribution, each carrying its
     * installment number; getMovCuenta builds its details from it.
     */
    List<ListCuotas> pagosList;
    /**
     * Installments of the credit in the order they are walked; setPago always walks this field.
     */
    List<ListCuotas> cuotasList;
    /**
     * Data keys a user may edit; each is mapped only in column 1, so only accumulated amounts can
     * be edited.
     */
    protected String[] editables = {"mora", "seguro", "otros", "descuento"};
    /**
     * Last amount given to distribuirPago, reused when a cell edit triggers a redistribution;
     * starts at 0.
     */
    private double montopagar;
    /**
     * Row count fixed by the constructor: 8, plus one for each optional interest row.
     */
    private int rows;
    /**
     * Cutoff date from generarPagos; it decides parameter days and which installments count as
     * future in distribuirPago.
     */
    private Date fechacalculo;

    /**
     * Builds the row layout: rows 0 to 2 are fixed, the second and third interest rows appear only
     * when Sistema gives a description, and the five remaining rows shift down to follow. With
     * both descriptions mora lands on row 5, total on row 9 and rows is 10; with neither, mora is
     * row 3, total row 7 and rows 8.
     */
    public PagosSpanModel() {
        super(new String[]{"", "Saldo Acumulado", "Detalle de Pago"}, MovCuenta.class);
        addToLabelMap(0, 0, " Operando Cuota No.");
        addToDataMap(0, 1, "numcuota");
        addToDataMap(0, 2, "numcuota2");
        addToLabelMap(1, 0, " Capital:");
        addToDataMap(1, 1, "capital");
        addToDataMap(1, 2, "capital2");
        addToLabelMap(2, 0, " Interes");
        addToDataMap(2, 1, "interes");
        // The key "interes2" is the paid first interest in column 2; the second interest uses
        // "interes2a" and "interes2b".
        addToDataMap(2, 2, "interes2");
        //Interes2
        int row=3;
        // A null description leaves the row out entirely, so its keys are never mapped.
        if (Sistema.getInstance().getInteres2Descrip() != null) {
            addToLabelMap(row, 0, " " + Sistema.getInstance().getInteres2Descrip());
            addToDataMap(row, 1, "interes2a");
            addToDataMap(row, 2, "interes2b");
            row++;
        }
        //Interes3
        if (Sistema.getInstance().getInteres3Descrip()!= null) {
            addToLabelMap(row, 0, " " + Sistema.getInstance().getInteres3Descrip());
            addToDataMap(row, 1, "interes3a");
            addToDataMap(row, 2, "interes3b");
            row++;
        }
        addToLabelMap(row, 0, " Mora:");
        addToDataMap(row, 1, "mora");
        addToDataMap(row, 2, "mora2");
        addToLabelMap(row+1, 0, " Seguros:");
        addToDataMap(row+1, 1, "seguro");
        addToDataMap(row+1, 2, "seguro2");
        addToLabelMap(row+2, 0, " Otros:");
        addToDataMap(row+2, 1, "otros");
        addToDataMap(row+2, 2, "otros2");
        addToLabelMap(row+3, 0, " Descuento:");
        addToDataMap(row+3, 1, "descuento");
        addToDataMap(row+3, 2, "descuento2");
        addToLabelMap(row+4, 0, " Total a Pagar:");
        addToDataMap(row+4, 1, "total");
        addToDataMap(row+4, 2, "total2");
        montopagar=0;
        // The last five rows are mora, seguros, otros, descuento and total.
        rows=row+5;
    }

    @Override
    public int getRowCount() {
        return rows;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Cells whose key is not in editables, which includes every column 2 key, are read-only,
        // and a read-only model blocks all edits.
        String colname = (String) this.getIdDato(row, column);
        return (!isReadOnly() && Arrays.asList(editables).contains(colname));
    }

    @Override
    @SuppressWarnings({"FallThroughInSwitchStatement", "StringEquality"})
    public Object getValueAt(int row, int column) {
        Object obj = null;
        // Label cells return their text; data cells map their key to a getter of one of the two
        // summaries.
        if (isLabelCell(row, column)) {
            obj = this.getLabelMap(row, column);
        } else {
            String dato = this.getDataMap(row, column);
            // Until generarPagos runs, saldosAcumulados is null and every data cell shows nothing.
            if (dato != null && saldosAcumulados != null) {
                switch (dato) {
                    case "numcuota":
                        obj = saldosAcumulados.getNumeroCuota();
                        break;
                    case "capital":
                        obj = saldosAcumulados.getAmortizacion();
                        break;
                    case "interes":
                        obj = saldosAcumulados.getInteres();
                        break;
                    case "interes2a":
                        obj = saldosAcumulados.getInteres2();
                        break;
                    case "interes3a":
                        obj = saldosAcumulados.getInteres3();
                        break;
                    case "mora":
                        obj = saldosAcumulados.getMora();
                        break;
                    case "seguro":
                        obj = saldosAcumulados.getSeguros();
                        break;
                    case "otros":
                        obj = saldosAcumulados.getOtros();
                        break;
                    case "descuento":
                        obj = saldosAcumulados.getDescuento();
                        break;
                    case "total":
                        obj = saldosAcumulados.getSaldo();
                        break;
                    // Column 2 keys read the totals of the last distribution.
                    case "numcuota2":
                        obj = detallePagos.getNumeroCuota();
                        break;
                    case "capital2":
                        obj = detallePagos.getAmortizacion();
                        break;
                    case "interes2":
                        obj = detallePagos.getInteres();
                        break;
                    case "interes2b":
                        obj = detallePagos.getInteres2();
                        break;
                    case "interes3b":
                        obj = detallePagos.getInteres3();
                        break;
                    case "mora2":
                        obj = detallePagos.getMora();
                        break;
                    case "seguro2":
                        obj = detallePagos.getSeguros();
                        break;
                    case "otros2":
                        obj = detallePagos.getOtros();
                        break;
                    case "descuento2":
                        obj = detallePagos.getDescuento();
                        break;
                    case "total2":
                        obj = detallePagos.getSaldo();
                        break;
                }
            }
        }
        return obj;
    }

    @SuppressWarnings("StringEquality")
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Only the four editable keys change anything; any other key just fires the cell update.
        String dato = this.getDataMap(row, column);
        switch (dato) {
            case "mora":
                // The total owed is recomputed before redistributing because distribuirPago clamps
                // the payment against saldosAcumulados' saldo; the stored montopagar is then
                // spread again.
                saldosAcumulados.setMora(NsrTools.convertDouble(value.toString()));
                calcularSaldo();
                distribuirPago();
                break;
            case "descuento":
                double descuento = NsrTools.convertDouble(value.toString());
                // The limit is the sum of all three interests. Example: interest 30, second 5,
                // third 0 gives 35; entering 40 keeps the previous discount, entering 20 sets 20.
                double interes = saldosAcumulados.getInteres()+saldosAcumulados.getInteres2()+saldosAcumulados.getInteres3();
                // the discount can never exceed the accumulated interest
                if(descuento>interes) descuento=saldosAcumulados.getDescuento();
                saldosAcumulados.setDescuento(descuento);
                calcularSaldo();
                distribuirPago();
                break;
            case "seguro":
                saldosAcumulados.setSeguros(NsrTools.convertDouble(value.toString()));
                calcularSaldo();
                distribuirPago();
                break;
            case "otros":
                saldosAcumulados.setOtros(NsrTools.convertDouble(value.toString()));
                calcularSaldo();
                distribuirPago();
                break;
        }
        this.fireTableCellUpdated(row, column);
    }

    public void setCredito(Cuentas credito) {
        this.credito = credito;
    }

    public Cuentas getCredito() {
        return this.credito;
    }
    
    public ListCuotas getDetallePago(){
        return this.detallePagos;
    }
    public ListCuotas getSaldoAcumulado(){
        return this.saldosAcumulados;
    }
    
    public void setCuotasList(List<ListCuotas> cuotaslist){
        cuotasList = cuotaslist;
    }

    /**
     * Sums the installments due up to fechafin into a fresh saldosAcumulados and refreshes the
     * table. Does nothing when no credit is set; otherwise the credit's solicitud definition must
     * be a DefinicionCredito.
     */
    public void generarPagos(List<ListCuotas> cuotaslist, Cobros cobro, Date fechafin) {
        if (credito == null) return;
        this.cobro = cobro;
        this.fechacalculo=fechafin;
        this.saldosAcumulados = new ListCuotas();
        this.cuotasList = cuotaslist;
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        int compare;
        boolean flagde=false;
        // flagfd marks flat installments with a daily factor; flagde marks a day-based capital
        // period whose parameters include the cutoff date. Either one, like FACTOR_PLAZO, stops
        // the walk before a later installment that still has a balance.
        boolean flagfd = (definicion.getAmortizacion().getTipo()==TipoCuota.FLAT && definicion.getAmortizacion().getFactor()==TipoFactor.FACTOR_DIA);
        if(definicion.getPeriodoCapital().getParametros()!=null && definicion.getPeriodoCapital().getPeriodo()==TipoPeriodo.DIAS){
            flagde=definicion.getPeriodoCapital().isParametroDia(fechacalculo);
        }
        for (ListCuotas cuotas : cuotasList) {
            compare = NsrTools.compareDates(cuotas.getFechaCuota(), fechafin);
            // For these credits the installment past the cutoff is left out; for others it is
            // still added (interest, insurance and mora, but no capital), and the loop then stops
            // below.
            if((definicion.getAmortizacion().getFactor()==TipoFactor.FACTOR_PLAZO || flagde || flagfd) && compare>0 && cuotas.getSaldo()>0) break;
            // Records the first installment that still has a balance; a number of 0 is treated as
            // not yet set.
            if(cuotas.getSaldo()>0.0 && saldosAcumulados.getNumeroCuota()==0) saldosAcumulados.setNumeroCuota(cuotas.getNumeroCuota());
            // Interest, insurance and mora are added for every installment walked, even ones with
            // no balance left.
            saldosAcumulados.setInteres(saldosAcumulados.getInteres() + cuotas.getInteres());
            saldosAcumulados.setInteres2(saldosAcumulados.getInteres2()+cuotas.getInteres2());
            saldosAcumulados.setInteres3(saldosAcumulados.getInteres3()+cuotas.getInteres3());
            saldosAcumulados.setSeguros(saldosAcumulados.getSeguros() + cuotas.getSeguros());
            saldosAcumulados.setMora(saldosAcumulados.getMora() + cuotas.getMora());
            // Capital is added only for installments dated on or before the cutoff and never for a
            // MINIMO payment.
            if (cobro.getTipo() != TipoCobro.MINIMO && compare <= 0) {
                saldosAcumulados.setAmortizacion(saldosAcumulados.getAmortizacion() + cuotas.getAmortizacion());
            }
            // These are overwritten each iteration, so they end up holding the last installment
            // walked.
            saldosAcumulados.setCuota(cuotas.getCuota());
            saldosAcumulados.setFechaCuota(cuotas.getFechaCuota());
            saldosAcumulados.setFechaPago(cuotas.getFechaPago());
            // Stops after the first installment with a balance dated at or after the cutoff.
            // Example: unpaid installments on the 1st, 15th and 30th, cutoff the 20th, factor not
            // plazo: the 1st and 15th add everything, the 30th adds interest, insurance and mora
            // but no capital, then the loop ends.
            if(compare>=0 && cuotas.getSaldo()>0) break;
        }
        // The total owed is computed before the refresh so the total row matches the sums.
        calcularSaldo();
        this.fireTableDataChanged();
    }
    
    /**
     * Redistributes the last stored amount, as needed after a cell edit.
     */
    public double distribuirPago(){
        return distribuirPago(cuotasList, montopagar);
    }
    
    public double distribuirPago(Double monto) {
        return distribuirPago(cuotasList, monto);
    }

    /**
     * Stores the amount for later redistributions; ADELANTO and ADELANTO_CAPITAL payments spread
     * the whole amount instead of being clamped to the total owed. Needs generarPagos to have set
     * cobro.
     */
    public double distribuirPago(List<ListCuotas> cuotasList, Double monto) {
        montopagar = monto;
        boolean value = ((cobro.getTipo() == TipoCobro.ADELANTO || cobro.getTipo() == TipoCobro.ADELANTO_CAPITAL));
        return distribuirPago(cuotasList, montopagar, value, cobro.getTipo());
    }

    /**
     * Spreads monto over the installments, rebuilds pagosList and detallePagos, and returns the
     * change. saldo holds the money left at cent precision, and the local copies of the
     * accumulated amounts are the budgets still to cover per concept.
     */
    public double distribuirPago(List<ListCuotas> cuotasList, Double monto, boolean abonarvuelto, TipoCobro tipoc) {
        int i = 0;
        BigDecimal saldo = new BigDecimal(monto.toString()).setScale(2, RoundingMode.HALF_EVEN);
        Double saldomora = saldosAcumulados.getMora();
        Double saldoseg = saldosAcumulados.getSeguros();
        Double descuento = saldosAcumulados.getDescuento();
        Double saldoint = saldosAcumulados.getInteres();
        Double saldoint2 = saldosAcumulados.getInteres2();
        Double saldoint3 = saldosAcumulados.getInteres3();
        Double otros = saldosAcumulados.getOtros();
        double vuelto = 0;
        // Without abonarvuelto, an amount at or above the total owed is cut to the total and the
        // excess becomes change. Example: owed 120.50, paid 150 gives saldo 120.50 and change
        // 29.50.
        if (!abonarvuelto && monto >= saldosAcumulados.getSaldo()) {
            saldo = new BigDecimal(String.valueOf(saldosAcumulados.getSaldo())).setScale(2, RoundingMode.HALF_EVEN);
            vuelto = monto - saldo.doubleValue();
        }
        this.detallePagos = new ListCuotas();
        this.pagosList = new ArrayList<>();
        Double saldodes = descuento;
        ListCuotas pago;
        Double pagocuota;
        ListCuotas cuota;
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        // FACTOR_PLAZO credits are paid installment by installment, each taken in the order otros,
        // insurance, interest, mora, capital before moving on; other credits are paid concept by
        // concept across all installments in the else branch.
        if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO) {
            while (i < cuotasList.size() && saldo.doubleValue() > 0) {
                pago = new ListCuotas();
                cuota = cuotasList.get(i);
                // Installments with neither a balance nor mora receive nothing and get no entry.
                if (cuota.getSaldo() > 0 || cuota.getMora() > 0) {
                    // The whole accumulated otros goes to the first installment paid; the budget
                    // is 0 afterwards.
                    pagocuota = otros;
                    if (otros < pagocuota) {
                        pagocuota = otros;
                    }
                    otros = otros - pagocuota;
                    if (saldo.doubleValue() >= pagocuota) {
                        pago.setOtros(pagocuota);
                        saldo = saldo.subtract(new BigDecimal(pagocuota.toString()).setScale(2, RoundingMode.HALF_EVEN));
                    } else {
                        pago.setOtros(saldo.doubleValue());
                        saldo = new BigDecimal("0.00");
                    }
                    // Insurance for this installment is capped by what is left of the accumulated
                    // insurance, then by the money left.
                    pagocuota = cuota.getSeguros();
                    if (saldoseg < pagocuota) {
                        pagocuota = saldoseg;
                    }
                    saldoseg = saldoseg - pagocuota;
                    if (saldo.doubleValue() >= pagocuota) {
                        pago.setSeguros(pagocuota);
                        saldo = saldo.subtract(new BigDecimal(pagocuota.toString()).setScale(2, RoundingMode.HALF_EVEN));
                    } else {
                        pago.setSeguros(saldo.doubleValue());
                        saldo = new BigDecimal("0.00");
                    }
                    int compare = NsrTools.compareDates(cuota.getFechaCuota(), this.fechacalculo);
                    // Interest is paid when the money covers it net of the remaining discount, or
                    // whenever any money remains in a capital advance; otherwise the else branch
                    // puts all remaining money into interest.
                    if ((saldo.doubleValue() >= (cuota.getInteres() - saldodes)) || (saldo.doubleValue() > 0 && tipoc == TipoCobro.ADELANTO_CAPITAL)) {
                        // future installments of a capital advance pay no interest
                        if (compare <= 0 || tipoc == null || tipoc != TipoCobro.ADELANTO_CAPITAL) {
                            // The remaining discount is applied to this installment's first
                            // interest. Example: interest 40, discount 10, money 100 pays 30
                            // interest, records 10 discount and leaves 70; with a discount of 50,
                            // interest is 0, 40 is recorded as discount and 10 carries to the next
                            // installment.
                            if(saldodes<=cuota.getInteres()){
                                pago.setInteres(cuota.getInteres()-saldodes);
                                pago.setDescuento(saldodes);
                                pago.setInteres2(cuota.getInteres2());
                                pago.setInteres3(cuota.getInteres3());
                                saldodes = 0.0;
                            }else{
                                pago.setInteres(0.0);
                                pago.setDescuento(cuota.getInteres());
                                saldodes = saldodes - cuota.getInteres();
                            }
                            // Interest amounts are rounded to 2 decimals before being taken from
                            // saldo, so saldo stays at cent precision. Each takes at most what saldo
                            // still holds.
                            if (saldo.doubleValue() < pago.getInteres()) pago.setInteres(saldo.doubleValue());
                            saldo = saldo.subtract(new BigDecimal(String.valueOf(pago.getInteres())).setScale(2, RoundingMode.HALF_EVEN));
                            if (saldo.doubleValue() < pago.getInteres2()) pago.setInteres2(saldo.doubleValue());
                            saldo = saldo.subtract(new BigDecimal(String.valueOf(pago.getInteres2())).setScale(2, RoundingMode.HALF_EVEN));
                            if (saldo.doubleValue() < pago.getInteres3()) pago.setInteres3(saldo.doubleValue());
                            saldo = saldo.subtract(new BigDecimal(String.valueOf(pago.getInteres3())).setScale(2, RoundingMode.HALF_EVEN));
                        }
                        // Mora is capped by the accumulated mora; capital is paid only once the
                        // mora is covered, taking the full amortization or whatever money remains.
                        pagocuota = cuota.getMora();
                        if (saldomora < pagocuota) {
                            pagocuota = saldomora;
                        }
                        saldomora = saldomora - pagocuota;
                        if (saldo.doubleValue() >= pagocuota) {
                            pago.setMora(pagocuota);
                            saldo = saldo.subtract(new BigDecimal(String.valueOf(pago.getMora())));
                            if (saldo.doubleValue() >= cuota.getAmortizacion()) {
                                pago.setAmortizacion(cuota.getAmortizacion());
                                saldo = saldo.subtract(new BigDecimal(String.valueOf(pago.getAmortizacion())).setScale(2, RoundingMode.HALF_EVEN));
                            } else {
                                pago.setAmortizacion(saldo.doubleValue());
                                saldo = new BigDecimal("0.00");
                            }
                        } else {
                            pago.setMora(saldo.doubleValue());
                            saldo = new BigDecimal("0.00");
                        }
                    } else {
                        pago.setInteres(saldo.doubleValue());
                        saldo = new BigDecimal("0.00");
                    }
                    pago.setNumeroCuota(cuota.getNumeroCuota());
                    // The installment total sums every paid concept; the discount is not part of
                    // it.
                    pago.setSaldo(pago.getInteres() + pago.getInteres2() + pago.getInteres3() + pago.getMora() + pago.getSeguros() + pago.getAmortizacion() + pago.getOtros());
                    pagosList.add(pago);
                }
                i++;
            }
        } else {
            // Priority for other factors: otros, insurance, mora, then the three interests with
            // the discount carried between them. Each call adds to the shared pagosList entries by
            // installment number.
            saldo = setPago(saldo, otros, TipoAmortizacion.OTROS)[0];
            saldo = setPago(saldo, saldoseg, TipoAmortizacion.SEGURO)[0];
            saldo = setPago(saldo, saldomora, TipoAmortizacion.MORA)[0];
            BigDecimal[] result = setPago(saldo, saldoint, TipoAmortizacion.INTERES, saldodes);
            saldo = result[0];
            saldodes = result[1].doubleValue();
            result = setPago(saldo, saldoint2, TipoAmortizacion.INTERES_2, saldodes);
            saldo = result[0];
            saldodes=result[1].doubleValue();
            result = setPago(saldo, saldoint3, TipoAmortizacion.INTERES_3, saldodes);
            saldo = result[0];
            // Passing the money left as the budget lets capital take all of it, spread by each
            // installment's amortization.
            saldo = setPago(saldo, saldo.doubleValue(), TipoAmortizacion.CAPITAL)[0];
        }
        // Totals every paid installment; numeroCuota ends as the number of the last entry in
        // pagosList.
        for (ListCuotas pagos : pagosList) {
            detallePagos.setInteres(detallePagos.getInteres() + pagos.getInteres());
            detallePagos.setInteres2(detallePagos.getInteres2()+ pagos.getInteres2());
            detallePagos.setInteres3(detallePagos.getInteres3()+ pagos.getInteres3());
            detallePagos.setMora(detallePagos.getMora() + pagos.getMora());
            detallePagos.setOtros(detallePagos.getOtros() + pagos.getOtros());
            detallePagos.setSeguros(detallePagos.getSeguros() + pagos.getSeguros());
            detallePagos.setAmortizacion(detallePagos.getAmortizacion() + pagos.getAmortizacion());
            detallePagos.setSaldo(detallePagos.getSaldo() + pagos.getSaldo());
            detallePagos.setDescuento(detallePagos.getDescuento() + pagos.getDescuento());
            detallePagos.setNumeroCuota(pagos.getNumeroCuota());
        }
        this.fireTableDataChanged();
        // Money not placed anywhere replaces the change computed from the excess.
        if (saldo.doubleValue() > 0) {
            vuelto = saldo.doubleValue();
        }
        return vuelto;
    }

    @Override
    public void clearData() {
        super.clearData();
        this.saldosAcumulados = new ListCuotas();
        this.detallePagos = new ListCuotas();
        this.pagosList = new ArrayList<>();
        this.cuotasList = new ArrayList<>();
        this.fireTableDataChanged();
    }

    /**
     * Asks listeners to redraw every cell without recalculating anything.
     */
    public void Update() {
        this.fireTableDataChanged();
    }

    /**
     * Turns pagosList into an account movement for the credit: for each installment, one detail
     * per concept with a positive amount, as ingreso with egreso 0 and the installment number; the
     * discount is recorded as an ingreso too. The movement is also handed to the superclass's
     * setObject. Needs distribuirPago to have built pagosList.
     */
    public MovCuenta getMovCuenta(){
        MovCuenta movcuenta = new MovCuenta();
        List<DetalleMovCuenta> detalleList = new ArrayList<>();
        movcuenta.setCuenta(credito);
        movcuenta.setAsignacion(Tools.getAsignacion(credito.getSolicitud().getCliente()));
        DetalleMovCuenta detalle;
        for(ListCuotas pago : pagosList){
            if(pago.getInteres() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.INTERES);
                detalle.setIngreso(pago.getInteres());
                detalleList.add(detalle);
            }
            if(pago.getInteres2() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.INTERES_2);
                detalle.setIngreso(pago.getInteres2());
                detalleList.add(detalle);
            }
            if(pago.getInteres3() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.INTERES_3);
                detalle.setIngreso(pago.getInteres3());
                detalleList.add(detalle);
            }
            if(pago.getSeguros() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.SEGURO);
                detalle.setIngreso(pago.getSeguros());
                detalleList.add(detalle);
            }
            if(pago.getMora() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.MORA);
                detalle.setIngreso(pago.getMora());
                detalleList.add(detalle);
            }
            if(pago.getAmortizacion() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.CAPITAL);
                detalle.setIngreso(pago.getAmortizacion());
                detalleList.add(detalle);
            }
            if(pago.getDescuento() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.DESCUENTO);
                detalle.setIngreso(pago.getDescuento());
                detalleList.add(detalle);
            }
            if(pago.getOtros() > 0){
                detalle = new DetalleMovCuenta();
                detalle.setMovCuenta(movcuenta);
                detalle.setCuota(pago.getNumeroCuota());
                detalle.setEgreso(0.0);
                detalle.setTipo(TipoAmortizacion.OTROS);
                detalle.setIngreso(pago.getOtros());
                detalleList.add(detalle);
            }
        }
        movcuenta.setDetalleMovCuentaList(detalleList);
        super.setObject(movcuenta);
        return movcuenta;
    }
    
    /**
     * Total owed is capital plus the three interests, mora, insurance and otros, minus the
     * discount. Example: capital 100, interest 20, mora 5, discount 10 gives 115.
     */
    private void calcularSaldo() {
        double saldo = saldosAcumulados.getAmortizacion() + saldosAcumulados.getInteres() + saldosAcumulados.getMora() + saldosAcumulados.getSeguros() + saldosAcumulados.getOtros() - saldosAcumulados.getDescuento();
        saldo += saldosAcumulados.getInteres2()+saldosAcumulados.getInteres3();
        saldosAcumulados.setSaldo(saldo);
    }

    /**
     * Returns the payment already recorded for the installment number, or a new ListCuotas not yet
     * in the list, which setPago adds once it gives it a number.
     */
    private ListCuotas getPago(List<ListCuotas> pagosList, Short numeroCuota) {
        ListCuotas pago = new ListCuotas();
        for (ListCuotas cuota : pagosList) {
            if (Objects.equals(cuota.getNumeroCuota(), numeroCuota)) {
                return cuota;
            }
        }
        return pago;

    }
    
    /**
     * Concepts other than interest take no discount.
     */
    private BigDecimal[] setPago(BigDecimal saldo, Double monto, TipoAmortizacion tipo) {
        return setPago(saldo, monto, tipo, 0.0);
    }

    /**
     * Distributes the amount of the given type over the installments.
     *
     * @return the remaining balance and the remaining discount
     */
    private BigDecimal[] setPago(BigDecimal saldo, Double monto, TipoAmortizacion tipo, Double descuento) {
        // Walks cuotasList taking from each installment its own amount for the concept until the
        // budget saldopago runs out. Only money, never discount, is taken from newsaldo.
        BigDecimal bigmonto = new BigDecimal("0.00");
        BigDecimal bigdescuento = new BigDecimal(descuento.toString());
        BigDecimal newsaldo = saldo;
        BigDecimal saldopago = new BigDecimal(monto.toString());
        int i=0;
        // The amount charged for this concept, net of the discount, never exceeds the money left.
        if (saldopago.compareTo(saldo.add(bigdescuento)) > 0) saldopago = saldo.signum() > 0 ? saldo.add(bigdescuento) : saldo;
        // Example: two installments of interest 20, money 30, discount 10: the budget is 40; the
        // first uses the 10 discount and 10 money, the second 20 money, leaving money and discount
        // at 0. With no money left the budget becomes saldo and the loop does not run.
        while (i < cuotasList.size() && saldopago.doubleValue() > 0) {
            ListCuotas cuota = cuotasList.get(i);
            ListCuotas pago = getPago(pagosList, cuota.getNumeroCuota());
            boolean isinteres=false;
            switch (tipo) {
                case OTROS:
                    // OTROS takes the whole budget at the first installment walked.
                    bigmonto = saldopago;
                    break;
                case SEGURO:
                    bigmonto = new BigDecimal(String.valueOf(cuota.getSeguros()));
                    break;
                case MORA:
                    bigmonto = new BigDecimal(String.valueOf(cuota.getMora()));
                    break;
                case INTERES:
                    bigmonto = new BigDecimal(String.valueOf(cuota.getInteres()));
                    isinteres=true;
                    break;
                case INTERES_2:
                    bigmonto = new BigDecimal(String.valueOf(cuota.getInteres2()));
                    isinteres=true;
                    break;
                case INTERES_3:
                    bigmonto = new BigDecimal(String.valueOf(cuota.getInteres3()));
                    isinteres=true;
                    break;
                case CAPITAL:
                    bigmonto = new BigDecimal(String.valueOf(cuota.getAmortizacion()));
                    break;
            }
            // Interest is first capped by the budget, then the discount covers as much of it as it
            // can; bigmonto keeps only the part paid with money.
            if(isinteres){
                if (saldopago.compareTo(bigmonto) < 0) bigmonto = saldopago;
                if(bigdescuento.compareTo(bigmonto)<= 0){
                    bigmonto = bigmonto.subtract(bigdescuento);
                    saldopago = saldopago.subtract(bigdescuento);
                    pago.setDescuento(pago.getDescuento() + bigdescuento.doubleValue());
                    bigdescuento = new BigDecimal("0.00");
                }else{
                    bigdescuento = bigdescuento.subtract(bigmonto);
                    saldopago = saldopago.subtract(bigmonto);
                    pago.setDescuento(pago.getDescuento() + bigmonto.doubleValue());
                    bigmonto = new BigDecimal("0.00");
                }
            }
            if (saldopago.compareTo(bigmonto) < 0) {
                bigmonto = saldopago;
            }
            saldopago = saldopago.subtract(bigmonto).setScale(2, RoundingMode.HALF_EVEN);
            switch (tipo) {
                case OTROS:
                    pago.setOtros(bigmonto.doubleValue());
                    break;
                case SEGURO:
                    pago.setSeguros(bigmonto.doubleValue());
                    break;
                case MORA:
                    pago.setMora(bigmonto.doubleValue());
                    break;
                case INTERES:
                    pago.setInteres(bigmonto.doubleValue());
                    break;
                case INTERES_2:
                    pago.setInteres2(bigmonto.doubleValue());
                    break;
                case INTERES_3:
                    pago.setInteres3(bigmonto.doubleValue());
                    break;
                case CAPITAL:
                    pago.setAmortizacion(bigmonto.doubleValue());
                    break;
            }
            // Adds to the installment total, while the concept itself is set, not added, so each
            // concept is written once per installment.
            pago.setSaldo(pago.getSaldo() + bigmonto.doubleValue());
            // A number of 0 marks a new payment, which is registered here so later concepts find
            // it by number.
            if (pago.getNumeroCuota()==0) {
                pago.setNumeroCuota(cuota.getNumeroCuota());
                pagosList.add(pago);
            }
            // The money left drops only by the part paid with money.
            newsaldo = newsaldo.subtract(bigmonto).setScale(2, RoundingMode.HALF_EVEN);
            i++;
        }
        // Index 0 is the money left and index 1 the discount left for the next interest concept.
        return new BigDecimal[]{newsaldo, bigdescuento};
    }

}
