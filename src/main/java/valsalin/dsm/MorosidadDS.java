/*
 * Supplies a single record to a JasperReports fill for a client's overdue notice: the client name,
 * locality, a gendered salutation, the date, and amounts set beforehand through setMontos. Until
 * setMontos is called, all amounts read as 0.
 */
package valsalin.dsm;

import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.ent.Clientes;
import valsalin.enu.TipoGenero;

/**
 * DataSource de Morosidad
 * 
 */
public class MorosidadDS implements JRDataSource {

    private final Clientes cliente;
    private final Date fecha;        
    private double capital;
    /**
     * Not set by the constructor, so it keeps Java's default 0.0 until setMontos runs.
     */
    private double capitalven;    
    private double intereses;
    private double mora;
    private double total;
        
    private int indice=-1;
    
    public MorosidadDS(Clientes cliente,Date fecha) {
        this.cliente = cliente;
        capital = 0.0;
        intereses=0.0;
        mora=0.0;
        total=0.0;
        this.fecha = fecha;
    }
        
    @Override
    public boolean next() throws JRException {
        indice++;
        // Exactly one record: true on the first call only.
        return indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        switch (jrf.getName()) {
            case "cliente":
                valor = cliente.toString();
                break;
            case "localidad":
                valor = null;
                // With a locality the value is its description and, when it has a parent, a comma,
                // then its parent's description. Without one it stays null.
                if (cliente.getLocalidad() != null) {
                    valor = cliente.getLocalidad().getDescripcion();
                }
                if (cliente.getLocalidad() != null && cliente.getLocalidad().getIdraiz() != null) {
                    valor = valor + ", " + cliente.getLocalidad().getIdraiz().getDescripcion();
                }
                break;
            case "titulogenero":
                // Any gender other than MASCULINO, including null, gets the feminine salutation.
                if (cliente.getGenero() == TipoGenero.MASCULINO) {
                    valor = "Se\u00f1or Asociado";
                } else {
                    valor = "Se\u00f1ora Asociada";
                }
                break;
            case "fecha":
                valor = fecha;
                break;
            case "capital":
                valor = capital;
                break;
            case "capitalven":
                valor = capitalven;
                break;
            case "intereses":
                valor = intereses;
                break;
            case "mora":
                valor = mora;
                break;
            case "total":
                valor = total;
                break;
            default:
                valor = null;
        }
        return valor;
    }

    /**
     * Must be called before the fill for the amounts to print. Unboxing makes a null intereses or
     * mora throw NullPointerException. The overdue capital is left out of the total: capital 100,
     * intereses 20, mora 5 and capitalven 40 give a total of 125.
     */
    public void setMontos(double capital,Double intereses, Double mora, double capitalven) {
        this.capital = capital;
        this.intereses = intereses;
        this.mora = mora;
        this.capitalven = capitalven;
        total = capital + intereses + mora;
    }    
}
