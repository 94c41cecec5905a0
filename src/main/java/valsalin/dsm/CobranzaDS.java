/*
 * Turns the rows of a Swing JTable into report rows, one per table row, mapping each report field
 * name to a fixed column index. The table is read live on every call, so its content and row count
 * at fill time decide the output.
 */
package valsalin.dsm;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class CobranzaDS implements JRDataSource{
    private final JTable tabDatos;
    private int indice = -1;

    public CobranzaDS(JTable table) {
        this.tabDatos = table;
    }

    @Override
    public boolean next() throws JRException {
        return ++indice < tabDatos.getRowCount();
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        int col;
        // Columns 1 to 19 are mapped and column 0 is never read. JTable.getValueAt works on view
        // indexes, so sorting rows or moving columns in the table changes what each name returns.
        switch(jrf.getName()){
            case "asesor": col = 1; break;
            case "grupo": col = 2; break;
            case "origen": col = 3; break;
            case "cuenta": col = 4; break;
            case "cliente": col = 5; break;
            case "direccion": col = 6; break;
            case "telefono": col = 7; break;
            case "lineacredito": col = 8; break;
            case "diasa": col = 9; break;
            case "capital": col = 10; break;
            case "capitalven": col = 11; break;
            case "interes": col = 12; break;
            case "mora": col = 13; break;
            case "seguros": col = 14; break;
            case "montoven": col = 15; break;
            case "tasaint": col = 16; break;
            case "fechapago": col = 17; break;
            case "fechaven": col = 18; break;
            case "numcuota": col = 19; break;
            // An unknown name returns null without touching the table.
            default: return null;
        }
        return tabDatos.getValueAt(indice, col);
    }
    
}
