/*
 * Edits the printer settings used for each printable document, keeping one XStream XML file per
 * document in the folder given by the session. cargarDatos reads every file in that folder into a
 * PrinterDoco row named after the file, then appends a blank row for a new entry. Editing a row
 * sets its document, its doco, a printer with copies, or preview. Removing a row treated as
 * already saved queues its name in deleteList. Save first deletes the queued files and then writes
 * each new or changed row back to its file, stopping at a row that still carries the placeholder
 * suffix "_?".
 */
package valsalin.tbm;

import com.thoughtworks.xstream.XStream;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.Sesion;
import valsalin.bns.PrinterDoco;
import valsalin.com.DBM;
import valsalin.ent.Documentos;

public class ImpresorasTableModel extends DynamicTableModel{
    /**
     * Document names whose XML files Save must delete; removeRow fills it and cargarDatos empties
     * it.
     */
    protected List<String> deleteList;

    public ImpresorasTableModel() {

        setVarList(PrinterDoco.class, DBM.getDataBaseManager(), false);
        
        columnNames = new String[5];
        columnNames[0] = "Documento";
        columnNames[1] = "Doco";
        columnNames[2] = "Impresora";
        columnNames[3] = "Copias";
        columnNames[4] = "Vista Previa";

        columnTitles = columnNames;
        deleteList = new ArrayList<String>();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 3:
                return Integer.class;
            case 4:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        PrinterDoco printerdoco = (PrinterDoco) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 0: return printerdoco.getDocumento();
            case 1: return printerdoco.getDoco();
            case 2: return printerdoco.getImpresora();
            case 3: return printerdoco.getCopias();
            case 4: return printerdoco.isPreview();
            default: return null;
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        PrinterDoco printerdoco = (PrinterDoco) ((StructTable) dataList.get(row)).getObject();
        switch(column) {
            case 0:
                // Choosing a document also resets the doco and may rename the entry, so the whole
                // row is refreshed.
                Documentos documento = (Documentos) value;
                setDocumento(printerdoco, documento);
                setUpdate(row);
                fireTableRowsUpdated(row, row);                
                break;
            case 1:
                if (value != null) {
                    printerdoco.setDoco(value.toString());                    
                    if (printerdoco.getDocumento() != null)
                        printerdoco.setDocumento(printerdoco.getDocumento().replace("_?", "_"+getDoco(printerdoco.getDoco())));
                    setUpdate(row);
                    fireTableRowsUpdated(row, row);
                }
                break;
            case 2:
                if (value != null) {
                    // The value must be a PrinterJob; both the printer name and the job's copy
                    // count are taken, so the copies column changes too and the whole row is
                    // refreshed.
                    PrinterJob printerjob = (PrinterJob)value;
                    printerdoco.setImpresora(printerjob.getPrintService().getName());
                    printerdoco.setCopias(printerjob.getCopies());
                    setUpdate(row);
                    fireTableRowsUpdated(row, row);
                }
                break;
            case 3:
                // Text that does not parse as an integer throws NumberFormatException.
                printerdoco.setCopias(Integer.parseInt(value.toString()));
                setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
            case 4:
                printerdoco.setPreview((Boolean)value);
                setUpdate(row);
                fireTableCellUpdated(row, column);
                break;
        }
    }
    
    @Override
    public void removeRow(final int row) {
        int id = 0;
        // Rows in NONE or UPDATE state are treated as having a file on disk, so their name is
        // queued for deletion; other rows are dropped without touching disk.
        if (((StructTable)dataList.get(row)).getState() == DataState.NONE
                || ((StructTable)dataList.get(row)).getState() == DataState.UPDATE) {
            id = 1;
        }
        removeRow(row, id);
    }

    public void removeRow(final int row, int id) {

        if (id > 0) {
            PrinterDoco printerdoco = (PrinterDoco)((StructTable)dataList.get(row)).getObject();
            // The name is read at removal time, so a document renamed by an edit queues its
            // current name.
            deleteList.add(printerdoco.getDocumento());
        }
        dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public void Save() {
        String ruta = Sesion.getInstance().getPrinterDocoPath();

        XStream xs = new XStream();

        for (String archivo : deleteList) {
            File file = new File(ruta+archivo+".xml");
            // Opening the file only checks that it exists and logs when it is missing; the delete
            // below runs either way and simply returns false for a missing file.
            try {
                FileReader fr = new FileReader(file);
                try {
                    fr.close();
                } catch (IOException ex) {
                    Logger.getLogger(ImpresorasTableModel.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(ImpresorasTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
            file.delete();
        }
        for (int i = 0; i < dataList.size(); i ++) {
            PrinterDoco printerdoco = (PrinterDoco)((StructTable)dataList.get(i)).getObject();
            if (((StructTable)dataList.get(i)).getState() == DataState.NEW
                    || ((StructTable)dataList.get(i)).getState() == DataState.UPDATE) {
                try {
                    // A name that still contains the placeholder belongs to a repeated document
                    // with no doco chosen, so it cannot be written.
                    if (!printerdoco.getDocumento().contains("_?")) {
                        String filename = printerdoco.getDocumento() + ".xml";
                        // The name is cleared before serializing because cargarDatos takes it from
                        // the file name rather than from the XML. The row then keeps a null name
                        // in memory until the next load.
                        printerdoco.setDocumento(null);
                        File file = new File(ruta+filename);
                        xs.toXML(printerdoco, new FileOutputStream(file));
                    }else {
                        // Stops the whole save at the first such row: rows written before it stay
                        // written and later ones are not saved.
                        JOptionPane.showMessageDialog(null, "Debe elegir un documento de impresi\u00f3n para " + printerdoco.getDocumento(), "Docos", JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(ImpresorasTableModel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    @Override
	public void cargarDatos () {

        clearData();
        
        if (!deleteList.isEmpty())
            deleteList.clear();

        XStream xs = new XStream();
        PrinterDoco printerdoco;
        String ruta = Sesion.getInstance().getPrinterDocoPath();

        // An older printer folder, if present, is moved to the current path before reading.
        String rutant = Sesion.PRINTERS_PATH;
        File carpetant = new File(rutant);

        File carpeta = new File(ruta);
        try {
            if (carpetant.exists())
                carpetant.renameTo(carpeta);
            if (!carpeta.exists())
                carpeta.mkdirs();
            File[] filelist = carpeta.listFiles();
            // Each file in the folder is expected to hold one serialized PrinterDoco.
            for (File file : filelist) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    printerdoco = (PrinterDoco) xs.fromXML(fis);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        Logger.getLogger(ImpresorasTableModel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // The entry's name is the file name without its .xml ending, e.g. "recibo.xml"
                // gives "recibo".
                printerdoco.setDocumento(file.getName().replaceAll(".xml", ""));
                addRow(printerdoco, DataState.NONE);
            }
            // A trailing blank row in EMPTY state gives the user a line on which to start a new
            // entry.
            addRow(new PrinterDoco(), DataState.EMPTY);
        } catch (FileNotFoundException ex) {
            // If a file cannot be opened, the rows already read stay, but the blank row is not
            // added.
            Logger.getLogger(ImpresorasTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
	}

    public void inicializarDatos() {
        // Starts a fresh list holding only the blank row, without reading the folder or resetting
        // deleteList.
        clearData();
        addRow(new PrinterDoco(), DataState.EMPTY);
    }

    public List<String> getDocList() {
        List<String> doclist = new ArrayList<String>();
        for (int index = 0; index < dataList.size(); index++) {
            PrinterDoco printerdoco = (PrinterDoco)((StructTable)dataList.get(index)).getObject();
            // Only names with an underscore after the first character count, e.g. "factura_fact2"
            // or "factura_?", but not "factura".
            if (printerdoco.getDocumento() != null && printerdoco.getDocumento().indexOf("_") > 0)
                doclist.add(printerdoco.getDocumento());
        }
        // Callers get null, not an empty list, when no such name exists.
        if (doclist.isEmpty())
            doclist = null;
        return doclist;
    }

    private void setDocumento(PrinterDoco printerdoco, Documentos documento) {
        String docname = documento.getFileName();
        printerdoco.setDoco(documento.getDoco());
        // A repeated document gets the "_?" suffix until a doco is chosen for it
        for (int index = 0; index < dataList.size(); index++) {
            PrinterDoco pdoco = (PrinterDoco)((StructTable)dataList.get(index)).getObject();
            // The scan includes the row being edited, so picking again the document it already
            // shows also adds the suffix. With "factura" present, a new pick of it becomes
            // "factura_?".
            if (docname.equals(pdoco.getDocumento())) {
                docname = docname+"_?";
                printerdoco.setDoco(null);
                // Setting index to the size ends the loop after the first match, so the suffix is
                // added only once.
                index = dataList.size();
            }
        }
        printerdoco.setDocumento(docname);
    }

    private String getDoco(String doco) {
        File file = new File(doco);
        // Keeps the bare file name, without folder and without .jasper or .xdco, e.g.
        // "/rep/fact2.jasper" gives "fact2".
        String doconame = file.getName().replace(".jasper", "");
        doconame = doconame.replace(".xdco", "");
        return doconame;
    }

}
