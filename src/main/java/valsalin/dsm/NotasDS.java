/*
 * Supplies one record describing a payment document to a JasperReports fill. Each field is read
 * straight from the DocumentosPago given to the constructor. A null document still yields the
 * single record, with every field null.
 */
package valsalin.dsm;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.ent.DocumentosPago;

/**
 * DataSource de Notas de Préstamos
 * 
 */
public class NotasDS implements JRDataSource {

    private final DocumentosPago notacredito;
    private int indice=-1;
    
    public NotasDS(DocumentosPago nota) {
        notacredito = nota;
    }
    
    @Override
    public boolean next() throws JRException {
        indice++;
        // Exactly one record: true on the first call only.
        return indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;
        // Field names not listed here fall through and return null.
        switch (jrf.getName()) {
            case "nombre": //columna de reporte
                if(notacredito != null) {
                    valor = notacredito.getCliente().toString();
                }
            break;
            case "fecha":
                if(notacredito != null) {
                    valor = notacredito.getFecha();
                }
            break; 
            case "numero":
                if(notacredito != null) {
                    valor = notacredito.getNumero();
                }
            break;  
            case "documento":
                if(notacredito != null) {
                    valor = notacredito.getDocumento().toString();
                }
            break;
            case "monto":
                if(notacredito != null) {
                    valor = notacredito.getMonto();
                }
            break; 
            case "montoenletras":
                if(notacredito != null) {
                    // The text NsrTools.getLetterOfNumber builds from the amount converted to
                    // double.
                    valor = NsrTools.getLetterOfNumber(notacredito.getMonto().doubleValue());
                }
            break; 
            case "descripcion":
                if(notacredito != null) {
                    valor = notacredito.getDescripcion();
                }
            break; 
        }
        return valor;
    }    
}
