/*
 * Lists, for a Jasper report, the bank deposits made by a cash box earlier on the same day as a
 * given cash operation. The constructor loads them with one JPA query. next() and getFieldValue
 * then walk that list row by row.
 */
package valsalin.dsm;

import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.MovBanco;
import valsalin.ent.OperacionesCaja;

public class DepositosCorteCajaDS implements JRDataSource {

    private final OperacionesCaja operacion;
    private List<MovBanco> depositosList;
    /**
     * Starts at -1 so the first next() selects the first deposit.
     */
    private int indice = -1;

    public DepositosCorteCajaDS(OperacionesCaja operacion) {
        this.operacion = operacion;
        cargarDatos();
    }

    @Override
    public boolean next() throws JRException {
        // An empty query result makes the first call return false, so the report gets no rows.
        return ++indice < depositosList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch (jrf.getName()) {
            case "fecha":
                valor = depositosList.get(indice).getFecha();
                break;
            case "numero":
                valor = depositosList.get(indice).getNumero();
                break;
            case "cuenta":
                // Combines the bank entity's description and the account number, e.g. "Bank A,
                // 1234".
                valor = depositosList.get(indice).getCuenta().getEntidad().getDescripcion() + ", " + depositosList.get(indice).getCuenta().getNumero();
                break;
            case "monto":
                valor = depositosList.get(indice).getIngreso();
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }

    /**
     * Selects bank movements whose operation has the same date and cash box but a lower operation
     * id, and whose description does not contain "Corte de Caja". For operation id 50, deposits
     * from operations 1 to 49 of that box and day qualify, and cut movements are left out. Rows
     * come in bank-movement id order.
     */
    private void cargarDatos() {

        /* Datos de Depositos Realizado */
        String sql = "SELECT m FROM MovBanco m WHERE m.idoperacion.fecha = :fecha AND m.idoperacion.idcaja = :caja AND m.idoperacion.idoperacion < :idoperacion AND m.descripcion NOT LIKE :descrip ORDER BY m.idmovbanco";
        Query qr = DBM.getEntityManager().createQuery(sql, MovBanco.class);
        qr.setParameter("fecha", operacion.getFecha());
        qr.setParameter("caja", operacion.getCaja());
        qr.setParameter("idoperacion", operacion.getIdoperacion());
        qr.setParameter("descrip", "%Corte de Caja%");
        depositosList = qr.getResultList();

    }
}
