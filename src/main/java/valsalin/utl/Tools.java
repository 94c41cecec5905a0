/*
 * Static helpers behind a savings and credit system. JPA aggregate queries turn bank, cash-box and
 * account movement rows into balances. A credit schedule builder (getCuotas) is the starting point
 * for most credit methods, and several routines match recorded payments (getPagosFecha and its
 * siblings) against that schedule to find outstanding instalments, late days and late charges.
 * Savings interest capitalization sits alongside small utilities for coin denominations, the audit
 * log, supervisor checks and zipping. Late-charge, tax, interest and capitalization amounts come
 * from stored formulas run in a JavaScript script engine, with values bound as named variables. No
 * state is kept between calls: every method reads the database through DBM's entity manager and
 * the Sistema and Sesion singletons, so results follow whatever is stored at that moment.
 */
package valsalin.utl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.persistence.Query;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JOptionPane;

import nescer.tools.utl.NsrTools;

import valsalin.Sesion;
import valsalin.Sistema;
import valsalin.bns.CuentasCapitalizacion;
import valsalin.bns.DenominacionMoneda;
import valsalin.bns.ListCapitalizacion;
import valsalin.bns.ListCuotas;
import valsalin.bns.ListEstadoCuenta;
import valsalin.com.DBM;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.Bancos;
import valsalin.ent.Bitacora;
import valsalin.ent.Cajas;
import valsalin.ent.ClasificacionAhorro;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.DetalleSeguros;
import valsalin.ent.MetodoMorosidad;
import valsalin.ent.MovCaja;
import valsalin.ent.MovCuenta;
import valsalin.ent.OperacionesCaja;
import valsalin.ent.RangoAhorro;
import valsalin.ent.RangoEconomico;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoCuota;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoEstadoCuota;
import valsalin.enu.TipoFactor;
import valsalin.enu.TipoIntervalo;
import valsalin.enu.TipoMovBanco;
import valsalin.enu.TipoPeriodo;
import valsalin.enu.TipoUsuario;
import valsalin.frm.LoginForm;

/**
 * Declares no fields, so the methods share nothing but the database and the Sistema and Sesion
 * singletons. They can be called in any order, except that getPagoMora reads late days that its
 * caller must store on the row beforehand.
 */
public class Tools {

    /**
     * Bank account balance from every movement dated strictly before fecha, so movements on fecha
     * itself are left out. For example, 500 in and 200 out before the date give 300.
     */
    public static Double getSaldoBancoAnt(Bancos cuenta, Date fecha) {
        return getSaldoBanco(cuenta, fecha, false);
    }

    /**
     * Shared body of the bank balance: ondate picks whether movements dated on fecha count (<=) or
     * not (<). The result is the ingress sum minus the egress sum over the matching rows.
     */
    private static Double getSaldoBanco(Bancos cuenta, Date fecha, boolean ondate) {
        Query qr;
        if (ondate) {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) - SUM(m.egreso) FROM MovBanco m WHERE "
                    + "m.idcuenta = :cuenta AND m.fecha <= :fecha");
        } else {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) - SUM(m.egreso) FROM MovBanco m WHERE "
                    + "m.idcuenta = :cuenta AND m.fecha < :fecha");
        }
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("fecha", fecha);
        // When no movement matches, both SUMs are null under JPQL rules and so is their
        // difference. That case is returned as a balance of 0.00 instead of null.
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        }
        return saldo;
    }

    /**
     * Determina si existe un numero de cheque en la cuenta indicada.
     *
     * @param cuenta Cuenta de banco.
     * @param numero Numero de cheque.
     * @return Verdadero si existe, falso si no.
     */
    public static boolean existeCheque(Bancos cuenta, Long numero) {
        // Starts false, so a null account or a null number answers no without running any query.
        boolean existe = false;
        if (cuenta != null && numero != null) {
            // Only rows of the cheque movement type count, so a deposit or other movement that
            // carries the same number does not make the cheque exist.
            Query qr = DBM.getEntityManager().createQuery("SELECT m.idmovbanco FROM MovBanco m WHERE "
                    + "m.idcuenta = :cuenta AND m.numero = :numero AND m.tipo = :tipo", Integer.class);
            qr.setParameter("cuenta", cuenta);
            qr.setParameter("numero", numero);
            qr.setParameter("tipo", TipoMovBanco.CHEQUE.getValue());
            List<Integer> resultlist = qr.getResultList();
            // Any match is enough; several rows with the same cheque number give the same answer
            // as one.
            if (!resultlist.isEmpty()) {
                existe = true;
            }
        }
        return existe;
    }

    /**
     * Cash-box balance just before the given movement: everything dated on or before its date with
     * a lower id. For example, with movement 10 (+100) and movement 11 (-30) on the same day, the
     * balance before 11 is 100. movcaja must not be null, since its box and date are read before
     * the query.
     */
    public static Double getSaldoCaja(MovCaja movcaja) {
        return getSaldoCaja(movcaja, movcaja.getCaja(), movcaja.getFecha(), false);
    }

    /**
     * Opening balance of the box for fecha: only movements dated strictly before it are summed.
     */
    public static Double getSaldoCajaAnt(Cajas caja, Date fecha) {
        return getSaldoCaja(null, caja, fecha, false);
    }

    /**
     * Closing balance of the box for fecha: movements dated on fecha are included.
     */
    public static Double getSaldoCajaAct(Cajas caja, Date fecha) {
        return getSaldoCaja(null, caja, fecha, true);
    }

    /**
     * Three query shapes chosen by priority. A non-null movcaja wins, and ondate only matters when
     * movcaja is null.
     */
    private static Double getSaldoCaja(MovCaja movcaja, Cajas caja, Date fecha, boolean ondate) {
        Query qr;
        if (movcaja != null) {
            // Movements on the same date count only when their id is lower, so within one day the
            // order of movements is the order of their ids.
            qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) - SUM(m.egreso) FROM MovCaja m WHERE "
                    + "m.idcaja = :caja AND m.fecha <= :fecha AND m.idmovcaja < :idmovcaja");
            qr.setParameter("idmovcaja", movcaja.getIdmovcaja());
        } else if (ondate) {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) - SUM(m.egreso) FROM MovCaja m WHERE "
                    + "m.idcaja = :caja AND m.fecha <= :fecha");
        } else {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) - SUM(m.egreso) FROM MovCaja m WHERE "
                    + "m.idcaja = :caja AND m.fecha < :fecha");
        }
        qr.setParameter("fecha", fecha);
        qr.setParameter("caja", caja);
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        } else {
            // Unlike the other balance methods, the cash balance is rounded to cents through the
            // Double's decimal text. A sum carrying binary noise, such as 100.02999999999999, is
            // returned as 100.03, and HALF_EVEN sends exact halves to the even cent.
            BigDecimal bigsaldo = new BigDecimal(saldo.toString()).setScale(2, RoundingMode.HALF_EVEN);
            saldo = bigsaldo.doubleValue();
        }
        return saldo;
    }

    /**
     * Capital balance of a client, summed over every account whose request has the given type.
     * Only capital-type details of movements dated strictly before fecha count. tipo must not be
     * null because its value is read, and the result is 0.00 when nothing matches.
     */
    public static Double getSaldoCuenta(Clientes cliente, Date fecha, TipoCuenta tipo) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d WHERE "
                + "d.idmovcuenta.idcuenta.idsolicitud.idcliente = :cliente AND "
                + "d.tipo = :tipoa AND "
                + "d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc AND "
                + "d.idmovcuenta.fecha < :fecha");
        qr.setParameter("cliente", cliente);
        qr.setParameter("fecha", fecha);
        qr.setParameter("tipoa", TipoAmortizacion.CAPITAL.getValue());
        qr.setParameter("tipoc", tipo.getValue());
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        }
        return saldo;
    }

    /**
     * Account balance from movements strictly before fecha; the same as the three-argument form
     * with ondate false.
     */
    public static Double getSaldoCuenta(Cuentas cuenta, Date fecha) {
        return getSaldoCuenta(cuenta, fecha, false);
    }

    /**
     * Net of every detail type on the account's movements, not only capital. ondate true includes
     * movements dated on fecha. For example, a detail of 1000 in and one of 50 out before the date
     * give 950.
     */
    public static Double getSaldoCuenta(Cuentas cuenta, Date fecha, boolean ondate) {
        Query qr;
        if (ondate) {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) "
                    + "FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha <= :fecha");
        } else {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) "
                    + "FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha < :fecha");
        }
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("fecha", fecha);
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        }
        return saldo;
    }

    /**
     * Net capital of a credit account up to and including fecha: capital ingress minus capital
     * egress, or 0.00 when no capital detail exists.
     */
    public static Double getSaldoCredito(Cuentas cuenta, Date fecha) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) "
                + "FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo AND d.idmovcuenta.fecha <= :fecha");
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        qr.setParameter("fecha", fecha);
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        }
        return saldo;
    }

    /**
     * Calcula el saldo del credito.
     *
     * @param cuenta Cuenta de credito.
     * @param fecha Hasta una fecha inicial.
     * @return Saldo de la cuenta.
     */
    public static Double getSaldoCuentaCredito(Cuentas cuenta, Date fecha) {
        // Starts at zero and stays zero when no capital ingress exists up to fecha, because the
        // SUM then comes back null. In that case the method returns 0, not the credit amount.
        BigDecimal saldo = BigDecimal.ZERO;
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d "
                + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo AND d.idmovcuenta.fecha <= :fecha");
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        qr.setParameter("fecha", fecha);
        Object result = qr.getSingleResult();
        if (result != null) {
            // Both amounts go through their decimal text, so the subtraction is exact before
            // rounding to cents. An amount of 10000 with capital paid of 2500.5 gives 7499.50.
            BigDecimal monto = new BigDecimal(cuenta.getSolicitud().getDefinicion().getMonto().toString());
            saldo = new BigDecimal(result.toString());
            saldo = monto.subtract(saldo).setScale(2, RoundingMode.HALF_EVEN);
        }
        return saldo.doubleValue();
    }

    /**
     * Obtiene el total de egresos del credito.
     *
     * @param cuenta Cuenta de credito.
     * @return Total de egresos.
     */
    public static Double getEgresosCredito(Cuentas cuenta) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.egreso) FROM DetalleMovCuenta d "
                + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        }
        return saldo;
    }

    /**
     * Total capital ingress ever recorded on the credit account, with no date limit; 0.00 when
     * there is none. getSaldoCuentaCredito uses the same sum, limited to a date and subtracted
     * from the credit amount.
     */
    public static Double getPagosCredito(Cuentas cuenta) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d "
                + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        Double saldo = (Double) qr.getSingleResult();
        if (saldo == null) {
            saldo = 0.00;
        }
        return saldo;
    }

    /**
     * Date of the account's earliest movement, or null when it has none. getUltimaCapitalizacion
     * falls back on this date.
     */
    public static Date getPrimerMovCuenta(Cuentas cuenta) {
        Date fecha = null;
        Query qr = DBM.getEntityManager().createQuery("SELECT MIN(mc.fecha) FROM MovCuenta mc WHERE mc.idcuenta = :cuenta");
        qr.setParameter("cuenta", cuenta);
        Object result = qr.getSingleResult();
        if (result != null) {
            fecha = (Date) result;
        }
        return fecha;
    }

    /**
     * Date of the account's latest movement, or null when it has none.
     */
    public static Date getUltimoMovCuenta(Cuentas cuenta) {
        Date fecha = null;
        Query qr = DBM.getEntityManager().createQuery("SELECT MAX(m.fecha) FROM MovCuenta m WHERE m.idcuenta = :cuenta");
        qr.setParameter("cuenta", cuenta);
        Object result = qr.getSingleResult();
        if (result != null) {
            fecha = (Date) result;
        }
        return fecha;
    }

    /**
     * Total received for one cash operation: the ingress of its cash-box movements plus that of
     * its bank movements. For example, 300 in cash and 200 through the bank give 500. Either part
     * may be absent, and 0.00 comes back when both are.
     */
    public static Double getMontoPago(OperacionesCaja operacion) {
        Double monto = 0.00;
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) FROM MovCaja m "
                + "WHERE m.idoperacion = :operacion");
        qr.setParameter("operacion", operacion);
        Object result = qr.getSingleResult();
        if (result != null) {
            monto = (Double) result;
        }
        // The same query shape runs on bank movements and is added to the cash part, so an
        // operation split between cash and bank counts each side once.
        qr = DBM.getEntityManager().createQuery("SELECT SUM(m.ingreso) FROM MovBanco m "
                + "WHERE m.idoperacion = :operacion");
        qr.setParameter("operacion", operacion);
        result = qr.getSingleResult();
        if (result != null) {
            monto += (Double) result;
        }
        return monto;
    }

    /**
     * Date of the last interest posting on the account, with no upper limit on the date.
     */
    public static Date getUltimaCapitalizacion(Cuentas cuenta) {
        return getUltimaCapitalizacion(cuenta, null);
    }

    /**
     * Latest movement date that carries an interest-type detail. When fechaini is given, only
     * movements strictly before it count. If none exists, the account's first movement date is
     * used instead, so an account never capitalized accrues from its opening movement. null comes
     * back only when the account has no movements.
     */
    public static Date getUltimaCapitalizacion(Cuentas cuenta, Date fechaini) {
        Query qr;
        if (fechaini != null) {
            qr = DBM.getEntityManager().createQuery("SELECT MAX(d.idmovcuenta.fecha) FROM DetalleMovCuenta d WHERE "
                    + "d.idmovcuenta.fecha < :fecha AND "
                    + "d.idmovcuenta.idcuenta = :cuenta AND "
                    + "d.tipo = :tipo");
            qr.setParameter("fecha", fechaini);
        } else {
            qr = DBM.getEntityManager().createQuery("SELECT MAX(d.idmovcuenta.fecha) FROM DetalleMovCuenta d WHERE "
                    + "d.idmovcuenta.idcuenta = :cuenta AND "
                    + "d.tipo = :tipo");
        }
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
        Object result = qr.getSingleResult();
        Date fecha;
        if (result != null) {
            fecha = (Date) result;
        } else {
            fecha = getPrimerMovCuenta(cuenta);
        }
        return fecha;
    }

    /**
     * Instalment of the credit computed as if the credit started today.
     */
    public static Double calcularCuota(DefinicionCredito definicion) {
        return calcularCuota(definicion, Calendar.getInstance().getTime());
    }

    public static Double calcularCuota(DefinicionCredito definicion, Date fecha) {
        double pago = 0;
        // The loop keeps overwriting pago, so the result is the cuota of the schedule's last row.
        // When the schedule has no instalment rows, it is the value held by row 0.
        List<ListCuotas> cuotasList = getCuotas(definicion, fecha, null, false);
        for (ListCuotas cuotas : cuotasList) {
            pago = cuotas.getCuota();
        }
        return pago;
    }

    /**
     * Principal part of the credit's instalment computed as if the credit started today.
     */
    public static Double calcularAmortizacion(DefinicionCredito definicion) {
        return calcularAmortizacion(definicion, Calendar.getInstance().getTime());
    }

    public static Double calcularAmortizacion(DefinicionCredito definicion, Date fecha) {
        double pago = 0;
        List<ListCuotas> cuotasList = getCuotas(definicion, fecha, null, false);
        // Takes the first row with positive amortization, which skips row 0 and any interest-only
        // rows; 0 when no row amortizes.
        for (ListCuotas cuotas : cuotasList) {
            if (cuotas.getAmortizacion() > 0) {
                pago = cuotas.getAmortizacion();
                break;
            }
        }
        return pago;
    }

    /**
     * Total interest over the whole schedule starting at fechaini, adding the interes field of
     * every row, row 0 included.
     */
    public static Double calcularInteres(DefinicionCredito definicion, Date fechaini) {
        double interes = 0;
        List<ListCuotas> cuotasList = getCuotas(definicion, fechaini, null, false);
        for (ListCuotas cuotas : cuotasList) {
            interes += cuotas.getInteres();
        }
        return interes;
    }

    /**
     * Instalment count of the longer of the capital and interest schedules, using integer division
     * of plazo by each period value. A value of 0 or less makes plazo itself the period, giving
     * one instalment. For example, plazo 12 with capital every 3 and interest every 1 gives 4 and
     * 12, so 12. plazo must be non-zero when a period value is not positive, or the division
     * throws ArithmeticException.
     */
    public static Integer getMaxCuotas(DefinicionCredito definicion) {
        Integer maxcuotas = 0;
        int valorpc = definicion.getPlazo();
        int valorpi = definicion.getPlazo();
        if (definicion.getPeriodoCapital().getValor() > 0) {
            valorpc = definicion.getPeriodoCapital().getValor();
        }
        if (definicion.getPeriodoInteres().getValor() > 0) {
            valorpi = definicion.getPeriodoInteres().getValor();
        }
        Integer numcuotasc = definicion.getPlazo() / valorpc;
        Integer numcuotasi = definicion.getPlazo() / valorpi;
        maxcuotas = numcuotasc;
        if (numcuotasi > numcuotasc) {
            maxcuotas = numcuotasi;
        }
        return maxcuotas;
    }

    /**
     * Counts how many of the dates fechaini, fechaini + step, fechaini + 2·step and so on, up to
     * fechafin inclusive, are flagged by the capital period's isParametroDia. step is the capital
     * period value in days, or plazo when that value is not positive. Nothing is counted when
     * fechaini is null or the period has blank parameters. fechafin must not be null, and step
     * must be positive for the loop to end. getSaldosCuotas subtracts this count from the late
     * days of day-based credits.
     */
    public static int getDiasExcluidos(DefinicionCredito definicion, Date fechaini, Date fechafin) {
        int dias = 0;
        if (fechaini != null && definicion.getPeriodoCapital().getParametros() != null) {
            if (!definicion.getPeriodoCapital().getParametros().trim().isEmpty()) {
                int valorpc = definicion.getPlazo();
                if (definicion.getPeriodoCapital().getValor() > 0) {
                    valorpc = definicion.getPeriodoCapital().getValor();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fechaini);
                while (calendar.getTime().compareTo(fechafin) <= 0) {
                    if (definicion.getPeriodoCapital().isParametroDia(calendar.getTime())) {
                        dias++;
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, valorpc);
                }
            }
        }
        return dias;
    }

    /**
     * Due date of the last instalment, found by stepping from fechaing by the capital period value
     * in days. Dates flagged by isParametroDia are skipped and do not count as instalments.
     * Example with step 7 and two instalments from the 1st, with the 8th flagged: the 15th is
     * instalment 1 and the 22nd is instalment 2, so the 22nd is returned. null when the period has
     * no parameters or when getMaxCuotas gives 0.
     */
    public static Date getFechaVencimiento(DefinicionCredito definicion, Date fechaing) {
        if (definicion.getPeriodoCapital().getParametros() != null) {
            Date fechaven = null;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fechaing);
            int numcuota = 1;
            Integer maxcuotas = getMaxCuotas(definicion);
            int valorpc = definicion.getPlazo();
            if (definicion.getPeriodoCapital().getValor() > 0) {
                valorpc = definicion.getPeriodoCapital().getValor();
            }
            while (numcuota <= maxcuotas) {
                calendar.add(Calendar.DAY_OF_MONTH, valorpc);
                if (!definicion.getPeriodoCapital().isParametroDia(calendar.getTime())) {
                    fechaven = calendar.getTime();
                    numcuota++;
                }
            }
            return fechaven;
        }
        return null;
    }

    /**
     * Obtener el pago por concepto de mora.
     *
     * @param saldosList Lista de saldos.
     * @param fechafin Fecha de obtencion de mora.
     * @param definicion Definicion del credito.
     */
    public static void setPagoMora(List<ListCuotas> saldosList, Date fechafin, DefinicionCredito definicion) {
        // Two-decimal pattern used to round each formula result by formatting it and parsing it
        // back with NsrTools.convertDouble.
        DecimalFormat df = new DecimalFormat("#0.00");
        Calendar fechamora = new GregorianCalendar();
        // The regular instalment comes from a schedule that starts today, not from the credit's
        // own start date. It is exposed to the formula as L.
        double cuota = calcularCuota(definicion);
        try {
            MetodoMorosidad metodo = definicion.getMorosidad();
            if (metodo != null) {
                // Without a late-charge method or an interest rate, the rows are left untouched,
                // including any mora they already hold.
                if (definicion.getTasaInteres() != null) {
                    double saldoacum = 0;
                    // The formula is upper-cased, so its variables must be written as the
                    // upper-case names bound below. Every EXP becomes Math.pow, including an EXP
                    // inside a longer word.
                    String formula = metodo.getFormula().toUpperCase().replaceAll("EXP", "Math.pow");
                    ScriptEngineManager manager = new ScriptEngineManager();
                    // getEngineByName returns null when the runtime has no JavaScript engine, and
                    // the first put would then fail.
                    ScriptEngine engine = manager.getEngineByName("JavaScript");
                    // TM is the late rate as a fraction. M is the same rate times the capital
                    // period value over 1200. Both are kept at 9 decimals, so a late rate of 24
                    // with a period value of 1 gives TM 0.24 and M 0.02.
                    BigDecimal tasamora = new BigDecimal(definicion.getTasaMora().toString());
                    BigDecimal tasamorams = new BigDecimal(definicion.getTasaMora().toString());
                    BigDecimal periodo = new BigDecimal(definicion.getPeriodoCapital().getValor().toString());
                    tasamorams = tasamorams.multiply(periodo);
                    tasamora = tasamora.divide(new BigDecimal("100"), 9, RoundingMode.HALF_EVEN);
                    tasamorams = tasamorams.divide(new BigDecimal("1200"), 9, RoundingMode.HALF_EVEN);
                    // C is the approved amount when it is set and positive, otherwise the
                    // requested amount.
                    double monto = definicion.getMontoSolicitado();
                    if (definicion.getMonto() != null) {
                        if (definicion.getMonto() > 0) {
                            monto = definicion.getMonto();
                        }
                    }
                    // From here on, periodo is the number of capital instalments, not the period
                    // length: plazo over the period value, rounded HALF_EVEN to a whole number.
                    // Plazo 12 with value 3 gives 4, value 5 gives 2 (from 2.4), and a value of 0
                    // or less leaves plazo itself. It is bound as T and marks the last instalment
                    // below.
                    if (periodo.intValue() > 0) {
                        periodo = new BigDecimal(definicion.getPlazo()).divide(periodo, 0, RoundingMode.HALF_EVEN);
                    } else {
                        periodo = new BigDecimal(definicion.getPlazo().toString());
                    }
                    // Rows with nothing pending keep their mora as it was. Every row with a
                    // positive balance gets its mora rewritten, to 0 when it is not late.
                    for (ListCuotas saldos : saldosList) {
                        if (saldos.getSaldo() > 0) {
                            double mora = 0;
                            // The lateness reference is the later of the due date and the recorded
                            // payment date, so a payment made after the due date moves the start
                            // forward.
                            Date fechapago = saldos.getFechaCuota();
                            if (saldos.getFechaPago() != null) {
                                if (NsrTools.compareDates(saldos.getFechaPago(), saldos.getFechaCuota()) > 0) {
                                    fechapago = saldos.getFechaPago();
                                }
                            }
                            // Only instalments whose reference date falls before fechafin can
                            // incur a charge.
                            int compare = NsrTools.compareDates(fechapago, fechafin);
                            if (compare < 0) {
                                Short days = definicion.getMorosidad().getDias();
                                // An instalment's late window ends at its due date plus one
                                // capital period in months, or plazo months when the period value
                                // is 0. The last instalment's window ends at fechafin, and any
                                // window that ends after fechafin is cut there. For example, a due
                                // date of Mar 10 with a period value of 1 ends on Apr 10 unless
                                // fechafin is earlier.
                                fechamora.setTime(saldos.getFechaCuota());
                                if (saldos.getNumeroCuota() < periodo.shortValue()) {
                                    if (definicion.getPeriodoCapital().getValor() > 0) {
                                        fechamora.add(Calendar.MONTH, definicion.getPeriodoCapital().getValor());
                                    } else {
                                        fechamora.add(Calendar.MONTH, definicion.getPlazo());
                                    }
                                }
                                if (saldos.getNumeroCuota() == periodo.shortValue() || NsrTools.compareDates(fechamora.getTime(), fechafin) > 0) {
                                    fechamora.setTime(fechafin);
                                }
                                // DA is the number of days inside that window and DT the days up
                                // to fechafin, both as counted by NsrTools.getDaysDiff and floored
                                // at 0.
                                int diasmora = NsrTools.getDaysDiff(fechapago, fechamora.getTime());
                                int diastran = NsrTools.getDaysDiff(fechapago, fechafin);
                                if (diasmora < 0) {
                                    diasmora = 0;
                                }
                                if (diastran < 0) {
                                    diastran = 0;
                                }
                                // A method without grace days behaves as 0, so any late day
                                // counts.
                                if (days == null) {
                                    days = 0;
                                }
                                // The formula runs once the late days exceed the grace days. It
                                // also runs inside the grace period whenever the row still has
                                // unpaid interest.
                                if ((diasmora > days) || (saldos.getInteres() > 0)) {
                                    engine.put("C", monto);
                                    engine.put("L", cuota);
                                    engine.put("P", saldos.getCapital());
                                    engine.put("TM", tasamora);
                                    engine.put("M", tasamorams);
                                    engine.put("T", periodo.intValue());
                                    engine.put("A", saldos.getAmortizacion());
                                    engine.put("I", saldos.getInteres());
                                    engine.put("I2", saldos.getInteres2());
                                    engine.put("I3", saldos.getInteres3());
                                    // S holds the amortization plus interest of the earlier rows
                                    // that reached the formula, so it is the arrears accumulated
                                    // before this row. It grows only after this row's evaluation.
                                    engine.put("S", saldoacum);
                                    engine.put("DA", diasmora);
                                    engine.put("DT", diastran);
                                    Object resVal = engine.eval(formula);
                                    // Formatting to two decimals and parsing back rounds the
                                    // result to cents.
                                    mora = NsrTools.convertDouble(df.format(resVal));
                                    saldoacum += saldos.getAmortizacion() + saldos.getInteres();
                                    // diasMora is written only on rows that reached the formula;
                                    // other rows keep whatever value they had.
                                    saldos.setDiasMora(diasmora);
                                }
                            }
                            saldos.setMora(mora);
                        }
                    }
                }
            }
        } catch (ScriptException ex) {
            // A formula error ends the loop. Rows already processed keep their new mora and the
            // rest keep the old one. The error is only logged, under the NsrTools logger name.
            Logger.getLogger(NsrTools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Obtener el pago por mora de la cuota. Usar primero el metodo
     * setPagoMora(List<ListCuotas> saldos, Date fechamora, DefinicionCredito
     * definicion).
     *
     * @param saldos Saldos de la cuota.
     * @param definicion Definicion del credito.
     * @param diastran Dias totales en mora hasta la fecha.
     * @param cmora Total de cuotas en mora.
     * @return Pago por mora.
     */
    public static Double getPagoMora(ListCuotas saldos, DefinicionCredito definicion, int diastran, int cmora) {
        // 0.00 is returned whenever no charge applies: no method, no rate, nothing pending, still
        // within the grace days, or a failing formula.
        Double mora = 0.00;
        DecimalFormat df = new DecimalFormat("#0.00");
        double cuota = calcularCuota(definicion);
        try {
            MetodoMorosidad metodo = definicion.getMorosidad();
            if (metodo != null) {
                if (definicion.getTasaInteres() != null) {
                    double saldoacum = 0;
                    String formula = metodo.getFormula().toUpperCase().replaceAll("EXP", "Math.pow");
                    ScriptEngineManager manager = new ScriptEngineManager();
                    ScriptEngine engine = manager.getEngineByName("JavaScript");
                    // Same TM, M and T derivation as setPagoMora, so both routines feed their
                    // formulas the same values.
                    BigDecimal tasamorams = new BigDecimal(definicion.getTasaMora().toString());
                    BigDecimal tasamora = new BigDecimal(definicion.getTasaMora().toString());
                    BigDecimal periodo = new BigDecimal(definicion.getPeriodoCapital().getValor().toString());
                    tasamorams = tasamorams.multiply(periodo);
                    tasamora = tasamora.divide(new BigDecimal("100"), 9, RoundingMode.HALF_EVEN);
                    tasamorams = tasamorams.divide(new BigDecimal("1200"), 9, RoundingMode.HALF_EVEN);
                    double monto = definicion.getMontoSolicitado();
                    if (definicion.getMonto() != null) {
                        if (definicion.getMonto() > 0) {
                            monto = definicion.getMonto();
                        }
                    }
                    if (periodo.intValue() > 0) {
                        periodo = new BigDecimal(definicion.getPlazo()).divide(periodo, 0, RoundingMode.HALF_EVEN);
                    } else {
                        periodo = new BigDecimal(definicion.getPlazo().toString());
                    }
                    if (saldos.getSaldo() > 0) {
                        Short diasgracia = definicion.getMorosidad().getDias();
                        // Uses the late days already stored on the row, so the caller must set
                        // diasMora first, as the getSaldosCuotas routines do just before calling.
                        int diasmora = saldos.getDiasMora();
                        // S here is this row's own amortization plus interest, not a running total
                        // over earlier rows as in setPagoMora.
                        saldoacum = saldos.getAmortizacion() + saldos.getInteres();
                        if (diasmora < 0) {
                            diasmora = 0;
                        }
                        if (diasgracia == null) {
                            diasgracia = 0;
                        }
                        // Unlike setPagoMora, unpaid interest alone does not trigger a charge
                        // within the grace days.
                        if (diasmora > diasgracia) {
                            engine.put("C", monto);
                            engine.put("L", cuota);
                            engine.put("P", saldos.getCapital());
                            engine.put("TM", tasamora);
                            engine.put("M", tasamorams);
                            engine.put("T", periodo.intValue());
                            engine.put("A", saldos.getAmortizacion());
                            engine.put("I", saldos.getInteres());
                            engine.put("I2", saldos.getInteres2());
                            engine.put("I3", saldos.getInteres3());
                            engine.put("S", saldoacum);
                            engine.put("DA", diasmora);
                            engine.put("DT", diastran);
                            // CA, the count of instalments in arrears supplied by the caller, is
                            // bound only here and not in setPagoMora.
                            engine.put("CA", cmora);
                            Object resVal = engine.eval(formula);
                            mora = NsrTools.convertDouble(df.format(resVal));
                        }
                    }
                }
            }
        } catch (ScriptException ex) {
            Logger.getLogger(NsrTools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return mora;
    }

    /**
     * Groups all of the account's details by instalment number, in instalment then movement order,
     * into one row per instalment. Each row sums every detail type from the ingress column, and
     * discounts are kept apart from the row total. fechaPago is the date of the last movement seen
     * for the instalment. saldo is the principal still owed after every capital detail read so
     * far, starting from the credit amount. For example, an amount of 1000 with capital of 200 on
     * instalment 1 and 300 on instalment 2 gives saldos of 800 and 500.
     */
    public static List<ListCuotas> getPagosCuotas(Cuentas cuenta) {
        List<ListCuotas> pagosList = new ArrayList<>();
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta "
                + "ORDER BY d.cuota, d.idmovcuenta", DetalleMovCuenta.class);
        qr.setParameter("cuenta", cuenta);
        List<DetalleMovCuenta> detalleList = qr.getResultList();
        double monto;
        double saldo = cuenta.getSolicitud().getDefinicion().getMonto();
        int id = 0;
        ListCuotas pagos = new ListCuotas();
        for (DetalleMovCuenta detalle : detalleList) {
            // A new movement under the same instalment number only moves fechaPago forward; only a
            // change of instalment number closes the current row.
            if (detalle.getCuota() != pagos.getNumeroCuota() || (detalle.getMovCuenta().getIdmovcuenta() != id)) {
                id = detalle.getMovCuenta().getIdmovcuenta();
                if (detalle.getCuota() != pagos.getNumeroCuota()) {
                    // A row is emitted only when its number is positive, so details booked under
                    // instalment 0 never produce a row.
                    if (pagos.getNumeroCuota() > 0) {
                        pagosList.add(pagos);
                    }
                    pagos = new ListCuotas();
                    pagos.setNumeroCuota(detalle.getCuota());
                }
                pagos.setFechaPago(detalle.getMovCuenta().getFecha());
            }
            monto = detalle.getIngreso();
            // Switching on a null detail type would throw NullPointerException; getEstadoCuentaG
            // is the only statement routine here that checks for it.
            switch (detalle.getTipo()) {
                case CAPITAL:
                    pagos.setAmortizacion(pagos.getAmortizacion() + monto);
                    saldo -= monto;
                    break;
                case INTERES:
                    pagos.setInteres(pagos.getInteres() + monto);
                    break;
                case INTERES_2:
                    pagos.setInteres2(pagos.getInteres2() + monto);
                    break;
                case INTERES_3:
                    pagos.setInteres3(pagos.getInteres3() + monto);
                    break;
                case MORA:
                    pagos.setMora(pagos.getMora() + monto);
                    break;
                case SEGURO:
                    pagos.setSeguros(pagos.getSeguros() + monto);
                    break;
                case OTROS:
                    pagos.setOtros(pagos.getOtros() + monto);
                    break;
                case DESCUENTO:
                    pagos.setDescuento(pagos.getDescuento() + monto);
                    // Zeroing monto keeps the discount out of the row total added just below.
                    monto = 0;
                    break;
            }
            pagos.setCuota(pagos.getCuota() + monto);
            // saldo runs across rows, so each row shows the principal still owed after its own
            // capital payments.
            pagos.setSaldo(saldo);
        }
        if (pagos.getNumeroCuota() > 0) {
            pagosList.add(pagos);
        }
        return pagosList;
    }

    /**
     * Builds one row per payment movement, in date then detail order, from details with positive
     * ingress. Each row sums the detail types as getPagosCuotas does and carries the document and
     * number of the movement's cash operation. The principal still owed after the payment goes
     * into capital, not saldo. The rows are ListEstadoCuenta objects in a list typed as
     * ListCuotas, which is why getControlPagos can cast them back. The instalment number is not
     * set here; the getSaldosCuotas routines fill it in.
     */
    public static List<ListCuotas> getPagosFecha(Cuentas cuenta) {
        List<ListCuotas> pagosList = new ArrayList<>();
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d "
                + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.ingreso > :ingreso "
                + "ORDER BY d.idmovcuenta.fecha, d.iddetalle", DetalleMovCuenta.class);
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("ingreso", 0);
        List<DetalleMovCuenta> detalleList = qr.getResultList();
        double monto;
        double saldo = cuenta.getSolicitud().getDefinicion().getMonto();
        int id = 0;
        ListEstadoCuenta pagos = new ListEstadoCuenta();
        for (DetalleMovCuenta detalle : detalleList) {
            // A change of movement id closes the previous row. The id > 0 test keeps the empty
            // starting row out and relies on movement ids being positive.
            if (detalle.getMovCuenta().getIdmovcuenta() != id) {
                if (id > 0) {
                    pagosList.add(pagos);
                }
                pagos = new ListEstadoCuenta();
                pagos.setFechaPago(detalle.getMovCuenta().getFecha());
                // Document data is copied only when the movement has a cash operation with a
                // document; otherwise the row has none.
                if (detalle.getMovCuenta().getOperacionCaja() != null) {
                    if (detalle.getMovCuenta().getOperacionCaja().getDocumento() != null) {
                        pagos.setDocumento(detalle.getMovCuenta().getOperacionCaja().getDocumento().toString());
                        pagos.setNumero(detalle.getMovCuenta().getOperacionCaja().getNumero());
                    }
                }
                id = detalle.getMovCuenta().getIdmovcuenta();
            }
            monto = detalle.getIngreso();
            switch (detalle.getTipo()) {
                case CAPITAL:
                    pagos.setAmortizacion(pagos.getAmortizacion() + monto);
                    saldo -= monto;
                    break;
                case INTERES:
                    pagos.setInteres(pagos.getInteres() + monto);
                    break;
                case INTERES_2:
                    pagos.setInteres2(pagos.getInteres2() + monto);
                    break;
                case INTERES_3:
                    pagos.setInteres3(pagos.getInteres3() + monto);
                    break;
                case MORA:
                    pagos.setMora(pagos.getMora() + monto);
                    break;
                case SEGURO:
                    pagos.setSeguros(pagos.getSeguros() + monto);
                    break;
                case OTROS:
                    pagos.setOtros(pagos.getOtros() + monto);
                    break;
                case DESCUENTO:
                    pagos.setDescuento(pagos.getDescuento() + monto);
                    monto = 0;
                    break;
            }
            pagos.setCuota(pagos.getCuota() + monto);
            pagos.setCapital(saldo);
        }
        // The last open row is added after the loop; nothing is added when no detail matched.
        if (id > 0) {
            pagosList.add(pagos);
        }
        return pagosList;
    }

    /**
     * Statement for every account that shares the given number, oldest first. Each account opens
     * with a row holding its full credit amount, labelled Saldo Inicial for the first account and
     * Ampliación for later ones. One row then follows for each instalment and movement pair with
     * positive ingress, showing the principal left after it.
     */
    public static List<ListEstadoCuenta> getEstadoCuenta(String numcuenta) {
        int count = 1;
        double monto;
        List<ListEstadoCuenta> pagoslist = new ArrayList<>();
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.numero = :numero ORDER BY c.fechaing", Cuentas.class);
        qr.setParameter("numero", numcuenta);
        List<Cuentas> cuentaslist = qr.getResultList();
        for (Cuentas cuenta : cuentaslist) {
            qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d "
                    + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.ingreso > :ingreso "
                    + "ORDER BY d.cuota, d.idmovcuenta", DetalleMovCuenta.class);
            qr.setParameter("cuenta", cuenta);
            qr.setParameter("ingreso", 0);
            List<DetalleMovCuenta> detalleList = qr.getResultList();
            double saldo = cuenta.getSolicitud().getDefinicion().getMonto();
            int id = 0;
            ListEstadoCuenta pagos = new ListEstadoCuenta();
            pagos.setSaldo(saldo);
            pagos.setDocumento("Saldo Inicial");
            // count counts accounts, so only the first account with this number gets the initial
            // label.
            if (count > 1) {
                pagos.setDocumento("Ampliación");
            }
            pagos.setFechaPago(cuenta.getFechaIng());
            pagoslist.add(pagos);
            for (DetalleMovCuenta detalle : detalleList) {
                // Unlike getPagosCuotas, a change of movement under the same instalment also
                // starts a new row, so two payments toward instalment 3 appear as two rows.
                if (detalle.getCuota() != pagos.getNumeroCuota() || (detalle.getMovCuenta().getIdmovcuenta() != id)) {
                    id = detalle.getMovCuenta().getIdmovcuenta();
                    // The opening row has already been added, so this only flushes payment rows
                    // with a positive instalment number.
                    if (pagos.getNumeroCuota() > 0) {
                        pagoslist.add(pagos);
                    }
                    pagos = new ListEstadoCuenta();
                    pagos.setNumeroCuota(detalle.getCuota());
                    pagos.setFechaPago(detalle.getMovCuenta().getFecha());
                    if (detalle.getMovCuenta().getOperacionCaja() != null) {
                        if (detalle.getMovCuenta().getOperacionCaja().getDocumento() != null) {
                            pagos.setDocumento(detalle.getMovCuenta().getOperacionCaja().getDocumento().getDescripcion());
                            pagos.setNumero(detalle.getMovCuenta().getOperacionCaja().getNumero());
                        }
                    }
                }
                monto = detalle.getIngreso();
                // Amounts are assigned, not added. When one row holds two details of the same type
                // only the last shows, while the row total below still adds both.
                switch (detalle.getTipo()) {
                    case CAPITAL:
                        pagos.setAmortizacion(monto);
                        saldo -= monto;
                        break;
                    case INTERES:
                        pagos.setInteres(monto);
                        break;
                    case INTERES_2:
                        pagos.setInteres2(monto);
                        break;
                    case INTERES_3:
                        pagos.setInteres3(monto);
                        break;
                    case MORA:
                        pagos.setMora(monto);
                        break;
                    case SEGURO:
                        pagos.setSeguros(monto);
                        break;
                    case OTROS:
                        pagos.setOtros(monto);
                        break;
                    case DESCUENTO:
                        pagos.setDescuento(monto);
                        monto = 0;
                        break;
                }
                pagos.setCuota(pagos.getCuota() + monto);
                // saldo restarts from each account's own amount, so the running principal never
                // carries from one account to the next.
                pagos.setSaldo(saldo);
            }
            if (pagos.getNumeroCuota() > 0) {
                pagoslist.add(pagos);
            }
            count++;
        }
        return pagoslist;
    }

    /**
     * Same statement as getEstadoCuenta, but rows group details by cash operation in movement date
     * and detail id order. One operation that pays several instalments becomes one row with summed
     * amounts. Extension rows also show the request number, rows keep a reference to their cash
     * operation, and a detail without a type counts only toward the row total.
     */
    public static List<ListEstadoCuenta> getEstadoCuentaG(String numcuenta) {
        int count = 1;
        double monto;
        List<ListEstadoCuenta> pagoslist = new ArrayList<>();
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.numero = :numero ORDER BY c.fechaing", Cuentas.class);
        qr.setParameter("numero", numcuenta);
        List<Cuentas> cuentaslist = qr.getResultList();
        for (Cuentas cuenta : cuentaslist) {
            qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleMovCuenta d "
                    + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.ingreso > :ingreso "
                    + "ORDER BY d.idmovcuenta.fecha, d.iddetalle", DetalleMovCuenta.class);
            qr.setParameter("cuenta", cuenta);
            qr.setParameter("ingreso", 0.00);
            List<DetalleMovCuenta> detalleList = qr.getResultList();
            double saldo = cuenta.getSolicitud().getDefinicion().getMonto();
            int id = 0;
            ListEstadoCuenta pagos = new ListEstadoCuenta();
            pagos.setSaldo(saldo);
            pagos.setDocumento("Saldo Inicial");
            if (count > 1) {
                pagos.setDocumento("Ampliación");
                pagos.setNumero(cuenta.getSolicitud().getNumero().intValue());
            }
            pagos.setFechaPago(cuenta.getFechaIng());
            pagoslist.add(pagos);
            for (DetalleMovCuenta detalle : detalleList) {
                // The grouping key reads the movement's cash operation directly, so every detail's
                // movement must have one.
                if (detalle.getMovCuenta().getOperacionCaja().getIdoperacion() != id) {
                    id = detalle.getMovCuenta().getOperacionCaja().getIdoperacion();
                    if (pagos.getNumeroCuota() > 0) {
                        pagoslist.add(pagos);
                    }
                    pagos = new ListEstadoCuenta();
                    pagos.setNumeroCuota(detalle.getCuota());
                    pagos.setFechaPago(detalle.getMovCuenta().getFecha());
                    if (detalle.getMovCuenta().getOperacionCaja() != null) {
                        if (detalle.getMovCuenta().getOperacionCaja().getDocumento() != null) {
                            pagos.setDocumento(detalle.getMovCuenta().getOperacionCaja().getDocumento().getDescripcion());
                            pagos.setNumero(detalle.getMovCuenta().getOperacionCaja().getNumero());
                            pagos.setOperacionCaja(detalle.getMovCuenta().getOperacionCaja());
                        }
                    }
                }
                monto = detalle.getIngreso();
                if (null != detalle.getTipo()) {
                    switch (detalle.getTipo()) {
                        case CAPITAL:
                            pagos.setAmortizacion(pagos.getAmortizacion() + monto);
                            saldo -= monto;
                            break;
                        case INTERES:
                            pagos.setInteres(pagos.getInteres() + monto);
                            break;
                        case INTERES_2:
                            pagos.setInteres2(pagos.getInteres2() + monto);
                            break;
                        case INTERES_3:
                            pagos.setInteres3(pagos.getInteres3() + monto);
                            break;
                        case MORA:
                            pagos.setMora(pagos.getMora() + monto);
                            break;
                        case SEGURO:
                            pagos.setSeguros(pagos.getSeguros() + monto);
                            break;
                        case OTROS:
                            pagos.setOtros(pagos.getOtros() + monto);
                            break;
                        case DESCUENTO:
                            pagos.setDescuento(pagos.getDescuento() + monto);
                            monto = 0;
                            break;
                    }
                }
                pagos.setCuota(pagos.getCuota() + monto);
                pagos.setSaldo(saldo);
            }
            if (pagos.getNumeroCuota() > 0) {
                pagoslist.add(pagos);
            }
            count++;
        }
        return pagoslist;
    }

    /**
     * Payment control per instalment. The schedule from the account's start date is matched
     * against payments in date order, and each payment's amortization and interest are consumed
     * against the earliest instalments first. Each instalment gets its remaining balance, the date
     * and document of the last payment that touched it, and a state.
     */
    public static List<ListEstadoCuenta> getControlPagos(Cuentas cuenta, Date fechacalculo) {
        List<ListCuotas> pagoslist = getPagosFecha(cuenta);
        List<ListCuotas> cuotaslist = getCuotas(cuenta);
        List<ListEstadoCuenta> resultlist = null;
        // Drops row 0, which only carries the starting capital and is not an instalment.
        cuotaslist.remove(0);
        for (ListCuotas cuota : cuotaslist) {
            ListEstadoCuenta cuotapago = new ListEstadoCuenta();
            cuotapago.setAmortizacion(cuota.getAmortizacion());
            cuotapago.setCapital(cuota.getCapital());
            cuotapago.setCuota(cuota.getCuota());
            cuotapago.setCuotas(cuota.getCuotas());
            cuotapago.setFechaCuota(cuota.getFechaCuota());
            cuotapago.setInteres(cuota.getInteres());
            cuotapago.setNumeroCuota(cuota.getNumeroCuota());
            // The copy keeps the scheduled amounts while cuota is reduced below; comparing the two
            // later tells untouched instalments from partly paid ones.
            double saldoa = cuotapago.getAmortizacion();
            double saldoi = cuotapago.getInteres();
            // Payments are shared by all instalments and reduced in place, so what one instalment
            // leaves on a payment is available to the next. For example, with instalments of 100
            // amortization each and a single payment of 150, instalment 1 is cleared and leaves
            // 50, and instalment 2 keeps 50 unpaid.
            for (ListCuotas pago : pagoslist) {
                if (pago.getAmortizacion() > 0 && cuota.getAmortizacion() > 0) {
                    if (pago.getAmortizacion() >= cuota.getAmortizacion()) {
                        pago.setAmortizacion(pago.getAmortizacion() - cuota.getAmortizacion());
                        cuota.setAmortizacion(0.00);
                    } else {
                        cuota.setAmortizacion(cuota.getAmortizacion() - pago.getAmortizacion());
                        pago.setAmortizacion(0.00);
                    }
                    saldoa = cuota.getAmortizacion();
                    // The last payment that applied anything to the instalment sets its date,
                    // document and number.
                    cuotapago.setFechaPago(pago.getFechaPago());
                    cuotapago.setDocumento(((ListEstadoCuenta) pago).getDocumento());
                    cuotapago.setNumero(((ListEstadoCuenta) pago).getNumero());
                }
                if (pago.getInteres() > 0 && cuota.getInteres() > 0) {
                    if (pago.getInteres() >= cuota.getInteres()) {
                        pago.setInteres(pago.getInteres() - cuota.getInteres());
                        cuota.setInteres(0.00);
                    } else {
                        cuota.setInteres(cuota.getInteres() - pago.getInteres());
                        pago.setInteres(0.00);
                    }
                    saldoi = cuota.getInteres();
                    cuotapago.setFechaPago(pago.getFechaPago());
                    cuotapago.setDocumento(((ListEstadoCuenta) pago).getDocumento());
                    cuotapago.setNumero(((ListEstadoCuenta) pago).getNumero());
                }
            }
            cuotapago.setSaldo(saldoa + saldoi);
            // An amount left on an instalment due before fechacalculo makes it EN_MORA. Otherwise
            // an instalment with nothing left is PAGADO, one still at its scheduled amounts is
            // PENDIENTE, and anything in between is PARCIAL. The tests compare doubles for exact
            // equality.
            if ((cuota.getAmortizacion() > 0 || cuota.getInteres() > 0) && cuota.getFechaCuota().before(fechacalculo)) {
                cuotapago.setEstado(TipoEstadoCuota.EN_MORA);
            } else {
                if (cuota.getAmortizacion() == 0 && cuota.getInteres() == 0) {
                    cuotapago.setEstado(TipoEstadoCuota.PAGADO);
                } else if (cuotapago.getAmortizacion() == cuota.getAmortizacion() && cuotapago.getInteres() == cuota.getInteres()) {
                    cuotapago.setEstado(TipoEstadoCuota.PENDIENTE);
                } else {
                    cuotapago.setEstado(TipoEstadoCuota.PARCIAL);
                }
            }
            // The list is created only once there is an instalment, so a schedule with only row 0
            // returns null.
            if (resultlist == null) {
                resultlist = new ArrayList<>();
            }
            resultlist.add(cuotapago);
        }
        return resultlist;
    }

    public static CuentasCapitalizacion calcularCapitalizacion(Cuentas cuenta, Date fechacalculo) {
        CuentasCapitalizacion cuentacap = new CuentasCapitalizacion();
        try {
            int dias = 0;
            double tasai = 0.00;
            DefinicionAhorro definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
            Date fechaini = getUltimaCapitalizacion(cuenta);
            Double capital = getSaldoCuenta(cuenta, fechacalculo);
            BigDecimal total = new BigDecimal(capital.toString()).setScale(2, RoundingMode.HALF_EVEN);
            // Capital at or below the classification's minimum earns nothing: dias is set to -1 as
            // a marker and total equals the capital.
            if (capital > definicion.getClasificacion().getCapitalizacion().getMontoMin()) {
                BigDecimal interes = new BigDecimal("0.00").setScale(2, RoundingMode.HALF_EVEN);
                List<ListCapitalizacion> capitalizacionList = getCapitalizacion(cuenta, fechaini, fechacalculo);
                for (ListCapitalizacion listcap : capitalizacionList) {
                    interes = interes.add(listcap.getInteres());
                    dias += listcap.getDias();
                    // The reported rate is that of the last listed period, since it is overwritten
                    // on each pass.
                    tasai = listcap.getTasaInteres();
                }
                String formulaimpuesto = definicion.getClasificacion().getCapitalizacion().getFormulaImpuesto().toUpperCase();
                ScriptEngineManager manager = new ScriptEngineManager();
                ScriptEngine engine = manager.getEngineByName("JavaScript");
                formulaimpuesto = formulaimpuesto.replaceAll("EXP", "Math.pow");
                engine.put("I", interes.doubleValue());
                // The tax is rounded to cents through the decimal text of the formula result.
                BigDecimal impuesto = new BigDecimal(engine.eval(formulaimpuesto).toString()).setScale(2, RoundingMode.HALF_EVEN);
                cuentacap.setImpuesto(impuesto.doubleValue());
                cuentacap.setInteres(interes.doubleValue());
                total = total.add(interes.subtract(impuesto));
            } else {
                dias = -1;
            }
            cuentacap.setCuenta(cuenta);
            cuentacap.setCapital(capital);
            cuentacap.setDias(dias);
            cuentacap.setFecha(fechaini);
            cuentacap.setTotal(total.doubleValue());
            cuentacap.setTasa(tasai);
        } catch (ScriptException ex) {
            // When the tax formula fails, the error is logged and the object is returned as newly
            // built, since every setter runs after the evaluation.
            Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
        }
        return cuentacap;
    }

    /**
     * Splits the time from fechaini to fechacalculo into segments. For each segment it lists the
     * capital at the segment's end, its days, rate, factor and interest, and the running total of
     * capital plus interest. How segments are cut depends on the capitalization factor: FACTOR_DIA
     * cuts at each account movement, FACTOR_PLAZO uses one segment that ends at maturity, and
     * other factors step by plazo or by the savings period. Each segment's interest comes from the
     * capitalization formula, evaluated with I (rate), P (capital), T (days) and N.
     */
    public static List<ListCapitalizacion> getCapitalizacion(Cuentas cuenta, Date fechaini, Date fechacalculo) {
        List<ListCapitalizacion> capitalizacionList = new ArrayList<>();
        DefinicionAhorro definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
        ClasificacionAhorro clasificacion = definicion.getClasificacion();
        // Nothing is listed when fechaini is null or not before fechacalculo.
        if (fechaini != null && (NsrTools.compareDates(fechacalculo, fechaini) > 0)) {
            Short diasmin = definicion.getClasificacion().getCapitalizacion().getDias();
            Date fechafin = fechacalculo;
            Date fechanterior = fechaini;
            Date fechamov;
            if (diasmin == null) {
                diasmin = 0;
            }
            // N is the number of days from opening to maturity, plus one for FACTOR_PLAZO.
            int n = NsrTools.getDaysDiff(cuenta.getFechaIng(), cuenta.getFechaVen());
            // With a term factor and a positive plazo, interest is due only at maturity. A
            // calculation date at or after maturity is cut back to maturity. An earlier date sets
            // fechanterior equal to fechafin, so the loop below does not run and the list stays
            // empty.
            if (clasificacion.getCapitalizacion().getFactor() == TipoFactor.FACTOR_PLAZO) {
                if (definicion.getPlazo() > 0) {
                    if (NsrTools.compareDates(fechafin, cuenta.getFechaVen()) >= 0) {
                        fechafin = cuenta.getFechaVen();
                    } else {
                        fechanterior = fechafin;
                    }
                }
                n += 1;
            }
            // acumulado sums segment interest across the whole loop, so each listed total includes
            // all interest earned before it.
            BigDecimal acumulado = new BigDecimal("0.000000000");
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(fechaini);
            String formula = clasificacion.getCapitalizacion().getFormulaCapitalizacion().toUpperCase();
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByName("JavaScript");
            formula = formula.replaceAll("EXP", "Math.pow");
            engine.put("N", n);
            // The definition's rate is the default. A ranged classification replaces it in each
            // segment below, and the replaced rate stays in use for later segments.
            Double tasai = cuenta.getSolicitud().getDefinicion().getTasaInteres();
            while (NsrTools.compareDates(fechanterior, fechafin) < 0) {
                Integer dias = 0;
                fechamov = fechafin;
                // Under FACTOR_DIA a segment ends at the next movement date after fechanterior, or
                // at fechafin when there is none, so each deposit or withdrawal starts a new
                // capital base. A segment that ends on fechafin loses one day. For example, from
                // the 1st with a movement on the 10th, the first segment runs to the 10th.
                if (clasificacion.getCapitalizacion().getFactor() == TipoFactor.FACTOR_DIA) {
                    //Buscar fecha donde se encuentre un movimiento en la cuenta.
                    Query qr = DBM.getEntityManager().createQuery("SELECT MIN(m.fecha) FROM MovCuenta m "
                            + "WHERE m.idcuenta = :cuenta AND m.fecha > :fecha", MovCuenta.class);
                    qr.setParameter("cuenta", cuenta);
                    qr.setParameter("fecha", fechanterior);
                    Object result = qr.getSingleResult();
                    if (result != null) {
                        fechamov = (Date) result;
                    }
                    dias = NsrTools.getDaysDiff(fechanterior, fechamov);
                    if (fechamov.equals(fechafin)) {
                        dias--;
                    }
                } else {
                    // With a positive plazo, the whole span is one segment of plazo days that ends
                    // at fechafin.
                    if (definicion.getPlazo() > 0) {
                        dias = definicion.getPlazo();
                    } else {
                        // Without a plazo, the segment ends one savings period later, counted in
                        // months or in days, and the first monthly step starts one day early. dias
                        // is then the period value itself, so a one-month period passes T = 1. A
                        // period whose end falls after fechacalculo gives zero days, so nothing is
                        // listed for it and the loop jumps to fechafin.
                        int periodo = definicion.getPeriodo().getValor();
                        Calendar caltemp = Calendar.getInstance();
                        caltemp.setTime(fechanterior);
                        if (definicion.getPeriodo().getPeriodo() == TipoPeriodo.MESES) {
                            if (fechaini.compareTo(fechanterior) == 0) {
                                caltemp.add(Calendar.DATE, -1);
                            }
                            caltemp.add(Calendar.MONTH, periodo);
                        } else {
                            caltemp.add(Calendar.DATE, periodo);
                        }
                        if (fechacalculo.compareTo(caltemp.getTime()) >= 0) {
                            dias = periodo;
                            fechamov = caltemp.getTime();
                        }
                    }
                }
                // The capital base is the account balance from movements strictly before the
                // segment's end. A segment with no movement before it is skipped.
                if (dias > 0) {
                    ListCapitalizacion capitalizar = new ListCapitalizacion();
                    Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d "
                            + "WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha < :fecha");
                    qr.setParameter("cuenta", cuenta);
                    qr.setParameter("fecha", fechamov);
                    Double capital = (Double) qr.getSingleResult();
                    BigDecimal diasint = new BigDecimal(dias.toString());
                    if (capital != null) {
                        try {
                            if (clasificacion.isRango()) {
                                tasai = getTasaRangoA(capital, clasificacion.getCapitalizacion().getFactor());
                            }
                            engine.put("I", tasai);
                            engine.put("P", capital);
                            engine.put("T", dias);
                            Object object = engine.eval(formula);
                            // The formula result is kept at 9 decimals as the segment's factor.
                            BigDecimal factor = new BigDecimal(object.toString()).setScale(9, RoundingMode.HALF_EVEN);
                            capitalizar.setCapital(capital);
                            capitalizar.setDias(dias);
                            capitalizar.setFecha(fechanterior);
                            capitalizar.setTasaInteres(tasai);
                            BigDecimal interes;
                            BigDecimal capitalbig = new BigDecimal(capital.toString());
                            // For FACTOR_PLAZO the formula result is already the interest. For
                            // other factors it is a per-day rate: it is applied to the capital,
                            // rounded to the system's calculation decimals, then multiplied by the
                            // days. For example, capital 1000 with factor 0.000100000 over 30 days
                            // gives 0.1 × 30 = 3.0.
                            if (clasificacion.getCapitalizacion().getFactor() == TipoFactor.FACTOR_PLAZO) {
                                interes = factor;
                            } else {
                                interes = capitalbig.multiply(factor).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                                interes = interes.multiply(diasint);
                            }
                            capitalizar.setFactor(factor);
                            capitalizar.setInteres(interes);
                            // Each listed total is the segment's capital plus all interest so far,
                            // rounded to cents.
                            acumulado = acumulado.add(interes).setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            capitalbig = capitalbig.add(acumulado).setScale(2, RoundingMode.HALF_EVEN);
                            capitalizar.setTotal(capitalbig.doubleValue());
                            capitalizacionList.add(capitalizar);
                        } catch (ScriptException ex) {
                            // A formula error skips only this segment; the loop still advances.
                            Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                // When the segment end is still fechanterior, step one day so the loop cannot stay
                // on the same date; otherwise jump to the segment end.
                if (fechanterior.equals(fechamov)) {
                    Calendar caltemp = Calendar.getInstance();
                    caltemp.setTime(fechamov);
                    caltemp.add(Calendar.DAY_OF_MONTH, 1);
                    fechanterior = caltemp.getTime();
                } else {
                    fechanterior = fechamov;
                }
            }
        }
        return capitalizacionList;
    }

    /**
     * Full schedule of a credit account from its start date, with no cut-off date.
     */
    public static List<ListCuotas> getCuotas(Cuentas credito) {
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        return getCuotas(definicion, credito.getFechaIng(), null, false);
    }

    /**
     * Schedule from the account's start date. fechacal is the cut-off after which instalments of
     * types other than level and flat carry no interest or insurance.
     */
    public static List<ListCuotas> getCuotas(Cuentas credito, Date fechacal) {
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        return getCuotas(definicion, credito.getFechaIng(), fechacal, false);
    }

    /**
     * Builds a credit's repayment schedule. Row 0 sits at fechaini with the full capital, followed
     * by one row per instalment with its due date, interest (up to three rates), amortization,
     * insurance, total and remaining capital. Level (NIVELADA) instalments come from an annuity
     * formula, while other types split the capital evenly. Capital and interest may run on
     * different periods, in which case interest-only rows fall between capital rows. ucuota true
     * stops after the first instalment row, and fechacal is the cut-off described at the
     * two-argument overload.
     */
    public static List<ListCuotas> getCuotas(DefinicionCredito definicion, Date fechaini, Date fechacal, boolean ucuota) {
        boolean terminar = false;
        int valorpc = definicion.getPlazo();
        int valorpi = valorpc;
        List<ListCuotas> cuotasList = new ArrayList<>();
        Double redondeoc = definicion.getRedondeoCuotas();
        int ciclosp = 1;
        TipoIntervalo tipoi = TipoIntervalo.NINGUNO;
        // The system-wide rounding multiple applies only to a definition that has not been saved
        // and has no multiple of its own.
        if (definicion.getIddefinicion() == null && redondeoc == null) {
            redondeoc = Sistema.getInstance().getRedondeoCuotas();
        }
        TipoPeriodo tipop = definicion.getPeriodoCapital().getPeriodo();
        // A period value of 0 or less makes plazo a single period covering the whole term.
        if (definicion.getPeriodoCapital().getValor() > 0) {
            valorpc = definicion.getPeriodoCapital().getValor();
            tipoi = definicion.getPeriodoCapital().getTipoIntervalo();
        }
        if (definicion.getPeriodoInteres().getValor() > 0) {
            valorpi = definicion.getPeriodoInteres().getValor();
        }
        TipoCuota tipo = definicion.getAmortizacion().getTipo();
        BigDecimal monto;
        // The approved amount takes precedence whenever it is not null; the requested amount is
        // the fallback.
        if (definicion.getMonto() != null) {
            monto = new BigDecimal(definicion.getMonto().toString());
        } else {
            monto = new BigDecimal(definicion.getMontoSolicitado().toString());
        }
        BigDecimal tasap2 = null;
        BigDecimal tasap3 = null;
        BigDecimal capital = monto;
        BigDecimal tasaint = new BigDecimal(definicion.getTasaInteres().toString());
        BigDecimal tasaint2 = null;
        BigDecimal tasaint3 = null;
        // Dividing by 100 always gives a terminating decimal, so the unscaled divide cannot throw.
        tasaint = tasaint.divide(new BigDecimal("100"));
        if (definicion.getTasaInteres2() != null) {
            tasaint2 = new BigDecimal(definicion.getTasaInteres2().toString());
            tasaint2 = tasaint2.divide(new BigDecimal("100"));
        }
        if (definicion.getTasaInteres3() != null) {
            tasaint3 = new BigDecimal(definicion.getTasaInteres3().toString());
            tasaint3 = tasaint3.divide(new BigDecimal("100"));
        }
        // periodo is the shorter of the capital and interest periods. When interest is the shorter
        // one, its interval type applies.
        BigDecimal periodo = new BigDecimal(valorpc);
        if (valorpi < valorpc) {
            periodo = new BigDecimal(valorpi);
            tipoi = definicion.getPeriodoInteres().getTipoIntervalo();
        }
        BigDecimal tasap;
        // For monthly periods the rate per period is annual rate × periodo / 12, kept at 9
        // decimals, so 18 with periodo 1 gives 0.015000000. Other period types keep the annual
        // fraction and set ciclosp to how many periods fit into 30 by integer division, for
        // example 4 for a period of 7.
        if (tipop == TipoPeriodo.MESES) {
            tasap = tasaint.multiply(periodo);
            tasap = tasap.divide(new BigDecimal("12"), 9, RoundingMode.HALF_EVEN);
            if (tasaint2 != null) {
                tasap2 = tasaint2.multiply(periodo);
                tasap2 = tasap2.divide(new BigDecimal("12"), 9, RoundingMode.HALF_EVEN);
            }
            if (tasaint3 != null) {
                tasap3 = tasaint3.multiply(periodo);
                tasap3 = tasap3.divide(new BigDecimal("12"), 9, RoundingMode.HALF_EVEN);
            }
        } else {
            tasap = tasaint;
            ciclosp = 30 / periodo.intValue();
        }
        Date fechafin = fechacal;
        BigDecimal interes2 = null;
        BigDecimal interes3 = null;
        BigDecimal amortizacion = new BigDecimal("0.00");
        BigDecimal amorflat = new BigDecimal("0.00");
        BigDecimal cuota = new BigDecimal("0.00");
        // Fixed factor multiplied into capital × annual rate under FACTOR_DIA before the result is
        // multiplied by the days. The getSaldosCuotas routines use the same value.
        BigDecimal factor = new BigDecimal("0.002739726");
        ListCuotas listacuota = new ListCuotas();
        // Row 0 carries only the start date and the full capital; callers drop it with remove(0)
        // before matching payments.
        listacuota.setNumeroCuota((short) 0);
        listacuota.setFechaCuota(fechaini);
        listacuota.setCapital(capital.doubleValue());
        cuotasList.add(listacuota);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(fechaini);
        Integer numcuotasc = definicion.getPlazo() / valorpc;
        Integer numcuotasi = definicion.getPlazo() / valorpi;
        boolean flag1 = false;
        // A start on the 1st puts every monthly due date on the last day of its month.
        if (calendar.get(Calendar.DATE) == 1) {
            flag1 = true;
        }
        // Monthly schedules, and day schedules longer than one day with no interval type, start
        // one day early, so due dates fall the day before the start's day. A start on Mar 15 gives
        // Apr 14, May 14 and so on. A start on Mar 1 moves the calendar to Feb 28, and the
        // month-end rule then gives Mar 31, Apr 30.
        if ((tipop == TipoPeriodo.MESES) || (tipop == TipoPeriodo.DIAS && periodo.intValue() > 1 && tipoi == TipoIntervalo.NINGUNO)) {
            calendar.add(Calendar.DATE, -1);
        }
        // diai is the anchor day, restored in any month that can hold it.
        int diai = calendar.get(Calendar.DAY_OF_MONTH);
        // When plazo is shorter than either period, one of the counts is 0 and only row 0 is
        // returned.
        if (numcuotasc > 0 && numcuotasi > 0) {
            // Insurance is the sum of every insurance detail of the definition and is added to
            // each instalment's total.
            Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleSeguros d "
                    + "WHERE d.iddefinicion = :definicion", DetalleSeguros.class);
            qr.setParameter("definicion", definicion);
            List<DetalleSeguros> detalleList = qr.getResultList();
            Double sumseguro = 0.00;
            for (DetalleSeguros detalle : detalleList) {
                sumseguro += detalle.getMonto();
            }
            BigDecimal seguros = new BigDecimal(sumseguro.toString()).setScale(2, RoundingMode.HALF_EVEN);
            // A level instalment is the annuity p·i(1+i)^t / ((1+i)^t − 1) over the combined
            // period rates, with t the number of capital instalments. 10000 at 0.01 over 12 gives
            // 888.49 before any rounding to the configured multiple.
            if (tipo == TipoCuota.NIVELADA) {
                BigDecimal tasapt = tasap;
                if (tasap2 != null) {
                    tasapt = tasapt.add(tasap2);
                }
                if (tasap3 != null) {
                    tasapt = tasapt.add(tasap3);
                }
                String formula = "p*((i*(Math.pow((1+i),t)))/((Math.pow((1+i),t))-1))";
                ScriptEngineManager manager = new ScriptEngineManager();
                ScriptEngine engine = manager.getEngineByName("JavaScript");
                engine.put("p", capital);
                engine.put("i", tasapt);
                engine.put("t", numcuotasc);
                try {
                    Object result = engine.eval(formula);
                    // A zero rate makes the formula 0/0, which the engine reports as NaN; the
                    // instalment then stays 0.00.
                    if (!("nan".equalsIgnoreCase(result.toString()))) {
                        Double valuetmp = Double.valueOf(result.toString());
                        if (redondeoc != null && redondeoc > 0) {
                            valuetmp = NsrTools.roundMultiple(Double.valueOf(result.toString()), redondeoc);
                        }
                        cuota = new BigDecimal(valuetmp.toString());
                    }
                } catch (ScriptException | NumberFormatException ex) {
                    // A script or number error is logged and leaves the level instalment at 0.00.
                    Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                // Other types amortize the capital in equal parts over the capital instalments, at
                // the system's calculation decimals. 10000 over 12 gives 833.33 with two decimals.
                amortizacion = capital.divide(new BigDecimal(numcuotasc.toString()), Sistema.getInstance().
                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
            }
            // Instalments are numbered from 1, since row 0 is the start row. fechant is the date
            // from which the next daily interest counts.
            Short numcuota = 1;
            Date fechant = fechaini;
            // maxcuotas is the count for the shorter period, so interest-only rows are included.
            Integer maxcuotas = numcuotasc;
            if (numcuotasi > numcuotasc) {
                maxcuotas = numcuotasi;
            }
            String formulaint = null;
            ScriptEngine engine = null;
            // An optional interest formula from the amortization type, written with lower-case p,
            // i, d, t and c, replaces the built-in daily calculation under FACTOR_DIA.
            if (definicion.getAmortizacion().getFormula() != null) {
                if (!definicion.getAmortizacion().getFormula().isEmpty()) {
                    formulaint = definicion.getAmortizacion().getFormula().toLowerCase();
                    ScriptEngineManager manager = new ScriptEngineManager();
                    engine = manager.getEngineByName("JavaScript");
                }
            }
            while (!terminar && numcuota <= maxcuotas) {
                listacuota = new ListCuotas();
                // maxdia is the length of the month that holds the previous due date, read before
                // the step.
                int maxdia = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The calendar steps by whichever period produces more instalments.
                if (numcuotasi > numcuotasc) {
                    calendar.add(tipop.getCalendarValue(), valorpi);
                } else {
                    calendar.add(tipop.getCalendarValue(), valorpc);
                }
                // Exact monthly intervals reset the day to the anchor every ciclosp instalments.
                // ciclosp stays 1 for monthly periods, so this happens on every instalment.
                if (tipoi == TipoIntervalo.EXACTO) {
                    if (numcuota % ciclosp == 0 && tipop == TipoPeriodo.MESES) {
                        calendar.set(Calendar.DAY_OF_MONTH, diai);
                    }
                }
                boolean flagde = false;
                // A short month clips the calendar day, and the next month restores the anchor.
                // With anchor 30: Jan 30, then Feb 28, then Mar 30, because February's 28 days are
                // below the anchor.
                if (tipop == TipoPeriodo.MESES) {
                    if (flag1) {
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    } else if (diai > maxdia) {
                        calendar.set(Calendar.DAY_OF_MONTH, diai);
                    }
                } else {
                    // For non-monthly periods, a date flagged by isParametroDia produces no row.
                    // The loop steps again from that date without counting an instalment, so the
                    // instalment moves to the next step.
                    flagde = definicion.getPeriodoCapital().isParametroDia(calendar.getTime());
                }
                if (!flagde) {
                    listacuota.setFechaCuota(calendar.getTime());
                    BigDecimal interes;
                    // Daily interest counts the days since the previous due date (fechaini for the
                    // first instalment) on the remaining capital.
                    if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_DIA) {
                        Date fechacuota = listacuota.getFechaCuota();
                        Integer days = NsrTools.getDaysDiff(fechant, fechacuota);
                        BigDecimal diascal = new BigDecimal(days.toString());
                        // With a formula, each rate is evaluated separately with the same p, d, t
                        // and c and its own i. The main interest starts at zero, so a NaN result
                        // leaves it at zero.
                        if (formulaint != null && engine != null) {
                            interes = BigDecimal.ZERO;
                            engine.put("p", capital.doubleValue());
                            engine.put("i", tasaint.doubleValue());
                            engine.put("d", diascal.doubleValue());
                            engine.put("t", maxcuotas);
                            engine.put("c", monto);
                            try {
                                Object result = engine.eval(formulaint);
                                if (!("nan".equalsIgnoreCase(result.toString()))) {
                                    interes = new BigDecimal(result.toString()).setScale(2, RoundingMode.HALF_EVEN);
                                }
                                if (tasaint2 != null) {
                                    engine.put("p", capital.doubleValue());
                                    engine.put("i", tasaint2.doubleValue());
                                    engine.put("d", diascal.doubleValue());
                                    engine.put("t", maxcuotas);
                                    engine.put("c", monto);
                                    result = engine.eval(formulaint);
                                    if (!("nan".equalsIgnoreCase(result.toString()))) {
                                        interes2 = new BigDecimal(result.toString()).setScale(2, RoundingMode.HALF_EVEN);
                                    }
                                }
                                if (tasaint3 != null) {
                                    engine.put("p", capital.doubleValue());
                                    engine.put("i", tasaint3.doubleValue());
                                    engine.put("d", diascal.doubleValue());
                                    engine.put("t", maxcuotas);
                                    engine.put("c", monto);
                                    result = engine.eval(formulaint);
                                    if (!("nan".equalsIgnoreCase(result.toString()))) {
                                        interes3 = new BigDecimal(result.toString()).setScale(2, RoundingMode.HALF_EVEN);
                                    }
                                }
                            } catch (ScriptException | NumberFormatException ex) {
                                Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {
                            // Built-in daily interest: capital × rate × fixed factor, rounded to
                            // the calculation decimals, then multiplied by the days.
                            interes = capital.multiply(tasaint).multiply(factor).setScale(Sistema.getInstance().
                                    getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            interes = interes.multiply(diascal).setScale(Sistema.getInstance().
                                    getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            if (tasaint2 != null) {
                                interes2 = capital.multiply(tasaint2).multiply(factor).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                                interes2 = interes2.multiply(diascal).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            }
                            if (tasaint3 != null) {
                                interes3 = capital.multiply(tasaint3).multiply(factor).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                                interes3 = interes3.multiply(diascal).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            }
                        }
                    } else {
                        // Per-period interest on the remaining capital: 10000 at 0.015 gives 150.
                        interes = capital.multiply(tasap).setScale(Sistema.getInstance().
                                getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                        if (tasaint2 != null) {
                            interes2 = capital.multiply(tasap2).setScale(Sistema.getInstance().
                                    getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                        }
                        if (tasaint3 != null) {
                            interes3 = capital.multiply(tasap3).setScale(Sistema.getInstance().
                                    getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                        }
                    }
                    if (tipo == TipoCuota.NIVELADA) {
                        // The last level instalment takes whatever capital remains and lowers its
                        // interest so the total still equals the level amount. With 880 of capital
                        // left and an instalment of 888.49, interest becomes 8.49, minus any
                        // second and third interest.
                        if (numcuota.shortValue() == maxcuotas.shortValue()) {
                            amortizacion = capital;
                            interes = cuota.subtract(amortizacion);
                            if (interes2 != null) {
                                interes = interes.subtract(interes2);
                            }
                            if (interes3 != null) {
                                interes = interes.subtract(interes3);
                            }
                        } else {
                            // Otherwise principal is the level amount minus every interest part,
                            // so principal grows as capital shrinks.
                            amortizacion = cuota.subtract(interes).setScale(Sistema.getInstance().
                                    getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            if (interes2 != null) {
                                amortizacion = amortizacion.subtract(interes2).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            }
                            if (interes3 != null) {
                                amortizacion = amortizacion.subtract(interes3).setScale(Sistema.getInstance().
                                        getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            }
                        }
                    } else {
                        if (fechafin != null) {
                            int compare1 = NsrTools.compareDates(fechafin, listacuota.getFechaCuota());
                            int compare2 = NsrTools.compareDates(fechant, fechafin);
                            boolean flagtp = false;
                            if (tipo == TipoCuota.FLAT && definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_DIA) {
                                flagtp = true;
                            }
                            // For types other than level and flat, an instalment due after
                            // fechacal whose previous due date is on or after fechacal gets no
                            // interest or insurance. seguros is not recomputed per row, so once
                            // zeroed it stays zero for every later row.
                            if (tipo != TipoCuota.FLAT && compare1 < 0 && (compare2 >= 0 || flagtp)) {
                                interes = new BigDecimal("0.00");
                                seguros = new BigDecimal("0.00");
                                if (interes2 != null) {
                                    interes2 = new BigDecimal("0.00");
                                }
                                if (interes3 != null) {
                                    interes3 = new BigDecimal("0.00");
                                }
                            }
                        }
                        // When capital and interest periods differ, only instalments on a capital
                        // boundary amortize, that is, where periodo × number is divisible by the
                        // capital period. With capital every 3 and interest every 1, instalments
                        // 3, 6, 9 and 12 carry principal and the rest only interest.
                        if ((valorpc != valorpi) && ((periodo.doubleValue() * numcuota) % valorpc != 0)) {
                            cuota = interes;
                        } else {
                            cuota = interes.add(amortizacion);
                        }
                        if (interes2 != null) {
                            cuota = cuota.add(interes2);
                        }
                        if (interes3 != null) {
                            cuota = cuota.add(interes3);
                        }
                    }
                    if (tipo != TipoCuota.FLAT) {
                        // Non-flat types reduce capital at capital boundaries, and the last
                        // instalment absorbs any remainder left by rounding. Subtracting 3333.33
                        // three times from 10000 leaves 0.01, which the last instalment adds to
                        // its principal.
                        if ((valorpc == valorpi) || ((periodo.doubleValue() * numcuota) % valorpc == 0)) {
                            capital = capital.subtract(amortizacion).setScale(2, RoundingMode.HALF_EVEN);
                        }
                        if (numcuota.shortValue() == maxcuotas.shortValue()) {
                            if (capital.doubleValue() != 0) {
                                amortizacion = amortizacion.add(capital);
                                capital = new BigDecimal("0.00");
                            }
                        }
                    } else if (numcuota < maxcuotas && (periodo.doubleValue() * numcuota) % valorpc == 0) {
                        amorflat = amorflat.add(amortizacion).setScale(2, RoundingMode.HALF_EVEN);
                    } else if (numcuota.shortValue() == maxcuotas.shortValue() && amorflat.doubleValue() > 0) {
                        // Only the last instalment takes the remainder of the principal; an
                        // interest-only period in between keeps the equal part.
                        amortizacion = monto.subtract(amorflat).setScale(2, RoundingMode.HALF_EVEN);
                    }
                    // The row total starts from insurance and adds each interest part, plus
                    // principal only on capital boundaries. cuota and saldo both hold this total.
                    BigDecimal saldo = seguros;
                    //Definicion de los valores a guardar.
                    listacuota.setNumeroCuota(numcuota);
                    // tasa is the period rate as a percentage, so 0.015 is stored as 1.5.
                    listacuota.setTasa(tasap.doubleValue() * 100);
                    listacuota.setInteres(interes.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    saldo = saldo.add(interes);
                    if (interes2 != null) {
                        listacuota.setInteres2(interes2.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                        saldo = saldo.add(interes2);
                    }
                    if (interes3 != null) {
                        listacuota.setInteres3(interes3.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                        saldo = saldo.add(interes3);
                    }
                    if ((valorpc == valorpi) || ((periodo.doubleValue() * numcuota) % valorpc == 0)) {
                        listacuota.setAmortizacion(amortizacion.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                        saldo = saldo.add(amortizacion);
                    }
                    // capital is what remains owed after this instalment.
                    listacuota.setCapital(capital.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    listacuota.setCuota(saldo.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    listacuota.setSaldo(saldo.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    listacuota.setSeguros(seguros.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    cuotasList.add(listacuota);
                    // The next daily interest counts from this due date.
                    fechant = listacuota.getFechaCuota();
                    numcuota++;
                    // With ucuota set, the loop ends after the first instalment row.
                    terminar = ucuota;
                }
            }
        }
        return cuotasList;
    }

    /**
     * Outstanding part of each instalment. Every instalment row after row 0 is cloned and reduced
     * by the first payment with the same instalment number: by its interest less discount, its
     * amortization and its insurance, each floored at zero. Instalments with no matching payment
     * are kept as scheduled.
     */
    public static List<ListCuotas> compararPagos(Cuentas credito, Date fecha, List<ListCuotas> cuotasList, List<ListCuotas> pagosList) {
        List<ListCuotas> saldosList = new ArrayList<>();
        DefinicionCredito definicion = (DefinicionCredito) credito.getSolicitud().getDefinicion();
        // flag is true when the capital and interest periods differ. An interest credit then lets
        // the first payment in the list apply without a matching number, and the payment that
        // produced the credit has its interest cleared so it is not counted twice.
        boolean flag = !Objects.equals(definicion.getPeriodoCapital().getValor(), definicion.getPeriodoInteres().getValor());
        BigDecimal saldointeres = new BigDecimal("0.00");
        for (ListCuotas cuotas : cuotasList) {
            if (cuotas.getNumeroCuota() > 0) {
                ListCuotas saldos = cuotas.clone();
                boolean iscuota = false;
                for (int index = 0; index < pagosList.size(); index++) {
                    ListCuotas pagos = pagosList.get(index);
                    if (!iscuota) {
                        if (Objects.equals(pagos.getNumeroCuota(), cuotas.getNumeroCuota()) || (flag && saldointeres.doubleValue() < 0)) {
                            Double saldoamo;
                            Double saldoseg;
                            Double saldoint = cuotas.getInteres() - pagos.getInteres() - pagos.getDescuento();
                            // A credit from the previous matched instalment reduces this one.
                            // Interest of 100 paid with 130 leaves -30, so a next instalment of
                            // 100 with 20 of interest paid shows 50.
                            if (saldointeres.doubleValue() < 0) {
                                saldoint += saldointeres.doubleValue();
                            }
                            saldointeres = new BigDecimal(saldoint.toString()).setScale(2, RoundingMode.HALF_EVEN);
                            saldoint = saldointeres.doubleValue();
                            // The credit stays in saldointeres while the row shows zero; a
                            // non-negative result clears it.
                            if (saldoint < 0) {
                                if (flag) {
                                    pagos.setInteres(0.00);
                                }
                                saldoint = 0.00;
                            } else {
                                saldointeres = new BigDecimal("0.00");
                            }
                            saldoamo = cuotas.getAmortizacion() - pagos.getAmortizacion();
                            BigDecimal bigsaldo = new BigDecimal(saldoamo.toString()).setScale(2, RoundingMode.HALF_EVEN);
                            saldoamo = bigsaldo.doubleValue();
                            // Overpaid amortization and insurance are only floored; unlike
                            // interest, they do not carry forward.
                            if (saldoamo < 0) {
                                saldoamo = 0.00;
                            }
                            saldoseg = cuotas.getSeguros() - pagos.getSeguros();
                            bigsaldo = new BigDecimal(saldoseg.toString()).setScale(2, RoundingMode.HALF_EVEN);
                            saldoseg = bigsaldo.doubleValue();
                            if (saldoseg < 0) {
                                saldoseg = 0.00;
                            }
                            saldos.setInteres(saldoint);
                            saldos.setAmortizacion(saldoamo);
                            saldos.setSeguros(saldoseg);
                            // saldo is the sum of the three remaining parts, and fechaPago comes
                            // from the matched payment.
                            saldos.setSaldo(saldoint + saldoamo + saldoseg);
                            saldos.setFechaPago(pagos.getFechaPago());
                            saldos.setFechaCuota(cuotas.getFechaCuota());
                            iscuota = true;
                        }
                    }
                }
                saldosList.add(saldos);
            }
        }
        return saldosList;
    }

    /**
     * Outstanding balances of a credit at fechacalculo. The recorded payments (getPagosFecha) plus
     * one pending row are walked in order, and each payment's principal is applied to the
     * schedule's instalments, earliest first. Interest is recomputed per day under FACTOR_DIA, and
     * the pending row gets the overdue principal, the interest and a late charge from getPagoMora.
     * Instalments not yet reached are appended at the end. Both lists are built fresh on each
     * call, and schedule rows are changed in place as payments consume them.
     */
    public static List<ListCuotas> getSaldosCuotasAnt(Cuentas cuenta, Date fechacalculo) {
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
        List<ListCuotas> saldoslist = getPagosFecha(cuenta);
        List<ListCuotas> cuotaslist = getCuotas(cuenta, fechacalculo);
        Date pagoanterior = cuenta.getFechaIng();
        BigDecimal tanual = new BigDecimal(definicion.getTasaInteres().toString());
        tanual = tanual.divide(new BigDecimal("100"));
        BigDecimal factor = new BigDecimal("0.002739726");
        BigDecimal saldocapital = new BigDecimal(definicion.getMonto().toString());
        BigDecimal pagoamor;
        BigDecimal pagointe = new BigDecimal("0.00");
        int diastra = 0;
        short ultimacuota = 0;
        int compare;
        Date fechapago = null;
        Date fechacuota = fechacalculo;
        Date fechamora = null;
        BigDecimal interes = new BigDecimal("0.00");
        // The pending row starts at instalment 1. The scan below gives it the insurance, and the
        // principal plus insurance, of the instalment where it stops.
        ListCuotas pagofecha = new ListCuotas();
        pagofecha.setNumeroCuota((short) 1);
        // Scans from row 0 up to the first instalment due on or after fechacalculo, whose date and
        // number become the pending row's. For flat types, the interest of every instalment due by
        // then is summed.
        for (ListCuotas cuota : cuotaslist) {
            pagofecha.setSeguros(cuota.getSeguros());
            pagofecha.setCuota(cuota.getAmortizacion() + cuota.getSeguros());
            compare = NsrTools.compareDates(cuota.getFechaCuota(), fechacalculo);
            if (compare <= 0 && definicion.getAmortizacion().getTipo() == TipoCuota.FLAT) {
                interes = interes.add(new BigDecimal(cuota.getInteres()));
            }
            if (compare >= 0) {
                fechacuota = cuota.getFechaCuota();
                pagofecha.setNumeroCuota(cuota.getNumeroCuota());
                break;
            }
        }
        pagofecha.setInteres(interes.doubleValue());
        // The pending row's payment date is never set, and the loop below recognises it by that
        // null date.
        saldoslist.add(pagofecha);
        // Row 0 is dropped so only real instalments take payments.
        cuotaslist.remove(0);
        for (ListCuotas pagos : saldoslist) {
            Double dbmonto = pagos.getAmortizacion();
            pagoamor = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
            dbmonto = pagos.getDescuento();
            BigDecimal descuento = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
            // A payment that included a late charge moves the start of the late period to its
            // date.
            if (pagos.getMora() > 0) {
                fechamora = pagos.getFechaPago();
            }
            // Late charges and discounts are recomputed, so the recorded values are cleared from
            // the rows once the discount has been read.
            pagos.setMora(0.00);
            pagos.setDescuento(0.00);
            if (pagos.getFechaPago() == null) {
                if (fechapago == null) {
                    // diastra, bound as DT for the late charge, counts from the last payment, or
                    // from the start when there is none.
                    diastra = NsrTools.getDaysDiff(cuenta.getFechaIng(), fechacalculo);
                } else {
                    diastra = NsrTools.getDaysDiff(fechapago, fechacalculo);
                }
                if (diastra < 0) {
                    diastra = 0;
                }
                // The pending interest is the accumulated flat interest minus all interest paid so
                // far.
                if (pagos.getInteres() > 0) {
                    interes = interes.subtract(pagointe);
                    pagos.setInteres(interes.doubleValue());
                }
            } else {
                dbmonto = pagos.getInteres();
                // pagointe accumulates the interest paid by every recorded payment.
                pagointe = pagointe.add(new BigDecimal(dbmonto.toString()));
                pagointe = pagointe.setScale(2, RoundingMode.HALF_EVEN);
            }
            fechapago = pagos.getFechaPago();
            if (fechapago == null) {
                fechapago = fechacalculo;
            }
            // Daily interest is recomputed for every row on the capital still owed, from the
            // previous payment date to this one. A payment on the same date as the previous one
            // carries none.
            if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_DIA) {
                Integer dias = NsrTools.getDaysDiff(pagoanterior, fechapago);
                if (dias > 0) {
                    BigDecimal diascal = new BigDecimal(dias.toString());
                    BigDecimal monto = saldocapital.multiply(tanual).multiply(factor).
                            setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                    monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                    pagos.setInteres(monto.doubleValue());
                } else if (dias == 0) {
                    if (pagos.getInteres() > 0) {
                        pagos.setInteres(0.00);
                    }
                }
            }
            int index = 0;
            BigDecimal saldo = pagoamor;
            BigDecimal saldoamor = new BigDecimal("0.00");
            // First in, first out: the payment's principal clears instalments in order and carries
            // any excess forward. With instalments of 100 and 100 and a payment of 150, the first
            // drops to 0 and the second to 50. Schedule rows change in place, so later payments
            // see what earlier ones left.
            while (index < cuotaslist.size()) {
                ListCuotas cuota = cuotaslist.get(index);
                dbmonto = cuota.getAmortizacion();
                BigDecimal monto = new BigDecimal(dbmonto.toString());
                if (dbmonto > 0) {
                    saldo = monto.subtract(saldo).setScale(2, RoundingMode.HALF_EVEN);
                    if (saldo.doubleValue() < 0) {
                        cuota.setAmortizacion(0.00);
                        cuota.setFechaPago(pagos.getFechaPago());
                        saldo = saldo.multiply(new BigDecimal("-1"));
                    } else {
                        cuota.setAmortizacion(saldo.doubleValue());
                        saldo = new BigDecimal("0.00");
                        if (pagos.getFechaPago() != null) {
                            ultimacuota = pagos.getNumeroCuota();
                        }
                    }
                    compare = NsrTools.compareDates(cuota.getFechaCuota(), fechapago);
                    // The scan stops at the first instalment due on or after the payment date once
                    // nothing is left to carry.
                    if (compare >= 0) {
                        if (saldo.doubleValue() <= 0) {
                            index = cuotaslist.size();
                        }
                    }
                    // For the pending row, the scheduled principal of each instalment due by
                    // fechacalculo is summed as overdue, and the row takes the number of the last
                    // one.
                    if (compare <= 0 && pagos.getFechaPago() == null) {
                        saldoamor = saldoamor.add(monto).setScale(2, RoundingMode.HALF_EVEN);
                        pagos.setNumeroCuota(cuota.getNumeroCuota());
                    } else if (pagos.getFechaPago() != null) {
                        pagos.setFechaCuota(cuota.getFechaCuota());
                        if (compare < 0 || saldo.doubleValue() > 0 || pagos.getNumeroCuota() == 0) {
                            pagos.setNumeroCuota(cuota.getNumeroCuota());
                        }
                    }
                }
                index++;
            }
            pagos.setAmortizacion(saldoamor.doubleValue());
            // Past maturity the pending row is dated at the calculation date; otherwise it is
            // dated at the next due date found at the start.
            if (pagos.getFechaPago() == null) {
                compare = NsrTools.compareDates(fechapago, cuenta.getFechaVen());
                if (compare > 0) {
                    pagos.setFechaCuota(fechapago);
                } else {
                    pagos.setFechaCuota(fechacuota);
                }
            }
            if (pagos.getFechaPago() == null) {
                index = 0;
                Date fechatemp = null;
                // Finds the earliest instalment that still owes principal, has no payment date and
                // is due before the calculation date.
                while (index < cuotaslist.size()) {
                    ListCuotas cuota = cuotaslist.get(index);
                    if (cuota.getAmortizacion() > 0) {
                        compare = NsrTools.compareDates(fechapago, cuota.getFechaCuota());
                        if (compare > 0 && cuota.getFechaPago() == null) {
                            fechatemp = cuota.getFechaCuota();
                            index = cuotaslist.size();
                        }
                    }
                    index++;
                }
                compare = -1;
                if (fechatemp != null && fechamora != null) {
                    compare = NsrTools.compareDates(fechamora, fechatemp);
                }
                // The late period starts at the later of that due date and the last late-charge
                // payment. A due date of Mar 10 with a late charge paid on Mar 20 starts on Mar
                // 20; with one paid on Feb 1 it starts on Mar 10.
                if (fechatemp == null || compare < 0) {
                    fechamora = fechatemp;
                }
                Integer dias = NsrTools.getDaysDiff(fechamora, fechapago);
                if (dias > 0) {
                    // Instalments in arrears are counted from ultimacuota, the number of the
                    // recorded payment row whose principal ran out inside an instalment. When the
                    // late period starts at an earlier late-charge payment, one fewer instalment
                    // counts.
                    int cuotas = pagos.getNumeroCuota() - ultimacuota;
                    pagos.setCuotas(cuotas);
                    pagos.setDiasMora(dias);
                    pagos.setCapital(saldocapital.doubleValue());
                    pagos.setSaldo(pagos.getAmortizacion() + pagos.getInteres());
                    if (compare >= 0 && cuotas > 0) {
                        cuotas--;
                    }
                    dbmonto = getPagoMora(pagos, definicion, diastra, cuotas);
                    BigDecimal monto = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                    pagos.setMora(monto.doubleValue());
                }
            }
            // A discount on the payment lowers that row's interest, never below zero.
            if (descuento.doubleValue() > 0) {
                dbmonto = pagos.getInteres();
                BigDecimal monto = new BigDecimal(dbmonto.toString());
                monto = monto.subtract(descuento);
                if (monto.doubleValue() < 0) {
                    monto = new BigDecimal("0.00");
                }
                pagos.setInteres(monto.doubleValue());
            }
            // Only decreasing schedules lower the capital used for later daily interest; other
            // types keep charging on the full amount.
            if (definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE) {
                saldocapital = saldocapital.subtract(pagoamor).setScale(2, RoundingMode.HALF_EVEN);
            }
            // For the pending row, which comes last, this sets pagoanterior to null.
            pagoanterior = pagos.getFechaPago();
        }
        short numcuota = 0;
        // A second pass nets the interest. Each paid row subtracts its own computed interest from
        // the total paid and then shows zero. If the computed interest exceeds what was paid, the
        // difference goes to the pending row, so 150 paid against 180 computed adds 30.
        for (ListCuotas saldos : saldoslist) {
            Double dbmonto = saldos.getInteres();
            BigDecimal monto = new BigDecimal(dbmonto.toString());
            if (saldos.getFechaPago() != null) {
                pagointe = pagointe.subtract(monto);
                saldos.setAmortizacion(0.00);
                monto = new BigDecimal("0.00");
                numcuota = saldos.getNumeroCuota();
            } else {
                if (saldos.getAmortizacion() > 0) {
                    numcuota = saldos.getNumeroCuota();
                } else if (numcuota == saldos.getNumeroCuota()) {
                    numcuota--;
                }
                if (pagointe.doubleValue() < 0) {
                    pagointe = pagointe.multiply(new BigDecimal("-1"));
                    monto = monto.add(pagointe);
                    monto = monto.setScale(2, RoundingMode.HALF_EVEN);
                }
                saldos.setCuota(saldos.getCuota() + monto.doubleValue());
            }
            saldos.setInteres(monto.doubleValue());
            saldos.setSaldo(saldos.getAmortizacion() + saldos.getInteres());
        }
        // Instalments after the last one accounted for are appended with no interest and the
        // current capital.
        for (ListCuotas cuota : cuotaslist) {
            if (cuota.getNumeroCuota() > numcuota) {
                ListCuotas newcuota = cuota.clone();
                newcuota.setInteres(0.00);
                newcuota.setSaldo(newcuota.getAmortizacion() + newcuota.getSeguros());
                newcuota.setCapital(saldocapital.doubleValue());
                saldoslist.add(newcuota);
            }
        }
        return saldoslist;
    }

    /**
     * Same balance walk as getSaldosCuotasAnt, extended to the second and third interest rates, to
     * term-factor interest spread over instalments and to discounts carried across payments. With
     * iscuotas set, the future instalments of decreasing term-factor credits show period interest.
     */
    public static List<ListCuotas> getSaldosCuotas_Ori(Cuentas cuenta, Date fechacalculo, boolean iscuotas) {
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
        List<ListCuotas> saldoslist = getPagosFecha(cuenta);
        List<ListCuotas> cuotaslist = getCuotas(cuenta, fechacalculo);
        Date pagoanterior = cuenta.getFechaIng();
        BigDecimal tanual = new BigDecimal(definicion.getTasaInteres().toString());
        tanual = tanual.divide(new BigDecimal("100"));
        BigDecimal tanual2 = null;
        BigDecimal tanual3 = null;
        BigDecimal factor = new BigDecimal("0.002739726");
        BigDecimal saldocapital = new BigDecimal(definicion.getMonto().toString());
        BigDecimal pagoamor;
        BigDecimal pagointe = new BigDecimal("0.00");
        BigDecimal pagointe2 = new BigDecimal("0.00");
        BigDecimal pagointe3 = new BigDecimal("0.00");
        BigDecimal tasap = getTasaPeriodo(definicion);
        if (definicion.getTasaInteres2() != null) {
            tanual2 = new BigDecimal(definicion.getTasaInteres2().toString());
            tanual2 = tanual2.divide(new BigDecimal("100"));
        }
        if (definicion.getTasaInteres3() != null) {
            tanual3 = new BigDecimal(definicion.getTasaInteres3().toString());
            tanual3 = tanual3.divide(new BigDecimal("100"));
        }
        int diastra = 0;
        short ultimacuota = 0;
        int compare;
        Date fechapago = null;
        Date fechacuota = null;
        Date fechamora = null;
        BigDecimal interes = new BigDecimal("0.00");
        ListCuotas pagofecha = new ListCuotas();
        pagofecha.setNumeroCuota((short) 1);
        // Skips row 0 and stops at the first instalment due after fechacalculo. The pending row
        // gets the number of the last instalment due by that date (1 if none). fechacuota gets
        // that due date, or the first later one when nothing is due yet.
        for (ListCuotas cuota : cuotaslist) {
            if (cuota.getNumeroCuota() <= 0) {
                continue;
            }
            pagofecha.setSeguros(cuota.getSeguros());
            pagofecha.setCuota(cuota.getAmortizacion() + cuota.getSeguros());
            compare = NsrTools.compareDates(cuota.getFechaCuota(), fechacalculo);
            if (compare <= 0) {
                pagofecha.setNumeroCuota(cuota.getNumeroCuota());
                fechacuota = cuota.getFechaCuota();
                if (definicion.getAmortizacion().getTipo() == TipoCuota.FLAT) {
                    interes = interes.add(new BigDecimal(cuota.getInteres()));
                }
            }
            if (compare < 0) {
                continue;
            }
            if (fechacuota == null) {
                fechacuota = cuota.getFechaCuota();
            }
            break;
        }
        pagofecha.setInteres(interes.doubleValue());
        saldoslist.add(pagofecha);
        cuotaslist.remove(0);
        int indexint = 0;
        for (ListCuotas pagos : saldoslist) {
            Double dbmonto = pagos.getAmortizacion();
            pagoamor = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
            if (pagos.getMora() > 0) {
                fechamora = pagos.getFechaPago();
            }
            pagos.setMora(0.00);
            if (pagos.getFechaPago() == null) {
                if (fechapago == null) {
                    diastra = NsrTools.getDaysDiff(cuenta.getFechaIng(), fechacalculo);
                } else {
                    diastra = NsrTools.getDaysDiff(fechapago, fechacalculo);
                }
                if (diastra < 0) {
                    diastra = 0;
                }
                if (pagos.getInteres() > 0) {
                    interes = interes.subtract(pagointe);
                    pagos.setInteres(interes.doubleValue());
                }
            } else {
                dbmonto = pagos.getInteres();
                pagointe = pagointe.add(new BigDecimal(dbmonto.toString()));
                pagointe = pagointe.setScale(2, RoundingMode.HALF_EVEN);
                dbmonto = pagos.getInteres2();
                pagointe2 = pagointe2.add(new BigDecimal(dbmonto.toString()));
                pagointe2 = pagointe2.setScale(2, RoundingMode.HALF_EVEN);
                dbmonto = pagos.getInteres3();
                pagointe3 = pagointe3.add(new BigDecimal(dbmonto.toString()));
                pagointe3 = pagointe3.setScale(2, RoundingMode.HALF_EVEN);
            }
            fechapago = pagos.getFechaPago();
            if (fechapago == null) {
                fechapago = fechacalculo;
            }
            if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_DIA) {
                Integer dias = NsrTools.getDaysDiff(pagoanterior, fechapago);
                if (dias > 0) {
                    BigDecimal diascal = new BigDecimal(dias.toString());
                    BigDecimal monto = saldocapital.multiply(tanual).multiply(factor).
                            setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                    monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                    pagos.setInteres(monto.doubleValue());
                    if (tanual2 != null) {
                        monto = saldocapital.multiply(tanual2).multiply(factor).
                                setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                        monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                        pagos.setInteres2(monto.doubleValue());
                    }
                    if (tanual3 != null) {
                        monto = saldocapital.multiply(tanual3).multiply(factor).
                                setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                        monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                        pagos.setInteres3(monto.doubleValue());
                    }
                } else if (dias == 0) {
                    if (pagos.getInteres() > 0) {
                        pagos.setInteres(0.00);
                    }
                }
            } else if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO) {
                int index = indexint;
                BigDecimal monto = BigDecimal.ZERO;
                Double pagint = pagos.getInteres();
                boolean isfpago = pagos.getFechaPago() == null;
                while (((pagint > 0) || isfpago) && index < cuotaslist.size()) {
                    BigDecimal monto2 = saldocapital.multiply(tasap).setScale(9, RoundingMode.HALF_EVEN);
                    monto = monto.add(monto2);
                    pagos.setFechaCuota(cuotaslist.get(index).getFechaCuota());
                    pagos.setNumeroCuota(cuotaslist.get(index).getNumeroCuota());
                    pagint -= monto2.doubleValue();
                    compare = NsrTools.compareDates(cuotaslist.get(index).getFechaCuota(), fechapago);
                    if (compare > 0) {
                        isfpago = false;
                    }
                    boolean flagint = false;
                    if (pagint < 0) {
                        flagint = true;
                    } else {
                        indexint++;
                    }
                    index++;
                    if (!flagint) {
                        pagos.setInteres(monto.doubleValue());
                    }
                }
            }
            int index = 0;
            BigDecimal saldo = pagoamor;
            BigDecimal saldoamor = new BigDecimal("0.00");
            // flag marks that the pending row already took the remaining principal of a partly
            // paid instalment due on or after its date, so no further instalments are added to it.
            boolean flag = false;
            while (index < cuotaslist.size()) {
                ListCuotas cuota = cuotaslist.get(index);
                dbmonto = cuota.getAmortizacion();
                BigDecimal monto = new BigDecimal(dbmonto.toString());
                if (dbmonto > 0) {
                    compare = NsrTools.compareDates(cuota.getFechaCuota(), fechapago);
                    // An instalment is charged only when due by the payment date, or whenever the
                    // payment carries principal.
                    if (compare <= 0 || pagoamor.doubleValue() > 0) {
                        saldo = monto.subtract(saldo).setScale(2, RoundingMode.HALF_EVEN);
                        if (saldo.doubleValue() < 0) {
                            cuota.setAmortizacion(0.00);
                            cuota.setFechaPago(pagos.getFechaPago());
                            saldo = saldo.multiply(new BigDecimal("-1"));
                        } else {
                            cuota.setAmortizacion(saldo.doubleValue());
                            if (pagos.getFechaPago() != null) {
                                ultimacuota = pagos.getNumeroCuota();
                            } else if (compare >= 0 && saldoamor.doubleValue() == 0) {
                                saldoamor = saldo;
                                flag = true;
                            }
                            saldo = new BigDecimal("0.00");
                        }
                    }
                    if (compare >= 0) {
                        if (saldo.doubleValue() <= 0) {
                            index = cuotaslist.size();
                        }
                    }
                    if (compare <= 0 && pagos.getFechaPago() == null && !flag) {
                        saldoamor = saldoamor.add(monto).setScale(2, RoundingMode.HALF_EVEN);
                        if (compare <= 0) {
                            pagos.setNumeroCuota(cuota.getNumeroCuota());
                        }
                    } else if (pagos.getFechaPago() != null) {
                        pagos.setFechaCuota(cuota.getFechaCuota());
                        if (compare < 0 || saldo.doubleValue() > 0 || pagos.getNumeroCuota() == 0) {
                            pagos.setNumeroCuota(cuota.getNumeroCuota());
                        }
                    }
                } else if (pagos.getFechaPago() != null && pagoamor.doubleValue() <= 0) {
                    if (pagos.getFechaCuota() == null) {
                        pagos.setFechaCuota(cuota.getFechaCuota());
                        pagos.setNumeroCuota(cuota.getNumeroCuota());
                    }
                    break;
                }
                index++;
            }
            pagos.setAmortizacion(saldoamor.doubleValue());
            if (pagos.getFechaPago() == null) {
                compare = NsrTools.compareDates(fechapago, cuenta.getFechaVen());
                if (compare > 0) {
                    pagos.setFechaCuota(fechapago);
                } else {
                    pagos.setFechaCuota(fechacuota);
                }
            }
            if (pagos.getFechaPago() == null) {
                index = 0;
                Date fechatemp = null;
                while (index < cuotaslist.size()) {
                    ListCuotas cuota = cuotaslist.get(index);
                    if (cuota.getAmortizacion() > 0) {
                        compare = NsrTools.compareDates(fechapago, cuota.getFechaCuota());
                        if (compare > 0 && cuota.getFechaPago() == null) {
                            fechatemp = cuota.getFechaCuota();
                            index = cuotaslist.size();
                        }
                    }
                    index++;
                }
                compare = -1;
                if (fechatemp != null && fechamora != null) {
                    compare = NsrTools.compareDates(fechamora, fechatemp);
                }
                if (fechatemp == null || compare < 0) {
                    fechamora = fechatemp;
                }
                Integer dias;
                // With a term late-charge factor, late days count from maturity rather than from
                // the oldest unpaid instalment.
                if (definicion.getMorosidad().getFactor() == TipoFactor.FACTOR_PLAZO) {
                    dias = NsrTools.getDaysDiff(cuenta.getFechaVen(), fechapago);
                    compare = NsrTools.compareDates(cuenta.getFechaVen(), fechapago);
                } else {
                    dias = NsrTools.getDaysDiff(fechamora, fechapago);
                    compare = NsrTools.compareDates(pagos.getFechaCuota(), fechapago);
                }
                if (dias > 0) {
                    int cuotas = pagos.getNumeroCuota() - ultimacuota;
                    pagos.setCuotas(cuotas);
                    pagos.setDiasMora(dias);
                    pagos.setCapital(saldocapital.doubleValue());
                    pagos.setSaldo(pagos.getAmortizacion() + pagos.getInteres());
                    if (compare >= 0 && cuotas > 0) {
                        cuotas--;
                    }
                    dbmonto = getPagoMora(pagos, definicion, diastra, cuotas);
                    BigDecimal monto = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                    pagos.setMora(monto.doubleValue());
                }
            }
            // Only decreasing schedules lower the capital used for later interest and for the
            // appended instalments.
            if (definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE) {
                saldocapital = saldocapital.subtract(pagoamor).setScale(2, RoundingMode.HALF_EVEN);
            }
            pagoanterior = pagos.getFechaPago();
        }
        short numcuota = 0;
        // descuento is a pool carried across rows. A paid row's discount goes first to its
        // interest, then to the second and third interest, and any rest carries to the next paid
        // row. A pool of 50 against interest 30 and second interest 40 leaves 0, 20 and an empty
        // pool.
        BigDecimal descuento = BigDecimal.ZERO;
        for (ListCuotas saldos : saldoslist) {
            Double dbmonto = saldos.getInteres();
            BigDecimal monto = new BigDecimal(dbmonto.toString());
            dbmonto = saldos.getInteres2();
            BigDecimal monto2 = new BigDecimal(dbmonto.toString());
            dbmonto = saldos.getInteres3();
            BigDecimal monto3 = new BigDecimal(dbmonto.toString());
            dbmonto = saldos.getDescuento();
            descuento = descuento.add(new BigDecimal(dbmonto.toString()));
            saldos.setDescuento(0.00);
            if (saldos.getFechaPago() != null) {
                if (monto.doubleValue() <= descuento.doubleValue()) {
                    descuento = descuento.subtract(monto);
                    monto = BigDecimal.ZERO;
                } else {
                    monto = monto.subtract(descuento);
                    descuento = BigDecimal.ZERO;
                }
                pagointe = pagointe.subtract(monto);
                if (monto2.doubleValue() <= descuento.doubleValue()) {
                    descuento = descuento.subtract(monto2);
                    monto2 = BigDecimal.ZERO;
                } else {
                    monto2 = monto2.subtract(descuento);
                    descuento = BigDecimal.ZERO;
                }
                pagointe2 = pagointe2.subtract(monto2);
                if (monto3.doubleValue() <= descuento.doubleValue()) {
                    descuento = descuento.subtract(monto3);
                    monto3 = BigDecimal.ZERO;
                } else {
                    monto3 = monto3.subtract(descuento);
                    descuento = BigDecimal.ZERO;
                }
                pagointe3 = pagointe3.subtract(monto3);
                saldos.setAmortizacion(0.00);
                monto = new BigDecimal("0.00");
                monto2 = new BigDecimal("0.00");
                monto3 = new BigDecimal("0.00");
                numcuota = saldos.getNumeroCuota();
            } else {
                // A pending row with principal or interest keeps its number; one with neither
                // gives it back.
                if (saldos.getAmortizacion() > 0 || monto.doubleValue() > 0) {
                    numcuota = saldos.getNumeroCuota();
                } else if (numcuota == saldos.getNumeroCuota()) {
                    numcuota--;
                }
                if (pagointe.doubleValue() < 0) {
                    pagointe = pagointe.multiply(new BigDecimal("-1"));
                    monto = monto.add(pagointe);
                    monto = monto.setScale(2, RoundingMode.HALF_EVEN);
                }
                if (pagointe2.doubleValue() < 0) {
                    pagointe2 = pagointe2.multiply(new BigDecimal("-1"));
                    monto2 = monto2.add(pagointe2);
                    monto2 = monto2.setScale(2, RoundingMode.HALF_EVEN);
                }
                if (pagointe3.doubleValue() < 0) {
                    pagointe3 = pagointe3.multiply(new BigDecimal("-1"));
                    monto3 = monto3.add(pagointe3);
                    monto3 = monto3.setScale(2, RoundingMode.HALF_EVEN);
                }
                saldos.setCuota(saldos.getCuota() + monto.doubleValue() + monto2.doubleValue() + monto3.doubleValue());
            }
            saldos.setInteres(monto.doubleValue());
            saldos.setInteres2(monto2.doubleValue());
            saldos.setInteres3(monto3.doubleValue());
            saldos.setSaldo(saldos.getAmortizacion() + saldos.getInteres() + saldos.getInteres2() + saldos.getInteres3());
        }
        for (ListCuotas cuota : cuotaslist) {
            if (cuota.getNumeroCuota() > numcuota) {
                ListCuotas newcuota = cuota.clone();
                // With iscuotas set, future instalments of a decreasing term-factor credit show
                // interest on the current capital at the period rate; otherwise their interest is
                // zero.
                if (iscuotas && definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE && definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO) {
                    BigDecimal monto = saldocapital.multiply(tasap).setScale(9, RoundingMode.HALF_EVEN);
                    newcuota.setInteres(monto.doubleValue());
                } else {
                    newcuota.setInteres(0.00);
                }
                newcuota.setInteres2(0.00);
                newcuota.setInteres3(0.00);
                newcuota.setSaldo(newcuota.getInteres() + newcuota.getAmortizacion() + newcuota.getSeguros());
                newcuota.setCapital(saldocapital.doubleValue());
                saldoslist.add(newcuota);
            }
        }
        return saldoslist;
    }

    /**
     * Obtener una lista de las cuotas.
     *
     * @param cuenta Cuenta para obtener las cuotas.
     * @param fechacalculo Fecha indicada.
     * @return Saldos de las cuotas.
     */
    public static List<ListCuotas> getSaldosCuotas(Cuentas cuenta, Date fechacalculo) {
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
        List<ListCuotas> saldoslist = getPagosFecha(cuenta);
        List<ListCuotas> cuotaslist = getCuotas(cuenta, fechacalculo);
        Date pagoanterior = cuenta.getFechaIng();
        BigDecimal tanual = new BigDecimal(definicion.getTasaInteres().toString());
        tanual = tanual.divide(new BigDecimal("100"));
        BigDecimal tanual2 = null;
        BigDecimal tanual3 = null;
        BigDecimal factor = new BigDecimal("0.002739726");
        BigDecimal saldocapital = new BigDecimal(definicion.getMonto().toString());
        BigDecimal pagoamor;
        BigDecimal pagointe = new BigDecimal("0.00");
        BigDecimal pagointe2 = new BigDecimal("0.00");
        BigDecimal pagointe3 = new BigDecimal("0.00");
        // The instalment count is derived as in getMaxCuotas and passed to the interest formula as
        // t.
        int valorpc = definicion.getPlazo();
        int valorpi = valorpc;
        if (definicion.getPeriodoCapital().getValor() > 0) {
            valorpc = definicion.getPeriodoCapital().getValor();
        }
        if (definicion.getPeriodoInteres().getValor() > 0) {
            valorpi = definicion.getPeriodoInteres().getValor();
        }
        Integer numcuotasc = definicion.getPlazo() / valorpc;
        Integer numcuotasi = definicion.getPlazo() / valorpi;
        Integer maxcuotas = numcuotasc;
        if (numcuotasi > numcuotasc) {
            maxcuotas = numcuotasi;
        }
        if (definicion.getTasaInteres2() != null) {
            tanual2 = new BigDecimal(definicion.getTasaInteres2().toString());
            tanual2 = tanual2.divide(new BigDecimal("100"));
        }
        if (definicion.getTasaInteres3() != null) {
            tanual3 = new BigDecimal(definicion.getTasaInteres3().toString());
            tanual3 = tanual3.divide(new BigDecimal("100"));
        }
        int diastra = 0;
        short ultimacuota = 0;
        int compare;
        Date fechapago = null;
        Date fechacuota = null;
        Date fechamora = null;
        BigDecimal interes = new BigDecimal("0.00");
        ListCuotas pagofecha = new ListCuotas();
        pagofecha.setNumeroCuota((short) 1);
        // As in getSaldosCuotas_Ori, row 0 is skipped and the pending row takes the last
        // instalment due by fechacalculo, or the first later one.
        for (ListCuotas cuota : cuotaslist) {
            if (cuota.getNumeroCuota() <= 0) {
                continue;
            }
            pagofecha.setSeguros(cuota.getSeguros());
            pagofecha.setCuota(cuota.getAmortizacion() + cuota.getSeguros());
            compare = NsrTools.compareDates(cuota.getFechaCuota(), fechacalculo);
            if (compare <= 0) {
                pagofecha.setNumeroCuota(cuota.getNumeroCuota());
                fechacuota = cuota.getFechaCuota();
                if (definicion.getAmortizacion().getTipo() == TipoCuota.FLAT) {
                    interes = interes.add(new BigDecimal(cuota.getInteres()));
                }
            }
            if (compare < 0) {
                continue;
            }
            if (fechacuota == null) {
                fechacuota = cuota.getFechaCuota();
            }
            break;
        }
        pagofecha.setInteres(interes.doubleValue());
        saldoslist.add(pagofecha);
        cuotaslist.remove(0);
        // The optional lower-case interest formula is the same one getCuotas evaluates, bound with
        // the capital still owed and the days since the previous payment.
        String formulaint = null;
        ScriptEngine engine = null;
        if (definicion.getAmortizacion().getFormula() != null) {
            if (!definicion.getAmortizacion().getFormula().isEmpty()) {
                formulaint = definicion.getAmortizacion().getFormula().toLowerCase();
                ScriptEngineManager manager = new ScriptEngineManager();
                engine = manager.getEngineByName("JavaScript");
            }
        }
        // ncuotant holds, per payment row, the first instalment due after the payment date that
        // the payment did not reach. It is reset for each row, so after the loop it belongs to the
        // pending row.
        short ncuotant = 0;
        for (ListCuotas pagos : saldoslist) {
            ncuotant = 0;
            Double dbmonto = pagos.getAmortizacion();
            // pagoamor is the payment's principal at cents; it lowers the capital at the end of
            // the iteration for decreasing schedules.
            pagoamor = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
            if (pagos.getMora() > 0) {
                fechamora = pagos.getFechaPago();
            }
            pagos.setMora(0.00);
            if (pagos.getFechaPago() == null) {
                if (fechapago == null) {
                    diastra = NsrTools.getDaysDiff(cuenta.getFechaIng(), fechacalculo);
                } else {
                    diastra = NsrTools.getDaysDiff(fechapago, fechacalculo);
                }
                if (diastra < 0) {
                    diastra = 0;
                }
                if (pagos.getInteres() > 0) {
                    interes = interes.subtract(pagointe);
                    pagos.setInteres(interes.doubleValue());
                }
            } else {
                dbmonto = pagos.getInteres();
                pagointe = pagointe.add(new BigDecimal(dbmonto.toString()));
                pagointe = pagointe.setScale(2, RoundingMode.HALF_EVEN);
                dbmonto = pagos.getInteres2();
                pagointe2 = pagointe2.add(new BigDecimal(dbmonto.toString()));
                pagointe2 = pagointe2.setScale(2, RoundingMode.HALF_EVEN);
                dbmonto = pagos.getInteres3();
                pagointe3 = pagointe3.add(new BigDecimal(dbmonto.toString()));
                pagointe3 = pagointe3.setScale(2, RoundingMode.HALF_EVEN);
            }
            fechapago = pagos.getFechaPago();
            if (fechapago == null) {
                fechapago = fechacalculo;
            }
            if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_DIA) {
                Integer dias = NsrTools.getDaysDiff(pagoanterior, fechapago);
                if (dias > 0) {
                    BigDecimal diascal = new BigDecimal(dias.toString());
                    if (formulaint != null && engine != null) {
                        // Flat credits keep the interest computed earlier, even when a formula
                        // exists.
                        if (definicion.getAmortizacion().getTipo() != TipoCuota.FLAT) {
                            interes = BigDecimal.ZERO;
                            engine.put("p", saldocapital.doubleValue());
                            engine.put("i", tanual.doubleValue());
                            engine.put("d", diascal.doubleValue());
                            engine.put("t", maxcuotas);
                            engine.put("c", definicion.getMonto());
                            try {
                                Object result = engine.eval(formulaint);
                                if (!("nan".equalsIgnoreCase(result.toString()))) {
                                    BigDecimal monto = new BigDecimal(result.toString()).setScale(2, RoundingMode.HALF_EVEN);
                                    pagos.setInteres(monto.doubleValue());
                                }
                                if (tanual2 != null) {
                                    engine.put("p", saldocapital.doubleValue());
                                    engine.put("i", tanual2.doubleValue());
                                    engine.put("d", diascal.doubleValue());
                                    engine.put("t", maxcuotas);
                                    engine.put("c", definicion.getMonto());
                                    result = engine.eval(formulaint);
                                    if (!("nan".equalsIgnoreCase(result.toString()))) {
                                        BigDecimal monto = new BigDecimal(result.toString()).setScale(2, RoundingMode.HALF_EVEN);
                                        pagos.setInteres2(monto.doubleValue());
                                    }
                                }
                                if (tanual3 != null) {
                                    engine.put("p", saldocapital.doubleValue());
                                    engine.put("i", tanual3.doubleValue());
                                    engine.put("d", diascal.doubleValue());
                                    engine.put("t", maxcuotas);
                                    engine.put("c", definicion.getMonto());
                                    result = engine.eval(formulaint);
                                    if (!("nan".equalsIgnoreCase(result.toString()))) {
                                        BigDecimal monto = new BigDecimal(result.toString()).setScale(2, RoundingMode.HALF_EVEN);
                                        pagos.setInteres3(monto.doubleValue());
                                    }
                                }
                            } catch (ScriptException | NumberFormatException ex) {
                                Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    } else {
                        BigDecimal monto = saldocapital.multiply(tanual).multiply(factor).
                                setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                        monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                        pagos.setInteres(monto.doubleValue());
                        if (tanual2 != null) {
                            monto = saldocapital.multiply(tanual2).multiply(factor).
                                    setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                            pagos.setInteres2(monto.doubleValue());
                        }
                        if (tanual3 != null) {
                            monto = saldocapital.multiply(tanual3).multiply(factor).
                                    setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                            monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                            pagos.setInteres3(monto.doubleValue());
                        }
                    }
                } else if (dias == 0) {
                    if (pagos.getInteres() > 0) {
                        pagos.setInteres(0.00);
                    }
                }
            }
            int index = 0;
            BigDecimal saldo = pagoamor;
            BigDecimal saldoamor = new BigDecimal("0.00");
            boolean flag = false;
            while (index < cuotaslist.size()) {
                ListCuotas cuota = cuotaslist.get(index);
                dbmonto = cuota.getAmortizacion();
                BigDecimal monto = new BigDecimal(dbmonto.toString());
                if (dbmonto > 0) {
                    compare = NsrTools.compareDates(cuota.getFechaCuota(), fechapago);
                    // Instalments due after the payment date are left alone when the payment
                    // carries no principal.
                    if (compare > 0 && !(pagoamor.doubleValue() > 0)) {
                        if (compare > 0 && ncuotant == 0) {
                            ncuotant = cuota.getNumeroCuota();
                        }
                    } else {
                        saldo = monto.subtract(saldo).setScale(2, RoundingMode.HALF_EVEN);
                        if (saldo.doubleValue() < 0) {
                            cuota.setAmortizacion(0.00);
                            cuota.setFechaPago(pagos.getFechaPago());
                            saldo = saldo.multiply(new BigDecimal("-1"));
                        } else {
                            cuota.setAmortizacion(saldo.doubleValue());
                            if (pagos.getFechaPago() != null) {
                                ultimacuota = pagos.getNumeroCuota();
                            } else if (compare >= 0 && saldoamor.doubleValue() == 0) {
                                saldoamor = saldo;
                                flag = true;
                            }
                            saldo = new BigDecimal("0.00");
                        }
                    }
                    if (compare >= 0) {
                        if (saldo.doubleValue() <= 0) {
                            index = cuotaslist.size();
                        }
                    }
                    if (compare <= 0 && pagos.getFechaPago() == null && !flag) {
                        saldoamor = saldoamor.add(monto).setScale(2, RoundingMode.HALF_EVEN);
                        if (compare <= 0) {
                            pagos.setNumeroCuota(cuota.getNumeroCuota());
                        }
                    } else if (pagos.getFechaPago() != null) {
                        pagos.setFechaCuota(cuota.getFechaCuota());
                        if (compare < 0 || saldo.doubleValue() > 0 || pagos.getNumeroCuota() == 0) {
                            pagos.setNumeroCuota(cuota.getNumeroCuota());
                        }
                    }
                } else if (pagos.getFechaPago() != null && pagoamor.doubleValue() <= 0) {
                    if (pagos.getFechaCuota() == null) {
                        pagos.setFechaCuota(cuota.getFechaCuota());
                        pagos.setNumeroCuota(cuota.getNumeroCuota());
                    }
                    break;
                }
                index++;
            }
            pagos.setAmortizacion(saldoamor.doubleValue());
            if (pagos.getFechaPago() == null) {
                compare = NsrTools.compareDates(fechapago, cuenta.getFechaVen());
                if (compare > 0) {
                    pagos.setFechaCuota(fechapago);
                } else {
                    pagos.setFechaCuota(fechacuota);
                }
            }
            if (pagos.getFechaPago() == null) {
                index = 0;
                Date fechatemp = null;
                while (index < cuotaslist.size()) {
                    ListCuotas cuota = cuotaslist.get(index);
                    if (cuota.getAmortizacion() > 0) {
                        compare = NsrTools.compareDates(fechapago, cuota.getFechaCuota());
                        if (compare > 0 && cuota.getFechaPago() == null) {
                            fechatemp = cuota.getFechaCuota();
                            index = cuotaslist.size();
                        }
                    }
                    index++;
                }
                compare = -1;
                if (fechatemp != null && fechamora != null) {
                    compare = NsrTools.compareDates(fechamora, fechatemp);
                }
                if (fechatemp == null || compare < 0) {
                    fechamora = fechatemp;
                }
                Integer dias;
                if (definicion.getMorosidad().getFactor() == TipoFactor.FACTOR_PLAZO) {
                    dias = NsrTools.getDaysDiff(cuenta.getFechaVen(), fechapago);
                    compare = NsrTools.compareDates(cuenta.getFechaVen(), fechapago);
                } else {
                    dias = NsrTools.getDaysDiff(fechamora, fechapago);
                    compare = NsrTools.compareDates(pagos.getFechaCuota(), fechapago);
                    // For day-based credits, dates flagged inside the late period
                    // (getDiasExcluidos) do not count as late days.
                    if (definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.DIAS) {
                        dias -= getDiasExcluidos(definicion, fechamora, fechapago);
                    }
                }
                if (dias > 0) {
                    int cuotas = pagos.getNumeroCuota() - ultimacuota;
                    pagos.setCuotas(cuotas);
                    pagos.setDiasMora(dias);
                    pagos.setCapital(saldocapital.doubleValue());
                    pagos.setSaldo(pagos.getAmortizacion() + pagos.getInteres());
                    if (compare >= 0 && cuotas > 0) {
                        cuotas--;
                    }
                    dbmonto = getPagoMora(pagos, definicion, diastra, cuotas);
                    BigDecimal monto = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                    pagos.setMora(monto.doubleValue());
                }
            }
            if (definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE) {
                saldocapital = saldocapital.subtract(pagoamor).setScale(2, RoundingMode.HALF_EVEN);
            }
            pagoanterior = pagos.getFechaPago();
        }
        short numcuota = 0;
        short cuotaflat = 0;
        BigDecimal descuento = BigDecimal.ZERO;
        // Same discount pool and interest netting as in getSaldosCuotas_Ori, with a credit case
        // added for pending rows.
        for (ListCuotas saldos : saldoslist) {
            Double dbmonto = saldos.getInteres();
            BigDecimal monto = new BigDecimal(dbmonto.toString());
            dbmonto = saldos.getInteres2();
            BigDecimal monto2 = new BigDecimal(dbmonto.toString());
            dbmonto = saldos.getInteres3();
            BigDecimal monto3 = new BigDecimal(dbmonto.toString());
            dbmonto = saldos.getDescuento();
            descuento = descuento.add(new BigDecimal(dbmonto.toString()));
            saldos.setDescuento(0.00);
            if (saldos.getFechaPago() != null) {
                if (monto.doubleValue() <= descuento.doubleValue()) {
                    descuento = descuento.subtract(monto);
                    monto = BigDecimal.ZERO;
                } else {
                    monto = monto.subtract(descuento);
                    descuento = BigDecimal.ZERO;
                }
                pagointe = pagointe.subtract(monto);
                if (monto2.doubleValue() <= descuento.doubleValue()) {
                    descuento = descuento.subtract(monto2);
                    monto2 = BigDecimal.ZERO;
                } else {
                    monto2 = monto2.subtract(descuento);
                    descuento = BigDecimal.ZERO;
                }
                pagointe2 = pagointe2.subtract(monto2);
                if (monto3.doubleValue() <= descuento.doubleValue()) {
                    descuento = descuento.subtract(monto3);
                    monto3 = BigDecimal.ZERO;
                } else {
                    monto3 = monto3.subtract(descuento);
                    descuento = BigDecimal.ZERO;
                }
                pagointe3 = pagointe3.subtract(monto3);
                saldos.setAmortizacion(0.00);
                monto = new BigDecimal("0.00");
                monto2 = new BigDecimal("0.00");
                monto3 = new BigDecimal("0.00");
                numcuota = saldos.getNumeroCuota();
            } else {
                if (saldos.getAmortizacion() > 0 || monto.doubleValue() > 0) {
                    numcuota = saldos.getNumeroCuota();
                } else if (numcuota == saldos.getNumeroCuota()) {
                    // Only monthly credits give back the number of a pending row that has neither
                    // principal nor interest.
                    if (definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.MESES) {
                        numcuota--;
                    }
                }
                if (pagointe.doubleValue() < 0) {
                    pagointe = pagointe.multiply(new BigDecimal("-1"));
                    monto = monto.add(pagointe);
                    monto = monto.setScale(2, RoundingMode.HALF_EVEN);
                } else {
                    if (monto.doubleValue() < 0) {
                        cuotaflat = saldos.getNumeroCuota();
                        pagointe = monto;
                        monto = new BigDecimal("0.00");
                    }
                }
                if (pagointe2.doubleValue() < 0) {
                    pagointe2 = pagointe2.multiply(new BigDecimal("-1"));
                    monto2 = monto2.add(pagointe2);
                    monto2 = monto2.setScale(2, RoundingMode.HALF_EVEN);
                } else if (monto2.doubleValue() < 0) {
                    pagointe2 = monto2;
                    monto2 = new BigDecimal("0.00");
                }
                if (pagointe3.doubleValue() < 0) {
                    pagointe3 = pagointe3.multiply(new BigDecimal("-1"));
                    monto3 = monto3.add(pagointe3);
                    monto3 = monto3.setScale(2, RoundingMode.HALF_EVEN);
                } else if (monto3.doubleValue() < 0) {
                    pagointe3 = monto3;
                    monto3 = new BigDecimal("0.00");
                }
                saldos.setCuota(saldos.getCuota() + monto.doubleValue() + monto2.doubleValue() + monto3.doubleValue());
            }
            saldos.setInteres(monto.doubleValue());
            saldos.setInteres2(monto2.doubleValue());
            saldos.setInteres3(monto3.doubleValue());
            saldos.setSaldo(saldos.getAmortizacion() + saldos.getInteres() + saldos.getInteres2() + saldos.getInteres3());
        }
        for (ListCuotas cuota : cuotaslist) {
            // The credit is used up against the interest of instalments after cuotaflat. A credit
            // of -120 against two instalments of 100 clears the first and leaves 80 on the second.
            if (pagointe.doubleValue() < 0) {
                if (cuota.getInteres() > 0 && cuota.getNumeroCuota() > cuotaflat) {
                    Double dbmonto = cuota.getInteres();
                    BigDecimal monto = new BigDecimal(dbmonto.toString());
                    pagointe = pagointe.add(monto);
                    if (pagointe.doubleValue() <= 0) {
                        cuota.setInteres(0.00);
                    } else {
                        cuota.setInteres(pagointe.doubleValue());
                        pagointe = BigDecimal.ZERO;
                    }
                }
            }
            // An instalment is appended when it lies after the last one accounted for. When
            // ncuotant equals numcuota, every remaining instalment is appended.
            if (cuota.getNumeroCuota() > numcuota || ncuotant == numcuota) {
                ListCuotas newcuota = cuota.clone();
                // Flat credits keep their scheduled interest on future instalments; other types
                // show none.
                if (definicion.getAmortizacion().getTipo() != TipoCuota.FLAT) {
                    newcuota.setInteres(0.00);
                    newcuota.setInteres2(0.00);
                    newcuota.setInteres3(0.00);
                }
                newcuota.setSaldo(newcuota.getInteres() + newcuota.getAmortizacion() + newcuota.getSeguros());
                newcuota.setCapital(saldocapital.doubleValue());
                saldoslist.add(newcuota);
            }
        }
        return saldoslist;
    }

    /**
     * Instalment-by-instalment view in which each payment's interest, principal and late charge
     * are consumed against the schedule in order. Interest of an unpaid instalment is recomputed
     * on the capital still owed, and instalments paid late get late days and late charges. After
     * all payments, the remaining instalments get interest on the final capital, extra daily
     * interest past maturity and late charges up to fechacalculo. The schedule rows themselves are
     * returned, without row 0.
     */
    public static List<ListCuotas> getSaldosCuotasFPD(Cuentas cuenta, Date fechacalculo) {
        DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
        List<ListCuotas> pagoslist = getPagosFecha(cuenta);
        List<ListCuotas> cuotaslist = getCuotas(cuenta, fechacalculo);
        BigDecimal tanual = new BigDecimal(definicion.getTasaInteres().toString());
        tanual = tanual.divide(new BigDecimal("100"));
        BigDecimal factor = new BigDecimal("0.002739726");
        BigDecimal saldocapital = new BigDecimal(definicion.getMonto().toString());
        BigDecimal tasap = getTasaPeriodo(definicion);
        // diastra stays 0 throughout, so DT is 0 in every late-charge evaluation here.
        int diastra = 0;
        // ucuota is the last instalment fully settled, and ucuotai the last one whose interest a
        // payment touched.
        short ucuota = 0;
        cuotaslist.remove(0);
        BigDecimal pagoint = BigDecimal.ZERO;
        BigDecimal pagoamr = BigDecimal.ZERO;
        int ucuotai = 0;
        for (ListCuotas pago : pagoslist) {
            for (ListCuotas cuota : cuotaslist) {
                BigDecimal montoint = BigDecimal.ZERO;
                BigDecimal montoamr = BigDecimal.ZERO;
                boolean flaguc = false;
                // Each payment visits every instalment. What a payment has left after one
                // instalment remains for the next, since the payment row is updated in place.
                if (pago.getAmortizacion() > 0 || pago.getInteres() > 0) {
                    if (pago.getInteres() > 0 && cuota.getInteres() > 0) {
                        Double dbmonto = pago.getInteres();
                        // pagoint is reloaded from the payment's remaining interest on each visit
                        // to an instalment with interest.
                        pagoint = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                        // An instalment not yet paid has its interest recomputed on the current
                        // capital at the period rate; one already touched keeps its remaining
                        // interest.
                        if (cuota.getFechaPago() == null) {
                            montoint = saldocapital.multiply(tasap).setScale(9, RoundingMode.HALF_EVEN);
                            cuota.setInteres(montoint.doubleValue());
                        } else {
                            montoint = new BigDecimal(cuota.getInteres());
                        }
                        // The payment's discount lowers the interest to be consumed from it.
                        BigDecimal descuento = new BigDecimal(pago.getDescuento());
                        montoint = montoint.subtract(descuento);
                        cuota.setFechaPago(pago.getFechaPago());
                        // Paying after the due date sets late days and a late charge through
                        // getPagoMora, counting instalments since the last settled one.
                        Integer dias = NsrTools.getDaysDiff(cuota.getFechaCuota(), cuota.getFechaPago());
                        if (dias > 0) {
                            int cuotas = cuota.getNumeroCuota() - ucuota;
                            cuota.setCuotas(cuotas);
                            cuota.setDiasMora(dias);
                            cuota.setSaldo(cuota.getAmortizacion() + cuota.getInteres());
                            dbmonto = getPagoMora(cuota, definicion, diastra, cuotas);
                            BigDecimal monto = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                            cuota.setMora(monto.doubleValue());
                        }
                        ucuotai = cuota.getNumeroCuota();
                    }
                    if (pago.getAmortizacion() > 0 && cuota.getAmortizacion() > 0) {
                        Double dbmonto = pago.getAmortizacion();
                        pagoamr = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                        montoamr = new BigDecimal(cuota.getAmortizacion());
                        cuota.setFechaPago(pago.getFechaPago());
                        Integer dias = NsrTools.getDaysDiff(cuota.getFechaCuota(), cuota.getFechaPago());
                        if (dias > 0) {
                            int cuotas = cuota.getNumeroCuota() - ucuota;
                            cuota.setCuotas(cuotas);
                            cuota.setDiasMora(dias);
                            cuota.setSaldo(cuota.getAmortizacion() + cuota.getInteres());
                            dbmonto = getPagoMora(cuota, definicion, diastra, cuotas);
                            BigDecimal monto = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                            cuota.setMora(monto.doubleValue());
                        }
                    }
                    // Consumes the instalment's interest from the payment. Paying 200 against 150
                    // leaves 50 on the payment and 0 on the instalment; paying 100 leaves 50 on
                    // the instalment.
                    if (pagoint.doubleValue() > 0) {
                        pagoint = pagoint.subtract(montoint);
                        if (pagoint.doubleValue() < 0) {
                            montoint = pagoint.negate();
                            pagoint = BigDecimal.ZERO;
                        } else {
                            montoint = BigDecimal.ZERO;
                        }
                        cuota.setInteres(montoint.doubleValue());
                        pago.setInteres(pagoint.doubleValue());
                        flaguc = true;
                    }
                    if (pagoamr.doubleValue() > 0) {
                        // Capital is reduced by the part of the payment applied to this
                        // instalment.
                        saldocapital = saldocapital.subtract(pagoamr.min(montoamr)).setScale(2, RoundingMode.HALF_EVEN);
                        // The instalment keeps whatever principal the payment did not cover, and
                        // the payment keeps any excess.
                        pagoamr = pagoamr.subtract(montoamr);
                        if (pagoamr.doubleValue() < 0) {
                            montoamr = pagoamr.negate();
                            pagoamr = BigDecimal.ZERO;
                        } else {
                            montoamr = BigDecimal.ZERO;
                        }
                        cuota.setAmortizacion(montoamr.doubleValue());
                        pago.setAmortizacion(pagoamr.doubleValue());
                        flaguc = true;
                    }
                    // An instalment with neither interest nor principal left becomes the last
                    // settled one.
                    if (flaguc) {
                        if (cuota.getInteres() == 0 && cuota.getAmortizacion() == 0) {
                            ucuota = cuota.getNumeroCuota();
                        }
                    }
                }
                // Late charges paid are consumed against the instalment's computed charge in the
                // same way.
                if (pago.getMora() > 0 && cuota.getMora() > 0) {
                    BigDecimal monto = new BigDecimal(cuota.getMora());
                    Double dbmonto = pago.getMora();
                    BigDecimal pagomora = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                    pagomora = pagomora.subtract(monto);
                    if (pagomora.doubleValue() < 0) {
                        monto = pagomora.negate();
                        pagomora = BigDecimal.ZERO;
                    } else {
                        monto = BigDecimal.ZERO;
                    }
                    cuota.setMora(monto.doubleValue());
                    pago.setMora(pagomora.doubleValue());
                }
            }
        }
        // Interest on the capital left after all payments, at the period rate and 9 decimals.
        BigDecimal montoint = saldocapital.multiply(tasap).setScale(9, RoundingMode.HALF_EVEN);
        for (ListCuotas cuota : cuotaslist) {
            // Instalments after the last one reached by a payment's interest get that interest.
            if (cuota.getNumeroCuota() > ucuotai) {
                cuota.setInteres(montoint.doubleValue());
            }
            int compare = NsrTools.compareDates(cuota.getFechaCuota(), cuenta.getFechaVen());
            // The instalment due at maturity also gets the built-in daily interest for the days
            // from maturity to fechacalculo.
            if (compare == 0) {
                Integer dias = NsrTools.getDaysDiff(cuenta.getFechaVen(), fechacalculo);
                if (dias > 0) {
                    BigDecimal diascal = new BigDecimal(dias.toString());
                    BigDecimal monto = saldocapital.multiply(tanual).multiply(factor).
                            setScale(Sistema.getInstance().getDecimalesCalculo(), RoundingMode.HALF_EVEN);
                    monto = monto.multiply(diascal).setScale(2, RoundingMode.HALF_EVEN);
                    cuota.setInteres(cuota.getInteres() + monto.doubleValue());
                }
            }
            cuota.setSaldo(cuota.getAmortizacion() + cuota.getInteres() + cuota.getSeguros());
            // Instalments after the last settled one get late days up to their payment date when
            // they are settled, otherwise up to fechacalculo, and a late charge when late.
            if (cuota.getNumeroCuota() > ucuota) {
                Integer dias = 0;
                if (cuota.getFechaPago() != null && cuota.getInteres() == 0 && cuota.getAmortizacion() == 0) {
                    dias = NsrTools.getDaysDiff(cuota.getFechaCuota(), cuota.getFechaPago());
                } else {
                    dias = NsrTools.getDaysDiff(cuota.getFechaCuota(), fechacalculo);
                }
                if (dias > 0) {
                    int cuotas = cuota.getNumeroCuota() - ucuota;
                    cuota.setCuotas(cuotas);
                    cuota.setDiasMora(dias);
                    Double dbmonto = getPagoMora(cuota, definicion, diastra, cuotas);
                    BigDecimal monto = new BigDecimal(dbmonto.toString()).setScale(2, RoundingMode.HALF_EVEN);
                    cuota.setMora(monto.doubleValue());
                }
            }
        }
        return cuotaslist;
    }

    /**
     * Redondear valor.
     *
     * @param num Numero a redondear.
     * @return num redondeado.
     */
    public static double redondear(double num) {
        // Math.rint rounds exact halves to the even cent: 1.125 gives 1.12 and 1.375 gives 1.38.
        // Values whose product by 100 is not exact in binary may land on either side of a half.
        return Math.rint(num * 100) / 100;
    }

    /**
     * Obtiene la lista de las denominaciones de monedas.
     *
     * @return Lista de denominaciones.
     */
    public static List<DenominacionMoneda> getDenominacionList() {
        // Fixed list ordered largest first, with ids from 12 down to 1 in the same order; a new
        // list is built on every call.
        List<DenominacionMoneda> denominacionlist = new ArrayList<>();
        DenominacionMoneda denominacion;
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(12);
        denominacion.setDescripcion(" Q 200.00");
        denominacion.setValor(200.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(11);
        denominacion.setDescripcion(" Q 100.00");
        denominacion.setValor(100.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(10);
        denominacion.setDescripcion(" Q 50.00");
        denominacion.setValor(50.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(9);
        denominacion.setDescripcion(" Q 20.00");
        denominacion.setValor(20.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(8);
        denominacion.setDescripcion(" Q 10.00");
        denominacion.setValor(10.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(7);
        denominacion.setDescripcion(" Q 5.00");
        denominacion.setValor(5.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(6);
        denominacion.setDescripcion(" Q 1.00");
        denominacion.setValor(1.00);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(5);
        denominacion.setDescripcion(" Q 0.50");
        denominacion.setValor(0.50);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(4);
        denominacion.setDescripcion(" Q 0.25");
        denominacion.setValor(0.25);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(3);
        denominacion.setDescripcion(" Q 0.10");
        denominacion.setValor(0.10);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(2);
        denominacion.setDescripcion(" Q 0.05");
        denominacion.setValor(0.05);
        denominacionlist.add(denominacion);
        denominacion = new DenominacionMoneda();
        denominacion.setIddenominacion(1);
        denominacion.setDescripcion(" Q 0.01");
        denominacion.setValor(0.01);
        denominacionlist.add(denominacion);
        return denominacionlist;
    }

    /**
     * Obtiene la denominacion del billete, moneda.
     *
     * @param id Identificacion de la denominacion.
     * @return Una denominacion.
     */
    public static DenominacionMoneda getDenominacion(int id) {
        // Looks the id up in a freshly built list; an id outside 1 to 12 gives null.
        List<DenominacionMoneda> denominacionlist = getDenominacionList();
        for (DenominacionMoneda dmoneda : denominacionlist) {
            if (dmoneda.getIddenominacion() == id) {
                return dmoneda;
            }
        }
        return null;
    }

    /**
     * Reparacion de fechas para transacciones de cuentas que tienen varios
     * movimientos al inicializar la cuenta.
     *
     * @param codigo
     */
    public static void fixFechaMovCuenta(String codigo) {
        // Selects the account's movement with the lowest id, taken as its first movement. The
        // query is reused for every account by rebinding its parameter.
        Query qr1 = DBM.getEntityManager().createQuery("SELECT m FROM MovCuenta m WHERE m.idmovcuenta = "
                + "(SELECT MIN(m.idmovcuenta) FROM MovCuenta m WHERE m.idcuenta = :cuenta)", MovCuenta.class);
        Query qr2;
        // A code selects accounts whose number starts with it, so '12' matches '120' and '1234'.
        // Without a code, every savings account is processed.
        if (codigo != null) {
            qr2 = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.numero LIKE :codigo", Cuentas.class);
            qr2.setParameter("codigo", codigo + "%");
        } else {
            qr2 = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.tipo = :tipo", Cuentas.class);
            qr2.setParameter("tipo", TipoCuenta.AHORRO.getValue());
        }
        List<Cuentas> cuentasList = qr2.getResultList();
        for (Cuentas cuenta : cuentasList) {
            Date fecha = cuenta.getFechaIng();
            qr1.setParameter("cuenta", cuenta);
            List<MovCuenta> movcuentaList = qr1.getResultList();
            // The first movement and its cash operation are moved to the account's opening date,
            // so the movement must have a cash operation.
            if (movcuentaList.size() == 1) {
                MovCuenta movcuenta = movcuentaList.get(0);
                movcuenta.setFecha(fecha);
                OperacionesCaja operacioncaja = movcuenta.getOperacionCaja();
                operacioncaja.setFecha(fecha);
                DBM.getJpaController(MovCaja.class).edit(operacioncaja);
                DBM.getJpaController(MovCuenta.class).edit(movcuenta);
            } else if (movcuentaList.size() > 1) {
                // More than one row is only reported in a dialog and never changed.
                JOptionPane.showMessageDialog(null, "La Cuenta: " + cuenta.getNumero() + " tiene varios movs.", "Ajuste de fechas", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // The closing dialog is shown even when no account matched.
        JOptionPane.showMessageDialog(null, "Operación terminada.", "Ajuste de fechas", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Guardar un registro en la bitacora.
     *
     * @param descripcion Descripcion del movimiento.
     */
    public static void guardarBitacora(String descripcion) {
        // Nothing is logged without a session user. fecha and hora both receive the current time,
        // read separately.
        if (Sesion.getInstance().getUsuario() != null) {
            Bitacora bitacora = new Bitacora();
            bitacora.setFecha(Calendar.getInstance().getTime());
            bitacora.setHora(Calendar.getInstance().getTime());
            bitacora.setUsuario(Sesion.getInstance().getUsuario());
            bitacora.setTerminal(Sesion.getInstance().getTerminal());
            bitacora.setDescripcion(descripcion);
            DBM.getJpaController(Bitacora.class).create(bitacora);
        }
    }

    /**
     * Determina si cumple las condiciones del rango economico para pagos o
     * desembolsos.
     *
     * @param cuenta Cuenta del cliente.
     * @param fecha
     * @param monto
     * @return Verdadero si puede realizar el pago o desembolso.
     */
    public static boolean isRangoEconomico(Cuentas cuenta, Date fecha, double monto) {
        // Sums the client's enabled income details. Without any, no limit applies and true is
        // returned.
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.monto) FROM DetalleIngresos d WHERE "
                + "d.idasignacion.idcliente = :cliente AND d.idasignacion.estado = :estado");
        qr.setParameter("cliente", cuenta.getSolicitud().getCliente());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        Object result = qr.getSingleResult();
        if (result != null) {
            double ingresos = (Double) result;
            // The first economic range that contains the income sets the limit; income outside
            // every range also means no limit.
            qr = DBM.getEntityManager().createQuery("SELECT r FROM RangoEconomico r WHERE r.montoi <= :ingresos AND r.montof >= :ingresos", RangoEconomico.class);
            qr.setParameter("ingresos", ingresos);
            List<RangoEconomico> resultlist = qr.getResultList();
            if (!resultlist.isEmpty()) {
                RangoEconomico rango = resultlist.get(0);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(fecha);
                // The month runs from day 1 of fecha's month through fecha, and the start keeps
                // fecha's time of day.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d WHERE "
                        + "d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo AND d.idmovcuenta.fecha BETWEEN :fecha1 AND :fecha2");
                qr.setParameter("cuenta", cuenta);
                qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
                qr.setParameter("fecha1", calendar.getTime());
                qr.setParameter("fecha2", fecha);
                Double saldo = (Double) qr.getSingleResult();
                if (saldo == null) {
                    saldo = 0.00;
                }
                saldo += monto;
                // Net capital moved on the account this month plus the new amount must not exceed
                // income × multiple. Income 5000 with multiple 2 allows 10000, so 8000 already
                // moved plus 3000 fails.
                if (saldo > (ingresos * rango.getMultiplo())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Comma-separated names: the request's own client first, then every client assigned to the
     * request with the given type, in assignment order.
     */
    public static String getAsignacionesCliente(Solicitudes solicitud, TipoAsignacion tipo) {
        Query qr = DBM.getEntityManager().createQuery("SELECT CONCAT(a.idcliente.nombres, ' ', a.idcliente.apellidos) "
                + "FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud AND a.tipo = :tipo ORDER BY a.orden");
        qr.setParameter("solicitud", solicitud);
        qr.setParameter("tipo", tipo.getValue());
        List<String> resultlist = qr.getResultList();
        StringBuilder snombres = new StringBuilder();
        snombres.append(solicitud.getCliente().toString());
        for (String nombre : resultlist) {
            snombres.append(", ");
            snombres.append(nombre);
        }
        return snombres.toString();
    }

    /**
     * Obtiene la asignacion economica del cliente.
     *
     * @param cliente Cliente
     * @return Asignacion.
     */
    public static AsignacionEconomica getAsignacion(Clientes cliente) {
        // Returns one enabled allocation of the client, or null. The query has no ordering, so
        // with several matches the one returned is not fixed by this code.
        Query qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionEconomica a WHERE a.idcliente = :cliente AND a.estado = :estado", AsignacionEconomica.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        List<AsignacionEconomica> asignacionlist = qr.getResultList();
        if (!asignacionlist.isEmpty()) {
            return asignacionlist.get(0);
        }
        return null;
    }

    /**
     * Obtiene la tasa de rango de la cuenta de ahorro.
     *
     * @param monto Monto.
     * @param factor Factor, se obtiene segun la capitalizacion.
     * @return Tasa, si no existe devuelve 0.
     */
    public static double getTasaRangoA(Double monto, TipoFactor factor) {
        // Takes ranges that start at or below the amount and match the factor or have none, in
        // ascending start order. The first whose end covers the amount, or whose end is 0
        // (open-ended), gives the rate. With ranges 0–1000 at 2 and 1000–0 at 3, an amount of 1500
        // skips the first and gets 3.
        Query qr = DBM.getEntityManager().createQuery("SELECT r FROM RangoAhorro r WHERE r.montoi <= :monto AND (r.factor = :factor OR r.factor IS NULL) "
                + "ORDER BY r.montoi", RangoAhorro.class);
        qr.setParameter("monto", monto);
        qr.setParameter("factor", factor.getValue());
        List<RangoAhorro> rangolist = qr.getResultList();
        for (RangoAhorro rango : rangolist) {
            if (monto <= rango.getMontoFin() || rango.getMontoFin() == 0) {
                return rango.getTasa();
            }
        }
        return 0;
    }

    /**
     * Existe asignacion de grupos solidarios?.
     *
     * @return Verdadero si.
     */
    public static boolean isGruposCredito() {
        // True when at least one credit group row exists.
        Query qr = DBM.getEntityManager().createQuery("SELECT COUNT(g) FROM GruposCredito g");
        Long result = (Long) qr.getSingleResult();
        return result != null && result > 0L;
    }

    /**
     * Grants without asking when there is no session user or the user is a supervisor. Otherwise
     * an authorization login is shown, and only a supervisor's login grants. A non-supervisor
     * login shows mensaje as a warning, and a login that is not done returns false without a
     * message.
     */
    public static boolean validarUsuario(String mensaje) {
        boolean validar = false;
        if (Sesion.getInstance().getUsuario() == null || Sesion.getInstance().getUsuario().getGrupo().getTipo() == TipoUsuario.SUPERVISOR) {
            validar = true;
        } else {
            LoginForm login = new LoginForm(null, true, LoginForm.AUTORIZACION);
            login.setLocationRelativeTo(null);
            login.setVisible(true);
            if (login.isDone()) {
                if (login.getUsuario().getGrupo().getTipo() == TipoUsuario.SUPERVISOR) {
                    validar = true;
                } else {
                    JOptionPane.showMessageDialog(null, mensaje, "Validar Usuario", JOptionPane.WARNING_MESSAGE);
                }
            }
            login.dispose();
        }
        return validar;
    }

    /**
     * Zips one file next to itself, using the same name with .zip in place of the extension:
     * /tmp/r.pdf becomes /tmp/r.zip holding r.pdf. The path must contain a dot, or substring
     * throws. A dot only in a directory name cuts the name there. An existing zip of that name is
     * overwritten, and I/O errors are only logged.
     */
    public static void addToZipFile(String filePath) {
        String filename = filePath.substring(0, filePath.lastIndexOf('.'));
        String zipFileName = filename.concat(".zip");

        try (FileOutputStream fos = new FileOutputStream(zipFileName);
                ZipOutputStream zos = new ZipOutputStream(fos)) {

            File fileToZip = new File(filePath);
            try (FileInputStream fis = new FileInputStream(fileToZip)) {

                ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                zos.putNextEntry(zipEntry);

                // Copies in 1 KB chunks until read returns a non-positive count.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
                zos.close();
            }
        } catch (IOException e) {
            Logger.getLogger(Tools.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Period rate as getCuotas derives it for the main rate. Monthly credits use annual fraction ×
     * shorter period / 12 at 9 decimals, so 24 with a period of 1 gives 0.020000000. Other credits
     * keep the annual fraction unchanged.
     */
    private static BigDecimal getTasaPeriodo(DefinicionCredito definicion) {
        BigDecimal tasap;
        BigDecimal tasaint = new BigDecimal(definicion.getTasaInteres().toString());
        tasaint = tasaint.divide(new BigDecimal("100"));
        int valorpc = definicion.getPlazo();
        int valorpi = definicion.getPlazo();
        if (definicion.getPeriodoCapital().getValor() > 0) {
            valorpc = definicion.getPeriodoCapital().getValor();
        }
        if (definicion.getPeriodoInteres().getValor() > 0) {
            valorpi = definicion.getPeriodoInteres().getValor();
        }
        BigDecimal periodo = new BigDecimal(valorpc);
        if (valorpi < valorpc) {
            periodo = new BigDecimal(valorpi);
        }
        if (definicion.getPeriodoCapital().getPeriodo() == TipoPeriodo.MESES) {
            tasap = tasaint.multiply(periodo);
            tasap = tasap.divide(new BigDecimal("12"), 9, RoundingMode.HALF_EVEN);
        } else {
            tasap = tasaint;
        }
        return tasap;
    }

}
