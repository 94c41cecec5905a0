/*
 * Exposes an account's payment rows to a JasperReports report, one row per entry in pagosList.
 * next advances indice, and getFieldValue reads the installment number, dates, document, amounts,
 * rate and status of that row.
 */
package valsalin.dsm;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.bns.ListEstadoCuenta;
import valsalin.ent.Cuentas;
import valsalin.enu.TipoEstadoCuota;

public class FormularioIVE03DS implements JRDataSource{
    /**
     * Rows served to the report, indexed by indice.
     */
    List<ListEstadoCuenta> pagosList;
    
    /**
     * Current row; -1 before the first next call.
     */
    private int indice;
    
    public FormularioIVE03DS(Cuentas cuenta) {
        indice = -1;
        cargarDatos(cuenta);
    }

    @Override
    public boolean next() throws JRException {
        // Returns true while the incremented index is still inside pagosList.
        return ++indice < pagosList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch(jrf.getName()){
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
            case "estado":
                // A row with no status is shown as PENDIENTE's toString text; rows with a status
                // use the enum constant's name.
                if(pagosList.get(indice).getEstado()!=null){
                    valor = pagosList.get(indice).getEstado().name();
                }else{
                    valor = TipoEstadoCuota.PENDIENTE.toString();
                }
                break;
            // Unknown field names read as null.
            default:
                valor = null;
                break;
        }
        return valor;
    }

    private void cargarDatos(Cuentas cuenta) {
        pagosList = new ArrayList<>();
    }
}
