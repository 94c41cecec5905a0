/*
 * Fills JasperReports documents and either previews or prints them, using a printer setup saved
 * per document as XML through XStream. Every public preview and print overload ends in the private
 * printDoco, which loads the setup through getPrinter. When no XML file exists yet, getPrinter
 * first runs setPrinter, which asks the user for a printer and, for string names, a .jasper file,
 * then writes the XML. Setup files sit under the session's printer path and are named after the
 * document, so a Documentos and a plain string share a setup only when getFileName yields that
 * same string.
 */
package valsalin.bns;

import com.thoughtworks.xstream.XStream;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.view.JasperViewer;

import valsalin.Sesion;
import valsalin.ent.Documentos;

public class DocoPrint {

    public DocoPrint()
    {

    }

    public void previewDoco(Documentos documento, JRDataSource dataSource)
    {
        previewDoco(documento, dataSource, null);
    }

    public void previewDoco(String documento, JRDataSource dataSource)
    {
        previewDoco(documento, dataSource, null);
    }

    /**
     * For a Documentos, the setup name comes from getFileName and the report path from
     * documento.getDoco(). If getDoco is null, printDoco falls back to the report path stored in
     * the setup.
     */
    public void previewDoco(Documentos documento, JRDataSource dataSource, @SuppressWarnings("exports") Map<String, Object> parametros) 
    {
        String fileName = getFileName(documento);
        printDoco(fileName, documento.getDoco(), dataSource, parametros, true);
    }

    /**
     * String overloads pass no report path, so the .jasper file always comes from the saved setup.
     */
    public void previewDoco(String documento, JRDataSource dataSource, @SuppressWarnings("exports") Map<String, Object> parametros)
    {
        printDoco(documento, null, dataSource, parametros, true);
    }

    public void printDoco(String documento, JRDataSource dataSource)
    {
        printDoco(documento, null, dataSource, null, false);
    }

    public void printDoco(String documento, JRDataSource dataSource, @SuppressWarnings("exports") Map<String, Object> parametros)
    {
        printDoco(documento, null, dataSource, parametros, false);
    }

    public void printDoco(Documentos documento, JRDataSource dataSource)
    {
        printDoco(documento, dataSource, null);
    }

    public void printDoco(Documentos documento, JRDataSource dataSource, @SuppressWarnings("exports") Map<String, Object> parametros)
    {
        String fileName = getFileName(documento);
        printDoco(fileName, documento.getDoco(), dataSource, parametros, false);
    }

    /**
     * The preview flag forces the viewer, and printerDoco.isPreview() can also choose it, so
     * output goes to a printer only when both are false. If no setup could be read (printerDoco is
     * null) nothing happens at all.
     */
    private void printDoco(String fileName, String docoFile, JRDataSource dataSource,  @SuppressWarnings("exports") Map<String, Object> parametros, boolean preview)
    {
        PrinterDoco printerDoco = getPrinter(fileName);
        // Looking up with null flavor and attributes returns every installed service. Only the
        // count is used here, to detect that no printer exists.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        if(printerDoco != null) {
            if(services.length > 0) {
                try {
                    String doco = docoFile;
                    if(doco == null) {
                        doco = printerDoco.getDoco();
                    }
                    JasperReport jasperReport = (JasperReport) JRLoader.loadObjectFromFile(doco);
                    JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parametros, dataSource);
                    if( (preview) || (printerDoco.isPreview()) ) {
                        // false as the second argument keeps the viewer from ending the
                        // application when its window is closed.
                        JasperViewer.viewReport(jasperPrint, false);
                    } else {                        
                        PrintRequestAttributeSet requestAttributeSet = new HashPrintRequestAttributeSet();
                        PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
                        // The printer is chosen by its saved name and the copy count comes from
                        // the setup. Both dialogs are switched off, so the job goes straight to
                        // that printer with no user prompt.
                        serviceAttributeSet.add(new PrinterName(printerDoco.getImpresora(), null));
                        requestAttributeSet.add(new Copies(printerDoco.getCopias()));
                        JRPrintServiceExporter exporter = new JRPrintServiceExporter();
                        exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
                        SimplePrintServiceExporterConfiguration configuration = new SimplePrintServiceExporterConfiguration();
                        configuration.setPrintRequestAttributeSet(requestAttributeSet);
                        configuration.setPrintServiceAttributeSet(serviceAttributeSet);
                        configuration.setDisplayPageDialog(false);
                        configuration.setDisplayPrintDialog(false);                        
                        exporter.setConfiguration(configuration);
                        exporter.exportReport();
                    }
                } catch (JRException ex) {
                    // A cause whose message equals "Printer is not accepting job." (case ignored)
                    // is reported to the user as a printer that is switched off. Any other report
                    // error is only logged.
                    if(ex.getCause() != null && "Printer is not accepting job.".equalsIgnoreCase(ex.getCause().getMessage())) {
                        JOptionPane.showMessageDialog(null, "La impresora esta apagada.", "Impresión", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(null, "No se ha instalado una impresora.", "Impresión", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * A Documentos setup asks only for the printer and not the report file, because the .jasper
     * path comes from documento.getDoco() at print time.
     */
    public void setPrinter(Documentos documento)
    {
        String fileName = getFileName(documento);
        setPrinter(fileName, false);
    }

    public void setPrinter(String documento)
    {
        setPrinter(documento, true);
    }

    /**
     * Cancelling the file chooser or the print dialog saves nothing. Otherwise the setup stores
     * the chosen copy count, the printer name and, if one was picked, the report path. preview and
     * inmediato stay unset, so isPreview later reads false.
     */
    private void setPrinter(String documento, boolean searchDoco)
    {
        XStream xs = new XStream();
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        String doco = null;
        if(searchDoco) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new FileNameExtensionFilter("Archivos de Impresión", "jasper"));
            if(fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                doco = fileChooser.getSelectedFile().toString();
            } else {
                return;
            }
        }
        if(printerJob.printDialog()) {
            try {
                PrinterDoco printerDoco = new PrinterDoco();
                printerDoco.setCopias(printerJob.getCopies());
                printerDoco.setImpresora(printerJob.getPrintService().getName());
                if(doco != null) {
                    printerDoco.setDoco(doco);
                }
                // Opening the stream replaces any existing setup file with this name.
                try (FileOutputStream out = new FileOutputStream(getFile(documento))) {
                    xs.toXML(printerDoco, out);
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * When the file is missing, the user is asked through setPrinter(filename) with a file
     * chooser. If the user cancels, the file still does not exist, the open throws
     * FileNotFoundException, that error is logged and null is returned, which printDoco treats as
     * nothing to do.
     */
    public PrinterDoco getPrinter(String filename) {
        PrinterDoco printerDoco = null;
        try {
            XStream xs = new XStream();
            File file = getFile(filename);
            if(! file.exists())
                setPrinter(filename);
            try (FileInputStream in = new FileInputStream(file)) {
                printerDoco = (PrinterDoco) xs.fromXML(in);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(DocoPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
        return printerDoco;
    }

    /**
     * Example: description "Factura" with serie "a" gives "facturaA", and a null serie adds
     * nothing, giving "factura". The description must not be null.
     */
    private String getFileName(Documentos documento) {
        return documento.getDescripcion().toLowerCase() 
                + (documento.getSerie() != null ? documento.getSerie() : "").toUpperCase();
    }
    
    /**
     * Creates the setup directory when it is missing. The file name is joined to the path by plain
     * concatenation, so the configured path needs its own trailing separator; for example path
     * "conf/" and name "facturaA" give "conf/facturaA.xml".
     */
    private File getFile(String filename)
    {
        String ruta = Sesion.getInstance().getPrinterDocoPath();
        File file = new File(ruta);
        if(!file.exists())
            file.mkdirs();
        filename = filename + ".xml";
        file = new File(ruta + filename);
        return file;
    }
}
