/*
 * Backs a read-only search table of credit notes, meaning DocumentosPago rows of type
 * NOTA_CREDITO. They are loaded either for a one-month window that starts at the inherited date,
 * or for a single client. When setDocumento has been given a non-null document before
 * cargarDatos() runs, the window query is limited to that document and takes notes in any state.
 * Otherwise only notes in circulation are listed. Each load opens its own EntityManager from the
 * shared factory and closes it in finally, so no persistence context survives between reloads.
 */
package valsalin.tbm;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.ListTableModel;

import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.Documentos;
import valsalin.ent.DocumentosPago;
import valsalin.enu.TipoDocPago;
import valsalin.enu.TipoEstadoDoc;

public class SearchNotasCliTableModel extends ListTableModel {
    /**
     * Selects which cargarDatos() query runs: null lists every circulating credit note in the
     * window, non-null restricts to notes of this document regardless of state.
     */
    Documentos documento;

    public SearchNotasCliTableModel() {
        this.setVarList(DocumentosPago.class, DBM.getDataBaseManager());
        columnNames = new String[5];
        columnNames[0] = "Documento";
        columnNames[1] = "Número";
        columnNames[2] = "Monto";
        columnNames[3] = "Descripción";
        columnNames[4] = "Cliente";

        documento = null;
        
        
        this.columnTitles = columnNames;
        this.setReadOnly(true);  
    }
    
    /**
     * The declared classes must match what getValueAt returns for these columns (Long for the
     * number, Double for the amount) so renderers and sorters treat them numerically.
     */
    @Override
    public Class getColumnClass(int column) {
         if (column == 1)
            return Long.class;
         else if (column == 2)
            return Double.class;
        
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The document and client of each note must be non-null here, since toString is called on
        // them directly.
        DocumentosPago nota = (DocumentosPago) dataList.get(row);
        
        switch (column) {
            case 0: return nota.getDocumento().toString();
            case 1: return nota.getNumero();
            case 2: return nota.getMonto();
            case 3: return nota.getDescripcion();
            case 4: return nota.getCliente().toString();
            default:
                return null;
        }
    }

    @Override
    public void cargarDatos() {
        // Falls back to the system date only when no date was set, so a date chosen earlier is
        // kept across reloads.
        if (date == null) {
            date = Sistema.getInstance().getDate();
        }
        // Builds the upper bound one calendar month after the start; for example 15 March gives 15
        // April, and 31 January gives the last day of February. BETWEEN includes both ends.
        Calendar fecha2 = new GregorianCalendar();
        fecha2.setTime(date);
        fecha2.add(Calendar.MONTH, 1);
        
        EntityManager em = getDataBaseManager().getEntityManager().getEntityManagerFactory().createEntityManager();
        Query qr;
        
        try {
            em.clear();
            if (documento != null) {
                qr = em.createQuery("SELECT n FROM DocumentosPago n WHERE n.fecha BETWEEN :fecha1 AND :fecha2 AND n.iddocumento = :documento "
                        + "AND n.tipo = :tipo ORDER BY n.numero", DocumentosPago.class);
                qr.setParameter("documento", documento);
            }
            else {
                qr = em.createQuery("SELECT n FROM DocumentosPago n WHERE n.fecha BETWEEN :fecha1 AND :fecha2 "
                        + "AND n.tipo = :tipo AND n.estado = :estado ORDER BY n.numero", DocumentosPago.class);
                qr.setParameter("estado", TipoEstadoDoc.CIRCULACION.getValue());
            }
            qr.setParameter("tipo", TipoDocPago.NOTA_CREDITO.getValue());
            qr.setParameter("fecha1", date);
            qr.setParameter("fecha2", fecha2.getTime());
            
            // Rows are cleared only after the query is built, so a failure while building it
            // leaves the previous rows shown, while a failure in getResultList leaves the table
            // empty.
            clearData();
            List<DocumentosPago> doclist = qr.getResultList();
            for (DocumentosPago docpago : doclist) {
                addRow(docpago);
            }
        } catch (Exception ex) {
            Logger.getLogger(SearchNotasCliTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
    
    /**
     * Lists every circulating credit note of the given client, ordered by number, ignoring both
     * the date and the documento filter used by cargarDatos().
     */
    public void cargarDatos(Clientes cliente) {
        EntityManager em = getDataBaseManager().getEntityManager().getEntityManagerFactory().createEntityManager();
        Query qr;
        
        try {
            em.clear();
            qr = em.createQuery("SELECT n FROM DocumentosPago n WHERE n.idcliente = :cliente "
                        + "AND n.tipo = :tipo AND n.estado = :estado ORDER BY n.numero", DocumentosPago.class);
            qr.setParameter("cliente", cliente);
            qr.setParameter("estado", TipoEstadoDoc.CIRCULACION.getValue());
            qr.setParameter("tipo", TipoDocPago.NOTA_CREDITO.getValue());
            
            clearData();
            List<DocumentosPago> doclist = qr.getResultList();
            for (DocumentosPago docpago : doclist) {
                addRow(docpago);
            }
        } catch (Exception ex) {
            Logger.getLogger(SearchNotasCliTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
    
    public void setDocumento (Documentos documento) {
        this.documento = documento;
    }
}
