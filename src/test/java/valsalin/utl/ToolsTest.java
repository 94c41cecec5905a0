/*
 * Checks Tools' calculations for credit schedules, interest, arrears and savings capitalization
 * against hand-worked numbers. Credit definitions are built in memory by credito and periodo, with
 * 12% annual interest, 24% arrears and monthly periods, and passed straight to Tools. The savings
 * and capital-payment tests instead persist a full account, with its definitions and movements, in
 * one transaction, because Tools reads those movements from the database. The helpers that read
 * schedules skip row 0, and every date is built from an ISO string at local midnight.
 */
package valsalin.utl;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;

import nescer.table.enu.TipoOpcion;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.Entorno;
import valsalin.bns.CuentasCapitalizacion;
import valsalin.bns.ListCuotas;
import valsalin.com.DBM;
import valsalin.ent.*;
import valsalin.enu.*;
import valsalin.ive.TipoActuacion;

/**
 * Las reglas de cálculo de Tools en que descansan créditos, caja y ahorros: cuotas por método de
 * amortización, interés por periodo y por días, mora y capitalización. Los valores esperados son
 * cuentas hechas a mano.
 */
public class ToolsTest {

    @BeforeAll
    public static void iniciar() throws Exception {
        // Runs once before all tests, ahead of the tests that persist accounts.
        Entorno.iniciar();
    }

    @Test
    public void cuotasPorMetodoDeAmortizacion() {
        // 1000 al 12% anual en 3 cuotas mensuales: 1% por periodo.
        // Flat: interés sobre el monto original, capital en partes iguales y el resto en la última.
        DefinicionCredito flat = credito(TipoCuota.FLAT, 1000, 3, 1, 1);
        // Flat: 1000 × 1% = 10 interest in each of the three cuotas; 1000 / 3 rounds to 333.33,
        // and the last takes 1000 − 666.66 = 333.34. The capital column stays at the original
        // 1000.
        assertCuotas(Tools.getCuotas(flat, fecha("2024-01-15"), null, false),
                10, 333.33, 343.33, 1000, 10, 333.33, 343.33, 1000, 10, 333.34, 343.34, 1000);
        // Flat interest in total: 3 × 10 = 30.
        assertEquals(30.0, Tools.calcularInteres(flat, fecha("2024-01-15")), 1e-9);
        // Decreciente: interés sobre el saldo; el redondeo del capital cae en la última.
        DefinicionCredito decreciente = credito(TipoCuota.DECRECIENTE, 1000, 3, 1, 1);
        // Decreasing: 1000 × 1% = 10, then 666.67 × 1% = 6.67; the capital column is the balance
        // left after each cuota.
        assertCuotas(Tools.getCuotas(decreciente, fecha("2024-01-15"), null, false),
                10, 333.33, 343.33, 666.67, 6.67, 333.33, 340.00, 333.34, 3.33, 333.34, 336.68, 0);
        assertEquals(333.33, Tools.calcularAmortizacion(decreciente, fecha("2024-01-15")), 1e-9);
        // Nivelada: 1000 * 0.01 * 1.01^3 / (1.01^3 - 1) = 340.0221; la última toma todo el capital.
        DefinicionCredito nivelada = credito(TipoCuota.NIVELADA, 1000, 3, 1, 1);
        // Level: 340.02 each time. The second cuota has 669.98 × 1% = 6.70 of interest and 333.32
        // of capital; the last takes the remaining 336.66 of capital and 340.02 − 336.66 = 3.36 of
        // interest.
        assertCuotas(Tools.getCuotas(nivelada, fecha("2024-01-15"), null, false),
                10, 330.02, 340.02, 669.98, 6.70, 333.32, 340.02, 336.66, 3.36, 336.66, 340.02, 0);
        assertEquals(340.02, Tools.calcularCuota(nivelada, fecha("2024-01-15")), 1e-9);
        // Total interest of the level schedule: 10 + 6.70 + 3.36 = 20.06.
        assertEquals(20.06, Tools.calcularInteres(nivelada, fecha("2024-01-15")), 1e-9);
    }

    @Test
    public void capitalCadaTresMesesEInteresMensual() {
        // 1200 en 6 meses: interés de 1% mensual, capital de 600 en las cuotas 3 y 6.
        DefinicionCredito decreciente = credito(TipoCuota.DECRECIENTE, 1200, 6, 3, 1);
        // Six cuotas, one per monthly interest period, although capital is paid only every three
        // months.
        assertEquals(6, Tools.getMaxCuotas(decreciente));
        List<ListCuotas> cuotas = Tools.getCuotas(decreciente, fecha("2024-01-15"), null, false);
        // Cuotas 1 to 3 carry 1200 × 1% = 12 of interest; after the first 600 of capital, cuotas 4
        // to 6 carry 600 × 1% = 6.
        assertEquals(Arrays.asList(12.0, 12.0, 612.0, 6.0, 6.0, 606.0), columna(cuotas, "cuota"));
        assertEquals(Arrays.asList(0.0, 0.0, 600.0, 0.0, 0.0, 600.0), columna(cuotas, "amortizacion"));
        // Flat en 9 meses: 400 de capital en las cuotas 3, 6 y 9 y 12 de interés en todas.
        List<ListCuotas> flat = Tools.getCuotas(credito(TipoCuota.FLAT, 1200, 9, 3, 1), fecha("2024-01-15"), null, false);
        // Flat keeps its interest on the original 1200, so every cuota has 12 and cuotas 3, 6 and
        // 9 add 1200 / 3 = 400.
        assertEquals(Arrays.asList(0.0, 0.0, 400.0, 0.0, 0.0, 400.0, 0.0, 0.0, 400.0), columna(flat, "amortizacion"));
        assertEquals(Arrays.asList(12.0, 12.0, 412.0, 12.0, 12.0, 412.0, 12.0, 12.0, 412.0), columna(flat, "cuota"));
    }

    @Test
    public void interesPorDiasYCorteDeFecha() {
        // Por días: saldo * 12% * días / 365, con 30, 29 (febrero bisiesto) y 31 días entre cuotas.
        DefinicionCredito dias = credito(TipoCuota.DECRECIENTE, 1000, 3, 1, 1);
        // FACTOR_DIA counts actual days between due dates instead of a fixed share of the year per
        // period.
        dias.getAmortizacion().setFactor(TipoFactor.FACTOR_DIA);
        List<ListCuotas> cuotas = Tools.getCuotas(dias, fecha("2024-01-15"), null, false);
        assertEquals(Arrays.asList(fecha("2024-02-14"), fecha("2024-03-14"), fecha("2024-04-14")),
                Arrays.asList(cuotas.get(1).getFechaCuota(), cuotas.get(2).getFechaCuota(), cuotas.get(3).getFechaCuota()));
        // 1000 × 0.12 × 30 / 365 = 9.86, 666.67 × 0.12 × 29 / 365 = 6.36 and 333.34 × 0.12 × 31 /
        // 365 = 3.40.
        assertEquals(Arrays.asList(9.86, 6.36, 3.40), columna(cuotas, "interes"));
        // Un corte en la primera cuota (pago anticipado) quita el interés de los periodos siguientes,
        // salvo en flat, que lo cobra completo.
        DefinicionCredito decreciente = credito(TipoCuota.DECRECIENTE, 1000, 3, 1, 1);
        // A cut on 14 Feb leaves the decreasing schedule with only the first 10 of interest.
        assertEquals(Arrays.asList(10.0, 0.0, 0.0),
                columna(Tools.getCuotas(decreciente, fecha("2024-01-15"), fecha("2024-02-14"), false), "interes"));
        DefinicionCredito flat = credito(TipoCuota.FLAT, 1000, 3, 1, 1);
        assertEquals(Arrays.asList(10.0, 10.0, 10.0),
                columna(Tools.getCuotas(flat, fecha("2024-01-15"), fecha("2024-02-14"), false), "interes"));
    }

    @Test
    public void fechasDeCuotasYVencimiento() {
        // Desde el día 1 cada cuota vence el último día del mes; desde el 31 vuelve al día 30 tras febrero.
        DefinicionCredito mensual = credito(TipoCuota.DECRECIENTE, 1000, 3, 1, 1);
        // Starting on 1 Jan 2024, due dates are 31 Jan, 29 Feb and 31 Mar.
        assertEquals(Arrays.asList(fecha("2024-01-31"), fecha("2024-02-29"), fecha("2024-03-31")),
                fechas(Tools.getCuotas(mensual, fecha("2024-01-01"), null, false)));
        // Starting on 31 Jan, February gives 29 Feb, and the following months give the 30th.
        assertEquals(Arrays.asList(fecha("2024-02-29"), fecha("2024-03-30"), fecha("2024-04-30")),
                fechas(Tools.getCuotas(mensual, fecha("2024-01-31"), null, false)));
        // Cuotas diarias que saltan el domingo (21 y 28 de enero de 2024): 10 cuotas desde el lunes 15.
        DefinicionCredito diario = credito(TipoCuota.DECRECIENTE, 1000, 10, 1, 1);
        diario.getPeriodoCapital().setPeriodo(TipoPeriodo.DIAS);
        // The excluded day is the abbreviated weekday name of a Sunday, formatted with the default
        // locale rather than written as a literal.
        diario.getPeriodoCapital().setParametros(new SimpleDateFormat("EEE").format(fecha("2024-01-21")));
        diario.getAmortizacion().setFactor(TipoFactor.FACTOR_DIA);
        List<Date> dias = fechas(Tools.getCuotas(diario, fecha("2024-01-15"), null, false));
        assertEquals(10, dias.size());
        assertFalse(dias.contains(fecha("2024-01-21")));
        // From Monday the 15th, ten weekdays skipping Sunday the 21st run 16–20 and 22–26, so the
        // last one is the 26th.
        assertEquals(fecha("2024-01-26"), dias.get(9));
        assertEquals(fecha("2024-01-26"), Tools.getFechaVencimiento(diario, fecha("2024-01-15")));
        // Only Sunday the 21st falls between 15 and 26 Jan.
        assertEquals(1, Tools.getDiasExcluidos(diario, fecha("2024-01-15"), fecha("2024-01-26")));
    }

    @Test
    public void moraPorCuotaVencida() {
        // Mora = (A + I + S) * 24% * días / 365; S acumula lo vencido de las cuotas anteriores.
        DefinicionCredito credito = credito(TipoCuota.DECRECIENTE, 300, 3, 1, 1);
        MetodoMorosidad metodo = new MetodoMorosidad();
        // In the formula, a, i and s are the cuota's capital, interest and carried balance, tm is
        // the arrears rate and da the days late; metodo.setDias(5) gives 5 days of grace.
        metodo.setFormula("(a+i+s)*tm*da/365");
        metodo.setDias((short) 5);
        credito.setMorosidad(metodo);
        // saldo sets each cuota's balance to capital plus interest, so each of these holds 100.
        ListCuotas primera = saldo(1, "2024-01-31", 90, 10);
        ListCuotas segunda = saldo(2, "2024-02-29", 90, 10);
        ListCuotas tercera = saldo(3, "2024-03-12", 100, 0);
        ListCuotas cuarta = saldo(3, "2024-03-31", 90, 10);
        Tools.setPagoMora(Arrays.asList(primera, segunda, tercera, cuarta), fecha("2024-03-15"), credito);
        // La primera corre un periodo (29 días hasta el 29 de febrero): 100 * 0.24 * 29 / 365.
        assertEquals(29, primera.getDiasMora());
        // 100 × 0.24 × 29 / 365 = 1.907, which rounds to 1.91.
        assertEquals(1.91, primera.getMora(), 1e-9);
        // La segunda se corta en la fecha de cálculo (15 días) y suma la primera: 200 * 0.24 * 15 / 365.
        assertEquals(15, segunda.getDiasMora());
        // (90 + 10 + 100) × 0.24 × 15 / 365 = 1.973, which rounds to 1.97.
        assertEquals(1.97, segunda.getMora(), 1e-9);
        // Dentro de los 5 días de gracia y sin interés no hay mora; la que aún no vence tampoco.
        assertEquals(0.0, tercera.getMora(), 1e-9);
        assertEquals(0.0, cuarta.getMora(), 1e-9);
        // Por cuota, S es solo lo de la cuota: 200 * 0.24 * 29 / 365.
        assertEquals(3.81, Tools.getPagoMora(primera, credito, 44, 2), 1e-9);
        // Cuota 3, due on the 12th, is 3 days late, inside the grace, and has no interest.
        assertEquals(0.0, Tools.getPagoMora(tercera, credito, 3, 1), 1e-9);
    }

    @Test
    public void capitalizacionDeAhorro() {
        // Depósitos de 1000 el 1 y de 500 el 11 de enero; 12% anual con factor diario I/100/365.
        Cuentas cuenta = cuentaAhorro();
        // Kept so the test can change the minimum amount, factor and formula on the same method
        // between calls.
        MetodoCapitalizacion metodo = ((DefinicionAhorro) cuenta.getSolicitud().getDefinicion()).getClasificacion().getCapitalizacion();
        // 1000 * 0.000328767 * 10 + 1500 * 0.000328767 * 19 (el día del cálculo no cuenta).
        CuentasCapitalizacion cap = Tools.calcularCapitalizacion(cuenta, fecha("2024-01-31"));
        // The capitalization period starts at the first deposit, 1 Jan, and covers 10 + 19 = 29
        // days.
        assertEquals(fecha("2024-01-01"), cap.getFecha());
        assertEquals(29, cap.getDias());
        assertEquals(1500.0, cap.getCapital(), 1e-9);
        // 0.000328767 × (1000 × 10 + 1500 × 19) = 0.000328767 × 38500 = 12.6575295; tax is 10% of
        // that, 1.27.
        assertEquals(12.6575295, cap.getInteres(), 1e-9);
        assertEquals(1.27, cap.getImpuesto(), 1e-9);
        assertEquals(1500 + 12.6575295 - 1.27, cap.getTotal(), 1e-9);
        // Con el saldo bajo el mínimo no hay interés.
        metodo.setMontoMin(5000);
        cap = Tools.calcularCapitalizacion(cuenta, fecha("2024-01-31"));
        // Below the minimum, days come back as −1 and the total is just the 1500 of capital.
        assertEquals(-1, cap.getDias());
        assertEquals(0.0, cap.getInteres(), 1e-9);
        assertEquals(1500.0, cap.getTotal(), 1e-9);
        // A plazo (90 días) la fórmula da el interés completo, solo al vencimiento.
        metodo.setMontoMin(0);
        metodo.setFactor(TipoFactor.FACTOR_PLAZO);
        metodo.setFormulaCapitalizacion("P*I/100*T/365");
        cuenta.getSolicitud().getDefinicion().setPlazo(90);
        cuenta.setFechaVen(fecha("2024-03-31"));
        // 15 Feb is before the 31 Mar maturity, so there is no interest yet.
        assertEquals(0.0, Tools.calcularCapitalizacion(cuenta, fecha("2024-02-15")).getInteres(), 1e-9);
        // After maturity: 1500 × 12 / 100 × 90 / 365 = 44.383561644.
        assertEquals(44.383561644, Tools.calcularCapitalizacion(cuenta, fecha("2024-04-10")).getInteres(), 1e-9);
    }

    @Test
    public void abonoDeCapitalMayorQueLaCuotaBajaElSaldoUnaSolaVez() {
        // 300 en 3 cuotas decrecientes de 100 al 1% mensual; al vencer la 1 se abonan 150 de
        // capital y 3 de interés: quedan 150 de capital, 50 en la cuota 2 y 1.50 de interés.
        Cuentas ahorro = cuentaAhorro();
        // Descriptions take the savings account number so each run stores rows with different
        // text.
        DefinicionCredito definicion = credito(TipoCuota.DECRECIENTE, 300, 3, 1, 1);
        definicion.getAmortizacion().setDescripcion("Decreciente " + ahorro.getNumero());
        MetodoMorosidad morosidad = new MetodoMorosidad();
        morosidad.setDescripcion("Mora " + ahorro.getNumero());
        morosidad.setFormula("0");
        morosidad.setFactor(TipoFactor.FACTOR_DIA);
        definicion.setMorosidad(morosidad);
        definicion.setOrigen(new OrigenFondos());
        definicion.getOrigen().setDescripcion("Origen " + ahorro.getNumero());
        definicion.setDestino(new DestinoFondos());
        definicion.getDestino().setDescripcion("Destino " + ahorro.getNumero());
        // Row 1 of the schedule is the first cuota, and the payment is dated on its due day.
        Date vence = Tools.getCuotas(definicion, fecha("2024-01-15"), null, false).get(1).getFechaCuota();
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(ahorro.getSolicitud().getCliente());
        solicitud.setDefinicion(definicion);
        solicitud.setDocumento(ahorro.getDocumento());
        solicitud.setNumero(2);
        solicitud.setFecha(fecha("2024-01-15"));
        solicitud.setTipo(TipoCuenta.CREDITO);
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        cuenta.setNumero("CR" + ahorro.getNumero());
        cuenta.setDocumento(ahorro.getDocumento());
        cuenta.setFechaIng(fecha("2024-01-15"));
        cuenta.setFechaVen(fecha("2024-04-15"));
        cuenta.setEstado(TipoEstado.HABILITADO);
        MovCuenta abono = new MovCuenta();
        abono.setFecha(vence);
        abono.setCuenta(cuenta);
        List<DetalleMovCuenta> detalles = new java.util.ArrayList<>();
        // The two details of the payment, both applied to cuota 1: 150 of capital and 3 of
        // interest.
        for (Object[] pago : new Object[][]{{TipoAmortizacion.CAPITAL, 150.0}, {TipoAmortizacion.INTERES, 3.0}}) {
            DetalleMovCuenta detalle = new DetalleMovCuenta();
            detalle.setMovCuenta(abono);
            detalle.setCuota((short) 1);
            detalle.setTipo((TipoAmortizacion) pago[0]);
            detalle.setIngreso((Double) pago[1]);
            detalles.add(detalle);
        }
        abono.setDetalleMovCuentaList(detalles);
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        // Referenced rows are persisted before the rows that point to them, all in one
        // transaction, ending with the credit account and its payment.
        for (Object fila : new Object[]{definicion.getAmortizacion(), definicion.getPeriodoCapital(), definicion.getPeriodoInteres(),
            morosidad, definicion.getOrigen(), definicion.getDestino(), definicion, solicitud, cuenta, abono}) {
            em.persist(fila);
        }
        em.getTransaction().commit();
        em.close();

        // Balances taken on the payment day: the second cuota keeps only 50 of capital, and both
        // later cuotas carry 150 × 1% = 1.5 of interest.
        List<ListCuotas> saldos = Tools.getSaldosCuotasFPD(cuenta, vence);
        assertEquals(50.0, saldos.get(1).getAmortizacion(), 1e-9);
        assertEquals(1.5, saldos.get(1).getInteres(), 1e-9);
        assertEquals(1.5, saldos.get(2).getInteres(), 1e-9);
    }

    /** Crédito sin guardar, 12% anual, con periodos mensuales de capital e interés. */
    private static DefinicionCredito credito(TipoCuota tipo, double monto, int plazo, int capital, int interes) {
        // FACTOR_PLAZO is the default; tests that want day counting replace it afterwards.
        MetodoAmortizacion metodo = new MetodoAmortizacion();
        metodo.setTipo(tipo);
        metodo.setFactor(TipoFactor.FACTOR_PLAZO);
        DefinicionCredito definicion = new DefinicionCredito();
        definicion.setAmortizacion(metodo);
        definicion.setMontoSolicitado(monto);
        definicion.setMonto(monto);
        definicion.setPlazo(plazo);
        definicion.setTasaInteres(12.0);
        definicion.setTasaMora(24.0);
        // No rounding step for cuotas, so the hand-worked amounts hold to the cent.
        definicion.setRedondeoCuotas(0.0);
        definicion.setPeriodoCapital(periodo(capital));
        definicion.setPeriodoInteres(periodo(interes));
        return definicion;
    }

    private static PeriodoAmortizacion periodo(int meses) {
        // The same period shape serves capital and interest; only the number of months changes.
        PeriodoAmortizacion periodo = new PeriodoAmortizacion();
        periodo.setDescripcion("Cada " + meses);
        periodo.setValor(meses);
        periodo.setPeriodo(TipoPeriodo.MESES);
        periodo.setTipo(TipoAmortizacion.CAPITAL);
        periodo.setTipoIntervalo(TipoIntervalo.NINGUNO);
        periodo.setOrden((short) 1);
        return periodo;
    }

    /** Cuenta de ahorro guardada con depósitos de 1000 el 1 y de 500 el 11 de enero de 2024. */
    private static Cuentas cuentaAhorro() {
        // The last 13 digits of nanoTime, zero-padded, make the document, method, client and
        // account values differ between calls.
        String s = String.format("%013d", System.nanoTime() % 10000000000000L);
        Documentos documento = new Documentos();
        documento.setDescripcion("Ahorro " + s);
        documento.setCorrelativo(1L);
        documento.setTipo(TipoDocumento.CUENTA_AHORRO);
        documento.setEstado(TipoEstado.HABILITADO);
        MetodoCapitalizacion metodo = new MetodoCapitalizacion();
        metodo.setDescripcion("Diaria " + s);
        metodo.setFormulaCapitalizacion("I/100/365");
        metodo.setFormulaImpuesto("I*0.10");
        metodo.setMontoMin(0);
        metodo.setFactor(TipoFactor.FACTOR_DIA);
        ClasificacionAhorro clasificacion = new ClasificacionAhorro();
        clasificacion.setDescripcion("Ahorro " + s);
        clasificacion.setTasaInteres(12.0);
        clasificacion.setDocumento(documento);
        clasificacion.setCapitalizacion(metodo);
        DefinicionAhorro definicion = new DefinicionAhorro();
        definicion.setClasificacion(clasificacion);
        definicion.setPeriodo(periodo(1));
        definicion.setMontoSolicitado(1000.0);
        definicion.setMonto(1000.0);
        definicion.setPlazo(0);
        definicion.setTasaInteres(12.0);
        Clientes cliente = new Clientes();
        cliente.setNombres("Ana " + s);
        cliente.setApellidos("Pérez");
        cliente.setGenero(TipoGenero.FEMENINO);
        // The DPI takes all 13 characters of s and the NIT the last 9.
        cliente.setDPI(s.substring(s.length() - 13));
        cliente.setNit(s.substring(s.length() - 9));
        cliente.setFechanac(fecha("1990-05-01"));
        cliente.setEstadocivil(TipoEC.SOLTERO);
        cliente.setDireccion("Ciudad");
        cliente.setTipoIdentificacion(TipoIdentificacion.DPI);
        cliente.setTipoActuacion(TipoActuacion.CLIENTE);
        cliente.setPropositoRC("Ahorro");
        cliente.setPEP(TipoOpcion.NO);
        cliente.setCPE(TipoOpcion.NO);
        cliente.setEstado(TipoEstado.HABILITADO);
        Solicitudes solicitud = new Solicitudes();
        solicitud.setCliente(cliente);
        solicitud.setDefinicion(definicion);
        solicitud.setDocumento(documento);
        solicitud.setNumero(1);
        solicitud.setFecha(fecha("2024-01-01"));
        solicitud.setTipo(TipoCuenta.AHORRO);
        Cuentas cuenta = new Cuentas();
        cuenta.setSolicitud(solicitud);
        cuenta.setNumero("AH" + s);
        cuenta.setDocumento(documento);
        cuenta.setFechaIng(fecha("2024-01-01"));
        cuenta.setFechaVen(fecha("2024-12-31"));
        cuenta.setEstado(TipoEstado.HABILITADO);
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        // Persisted in dependency order, from document and method up to the account, before the
        // deposits that reference it.
        for (Object fila : new Object[]{documento, metodo, clasificacion, definicion.getPeriodo(), definicion, cliente, solicitud, cuenta}) {
            em.persist(fila);
        }
        // Each deposit is its own movement with a single capital detail, on 1 Jan for 1000 and on
        // 11 Jan for 500.
        for (String[] deposito : new String[][]{{"2024-01-01", "1000"}, {"2024-01-11", "500"}}) {
            MovCuenta mov = new MovCuenta();
            mov.setFecha(fecha(deposito[0]));
            mov.setCuenta(cuenta);
            DetalleMovCuenta detalle = new DetalleMovCuenta();
            detalle.setMovCuenta(mov);
            detalle.setIngreso(Double.valueOf(deposito[1]));
            detalle.setTipo(TipoAmortizacion.CAPITAL);
            mov.setDetalleMovCuentaList(Arrays.asList(detalle));
            em.persist(mov);
        }
        em.getTransaction().commit();
        em.close();
        return cuenta;
    }

    /**
     * Builds a cuota that is owed in full: its balance is capital plus interest, for example 90 +
     * 10 = 100.
     */
    private static ListCuotas saldo(int numero, String vence, double amortizacion, double interes) {
        ListCuotas cuota = new ListCuotas();
        cuota.setNumeroCuota((short) numero);
        cuota.setFechaCuota(fecha(vence));
        cuota.setAmortizacion(amortizacion);
        cuota.setInteres(interes);
        cuota.setSaldo(amortizacion + interes);
        return cuota;
    }

    /** Interés, amortización, cuota y capital de cada cuota (sin la fila 0), en ese orden. */
    private static void assertCuotas(List<ListCuotas> cuotas, double... esperado) {
        // The schedule has one row per group of four values plus row 0; 12 values mean 4 rows.
        assertEquals(esperado.length / 4 + 1, cuotas.size());
        for (int i = 0; i < esperado.length; i += 4) {
            ListCuotas cuota = cuotas.get(i / 4 + 1);
            String fila = "cuota " + cuota.getNumeroCuota();
            assertEquals(esperado[i], cuota.getInteres(), 1e-9, fila);
            assertEquals(esperado[i + 1], cuota.getAmortizacion(), 1e-9, fila);
            assertEquals(esperado[i + 2], cuota.getCuota(), 1e-9, fila);
            assertEquals(esperado[i + 3], cuota.getCapital(), 1e-9, fila);
        }
    }

    private static List<Double> columna(List<ListCuotas> cuotas, String nombre) {
        // Skips row 0; any name other than "cuota" or "interes" reads the capital column.
        return cuotas.subList(1, cuotas.size()).stream().map(c -> nombre.equals("cuota") ? c.getCuota()
                : nombre.equals("interes") ? c.getInteres() : c.getAmortizacion()).collect(java.util.stream.Collectors.toList());
    }

    private static List<Date> fechas(List<ListCuotas> cuotas) {
        return cuotas.subList(1, cuotas.size()).stream().map(ListCuotas::getFechaCuota).collect(java.util.stream.Collectors.toList());
    }

    private static Date fecha(String texto) {
        // java.sql.Date.valueOf parses yyyy-mm-dd at local midnight, and the result is wrapped in
        // a plain java.util.Date.
        return new Date(java.sql.Date.valueOf(texto).getTime());
    }
}
