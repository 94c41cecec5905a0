package valsalin.dsm;

import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.bns.DetalleMovimiento;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.utl.Tools;

/**
 * Report data source for a savings account statement: header fields from the account and its
 * definition, one row per movement passed in.
 */
public class EstadoCuentaAhorroDS implements JRDataSource {

    private final List<DetalleMovimiento> detalleList;
    private final DefinicionAhorro definicion;
    private final Cuentas cuenta;
    private int indice = -1;
    private Date fecha;

    public EstadoCuentaAhorroDS(Cuentas cuenta, List<DetalleMovimiento> detallelist, Date fecha1, Date fecha2) {
        this.cuenta = cuenta;
        detalleList = detallelist;
        // The account's request definition must be a DefinicionAhorro; any other type makes the
        // cast fail at construction.
        definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
        // Only the end date is kept; it sets the balance used for range-based rates, while the
        // start date is not used.
        fecha = fecha2;
    }

    @Override
    public boolean next() throws JRException {
        return ++indice < detalleList.size();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch (jrf.getName()) {
            case "codigo":
                valor = cuenta.getSolicitud().getCliente().getCodigo(); //codigo del cliente.
                break;
            case "nombre":
                valor = cuenta.getSolicitud().getCliente().toString();  //Nombre del cliente.
                break;
            case "cuenta":
                valor = cuenta.getNumero();                             //Numero de cuenta.
                break;
            case "fechaing":
                valor = cuenta.getFechaIng();                           //Fecha de Ingreso de la cuenta.
                break;
            case "fechaven":
                valor = cuenta.getFechaVen();                           //Fecha de vencimiento de la cuenta.
                break;
            case "tipocuenta":
                valor = definicion.getClasificacion().getDescripcion(); //Clasificacion y nombre de la cuenta de ahorro.
                break;
            case "tasa":
                if (definicion.getClasificacion().isRango()) {      //Si la cuenta de ahorro es de rango, obtener tasa de acuerdo al saldo actual.
                    // For range accounts the rate depends on the balance at the statement end
                    // date, so the same account can show a different rate for a different period.
                    Double capital = Tools.getSaldoCuenta(cuenta, fecha, true);
                    valor = Tools.getTasaRangoA(capital, definicion.getClasificacion().getCapitalizacion().getFactor());
                } else {                                            //Si la cuenta de ahorro no es de rango.
                    valor = definicion.getTasaInteres();            //Tasa de interes de la cuenta.
                }
                break;

            case "periodo":
                valor = definicion.getPeriodo().getDescripcion();   //Periodo de capitalizacion de interes.
                break;
            case "plazo":
                valor = definicion.getPlazo();                      //Plazo de la cuenta de ahorro.
                break;
            case "monto":
                valor = definicion.getMonto();                      //Monto pactado de la cuenta de ahorro.
                break;
            case "fechamov":
                valor = detalleList.get(indice).getFecha();         //Fecha del movimiento de transaccion que afecta la cuenta de ahorros.
                break;
            case "documento":
                valor = detalleList.get(indice).getDocumento();     //Descripcion del documento que genero la transaccion.
                break;
            case "numero":
                valor = detalleList.get(indice).getNumero();        //Numero de documento que genero la transaccion en la cuenta de ahorros.
                break;
            case "descripcion":
                valor = detalleList.get(indice).getDescripcion();   //Descripcion de transaccion - movimiento de cuenta de ahorro.
                break;
            case "ingreso":
                valor = detalleList.get(indice).getIngreso();       //Monto ingresado a la cuenta de ahorros - Deposito.
                break;
            case "egreso":
                valor = detalleList.get(indice).getEgreso();        //Monto sacado a la cuenta de ahorros - Retiro.
                break;
            case "saldo":
                valor = detalleList.get(indice).getSaldo();         //Saldo de la cuenta.
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }
}
