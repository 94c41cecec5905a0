/*
 * Feeds a Jasper report with the installment schedule of a credit definition, one row per
 * installment. Both constructors build the schedule through setDatos from Tools.getCuotas with the
 * definition and entry date, and reset the cursor. next() walks the list, and getFieldValue reads
 * the current installment by field name. The "tasa" field always reads the last installment rather
 * than the current one.
 */
package valsalin.dsm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.bns.ListCuotas;
import valsalin.ent.DefinicionCredito;
import valsalin.utl.Tools;

public class CuotasDS implements JRDataSource {

    private List<ListCuotas> cuotasList;
    /**
     * Set to -1 in setDatos, before the first next(), so the first call points at row 0.
     */
    private int indice;

    public CuotasDS(DefinicionCredito definicion, Date fechaing) {
        setDatos(definicion, fechaing, null);
    }

    public CuotasDS(DefinicionCredito definicion, Date fechaing, Date fechaven) {
        setDatos(definicion, fechaing, fechaven);
    }

    @Override
    public boolean next() throws JRException {
        // Returns false once the cursor passes the last installment, which ends the detail band.
        return ++indice < cuotasList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;
        switch (jrf.getName()) {
            // Reads the final entry of the schedule whatever row is current, so every row prints
            // the same rate text with a percent sign.
            case "tasa":            //Tasa de la ultima cuota
                valor = cuotasList.get(cuotasList.size() - 1).getTasa() + "%";
                break;
            case "fechapago":
                valor = cuotasList.get(indice).getFechaPago();
                break;
            case "fechacuota":
                valor = cuotasList.get(indice).getFechaCuota();
                break;
            case "capital":
                valor = cuotasList.get(indice).getCapital();
                break;
            case "interes":
                valor = cuotasList.get(indice).getInteres();
                break;
            case "interes2":
                valor = cuotasList.get(indice).getInteres2();
                break;
            case "interes3":
                valor = cuotasList.get(indice).getInteres3();
                break;
            case "cuota":
                valor = cuotasList.get(indice).getCuota();
                break;
            case "amortizacion":
                valor = cuotasList.get(indice).getAmortizacion();
                break;
            case "seguro":
                valor = cuotasList.get(indice).getSeguros();
                break;
            case "numcuota":
                valor = cuotasList.get(indice).getNumeroCuota();
                break;
            // Unknown field names fall through and return the initial null.
            default:
                break;
        }
        return valor;
    }

    private void setDatos(DefinicionCredito definicion, Date fechaing, Date fechaven) {
        // Resets the cursor together with the list, so each build starts before the first
        // installment.
        indice = -1;
        cuotasList = new ArrayList<>();
        // The schedule is computed from the definition and entry date; the third argument is null
        // and the flag false.
        cuotasList = Tools.getCuotas(definicion, fechaing, null, false);
    }
}
