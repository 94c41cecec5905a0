/*
 * Feeds a JasperReports cash receipt for one OperacionesCaja, with one report row per amount line.
 * The constructor runs cargarDatos once. That method queries cash, bank and account movements
 * through DBM's entity manager, builds the rows in detallesList, and fills the header state
 * (account, client, discount, payment text, insurance name) that every row repeats. The engine
 * then alternates next, which advances indice over detallesList, with getFieldValue, which reads
 * row fields at indice and header fields from the shared state. The TipoCuenta passed in decides
 * whether rows come from account movement details or from a single MovOperacion.
 */
package valsalin.dsm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.DetalleSeguros;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.ent.MovCuenta;
import valsalin.ent.MovOperacion;
import valsalin.ent.OperacionesCaja;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoTransaccion;

public class RecibosDS  implements JRDataSource{

    /**
     * Report rows, built only in cargarDatos: either grouped movement totals, or one synthetic row
     * when there are no details or the type is OTROS.
     */
    private final List<DetalleMovCuenta> detallesList;
    /**
     * Starts as an empty Cuentas so the getIdcuenta and getSolicitud checks have an object to read
     * when no movement names an account. cargarDatos replaces it with the movements' account.
     */
    private Cuentas cuenta;
    private final OperacionesCaja operacionCaja;
    private final TipoCuenta tipo;
    private int indice;
    private final Calendar fecha;
    /**
     * Sum of the ingreso of DESCUENTO groups; those groups appear only through this field, never
     * as rows.
     */
    private double descuento;
    /**
     * Stays null when no account movement or MovOperacion is found; the codigo, dpi and nombre
     * fields then return null.
     */
    private Clientes cliente;
    private String tipocuenta;
    private String numcuenta;
    private String seguro;
    private String detallepago;
    /**
     * Two decimals with grouping, so 1234.5 prints as 1,234.50 under a default locale with comma
     * grouping and a dot decimal.
     */
    private DecimalFormat df=new DecimalFormat("#,##0.00");
    
    public RecibosDS(OperacionesCaja operacioncaja, TipoCuenta tipo) {
        indice = -1;
        cuenta = new Cuentas();
        cliente = null;
        detallesList = new ArrayList<>();
        operacionCaja = operacioncaja;
        this.tipo = tipo;
        // Uses only operacionCaja and tipo, which are assigned just above, so it must stay after
        // them.
        cargarDatos();
        // Date of the operation combined with the current time of day
        Calendar time = Calendar.getInstance();
        fecha = new GregorianCalendar();
        fecha.setTime(operacioncaja.getFecha());
        fecha.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        fecha.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        fecha.set(Calendar.SECOND, time.get(Calendar.SECOND));
    }
    
    @Override
    public boolean next() throws JRException {
        // Pre-increment makes calls return true for indices 0 to size-1, so an empty list gives a
        // report with no rows, e.g. when every group was DESCUENTO.
        return ++indice < detallesList.size();
    }
    
    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;        
        
        // pago and monto read detallesList at indice, which is valid only after next returned
        // true; the other fields are the same on every row.
        switch (jrf.getName()) {
            case "codigo":
                if (cliente != null) {
                    valor = cliente.getCodigo();
                } else {
                    valor = null;
                }
                break;
            case "dpi":
                if (cliente != null) {
                    valor = cliente.getDPI();
                } else {
                    valor = null;
                }
                break;
            case "nombre":
                if (cliente != null) {
                    valor = cliente.toString();
                } else {
                    valor = null;
                }
                break;
            case "fecha":
                valor = fecha.getTime();
                break;
            case "fechacal":
                if (operacionCaja.getFechaCalculo() != null) {
                    valor = operacionCaja.getFechaCalculo();
                } else {
                    valor = operacionCaja.getFecha();
                }
                break;
            case "numero":
                valor = operacionCaja.getNumero();
                break;
            case "actividad":
                // Credit receipts show the definition's destination; other types get an empty
                // string rather than null.
                if(tipo==TipoCuenta.CREDITO){
                    DefinicionCredito definicion=(DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                    valor = definicion.getDestino().getDescripcion();
                }else{
                    valor = "";
                }                
                break;
            case "numcuenta":
                valor = numcuenta;
                break;
            case "tipocuenta":
                if (cuenta.getIdcuenta() != null) {
                    valor = tipocuenta;
                } else {
                    valor = null;
                }
                break;
            case "tipotransaccion":
                if (operacionCaja.getTransaccion() != null) {
                    valor = operacionCaja.getTransaccion().getDescripcion();
                } else if(operacionCaja.getDescripcion()!=null){
                    valor = operacionCaja.getDescripcion();
                }
                // For OTROS, tipocuenta holds the operation description, so the text reads
                // "transaction, operation".
                if(tipo==TipoCuenta.OTROS){
                    valor=valor+", "+tipocuenta;
                }
                break;
            case "pago":
                // Credit rows with an incoming amount use the amortization type, with SEGURO shown
                // as the configured insurance name when one was found. Other rows use the type
                // unless it is CAPITAL or null, which print "Monto".
                if (tipo == TipoCuenta.CREDITO && detallesList.get(indice).getIngreso() > 0) {
                    if (detallesList.get(indice).getTipo() == TipoAmortizacion.SEGURO && seguro != null) {
                        valor = seguro;
                    } else {
                        valor = detallesList.get(indice).getTipo().toString();
                    }
                }else if(detallesList.get(indice).getTipo() != null && detallesList.get(indice).getTipo() != TipoAmortizacion.CAPITAL){
                    valor = detallesList.get(indice).getTipo().toString();
                }else {
                    valor = "Monto";
                }
                break;
            case "monto":
                // Both sides are added; e.g. the fallback row with ingreso 0 and egreso 150 prints
                // 150.
                valor = detallesList.get(indice).getIngreso() + detallesList.get(indice).getEgreso();
                break;
            case "descuento":
                valor = descuento;
                break;
            case "detallepago":
                valor = detallepago;
                break;
            case "observaciones":
                valor = operacionCaja.getObservaciones();
                break;
            case "origen":
                // Only credit receipts fill this; the cast assumes a credit account's definition
                // is a DefinicionCredito.
                if(tipo == TipoCuenta.CREDITO){
                    DefinicionCredito definicion=(DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                    valor = definicion.getOrigen().getDescripcion();
                }
                break;
            case "destino":
                // Uses an instanceof check instead of tipo, so savings accounts leave this field
                // null rather than failing on the cast; the placeholder account of an operation
                // with no account movement (OTROS) has no solicitud and leaves it null too.
                if(cuenta.getSolicitud() != null && cuenta.getSolicitud().getDefinicion() instanceof DefinicionCredito){
                    DefinicionCredito definicion=(DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                    valor = definicion.getDestino().getDescripcion();
                }
                break;
            case "grupo":
                if(cuenta.getSolicitud() != null && cuenta.getSolicitud().getDefinicion() instanceof DefinicionCredito){
                    DefinicionCredito definicion=(DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                    if(definicion.getGrupo()!=null){
                        valor = definicion.getGrupo().getDescripcion();
                    }
                }
                break;
            default:
                valor = null;
                break;
        }       
                        
        return valor;
    }
    
    private void cargarDatos() {
        descuento = 0;
        numcuenta = null;
        tipocuenta = null;
        detallepago="";
        
        // Cash plus bank total, used for the fallback row when no account details exist; OTROS
        // resets it.
        double monto = 0;
        
        // A cash movement with a payment document becomes a credit-note or cheque line; one
        // without becomes a cash line. The amount shown is its ingreso formatted by df.
        Query qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion", MovCaja.class);
        qr.setParameter("operacion", operacionCaja);
        List<MovCaja> movcajaList = qr.getResultList();
        for (MovCaja movcaja : movcajaList) {
            if(movcaja.getDocPago()!=null){
                if(movcaja.getDocPago().getTipo()==TipoDocPago.NOTA_CREDITO){
                    detallepago=detallepago+"- Pago con "
                            +movcaja.getDocPago().getDocumento().getDescripcion()+" No. "+movcaja.getDocPago().getNumero()
                            +"   "+df.format(movcaja.getIngreso())+"\n";
                }else{
                    detallepago=detallepago+"- Pago con cheque de "
                            +movcaja.getDocPago().getEntidad().getDescripcion()+" No. "+movcaja.getDocPago().getNumero()
                            +"   "+df.format(movcaja.getIngreso())+"\n";
                }
            }else{
                detallepago=detallepago+"- Pago en Efectivo   "+df.format(movcaja.getIngreso())+"\n";
            }
            monto += movcaja.getIngreso() + movcaja.getEgreso();
        }
        qr = DBM.getEntityManager().createQuery("SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion", MovBanco.class);
        qr.setParameter("operacion", operacionCaja);
        List<MovBanco> movbancoList = qr.getResultList();
        // Deposits and transfers name the target account and the slip or operation number; any
        // other kind is written as a cheque from the account's entity.
        for (MovBanco movbanco : movbancoList) {
            monto += movbanco.getIngreso() + movbanco.getEgreso();
            switch(movbanco.getTipo()){
                case DEPOSITO:
                    detallepago=detallepago+"- Deposito a "+movbanco.getCuenta()
                            +" Boleta No. "+movbanco.getNumero()+"   "+df.format(movbanco.getIngreso())+"\n";
                    break;
                case TRANSFERENCIA:
                    detallepago=detallepago+"- Transferencia a "+movbanco.getCuenta()
                            +" Operación No. "+movbanco.getNumero()+"   "+df.format(movbanco.getIngreso())+"\n";
                    break;
                default:
                    detallepago=detallepago+"- Pago con cheque de "
                            +movbanco.getCuenta().getEntidad().getDescripcion()+" No. "+movbanco.getNumero()
                            +"   "+df.format(movbanco.getIngreso())+"\n";
            }
        }
        if (tipo != TipoCuenta.OTROS) {
            // Totals detail lines per amortization type and account, so several payments of one
            // type on one account become one row. Each result is [sum ingreso, sum egreso, type
            // code, account].
            qr = DBM.getEntityManager().createQuery("SELECT sum(d.ingreso), sum(d.egreso), d.tipo, d.idmovcuenta.idcuenta FROM DetalleMovCuenta d "
                    + "WHERE d.idmovcuenta.idoperacion = :operacion Group by d.tipo,d.idmovcuenta.idcuenta");
            qr.setParameter("operacion", operacionCaja);
            List<Object[]> Objetos = qr.getResultList();
            if (!Objetos.isEmpty()) {
                for (Object[] objeto : Objetos) {
                    DetalleMovCuenta detalle=new DetalleMovCuenta();
                    // Sums are parsed through toString, so whatever numeric type the provider
                    // returns becomes a double.
                    detalle.setIngreso(Double.parseDouble(objeto[0].toString()));
                    detalle.setEgreso(Double.parseDouble(objeto[1].toString()));
                    detalle.setTipo(TipoAmortizacion.getEnum(Integer.parseInt(objeto[2].toString())));
                    if (detalle.getTipo() == TipoAmortizacion.DESCUENTO) {
                        descuento += detalle.getIngreso();
                    } else {
                        detallesList.add(detalle);
                    }
                    // Reassigned on every group, so with several accounts the last group's account
                    // becomes cuenta and supplies the client.
                    cuenta=(Cuentas) objeto[3];                    
                }
                cliente = cuenta.getSolicitud().getCliente();
            } else {
                // The first MovCuenta supplies the account, and one CAPITAL row carries the cash
                // plus bank total as egreso. For example, cash 100 and bank 50 give egreso 150.
                // The row is added even when no MovCuenta exists.
                qr = DBM.getEntityManager().createQuery("SELECT m FROM MovCuenta m WHERE m.idoperacion = :operacion", MovCuenta.class);
                qr.setParameter("operacion", operacionCaja);
                List<MovCuenta> movcuentaList = qr.getResultList();
                if (!movcuentaList.isEmpty()) {
                    cuenta = movcuentaList.get(0).getCuenta();
                    cliente = cuenta.getSolicitud().getCliente();
                }                
                DetalleMovCuenta detalle=new DetalleMovCuenta();
                detalle.setIngreso(0.0);
                detalle.setEgreso(monto);
                detalle.setTipo(TipoAmortizacion.CAPITAL);
                detallesList.add(detalle);
            }
            // AHORRO reads its DefinicionAhorro classification, CREDITO uses a fixed label, and
            // other types leave tipocuenta null.
            if (cuenta.getIdcuenta() != null) {
                numcuenta = cuenta.getNumero();
                if (tipo == TipoCuenta.AHORRO) {
                    DefinicionAhorro definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
                    tipocuenta = definicion.getClasificacion().getDescripcion();
                } else if (tipo == TipoCuenta.CREDITO) {
                    tipocuenta = "Crédito";
                }
            }
        } else {            
            // OTROS ignores the cash and bank total; the amount goes to ingreso for INGRESOS
            // operations and to egreso otherwise. With no MovOperacion the row is added without
            // type or amounts set, and pago prints "Monto".
            monto = 0;
            DetalleMovCuenta detalle=new DetalleMovCuenta();
            qr = DBM.getEntityManager().createQuery("SELECT m FROM MovOperacion m WHERE m.idoperacioncaja = :operacion", MovOperacion.class);
            qr.setParameter("operacion", operacionCaja);
            List<MovOperacion> movoperacionList = qr.getResultList();
            if (!movoperacionList.isEmpty()) {
                monto = movoperacionList.get(0).getMonto();
                cliente = movoperacionList.get(0).getCliente();
                tipocuenta = movoperacionList.get(0).getOperacion().getDescripcion();
                numcuenta = movoperacionList.get(0).getOperacion().getCodigo();
                if(movoperacionList.get(0).getOperacion().getTipo() == TipoTransaccion.INGRESOS) {
                    detalle.setIngreso(monto);
                } else {
                    detalle.setEgreso(monto);
                }
                detalle.setTipo(TipoAmortizacion.CAPITAL);
            }
            detallesList.add(detalle);
        }
        // The first insurance in orden order names SEGURO rows. Without a solicitud or any
        // configured insurance, seguro stays null and those rows print the type name.
        seguro = null;
        if (cuenta.getSolicitud() != null) {
            qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleSeguros d WHERE d.iddefinicion = :definicion ORDER by d.idseguro.orden", DetalleSeguros.class);
            qr.setParameter("definicion", cuenta.getSolicitud().getDefinicion());
            List<DetalleSeguros> detalleList = qr.getResultList();
            if (!detalleList.isEmpty()) {
                seguro = detalleList.get(0).getSeguro().getDescripcion();
            }
        }
    }   
    
}
