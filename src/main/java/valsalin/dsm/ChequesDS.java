/*
 * Supplies a single report record describing one bank movement, read as a cheque: its bank
 * account, payee name, date, number, outgoing amount and optional accounting account. No query is
 * made; every field is read from the given MovBanco when the engine asks for it.
 */
package valsalin.dsm;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.ent.MovBanco;

/**
 * Clase datasource que detalla los datos de un cheque.
 *
 */
public class ChequesDS implements JRDataSource {

    private final MovBanco cheque;
    private int indice = -1;

    public ChequesDS(MovBanco cheque) {
        this.cheque = cheque;
    }

    @Override
    public boolean next() throws JRException {
        // Only index 0 is ever valid, so exactly one record is produced.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;
        switch(jrf.getName()){
            case "banco": valor = cheque.getCuenta().getEntidad().getDescripcion(); break;
            case "cuenta": valor = cheque.getCuenta().getDescripcion(); break;
            case "codcuenta": valor = cheque.getCuenta().getCodigo(); break;
            case "numcuenta": valor = cheque.getCuenta().getNumero(); break;
            case "nombre": valor = cheque.getNombre(); break;
            case "fecha": valor = cheque.getFecha(); break;
            case "numero": valor = cheque.getNumero(); break;
            // The amount shown is the movement's egreso. montoenletras converts that same value to
            // text again on each request, with no currency word passed.
            case "monto": valor = cheque.getEgreso(); break;
            case "montoenletras": valor = NsrTools.getLetterOfNumber(cheque.getEgreso()); break;
            case "observaciones": valor = cheque.getDescripcion(); break;
            // Without an accounting account, both accounting fields stay null instead of throwing.
            case "cuentaconta": 
                if (cheque.getCuentaConta() != null)
                    valor = cheque.getCuentaConta().getDescripcion();
                break;
            case "codcuentaconta": 
                if (cheque.getCuentaConta() != null)
                    valor = cheque.getCuentaConta().getCodigo();    
                break;
            default: valor = null; break;
        }
        return valor;
    }

}
