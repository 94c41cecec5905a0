/*
 * Imports member clients from the first sheet of a jxl workbook, together with a configurable set
 * of extra attributes defined by DatosVarios rows. The constructor loads those definitions ordered
 * by orden and adds one table column per definition after thirteen fixed columns. cargarDatos
 * builds a Clientes for each sheet row and, for every definition, an AsignacionDatos appended to
 * one flat list. getValueAt finds extra values in that list by position, so entries must stay
 * grouped by row in definition order. getAsignacionList hands the list to callers, and the list is
 * null until cargarDatos runs.
 */
package valsalin.imp;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import nescer.table.enu.DataState;
import nescer.table.enu.TipoOpcion;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.AsignacionDatos;
import valsalin.ent.Clientes;
import valsalin.ent.DatosVarios;
import valsalin.ent.Localidades;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.ive.TipoActuacion;

public class ImpAsociadosTM extends DynamicTableModel {

    /**
     * Flat list of extra values: for row r and definition k, the entry sits at r times
     * datosList.size() plus k.
     */
    List<AsignacionDatos> asignacionList;
    /**
     * Definitions read once in the constructor; their order fixes both the extra table columns and
     * the extra sheet columns.
     */
    List<DatosVarios> datosList;

    public ImpAsociadosTM() {
        setVarList(Clientes.class, null, false);

        // Definitions created after this model is built are not picked up until a new instance is
        // made.
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DatosVarios d ORDER BY d.orden", DatosVarios.class);
        datosList = qr.getResultList();

        // With 3 definitions the array holds 16 titles: 0 to 12 are fixed and 13 to 15 come from
        // the definitions.
        columnNames = new String[13 + datosList.size()];
        int index = 13;
        for (DatosVarios dato : datosList) {
            columnNames[index] = dato.getDescripcion();
            index++;
        }
        columnNames[0] = "No.";
        columnNames[1] = "Código";
        columnNames[2] = "NIT";
        columnNames[3] = "Nombres";
        columnNames[4] = "Apellidos";
        columnNames[5] = "Fecha Nac.";
        columnNames[6] = "Género";
        columnNames[7] = "TipoID";
        columnNames[8] = "DocID";
        columnNames[9] = "Dirección";
        columnNames[10] = "Localidad";
        columnNames[11] = "Telefono";
        columnNames[12] = "Estado Civil";

        columnTitles = columnNames;
        setReadOnly(true);
    }

    @Override
    public Class getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Columns 0 to 12 read the client directly; higher columns map to its extra values.
        Clientes cliente = (Clientes) ((StructTable) dataList.get(row)).getObject();
        int index;
        switch (column) {
            case 0:
                return row + 1;
            case 1:
                return cliente.getCodigo();
            case 2:
                return cliente.getNit();
            case 3:
                return cliente.getNombres();
            case 4:
                return cliente.getApellidos();
            case 5:
                // The month is written as an abbreviated name in the JVM's default locale, unlike
                // the day/month/year numbers read from the sheet.
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd-MMM-yyyy");
                return formatoFecha.format(cliente.getFechanac());
            case 6:
                return cliente.getGenero();
            case 7:
                return cliente.getTipoIdentificacion();
            case 8:
                return cliente.getDPI();
            case 9:
                return cliente.getDireccion();
            case 10:
                if (cliente.getLocalidad() != null) {
                    return cliente.getLocalidad().getDescripcion();
                } else {
                    return null;
                }
            case 11:
                return cliente.getTelefono();
            case 12:
                return cliente.getEstadocivil();
            default:
                // Offset into the definitions, then shifted by whole rows. With 3 definitions, row
                // 2 and column 14 give offset 1 and list index 1 + 2*3 = 7. An index past the list
                // falls through to the final null.
                index = column - 13;
                if (index < datosList.size()) {
                    index = index + (row * datosList.size());
                    if (!asignacionList.isEmpty() && index < asignacionList.size()) {
                        return asignacionList.get(index).getValor();
                    }
                } else {
                    return null;
                }
        }
        return null;
    }

    /**
     * Returns the field itself, so callers see the list built by the latest cargarDatos, or null
     * before the first one.
     */
    public List<AsignacionDatos> getAsignacionList() {
        return asignacionList;
    }

    /**
     * Sheet layout, with row 0 as a header: 0 code, 1 NIT, 2 names, 3 surnames, 4 birth date, 5
     * gender, 6 ID type, 7 ID number, 8 address, 9 locality, 10 phone, 11 marital status, then one
     * column per DatosVarios from 12. The birth date is required: an empty or bad value throws
     * ParseException, which is logged and shown and ends the import at that row.
     */
    public void cargarDatos(File file) {
        try {
            clearData();
            // Recreated on each import so that list positions restart at zero along with the
            // model's rows.
            asignacionList = new ArrayList<>();
            WorkbookSettings ws = new WorkbookSettings();
            ws.setEncoding("Cp1252");
            Workbook libro = Workbook.getWorkbook(file, ws);
            Sheet hoja = libro.getSheet(0);
            int rows = hoja.getRows();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            // Clearing the shared persistence context detaches every managed entity, so the
            // locality lookups below are loaded fresh. Unflushed changes held by that context are
            // dropped too.
            DBM.getEntityManager().clear();
            for (int row = 1; row < rows; row++) {
                Clientes cliente = new Clientes();
                cliente.setCodigo(hoja.getCell(0, row).getContents().trim());
                cliente.setNit(hoja.getCell(1, row).getContents().trim());
                cliente.setNombres(hoja.getCell(2, row).getContents().trim());
                cliente.setApellidos(hoja.getCell(3, row).getContents().trim());
                Date fechanac = formatter.parse(hoja.getCell(4, row).getContents().trim());
                cliente.setFechanac(fechanac);
                TipoGenero genero;
                // Gender must be spelled exactly as a TipoGenero constant. Any other text throws
                // IllegalArgumentException, which the catch below does not handle, so it leaves
                // this method.
                genero = TipoGenero.valueOf(hoja.getCell(5, row).getContents().trim());
                cliente.setGenero(genero);
                String cellvalue = hoja.getCell(6, row).getContents().trim();
                // Inner spaces are removed before matching the ID type constant, so a cell with
                // spaces between words can still match a constant written without them.
                cellvalue = cellvalue.replace(" ", "");
                cliente.setTipoIdentificacion(TipoIdentificacion.valueOf(cellvalue));
                cellvalue = hoja.getCell(7, row).getContents().trim();
                // ID numbers are stored with all spaces removed.
                cellvalue = cellvalue.replace(" ", "");
                cliente.setDPI(cellvalue);
                cliente.setDireccion(hoja.getCell(8, row).getContents().trim());
                String valordato = hoja.getCell(9, row).getContents().trim();
                // Locality is matched by description, only among entries whose idraiz is set. No
                // match leaves it null, which column 10 shows as empty.
                Query qr = DBM.getEntityManager().createQuery("SELECT l FROM Localidades l WHERE l.descripcion = :descripcion AND l.idraiz IS NOT NULL", Localidades.class);
                qr.setParameter("descripcion", valordato);
                List<Localidades> localidades = qr.getResultList();
                Localidades localidad = null;
                if (!localidades.isEmpty()) {
                    localidad = localidades.get(0);
                }
                cliente.setLocalidad(localidad);
                cliente.setTelefono(hoja.getCell(10, row).getContents().trim());
                // Marital status is read by constant name, with the same strictness as gender.
                TipoEC estadocivil = TipoEC.valueOf(hoja.getCell(11, row).getContents().trim());
                cliente.setEstadocivil(estadocivil);
                cliente.setEstado(TipoEstado.HABILITADO);
                // La hoja no trae los datos IVE que el asociado exige al guardarse: se importa como
                // cliente que actúa por sí mismo, sin PEP ni CPE y sin propósito; se completan en su pantalla.
                cliente.setTipoActuacion(TipoActuacion.CLIENTE);
                cliente.setPropositoRC("");
                cliente.setPEP(TipoOpcion.NO);
                cliente.setCPE(TipoOpcion.NO);
                //Asignación de datos variables
                int index = 12;
                for (DatosVarios dato : datosList) {
                    valordato = hoja.getCell(index, row).getContents().trim();
                    AsignacionDatos asignacion = new AsignacionDatos();
                    asignacion.setCliente(cliente);
                    asignacion.setValor(valordato);
                    asignacion.setDato(dato);
                    asignacionList.add(asignacion);
                    index++;
                }
                // The row is added after its extra values, so the row index and its block in the
                // list stay aligned.
                addRow(cliente, DataState.NONE);
            }
        } catch (IOException | BiffException | ParseException ex) {
            Logger.getLogger(ImpAsociadosTM.class
                    .getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error al importar: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
