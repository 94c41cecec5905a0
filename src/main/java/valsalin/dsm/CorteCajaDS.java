package valsalin.dsm;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.Sesion;
import valsalin.bns.DenominacionMoneda;
import valsalin.bns.DetalleCorteCaja;
import valsalin.com.DBM;
import valsalin.ent.ArqueoCorteCaja;
import valsalin.ent.Cajas;
import valsalin.ent.MovBanco;
import valsalin.ent.MovCaja;
import valsalin.ent.OperacionesCaja;
import valsalin.utl.Tools;

/**
 * Report data source for a cash-register cut: header fields come from the operation and a computed
 * DetalleCorteCaja, while each row is one currency denomination of the count.
 */
public class CorteCajaDS implements JRDataSource {

    private final OperacionesCaja operacion;
    private List<ArqueoCorteCaja> arqueoList;
    private DetalleCorteCaja detalleCorte;
    /**
     * Stays at -1 until next() is called, which the arq* fields check so header bands evaluated
     * before the first row get null instead of an index error.
     */
    private int indice = -1;

    public CorteCajaDS(OperacionesCaja operacion) {
        this.operacion = operacion;
        cargarDatos();
    }

    @Override
    public boolean next() throws JRException {
        // Row count equals the number of known denominations, not the number of counted ones,
        // because cargarDatos pads uncounted denominations with zero.
        return ++indice < arqueoList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch (jrf.getName()) {
            case "caja":
                valor = operacion.getCaja().getDescripcion(); //Nombre de la caja
                break;
            case "fecha":
                valor = operacion.getFecha();                //Fecha de la operacion de la caja
                break;
            case "documento":
                valor = operacion.getDocumento().getDescripcion(); //Documento de operacion Corte.
                break;
            case "numero":
                valor = operacion.getNumero();                //Numero de documento de Corte.
                break;
            case "destino":
                // Destination priority: another register first, then a bank account, otherwise
                // cash; this follows the order cargarDatos fills these fields.
                if (detalleCorte.getCaja() != null) {
                    valor = detalleCorte.getCaja().getDescripcion();  //Destino de otra Caja.
                } else if (detalleCorte.getCuenta() != null) {
                    valor = detalleCorte.getCuenta().toString();   //Destino de otra Cuenta.
                } else {
                    valor = null;                             //Destino Efectivo.
                }
                break;
            case "saldo":
                valor = detalleCorte.getSaldo();              //Saldo Corte de Caja.
                break;
            case "arqueo":
                valor = detalleCorte.getArqueo();             //Arqueo Corte de Caja.
                break;
            case "efectivo":
                valor = detalleCorte.getEfectivo();           //Efectivo Corte de Caja.
                break;
            case "cheques":
                valor = detalleCorte.getCheques();            //Cheques Corte de Caja.
                break;
            case "depositos":
                valor = detalleCorte.getDepositos();          //Depositos Corte de Caja.
                break;
            case "total":
                valor = detalleCorte.getTotal();              //Total Corte de Caja.
                break;
            case "diferencia":
                valor = detalleCorte.getDiferencia();         //Diferencia Corte de Caja.
                break;
            case "usuario":
                valor = Sesion.getInstance().getUsuario().getNombre(); //Usuario del sistema que realiza el Corte.
                break;
            case "montoenletras":
                valor = NsrTools.getLetterOfNumber(detalleCorte.getTotal()); //Total del Corte de Caja en letras.
                break;
            case "descripcion":
                valor = operacion.getDescripcion(); //Descripcion de la operacion de Corte de Caja. Razon del corte.
                break;
            case "arqdenominacion":
                if (indice >= 0) {
                    valor = arqueoList.get(indice).getDenominacion().getDescripcion(); //Opcional: Info detalle del arqueo.
                } else {
                    valor = null;
                }
                break;
            case "arqcantidad":
                if (indice >= 0) {
                    valor = arqueoList.get(indice).getCantidad(); //Opcional: Info detalle del arqueo.
                } else {
                    valor = null;
                }
                break;
            case "arqmonto":
                if (indice >= 0) {
                    // Row amount is quantity times denomination value, e.g. 3 notes of 100 give
                    // 300.
                    valor = arqueoList.get(indice).getCantidad() * arqueoList.get(indice).getDenominacion().getValor(); //Opcional: Info detalle del arqueo.
                } else {
                    valor = null;
                }
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }

    /**
     * Builds every figure of the cut with several queries against the same operation; all must run
     * before total and difference are derived at the end.
     */
    private void cargarDatos() {
        /*
             "caja"		Nombre de la caja
            "fecha"             Fecha de la operacion de la caja
            "documento"         Documento de operacion Corte.
            "numero" 		Numero de documento de Corte.
            "destino"	 	Destino
            "saldo"             Saldo Corte de Caja.
            "arqueo"            Arqueo Corte de Caja.
            "efectivo"          Efectivo Corte de Caja.
            "cheques"           Cheques Corte de Caja.
            "depositos"         Monto Depositos.
            "total"             Total Corte de Caja.
            "diferencia"        Diferencia Corte de Caja.
            "usuario"           Usuario que realiza el Corte.
            "montoenletras      Total del Corte de Caja en letras.
            "descripcion"	Descripcion de la operacion de Corte de Caja. Razon del corte.
            "arqdenominacion	Opcional: Info detalle del arqueo.
            "arqcantidad"       Opcional: Info detalle del arqueo.
            "arqmonto"          Opcional: Info detalle del arqueo.
         */
        arqueoList = null;
        // A fresh detail object is used so totals start from the defaults of DetalleCorteCaja
        // before each query adds its part.
        detalleCorte = new DetalleCorteCaja();
        /* Datos Generales del Corte - Sin Cheques */
        String sql = "SELECT m FROM MovCaja m WHERE m.idoperacion = :operacion AND m.iddocpago IS NULL AND m.egreso > 0";
        Query qr = DBM.getEntityManager().createQuery(sql, MovCaja.class);
        qr.setParameter("operacion", operacion);
        List<MovCaja> movcajalist = qr.getResultList();
        if (!movcajalist.isEmpty()) {
            // Only the first cash egress without a payment document is taken as the cash amount;
            // further matching movements are ignored.
            detalleCorte.setEfectivo(movcajalist.get(0).getEgreso());
            double monto = Tools.getSaldoCaja(movcajalist.get(0));
            detalleCorte.setSaldo(monto);
        }
        detalleCorte.setTipoOperacion("Egreso");

        /* Validacion para Traslado a otra Caja */
        sql = "SELECT m.idcaja FROM MovCaja m WHERE m.idoperacion = :operacion AND m.ingreso > 0 ORDER BY m.idmovcaja";
        // An income movement in the same operation marks a transfer to another register, and its
        // type overrides the default "Egreso".
        qr = DBM.getEntityManager().createQuery(sql, Cajas.class);
        qr.setParameter("operacion", operacion);
        List<Cajas> cajaslist = qr.getResultList();
        if (!cajaslist.isEmpty()) {
            detalleCorte.setCaja(cajaslist.get(0));
            detalleCorte.setTipoOperacion("Traslado a Caja");
        }
        /* Validacion para Traslado a otra Cuenta */
        sql = "SELECT m FROM MovBanco m WHERE m.idoperacion = :operacion";
        qr = DBM.getEntityManager().createQuery(sql, MovBanco.class);
        qr.setParameter("operacion", operacion);
        List<MovBanco> movbancolist = qr.getResultList();
        // A bank movement tied to the operation marks a transfer to an account; being checked
        // last, it overrides a register transfer in the operation type.
        if (!movbancolist.isEmpty()) {
            detalleCorte.setCuenta(movbancolist.get(0).getCuenta());
            detalleCorte.setNumero(movbancolist.get(0).getNumero());
            detalleCorte.setTipoOperacion("Traslado a Cuenta");
        }

        /* Datos de Cheques Pagados */
        sql = "SELECT SUM(m.iddocpago.monto) FROM MovCaja m WHERE m.iddocpago IS NOT NULL AND m.idoperacion = :operacion ORDER BY m.idmovcaja";
        qr = DBM.getEntityManager().createQuery(sql, Double.class);
        qr.setParameter("operacion", operacion);
        double monto = 0.0;
        // SUM returns null when no rows match, so the amount falls back to 0.0.
        Object result = qr.getSingleResult();
        if (result != null) {
            monto = (Double) result;
        }
        detalleCorte.setCheques(monto);

        /* Datos de Depositos Realizado */
        sql = "SELECT SUM(m.ingreso) FROM MovBanco m WHERE m.idoperacion.fecha = :fecha AND m.idoperacion.idcaja = :caja AND m.idoperacion.idoperacion < :idoperacion AND m.descripcion NOT LIKE :descrip ORDER BY m.idmovbanco";
        qr = DBM.getEntityManager().createQuery(sql, Double.class);
        qr.setParameter("fecha", operacion.getFecha());
        qr.setParameter("caja", operacion.getCaja());
        qr.setParameter("idoperacion", operacion.getIdoperacion());
        qr.setParameter("descrip", "%Corte de Caja%");
        result = qr.getSingleResult();
        monto = 0.0;
        if (result != null) {
            monto = (Double) result;
        }
        detalleCorte.setDepositos(monto);

        /* Datos de Arqueo Corte de Caja */
        monto = 0.0;
        sql = "SELECT a FROM ArqueoCorteCaja a WHERE a.idoperacion = :operacion ORDER BY a.iddenominacion DESC";
        qr = DBM.getEntityManager().createQuery(sql, ArqueoCorteCaja.class);
        qr.setParameter("operacion", operacion);
        List<ArqueoCorteCaja> arqueolist = qr.getResultList();
        for (ArqueoCorteCaja arqueo : arqueolist) {
            // Each counted entry gets its denomination loaded so its value is available both for
            // this sum and for the printed rows.
            arqueo.setDenominacion(Tools.getDenominacion(arqueo.getIddenominacion()));
            monto = monto + (arqueo.getCantidad() * arqueo.getDenominacion().getValor());
        }
        detalleCorte.setArqueo(monto);

        /* Lista del Arqueo con todas las denominaciones */
        arqueoList = new ArrayList<>();
        List<DenominacionMoneda> denominacionlist = Tools.getDenominacionList();
        for (DenominacionMoneda dmoneda : denominacionlist) {
            ArqueoCorteCaja newarqueo = new ArqueoCorteCaja();
            newarqueo.setCantidad(0);
            newarqueo.setDenominacion(dmoneda);
            /* Buscando las cantidades de la Lista de Arqueo de caja */
            for (ArqueoCorteCaja arqueo : arqueolist) {
                // A counted entry replaces the zero placeholder for its denomination; the first
                // match wins if the same denomination appears twice.
                if (dmoneda.getIddenominacion().compareTo(arqueo.getIddenominacion()) == 0) {
                    newarqueo = arqueo;
                    break;
                }
            }
            /* Agregando la Lista para Imprimir */
            arqueoList.add(newarqueo);
        }

        /* Total */
        monto = detalleCorte.getEfectivo() + detalleCorte.getCheques();
        // Total is cash plus cheques only; deposits are shown but not added.
        detalleCorte.setTotal(monto);
        // Difference is expected balance minus total, e.g. balance 1000 and total 950 give 50.
        monto = detalleCorte.getSaldo() - detalleCorte.getTotal();
        detalleCorte.setDiferencia(monto);
    }
}
