/*
 * Feeds a Jasper report with one row per installment of an account's payment schedule, fetched
 * once in the constructor from Tools.getControlPagos for the account and the system's current
 * date. The report engine calls next() to advance a cursor over the list and getFieldValue() to
 * read the current row's columns by field name. The cursor starts before the first row, so next()
 * must be called before any field is read.
 */
package valsalin.dsm;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.Sistema;
import valsalin.bns.ListEstadoCuenta;
import valsalin.ent.Cuentas;
import valsalin.enu.TipoEstadoCuota;
import valsalin.utl.Tools;

public class ControlPagosDS implements JRDataSource {

    /**
     * Package-private list filled once by cargarDatos; each report row is one element, read at
     * position indice.
     */
    List<ListEstadoCuenta> pagosList;
    /**
     * Starts at -1 so the first next() moves it to 0, the first row.
     */
    private int indice = -1;

    public ControlPagosDS(Cuentas cuenta) {
        cargarDatos(cuenta);
    }

    @Override
    public boolean next() throws JRException {
        // Pre-increments, then compares: with 3 rows, calls one to three give indices 0, 1, 2 and
        // return true; the fourth gives 3 and returns false, ending the report.
        return ++indice < pagosList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch (jrf.getName()) {
            case "ncuota":
                valor = pagosList.get(indice).getNumeroCuota();
                break;
            case "fechacuota":
                valor = pagosList.get(indice).getFechaCuota();
                break;
            case "fechapago":
                valor = pagosList.get(indice).getFechaPago();
                break;
            case "documento":
                valor = pagosList.get(indice).getDocumento();
                break;
            case "numdoc":
                valor = pagosList.get(indice).getNumero();
                break;
            case "capital":
                valor = pagosList.get(indice).getCapital();
                break;
            case "amortizacion":
                valor = pagosList.get(indice).getAmortizacion();
                break;
            case "interes":
                valor = pagosList.get(indice).getInteres();
                break;
            case "cuota":
                valor = pagosList.get(indice).getCuota();
                break;
            case "saldo":
                valor = pagosList.get(indice).getSaldo();
                break;
            case "tasa":
                valor = pagosList.get(indice).getTasa();
                break;
            // A row with no state is reported as the pending state's text instead of null.
            case "estado":
                if (pagosList.get(indice).getEstado() != null) {
                    valor = pagosList.get(indice).getEstado().name();
                } else {
                    //Estado de cuota pendiente
                    valor = TipoEstadoCuota.PENDIENTE.toString();
                }
                break;
            // Field names the report asks for but this source does not know give null rather than
            // an exception.
            default:
                valor = null;
                break;
        }
        return valor;
    }

    private void cargarDatos(Cuentas cuenta) {
        // The schedule's state is judged against the system date from Sistema, not the machine
        // clock.
        pagosList = Tools.getControlPagos(cuenta, Sistema.getInstance().getDate());
    }
}
