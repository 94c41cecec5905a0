/*
 * Supplies a credit account's statement rows to a JasperReports report. The constructor loads the
 * rows once; the engine then calls next to step through them and getFieldValue to read each column
 * of the current row. Rows come from Tools.getEstadoCuentaG for the account number. Each row is
 * given a payment-method text built from the cash and bank movements recorded under that row's
 * cash operation.
 */
package valsalin.dsm;

import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.bns.ListEstadoCuenta;
import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.enu.TipoDocPago;
import valsalin.utl.Tools;

public class EstadoCuentaCreditoDS implements JRDataSource{
    private List<ListEstadoCuenta> detalleList;
    /**
     * Position of the current row; starts at -1 so the first next call moves it to 0.
     */
    private int indice;

    public EstadoCuentaCreditoDS(Cuentas cuenta) {
        this.indice = -1;
        cargarDatos(cuenta);
    }

    @Override
    public boolean next() throws JRException {
        // Increments before comparing, so with 3 rows next returns true for indices 0, 1 and 2,
        // and false once indice reaches 3.
        return ++indice < detalleList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        // Maps report field names to the current row's getters; the 'pago' field reads getCuota,
        // and any name not listed yields null.
        switch (jrf.getName()) {
            case "fechamov":
                valor = detalleList.get(indice).getFechaPago();
                break;
            case "documento":
                valor = detalleList.get(indice).getDocumento();
                break;
            case "numero":
                valor = detalleList.get(indice).getNumero();
                break;
            case "otros":
                valor = detalleList.get(indice).getOtros();
                break;
            case "seguros":
                valor = detalleList.get(indice).getSeguros();
                break;
            case "mora":
                valor = detalleList.get(indice).getMora();
                break;
            case "interes":
                valor = detalleList.get(indice).getInteres();
                break;
            case "interes2":
                valor = detalleList.get(indice).getInteres2();
                break;
            case "interes3":
                valor = detalleList.get(indice).getInteres3();
                break;
            case "amortizacion":
                valor = detalleList.get(indice).getAmortizacion();
                break;
            case "pago":
                valor = detalleList.get(indice).getCuota();
                break;
            case "saldo":
                valor = detalleList.get(indice).getSaldo();
                break;
            case "formapago":
                valor = detalleList.get(indice).getFormaPago();
                break;
            default:
                valor = null;
        }
        return valor;
    }
    
    private void cargarDatos(Cuentas cuenta){
        detalleList = Tools.getEstadoCuentaG(cuenta.getNumero());
        Query qr;
        // Collects one row's payment descriptions; it is reset to empty at the end of each loop
        // pass so rows never share text.
        String formapago="";
        for(ListEstadoCuenta list : detalleList){
            // Cash movements linked to the row's cash operation. One with a payment document adds
            // the document description and number for a credit note, or a cheque entry otherwise;
            // one without a document adds 'Efectivo'.
            qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion", MovCaja.class);
            qr.setParameter("operacion", list.getOperacionCaja());
            List<MovCaja> movcajaList = qr.getResultList();
            for(MovCaja movcaja : movcajaList){
                if(movcaja.getDocPago() != null){
                    if(movcaja.getDocPago().getTipo()==TipoDocPago.NOTA_CREDITO){
                        formapago += movcaja.getDocPago().getDocumento().getDescripcion()+" # "+movcaja.getDocPago().getNumero()+", ";
                    }else{
                        formapago += "Cheque "+ movcaja.getDocPago().getEntidad().getDescripcion()+" # "+movcaja.getDocPago().getNumero()+", ";
                    }
                }else{
                    formapago +="Efectivo, ";
                }
            }
            
            // Bank movements of the same operation add the bank's description and account number,
            // followed by a deposit slip, transfer or cheque number depending on the movement
            // type.
            qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion", MovBanco.class);
            qr.setParameter("operacion", list.getOperacionCaja());
            List<MovBanco> movbancoList = qr.getResultList();
            for(MovBanco movbanco : movbancoList){
                switch (movbanco.getTipo()) {
                    case DEPOSITO:
                        formapago += movbanco.getCuenta().getEntidad().getDescripcion() + " " + movbanco.getCuenta().getNumero() + " Boleta # " + movbanco.getNumero() + ", ";
                        break;
                    case TRANSFERENCIA:
                        formapago += movbanco.getCuenta().getEntidad().getDescripcion() + " " + movbanco.getCuenta().getNumero() + " Transferencia # " + movbanco.getNumero() + ", ";
                        break;
                    default:
                        formapago += "Cheque " + movbanco.getCuenta().getEntidad().getDescripcion() + " # " + movbanco.getNumero() + ", ";
                        break;
                }
            }
            // Every piece appended ends with ', ', so cutting the last two characters drops only
            // the final separator. For example, one cash and one deposit movement give 'Efectivo,
            // <bank> <account> Boleta # <n>'. With no movements the text stays empty and is stored
            // as is.
            if(!formapago.isEmpty()){
                formapago = formapago.substring(0, formapago.length()-2);
            }
            list.setFormaPago(formapago);
            formapago="";
        }
    }
}
