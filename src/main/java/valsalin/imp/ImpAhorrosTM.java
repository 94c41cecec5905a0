/*
 * Builds savings accounts from the first sheet of an Excel workbook read with jxl, and lists them
 * in a read-only table. cargarDatos turns each data row into a Cuentas linked to a new Solicitudes
 * and DefinicionAhorro. It looks up the classification, client, capital period and advisor through
 * the EntityManager from DBM, then appends the account with addRow. getValueAt unwraps each row's
 * StructTable back to that Cuentas and reads the fifteen display columns from the account, its
 * request and the definition.
 */
package valsalin.imp;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import valsalin.com.DBM;
import valsalin.ent.Asesores;
import valsalin.ent.ClasificacionAhorro;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.PeriodoAmortizacion;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoEstado;

public class ImpAhorrosTM extends DynamicTableModel {

    /**
     * Parses date cells from the sheet, which must be written day/month/year with slashes. Like
     * any SimpleDateFormat it is lenient by default, so a day of 32 rolls into the next month
     * instead of failing.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Formats the three dates shown in the table, using dashes instead of the slashes expected on
     * input.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

    public ImpAhorrosTM() {
        setVarList(Cuentas.class, null, false);

        // Fifteen titles, one for each case 0 to 14 in getValueAt; changing the count or the order
        // means changing both.
        columnNames = new String[15];
        columnNames[0] = "No.";
        columnNames[1] = "Solicitud";
        columnNames[2] = "Cuenta";
        columnNames[3] = "Tipo Cuenta";
        columnNames[4] = "Código";
        columnNames[5] = "Nombre";
        columnNames[6] = "Fecha";
        columnNames[7] = "Fecha Ing.";
        columnNames[8] = "Fecha Ven.";
        columnNames[9] = "Monto";
        columnNames[10] = "Plazo";
        columnNames[11] = "Tasa Int.";
        columnNames[12] = "Periodo Cap.";
        columnNames[13] = "Asesor";
        columnNames[14] = "Observ.";

        // columnTitles points at the same array, so a change to one shows in the other.
        columnTitles = columnNames;
        setReadOnly(true);
    }

    /**
     * Every column reports Object, so a JTable renders each value through its string form instead
     * of picking number or date renderers.
     */
    @Override
    public Class getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The cast to DefinicionAhorro holds for rows built by cargarDatos, which always attaches
        // one.
        Cuentas cuenta = (Cuentas) ((StructTable) dataList.get(row)).getObject();
        DefinicionAhorro definicion = (DefinicionAhorro) cuenta.getSolicitud().getDefinicion();
        switch (column) {
            case 0:
                // Display counter starting at 1, not a stored value.
                return row + 1;
            case 1:
                return cuenta.getSolicitud().getNumero();
            case 2:
                return cuenta.getNumero();
            case 3:
                return definicion.getClasificacion().getDescripcion();
            case 4:
                return cuenta.getSolicitud().getCliente().getCodigo();
            case 5:
                return cuenta.getSolicitud().getCliente().getNombres();
            case 6:
                return sdf2.format(cuenta.getSolicitud().getFecha());
            case 7:
                return sdf2.format(cuenta.getFechaIng());
            case 8:
                return sdf2.format(cuenta.getFechaVen());
            case 9:
                return definicion.getMonto();
            case 10:
                return definicion.getPlazo();
            case 11:
                return definicion.getTasaInteres();
            case 12:
                // The period is null when the sheet named one that was not found, because
                // cargarDatos only warns in that case.
                if (definicion.getPeriodo() != null) {
                    return definicion.getPeriodo().getDescripcion();
                }
                return null;
            case 13:
                // The advisor is optional in the sheet and stays null when the cell is empty or
                // the name is unmatched.
                if (definicion.getAsesor() != null) {
                    return definicion.getAsesor().getNombre();
                }
                return null;
            case 14:
                return cuenta.getSolicitud().getObservaciones();
            default:
                return null;
        }
    }

    /**
     * Expected sheet layout, with row 0 as a header: 0 solicitud number, 1 account, 2
     * classification, 3 client code, 4 client full name, 5 request date, 6 start date, 7 due date,
     * 8 amount, 9 term in months, 10 rate, 11 period, 12 advisor, 13 remarks. A bad date ends the
     * import at that row and is logged and shown. A non-numeric number cell throws
     * NumberFormatException out of this method. In both cases rows added before the failure stay
     * in the model.
     */
    public void cargarDatos(File file) {
        try {
            // clearData runs before the workbook is opened, so even an unreadable file leaves the
            // model in its cleared state.
            clearData();
            WorkbookSettings ws = new WorkbookSettings();
            // Text cells are decoded as Windows-1252, so accented text in the sheet can match the
            // descriptions queried below.
            ws.setEncoding("Cp1252");
            Workbook libro = Workbook.getWorkbook(file, ws);
            Sheet hoja = libro.getSheet(0);
            int rows = hoja.getRows();
            // Row 0 is the header and getRows counts it, so a sheet reporting 11 rows yields at
            // most 10 accounts.
            for (int row = 1; row < rows; row++) {
                Cuentas cuenta = new Cuentas();
                Solicitudes solicitud = new Solicitudes();
                DefinicionAhorro definicion = new DefinicionAhorro();
                // An empty request number is stored as 0.
                Integer invalue = 0;
                String celvalue = hoja.getCell(0, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    invalue = Integer.parseInt(celvalue);
                }
                solicitud.setNumero(invalue);
                cuenta.setNumero(hoja.getCell(1, row).getContents().trim());
                celvalue = hoja.getCell(2, row).getContents().trim();
                //Clasificaciones de Ahorro
                Query qr = DBM.getEntityManager().createQuery("SELECT c FROM ClasificacionAhorro c WHERE c.descripcion = :descrip", ClasificacionAhorro.class);
                qr.setParameter("descrip", celvalue);
                List<ClasificacionAhorro> calist = qr.getResultList();
                if (!calist.isEmpty()) {
                    definicion.setClasificacion(calist.get(0));
                } else {
                    JOptionPane.showMessageDialog(null, "Debe definir la clasificación: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                //Cliente
                celvalue = hoja.getCell(3, row).getContents().trim();
                // A client code, when present, is the only key tried, and an unmatched code does
                // not fall back to the name. Only an empty code leads to the name search.
                if (!celvalue.isEmpty()) {
                    qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE c.codigo = :codigo", Clientes.class);
                    qr.setParameter("codigo", celvalue);
                } else {
                    celvalue = hoja.getCell(4, row).getContents().trim();
                    // The name is compared against nombres and apellidos joined by one space, so a
                    // cell "A B" matches a client with nombres "A" and apellidos "B".
                    qr = DBM.getEntityManager().createQuery("SELECT c FROM Clientes c WHERE CONCAT(c.nombres,' ',c.apellidos) = :nombre", Clientes.class);
                    qr.setParameter("nombre", celvalue);
                }
                List<Clientes> clilist = qr.getResultList();
                if (!clilist.isEmpty()) {
                    solicitud.setCliente(clilist.get(0));
                } else {
                    // celvalue holds the code or the name, whichever was searched, so the warning
                    // shows the value that failed. The import then stops as it does for a missing
                    // classification.
                    JOptionPane.showMessageDialog(null, "No existe el Cliente: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // An empty request date falls back to the moment of import, time of day included.
                Date fecha = Calendar.getInstance().getTime();
                celvalue = hoja.getCell(5, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    fecha = sdf1.parse(celvalue);
                }
                solicitud.setFecha(fecha);
                //Fecha Inicio
                fecha = Calendar.getInstance().getTime();
                celvalue = hoja.getCell(6, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    fecha = sdf1.parse(celvalue);
                }
                cuenta.setFechaIng(fecha);
                //Fecha Vencimiento
                fecha = null;
                celvalue = hoja.getCell(7, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    fecha = sdf1.parse(celvalue);
                }
                cuenta.setFechaVen(fecha);
                //Monto
                Double dbvalue = 0.0;
                celvalue = hoja.getCell(8, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    dbvalue = Double.parseDouble(celvalue);
                }
                definicion.setMontoSolicitado(dbvalue);
                definicion.setMonto(dbvalue);
                //Plazo
                invalue = 1;
                celvalue = hoja.getCell(9, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    invalue = Integer.parseInt(celvalue);
                }
                definicion.setPlazo(invalue);
                //Tasa de Interes
                dbvalue = 0.0;
                celvalue = hoja.getCell(10, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    dbvalue = Double.parseDouble(celvalue);
                }
                definicion.setTasaInteres(dbvalue);
                //Periodos de pago
                celvalue = hoja.getCell(11, row).getContents().trim();
                // Only periods whose type is the capital amortization value qualify. Unlike
                // classification and client, a missing period only warns, and the row is still
                // imported with no period.
                qr = DBM.getEntityManager().createQuery("SELECT p FROM PeriodoAmortizacion p WHERE p.descripcion = :descrip AND p.tipo = :tipo", PeriodoAmortizacion.class);
                qr.setParameter("descrip", celvalue);
                qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
                List<PeriodoAmortizacion> perioclist = qr.getResultList();
                if (!perioclist.isEmpty()) {
                    definicion.setPeriodo(perioclist.get(0));
                } else {
                    JOptionPane.showMessageDialog(null, "No se encuentra el Periodo: " + celvalue, "Aviso", JOptionPane.WARNING_MESSAGE);
                }
                //Busca Asesor
                celvalue = hoja.getCell(12, row).getContents().trim();
                // An advisor name that matches nothing is ignored without a message.
                if (!celvalue.isEmpty()) {
                    qr = DBM.getEntityManager().createQuery("SELECT a FROM Asesores a WHERE a.nombre = :nombre", Asesores.class);
                    qr.setParameter("nombre", celvalue);
                    List<Asesores> aselist = qr.getResultList();
                    if (!aselist.isEmpty()) {
                        definicion.setAsesor(aselist.get(0));
                    }
                }

                // With no due date in the sheet, the due date is the start date plus the term in
                // months, minus one day. A start on the 15th with term 3 ends on the 14th three
                // months later. Calendar clamps short months, so a start on the 31st with term 1
                // lands on the last day of the next month before the day is taken off.
                if (cuenta.getFechaVen() == null && definicion.getPlazo() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(cuenta.getFechaIng());
                    calendar.add(Calendar.MONTH, definicion.getPlazo());
                    calendar.add(Calendar.DATE, -1);
                    cuenta.setFechaVen(calendar.getTime());
                } else if (definicion.getPlazo() == 0) {
                    cuenta.setFechaVen(cuenta.getFechaIng());
                }
                //Observaciones
                celvalue = hoja.getCell(13, row).getContents().trim();
                if (!celvalue.isEmpty()) {
                    solicitud.setObservaciones(celvalue);
                }
                //Definición
                solicitud.setDefinicion(definicion);
                solicitud.setTipo(TipoCuenta.AHORRO);
                //Cuenta
                cuenta.setSolicitud(solicitud);
                cuenta.setEstado(TipoEstado.HABILITADO);

                addRow(cuenta, DataState.NONE);
            }
        } catch (IOException | BiffException | ParseException ex) {
            Logger.getLogger(ImpAhorrosTM.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error al importar: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
