/*
 * Serves a single-row JasperReports data source for an account's settlement document. The
 * constructor looks the account up by number, and the row exposes the client's data, the given
 * date and the number of the account's latest operation. If no account has that number, every
 * field reads null.
 */
package valsalin.dsm;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoGenero;

public class FiniquitoDS implements JRDataSource {
    
    private Cuentas cuenta;
    private final Date fecha;
    /**
     * Number of the account's most recent operation, or null when the account has none.
     */
    private Long recibo;
    private int indice;

    public FiniquitoDS(String cuenta, Date fecha) {
        indice = -1;
        setCuenta(cuenta);
        this.fecha = fecha;
    }  
    
    @Override
    public boolean next() throws JRException {
        // Exactly one row: true on the first call (indice 0), false on every later call.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;
        if (cuenta != null) {
            switch (jrf.getName()) {
                case "cliente":
                    valor = cuenta.getSolicitud().getCliente().toString();
                    break;
                case "titulogenero":
                    // Any gender other than MASCULINO, including null, gets the feminine title.
                    if (cuenta.getSolicitud().getCliente().getGenero() == TipoGenero.MASCULINO) {
                        valor = "El señor";
                    } else {
                        valor = "La señora";
                    }
                    break;
                case "fecha":
                    valor = this.fecha;
                    break;
                case "fechaini":
                    valor = cuenta.getFechaIng();
                    break;
                case "dpi":
                    valor = cuenta.getSolicitud().getCliente().getDPI();
                    break;
                case "cuenta":
                    valor = cuenta.getNumero();
                    break;
                case "expediente":
                    valor = cuenta.getActa();
                    break;
                case "recibo":
                    valor = recibo;
                    break;
                default:
                    valor = null;
                    break;
            }
        }
        return valor;
    }
    
    private void setCuenta(String numero){
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.numero = :numero", Cuentas.class);
        qr.setParameter("numero", numero);
        List<Cuentas> cuentaslist = qr.getResultList();
        // Cleared first so a missing account leaves every field null; when several accounts match
        // the number, only the first result is used.
        cuenta = null;
        if(!cuentaslist.isEmpty()){
            cuenta = cuentaslist.get(0);
            
            // The receipt is the operation with the highest id among the account's movements,
            // limited to one result.
            qr = DBM.getEntityManager().createQuery("SELECT m.idoperacion FROM MovCuenta m WHERE m.idcuenta = :cuenta ORDER BY m.idoperacion DESC", OperacionesCaja.class);
            qr.setParameter("cuenta", cuenta);
            qr.setMaxResults(1);
            List<OperacionesCaja> operacioneslist = qr.getResultList();
            recibo = null;
            if(!operacioneslist.isEmpty()){
                recibo = operacioneslist.get(0).getNumero();
            }
        }
    }
}
