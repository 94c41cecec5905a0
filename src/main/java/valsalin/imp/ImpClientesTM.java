/*
 * Imports plain clients from the first sheet of a jxl workbook into a read-only table of eleven
 * columns. cargarDatos reads each row and splits one full-name cell into names and surnames
 * through setNombresApellidos. It maps numeric gender and marital codes with getEnum and replaces
 * empty cells with fixed defaults before addRow. Read errors are only logged, and rows added
 * before a failure remain.
 */
package valsalin.imp;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.ent.Clientes;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;

public class ImpClientesTM extends DynamicTableModel {

    /**
     * Reads birth dates written day/month/year with slashes.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Formats birth dates for display with dashes.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

    public ImpClientesTM() {
        setVarList(Clientes.class, null, false);

        columnNames = new String[11];
        columnNames[0] = "No.";
        columnNames[1] = "Código";
        columnNames[2] = "NIT";
        columnNames[3] = "DPI";
        columnNames[4] = "Nombres";
        columnNames[5] = "Apellidos";
        columnNames[6] = "Dirección";
        columnNames[7] = "Telefono";
        columnNames[8] = "Fecha Nac.";
        columnNames[9] = "Genero";
        columnNames[10] = "Estado Civil";

        columnTitles = columnNames;
        setReadOnly(true);
    }

    @Override
    public Class getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Clientes cliente = (Clientes) ((StructTable) dataList.get(row)).getObject();

        switch (column) {
            case 0:
                return row + 1;
            case 1:
                return cliente.getCodigo();
            case 2:
                return cliente.getNit();
            case 3:
                return cliente.getDPI();
            case 4:
                return cliente.getNombres();
            case 5:
                return cliente.getApellidos();
            case 6:
                return cliente.getDireccion();
            case 7:
                return cliente.getTelefono();
            case 8:
                // A null birth date shows as empty instead of failing the format call.
                if (cliente.getFechanac() != null) {
                    return sdf2.format(cliente.getFechanac());
                } else {
                    return null;
                }
            case 9:
                return cliente.getGenero();
            case 10:
                return cliente.getEstadocivil();
            default:
                return null;
        }

    }

    /**
     * Sheet layout, with row 0 as the header: 0 code, 1 NIT, 2 DPI, 3 full name, 4 address, 5
     * phone, 6 birth date, 7 gender code, 8 marital status code. A non-numeric code in column 7 or
     * 8 throws NumberFormatException, which is not caught here.
     */
    public void cargarDatos(File file) {
        try {
            clearData();
            WorkbookSettings ws = new WorkbookSettings();
            ws.setEncoding("Cp1252");
            Workbook libro = Workbook.getWorkbook(file, ws);
            Sheet hoja = libro.getSheet(0);
            int rows = hoja.getRows();
            for (int row = 1; row < rows; row++) {
                Clientes cliente = new Clientes();
                cliente.setCodigo(hoja.getCell(0, row).getContents().trim());
                cliente.setNit(hoja.getCell(1, row).getContents().trim());
                cliente.setDPI(hoja.getCell(2, row).getContents().trim());
                String celvalue = hoja.getCell(3, row).getContents().trim();
                setNombresApellidos(celvalue, cliente);
                cliente.setDireccion(hoja.getCell(4, row).getContents().trim());
                cliente.setTelefono(hoja.getCell(5, row).getContents().trim());
                // An empty birth date becomes the current moment.
                Date fechanac = Calendar.getInstance().getTime();
                celvalue = hoja.getCell(6, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    fechanac = sdf1.parse(celvalue);
                }
                cliente.setFechanac(fechanac);

                // An empty gender defaults to FEMENINO; a number is resolved by
                // TipoGenero.getEnum.
                TipoGenero genero = TipoGenero.FEMENINO;
                celvalue = hoja.getCell(7, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    genero = TipoGenero.getEnum(Integer.parseInt(celvalue));
                }
                cliente.setGenero(genero);

                // An empty marital status defaults to CASADO.
                TipoEC estadoc = TipoEC.CASADO;
                celvalue = hoja.getCell(8, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    estadoc = TipoEC.getEnum(Integer.parseInt(celvalue));
                }
                cliente.setEstadocivil(estadoc);

                cliente.setEstado(TipoEstado.HABILITADO);
                // Empty code and phone become null, while empty NIT, DPI and address get the fixed
                // texts "CF", "-" and "CIUDAD".
                if (cliente.getCodigo().isEmpty()) {
                    cliente.setCodigo(null);
                }
                if (cliente.getNit().isEmpty()) {
                    cliente.setNit("CF");
                }
                if (cliente.getDPI().isEmpty()) {
                    cliente.setDPI("-");
                }
                if (cliente.getDireccion().isEmpty()) {
                    cliente.setDireccion("CIUDAD");
                }
                if (cliente.getTelefono().isEmpty()) {
                    cliente.setTelefono(null);
                }
                addRow(cliente, DataState.NONE);
            }
        } catch (IOException | BiffException | ParseException ex) {
            Logger.getLogger(ImpClientesTM.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Splits on single spaces. More than three words give two names and the rest as surnames.
     * Three words give one name and two surnames, two give one of each, and one gives a name with
     * an empty surname. For "A B C D" the names are "A B" and the surnames "C D".
     */
    private void setNombresApellidos(String nombre, Clientes cliente) {
        String apellidos = "";
        String nombres;

        // Repeated spaces produce empty words that still count: "A  B" splits into three parts, so
        // the name is "A" and the surnames " B", trimmed to "B". An empty cell splits into one
        // empty word and leaves both fields empty.
        String[] split = nombre.split(" ");
        if (split.length > 3) {
            nombres = split[0] + " " + split[1];
            for (int i = 2; i < split.length; i++) {
                // Each surname word is followed by a space; the trim below removes the trailing
                // one.
                apellidos = apellidos + split[i] + " ";
            }
        } else if (split.length == 3) {
            nombres = split[0];
            apellidos = split[1] + " " + split[2];
        } else if (split.length == 2) {
            nombres = split[0];
            apellidos = split[1];
        } else {
            nombres = split[0];
        }
        nombres = nombres.trim();
        apellidos = apellidos.trim();
        cliente.setNombres(nombres);
        cliente.setApellidos(apellidos);
    }

}
