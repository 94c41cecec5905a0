/*
 * Lists, as report rows, the payment documents recorded on the cash movements of one cash
 * operation. The constructor runs the query once through cargarDatos. next() then walks the
 * resulting list, and getFieldValue reads the current document's date, number, bank description
 * and amount.
 */
package valsalin.dsm;

import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.DocumentosPago;
import valsalin.ent.OperacionesCaja;

public class ChequesCorteCajaDS implements JRDataSource {

    private final OperacionesCaja operacion;
    private List<DocumentosPago> chequesList;
    private int indice = -1;

    public ChequesCorteCajaDS(OperacionesCaja operacion) {
        this.operacion = operacion;
        cargarDatos();
    }

    @Override
    public boolean next() throws JRException {
        // An empty result makes the first call return false, so the report gets no rows.
        return ++indice < chequesList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch(jrf.getName()){
            case "fecha": valor = chequesList.get(indice).getFecha(); break;
            case "numero": valor = chequesList.get(indice).getNumero(); break;
            case "banco": valor = chequesList.get(indice).getEntidad().getDescripcion(); break;
            case "monto": valor = chequesList.get(indice).getMonto(); break;
            default: valor = null; break;
        }
        return valor;
    }

    private void cargarDatos() {
        // Selects the documents themselves, skipping movements without one, ordered by movement
        // id. Without DISTINCT, a document linked from two movements appears twice.
        Query qr = DBM.getEntityManager().createQuery(
                "SELECT m.iddocpago FROM MovCaja m WHERE m.iddocpago IS NOT NULL AND m.idoperacion = :operacion ORDER BY m.idmovcaja",
                DocumentosPago.class);
        qr.setParameter("operacion", operacion);
        this.chequesList = qr.getResultList();
    }
    
}
