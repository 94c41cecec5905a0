/*
 * Feeds a JasperReports fill with the lines of a savings passbook page. The constructor builds
 * every row up front, either from the account's movement detail lines with a running balance or as
 * one balance-only row. next and getFieldValue walk that list through the indice cursor. The first
 * fila records are blank padding so printing resumes at a given line, and nfila numbers the
 * printed rows from fila on.
 */
package valsalin.dsm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.bns.DetalleMovimiento;
import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.MovCuenta;
import valsalin.utl.Tools;

/**
 * DataSource de Libretas
 * 
 */
public class LibretaDS implements JRDataSource {

    /**
     * Rows to print; replaced by setDetalleList when movement detail is present.
     */
    private List<DetalleMovimiento> detalleList;
    /**
     * Cursor over records, starting before the first so the first next call moves it to 0.
     */
    private int indice=-1;
    /**
     * Count of blank leading records and the number of the first printed row.
     */
    private int fila;
    private int nfila;

    public LibretaDS() {
        this(null,null,0);
    }

    /**
     * A null movcuenta gives only fila blank records. A non-null detail list, even an empty one,
     * takes the query path.
     */
    public LibretaDS(MovCuenta movcuenta, Date fecha, int fila) {
        // Linea
        this.fila = fila;
        nfila = fila;
        
        // Crear lista de detalle para libreta        
        detalleList = new ArrayList<>();
        
        // Agrego lista según registro
        if (movcuenta != null) {
            if (movcuenta.getDetalleMovCuentaList() != null) { // Agregar datos de detalle de movimiento
                // Devuelve lista de detalle de movimientos
                setDetalleList(movcuenta,fecha);
            } else { // Agregar lista de datos sin detalle de movimiento

                // Deposit and withdrawal are zero, so those cells print empty and only the date,
                // receipt number and balance show.
                Double saldo = Tools.getSaldoCuenta(movcuenta.getCuenta(), fecha, true);
                DetalleMovimiento detallemov = new DetalleMovimiento();
                detallemov.setFecha(fecha);
                if (movcuenta.getOperacionCaja()!=null) {
                    detallemov.setNumero(movcuenta.getOperacionCaja().getNumero());
                }
                detallemov.setIngreso(0.0);
                detallemov.setEgreso(0.0);
                detallemov.setSaldo(saldo);
                detalleList.add(detallemov);
            }
        }
    }
    
    @Override
    public boolean next() throws JRException {
        // Example with fila 1 and two rows: three records, the first one blank.
        indice++;
        // Primera iteracion es la cabeza datos que se inicia en 
        // fila especificada, lo demas se inicia en la primera fila
        return indice < fila + detalleList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;
        // Si es la primera iteración se devuelve
        // referencia para imprimir datos a partir de fila
        // en caso contrario los otros datos
        if(indice >= fila) {
            int index = indice - fila; // Para usar detalle desde 0
            switch (jrf.getName()) {
                // Advances on every read, so the report must read it once per record; the first
                // printed row is numbered fila.
                case "numero": //columna-campo de libreta
                    valor = nfila;
                    nfila++;
                    break;
                case "fecha":
                    valor = detalleList.get(index).getFecha();
                    break;
                case "recibo":
                    // Unlike deposit, withdrawal and balance, the receipt number is returned even
                    // when it is zero.
                    valor = detalleList.get(index).getNumero();
                    break;
                case "documento":
                    valor = detalleList.get(index).getDocumento();
                    break;
                case "tipo":
                    valor = detalleList.get(index).getTipo();
                    break;
                case "deposito":
                    if (detalleList.get(index).getIngreso() > 0) {
                        valor = detalleList.get(index).getIngreso();
                    }
                    break;
                case "retiro":
                    if (detalleList.get(index).getEgreso() > 0) {
                        valor = detalleList.get(index).getEgreso();
                    }                    
                    break;
                case "saldo":
                    if (detalleList.get(index).getSaldo() > 0) {
                        valor = detalleList.get(index).getSaldo();
                    }
                    break;
            }
        }
        return valor;
    }
    
    /**
     * Returns every detail line of the account's movements dated on or after fecha, in detail id
     * order.
     */
    private List<DetalleMovCuenta> obtenerDatos(Cuentas cuenta,Date fecha) {
        Query qr = DBM
                .getEntityManager()
                .createQuery("SELECT d FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta " + 
                        "And d.idmovcuenta.fecha >= :fecha ORDER BY d.iddetalle", DetalleMovCuenta.class);
                
        qr.setParameter("cuenta",cuenta);
        qr.setParameter("fecha", fecha);        
        return qr.getResultList();
    }

    
    /**
     * Builds one row per detail line, from a starting movement through movcuenta, and each row
     * carries the balance after that line. The start is the nearest earlier movement on or before
     * fecha when it has no cash operation; otherwise it is movcuenta itself.
     */
    private void setDetalleList(MovCuenta movcuenta,Date fecha) {        
        // Cargar última fecha para referencia inicial
        int idmovini = movcuenta.getIdmovcuenta();
        Double saldo = 0.0;
        Date fechaini = fecha;
        Query qr = DBM
                .getEntityManager()
                .createQuery("SELECT m FROM MovCuenta m WHERE m.idcuenta = :cuenta "
                        + "AND m.fecha <= :fecha AND m.idmovcuenta < :idmovcuenta "
                        + "ORDER BY m.fecha DESC, m.idmovcuenta DESC",MovCuenta.class);
        qr.setParameter("cuenta", movcuenta.getCuenta());
        qr.setParameter("fecha", fecha);
        qr.setParameter("idmovcuenta", movcuenta.getIdmovcuenta());
        qr.setMaxResults(1); // Al menos devolver la última si hubiere
        List<MovCuenta> movcuentalist = qr.getResultList();
        
        // Si la lista es vacía omitir asignación
        if(!movcuentalist.isEmpty() && movcuentalist.get(0).getOperacionCaja() == null) {
            idmovini = movcuentalist.get(0).getIdmovcuenta();
            fechaini = movcuentalist.get(0).getFecha();
        }

        // Recuperar lista de detalle de movimiento        
        qr = DBM
                .getEntityManager()
                .createQuery("SELECT d FROM DetalleMovCuenta d "
                    + "WHERE d.idmovcuenta.idcuenta = :cuenta "
                    + "AND d.idmovcuenta.idmovcuenta BETWEEN :idini AND :idfin "
                    + "ORDER BY d.idmovcuenta.fecha, d.idmovcuenta.idmovcuenta, d.tipo"
                    ,DetalleMovCuenta.class);
        
        // BETWEEN includes both ends, so the starting movement's lines are listed.
        qr.setParameter("cuenta",movcuenta.getCuenta());
        qr.setParameter("idini",idmovini);
        qr.setParameter("idfin",movcuenta.getIdmovcuenta());                        
        List<DetalleMovCuenta> detallelist = qr.getResultList();

        // Crear lista interna
        detalleList = new ArrayList<>();

        // Consulta para obtener el saldo anterior
        qr = DBM
                .getEntityManager()
                .createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d "
                        + "WHERE d.idmovcuenta.idcuenta = :cuenta "
                        + "AND d.idmovcuenta.fecha <= :fecha AND d.idmovcuenta.idmovcuenta < :idmovcuenta",Double.class);
        
        // The opening balance is deposits minus withdrawals over movements before the start. The
        // strict id bound keeps the listed starting movement from being counted twice.
        qr.setParameter("cuenta",movcuenta.getCuenta());
        qr.setParameter("fecha",fechaini);
        qr.setParameter("idmovcuenta",idmovini);
        
        // Saldo anterior
        Object result = qr.getSingleResult();
        
        // When there are no earlier lines the result is null, and the opening balance stays 0.0.
        if(result != null) {
            saldo = (Double)result;
        }

        // generar lista        
        for (DetalleMovCuenta detalle : detallelist) {
            // Each detail line becomes its own row and is not merged per movement. Every row takes
            // the fecha passed in rather than the movement's date.
            DetalleMovimiento detallemov = new DetalleMovimiento();
            // Fecha de operacion de caja aplicada al movimiento
            detallemov.setFecha(fecha);
            detallemov.setTipo(detalle.getTipo().toString());
            
            if (detalle.getMovCuenta().getOperacionCaja() != null) {
                detallemov.setNumero(detalle.getMovCuenta().getOperacionCaja().getNumero());
                detallemov.setDocumento(detalle.getMovCuenta().getOperacionCaja().getDocumento().getDescripcion());
            }

            detallemov.setIngreso(detalle.getIngreso());
            detallemov.setEgreso(detalle.getEgreso());
            // Example: an opening balance of 500.00, then a deposit line of 200.00 and a
            // withdrawal line of 50.00, give balances of 700.00 and 650.00.
            saldo = saldo + (detalle.getIngreso() - detalle.getEgreso());
            detallemov.setSaldo(saldo);
            detalleList.add(detallemov);
        }
    }   
}
