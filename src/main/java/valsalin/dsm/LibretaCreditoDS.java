/*
 * Feeds a JasperReports fill with the rows of a loan account passbook page, one record per printed
 * line. The constructor builds the whole row list up front, either from the movement detail
 * through setDetalleList or as a single balance-only row. next and getFieldValue then walk that
 * list through the shared indice cursor. The first fila records are blank padding so printing
 * starts lower on the page, and nfila numbers the printed rows. Amounts that are zero or below
 * come back null so their cells print empty.
 */
package valsalin.dsm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.bns.ListEstadoCuenta;
import valsalin.com.DBM;
import valsalin.ent.MovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.utl.Tools;

/**
 * DataSource de Libretas Cuenta de crédito
 * 
 */
public class LibretaCreditoDS implements JRDataSource {

    /**
     * Rows to print, in order; replaced wholesale by setDetalleList when movement detail is
     * present.
     */
    private List<ListEstadoCuenta> detalleList;
    /**
     * Cursor over records, starting before the first so the first next call moves it to 0.
     */
    private int indice=-1;
    /**
     * Count of blank leading records; also the number given to the first printed row.
     */
    private int fila;
    /**
     * Running row number handed out by the numfila field; it advances on each read.
     */
    private int nfila;

    
    /**
     * Yields an empty list with no padding, so next returns false on its first call and the report
     * gets no records.
     */
    public LibretaCreditoDS() {
        this(null,null,0);
    }
    
    
    /**
     * A null movcuenta leaves the list empty, giving only fila blank records. A non-null detail
     * list, even an empty one, takes the query path; only a null detail list takes the single-row
     * branch.
     */
    public LibretaCreditoDS(MovCuenta movcuenta, Date fecha, int fila) {  
        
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
                // Without detail, the row carries only the date, the cash operation number if
                // there is one, and the credit balance Tools gives for that date.
                Double saldo = Tools.getSaldoCuentaCredito(movcuenta.getCuenta(), fecha);
                ListEstadoCuenta detallemov = new ListEstadoCuenta();
                detallemov.setFechaPago(fecha);
                if (movcuenta.getOperacionCaja()!=null) {
                    detallemov.setNumero(movcuenta.getOperacionCaja().getNumero());
                }
                detallemov.setSaldo(saldo);
                detalleList.add(detallemov);
            }
        }
    }
    

    @Override
    public boolean next() throws JRException {
        // Example with fila 2 and three rows: indice 0 to 4 return true and 5 returns false, so
        // five records are produced, two blank and three filled.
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
            // With fila 2, indice 2 maps to row 0 and indice 4 to row 2.
            int index = indice - fila; // Para usar detalle desde 0
            switch (jrf.getName()) {
                // Numbering begins at fila, so with fila 2 the first printed row is 2. Because the
                // counter moves on every read, the report must read this field once per record for
                // the numbers to stay consecutive.
                case "numfila":
                    valor = nfila;    
                    nfila++;
                    break;
                case "fecha":
                    valor = detalleList.get(index).getFechaPago();
                    break;
                case "numdoc":
                    // Zero means there is no cash operation number, so the cell is left null.
                    if (detalleList.get(index).getNumero() > 0) {
                        valor = detalleList.get(index).getNumero();
                    }
                    break;
                case "documento":
                    valor = detalleList.get(index).getDocumento();
                    break;
                case "capital":
                    if (detalleList.get(index).getCapital() > 0) {
                        valor = detalleList.get(index).getCapital();
                    }
                    break;
                case "interes":
                    if (detalleList.get(index).getInteres() > 0) {
                        valor = detalleList.get(index).getInteres();
                    }                    
                    break;
                case "interes2":
                    if (detalleList.get(index).getInteres2() > 0) {
                        valor = detalleList.get(index).getInteres2();
                    }
                    break;
                case "interes3":
                    if (detalleList.get(index).getInteres3() > 0) {
                        valor = detalleList.get(index).getInteres3();
                    }                                    
                    break;
                case "mora":
                    if (detalleList.get(index).getMora() > 0) {
                        valor = detalleList.get(index).getMora();
                    } 
                    break;
                case "otros":
                    if (detalleList.get(index).getOtros() > 0) {
                        valor = detalleList.get(index).getOtros();
                    }
                     break;
                case "saldo":
                    // A balance of zero or below also prints empty, so a fully paid loan shows no
                    // balance figure.
                    if (detalleList.get(index).getSaldo() > 0) {
                        valor = detalleList.get(index).getSaldo();
                    }
                    break;
            }
        }
        return valor;
    }

    
    /**
     * Builds one entry per movement, from a starting movement through movcuenta, with the running
     * principal balance. Three queries run in order: find the start, fetch the summed amounts per
     * movement and amortization type in that range, then sum the capital paid before the start to
     * get the opening balance.
     */
    private void setDetalleList(MovCuenta movcuenta,Date fecha) {      
        // Cargar última fecha de pago o desembolso
        // para referencia inicial de cuenta
        int idmovini = movcuenta.getIdmovcuenta();
        BigDecimal saldo = BigDecimal.ZERO;
        Date fechaini = fecha;
        // Looks for the nearest earlier movement of the same account on or before fecha; the
        // descending date and id order puts it first.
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
        
        // Each result row is sum of ingreso, type, movement. Ordering by date, movement id and
        // type keeps all rows of one movement adjacent, which the merging loop relies on. BETWEEN
        // is inclusive, so the starting movement is listed.
        qr = DBM
                .getEntityManager()
                .createQuery("SELECT sum(d.ingreso), d.tipo, d.idmovcuenta FROM DetalleMovCuenta d "
                    + "WHERE d.idmovcuenta.idcuenta = :cuenta "
                    + "AND d.idmovcuenta.idmovcuenta BETWEEN :idini AND :idfin "
                    + "GROUP BY d.tipo,d.idmovcuenta "
                    + "ORDER BY d.idmovcuenta.fecha, d.idmovcuenta.idmovcuenta, d.tipo");
        
        qr.setParameter("cuenta",movcuenta.getCuenta());
        qr.setParameter("idini",idmovini);
        qr.setParameter("idfin",movcuenta.getIdmovcuenta());                        
        List<Object[]> objectlist = qr.getResultList();

        // Crear lista interna
        detalleList = new ArrayList<>();

        // Consulta para obtener el saldo anterior
        qr = DBM
                .getEntityManager()
                .createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d "
                        + "WHERE d.idmovcuenta.idcuenta = :cuenta "
                        + "AND d.idmovcuenta.fecha <= :fecha AND d.idmovcuenta.idmovcuenta < :idmovcuenta "
                        + "AND d.tipo = :tipo",Double.class);
        
        // The strict idmovcuenta < idmovini keeps the starting movement out of this sum because
        // the listing already includes it, so its capital is not subtracted twice.
        qr.setParameter("cuenta",movcuenta.getCuenta());
        qr.setParameter("fecha",fechaini);
        qr.setParameter("tipo",TipoAmortizacion.CAPITAL.getValue());
        qr.setParameter("idmovcuenta",idmovini);
        
        // Capital pagado hasta ahora
        Object result = qr.getSingleResult();
        
        // Asignar monto del préstamo al saldo
        BigDecimal monto = new BigDecimal(movcuenta.getCuenta()
                .getSolicitud().getDefinicion().getMonto().toString());
        
        // A null sum means no capital was paid before the start, so the opening balance equals the
        // loan amount. Example: a loan of 1000.00 with 250.50 paid gives 749.50, rounded to two
        // places half-even.
        if(result != null) {
            saldo = new BigDecimal(result.toString());
        }
        // Calcular saldo anterior
        saldo = monto.subtract(saldo).setScale(2, RoundingMode.HALF_EVEN);

        // Lista de detalle
        int idmovcuenta = 0;
        TipoAmortizacion tipo;
        // An empty result adds no rows, so the report shows only the padding.
        if(!objectlist.isEmpty()) {
            ListEstadoCuenta detallemov = new ListEstadoCuenta();
            for (Object[] object : objectlist) {                
                // Agregar datos movimiento si hubiere cambiado
                MovCuenta movcuentadet = (MovCuenta) object[2];
                // A change of movement id opens a new entry, and the starting value 0 makes the
                // first row open one when ids are non-zero. Later rows of the same movement fill
                // the other columns of that one entry.
                if (idmovcuenta != movcuentadet.getIdmovcuenta()) {
                    detallemov = new ListEstadoCuenta();
                    // Fecha de operacion de caja aplicada al movimiento
                    detallemov.setFechaPago(fecha); 
                    // Entries carry the fecha passed in rather than each movement's own date. The
                    // receipt number and document description come from the movement's cash
                    // operation when it has one.
                    if(movcuentadet.getOperacionCaja() != null) {
                        detallemov.setNumero(movcuentadet.getOperacionCaja().getNumero());
                        detallemov.setDocumento(movcuentadet.getOperacionCaja()
                                .getDocumento().getDescripcion());
                    }
                    detalleList.add(detallemov);
                }

                // llenar datos recuperados
                // generar lista        
                idmovcuenta = movcuentadet.getIdmovcuenta();
                tipo = TipoAmortizacion.getEnum(Integer.parseInt(object[1].toString()));
                // monto is reused for each row's sum because the loan amount is no longer needed
                // once the opening balance exists.
                monto = new BigDecimal(object[0].toString());

                switch (tipo) {
                    // Capital is the only type that lowers the balance, and only entries with a
                    // capital row get a saldo here. Example: balance 749.50 and a movement with
                    // capital 100.00 and interest 15.00 give one entry with capital 100.00,
                    // interest 15.00 and saldo 649.50.
                    case CAPITAL:
                        detallemov.setCapital(monto.doubleValue());
                        saldo = saldo.subtract(monto); // Descontar saldo
                        detallemov.setSaldo(saldo.doubleValue());
                        break;
                    case INTERES:
                        detallemov.setInteres(monto.doubleValue());
                        break;
                    case INTERES_2:
                        detallemov.setInteres2(monto.doubleValue());
                        break;
                    case INTERES_3:
                        detallemov.setInteres3(monto.doubleValue());
                        break;
                    case MORA:
                        detallemov.setMora(monto.doubleValue());
                        break;
                    case OTROS:
                        detallemov.setOtros(monto.doubleValue());
                        break;
                }
            }
        }
    }   
}
