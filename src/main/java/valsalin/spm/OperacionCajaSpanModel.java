/*
 * Keeps the state behind a Swing cash-desk form that shows label and value cells in six columns,
 * with a Cuentas account as the backing object. The user first types a transaction code, which
 * picks an AsignacionTransacciones for the current caja and fills in the document number. Next
 * comes an account number or a miscellaneous operation code, and for credit accounts the balance,
 * overdue installments and next payment date are then computed from the payment schedule. Each
 * edit sets transferfocus to report whether it succeeded, and isFecha reports whether the last
 * date entered was accepted. Rows 4 and 5 show only after a credit schedule loads.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.frm.MenuForm;
import nescer.tools.utl.NsrTools;

import valsalin.Sesion;
import valsalin.bns.ListCuotas;
import valsalin.com.DBM;
import valsalin.ent.AsignacionTransacciones;
import valsalin.ent.Cajas;
import valsalin.ent.Clientes;
import valsalin.ent.Cobros;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.Documentos;
import valsalin.ent.MovCuenta;
import valsalin.ent.MovOperacion;
import valsalin.ent.OperacionesCaja;
import valsalin.ent.OperacionesVarias;
import valsalin.ent.Transacciones;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoCobro;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoCuota;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoFactor;
import valsalin.enu.TipoTransaccion;
import valsalin.tbm.SearchClientesTableModel;
import valsalin.utl.Tools;

public class OperacionCajaSpanModel extends SpanModel {

    /**
     * Amount shown as "Monto de Cuota": the due installment for credit receipts, or the remaining
     * amount for other credit transactions.
     */
    private double cuota;

    /**
     * Days from the last recorded payment to fechacal, never negative; null until a credit
     * schedule is computed.
     */
    private Integer diastrans;

    /**
     * Count of overdue installments; when null its cell is blank, otherwise the cell shows the
     * count with its own label text.
     */
    private Integer cuotasmora;

    /**
     * Sum of the per-installment mora days, added up until the loop in setCredito stops.
     */
    private Integer diasmora;

    /**
     * Operation date, calculation date used for arrears, and next payment date.
     */
    private Date fechaope, fechacal, fechapago;

    /**
     * Document correlative, taken from the chosen assignment or typed into row 0, column 1.
     */
    private Long numerodoc;

    /**
     * Chosen transaction-to-document assignment; many methods dereference it, so a transaction
     * code must be entered before account, date or credit logic runs.
     */
    private AsignacionTransacciones asignacion;

    private Cobros cobro;

    private List<ListCuotas> cuotasList;

    /**
     * Number of visible rows: clearData and non-receipt credit transactions set 4, and credit
     * receipts set 6 to reveal the calculation rows.
     */
    private int rows;

    private Cajas caja;

    /**
     * transferfocus is reset to true on each edit and set to false when a lookup or check fails;
     * isFecha holds the result of the last date check.
     */
    private boolean transferfocus, isFecha;

    /**
     * Set only for accounts of type OTROS; while it is set, the client name cell becomes editable.
     */
    private MovOperacion movoperacion;

    /**
     * Text for the "Tipo de Cuenta" cell: CREDITO, the savings classification, or the operation
     * description.
     */
    private String descripcuenta;

    private MovCuenta movCuenta;

    /**
     * Existing cash operation that matches the current document and number, or null.
     */
    private OperacionesCaja operacionCaja;

    private String observaciones;

    /**
     * Builds the cell grid: label cells hold fixed text, and data cells hold keys that getValueAt
     * and setValueAt switch on, so a renamed key must change in all three places.
     */
    public OperacionCajaSpanModel() {
        // Six generic column headers, with Cuentas as the type of the backing object.
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Cuentas.class);

        addToDataMap(0, 0, "documento");
        addToNoEditableList(0, 0);
        addToDataMap(0, 1, "numerodoc");
        addToLabelMap(0, 2, " Caja:");
        addToDataMap(0, 3, "caja");
        addToLabelMap(0, 4, " Fecha:");
        addToDataMap(0, 5, "fecha");

        addToLabelMap(1, 0, " Tipo de Transacción:");
        addToDataMap(1, 1, "transaccion");
        addToLabelMap(1, 2, " Observaciones:");
        addToDataMap(1, 3, "observaciones");
        // Observaciones spans columns 3 to 5 of row 1.
        addToSpanMap(1, 3, 3);

        addToLabelMap(2, 0, " Número de Cuenta:");
        addToDataMap(2, 1, "numero");
        addToLabelMap(2, 2, " Tipo de Cuenta:");
        addToDataMap(2, 3, "tipocuenta");
        addToNoEditableList(2, 3);
        addToLabelMap(2, 4, " Código de Asociado:");
        addToDataMap(2, 5, "codigo");
        addToNoEditableList(2, 5);

        // Blank label spanning columns 0 and 1, so row 3 has no editable value cell on the left.
        addToLabelMap(3, 0, "");
        addToSpanMap(3, 0, 2);
        addToLabelMap(3, 2, " Nombre de Asociado:");
        addToDataMap(3, 3, "nombre");
        addToSpanMap(3, 3, 3);

        addToLabelMap(4, 0, " Tipo de cobro:");
        addToDataMap(4, 1, "cobro");
        addToLabelMap(4, 2, " Monto de Cuota:");
        addToDataMap(4, 3, "cuota");
        addToLabelMap(4, 4, " Fecha Próximo Pago:");
        addToDataMap(4, 5, "fechapago");

        addToLabelMap(5, 0, " Fecha de Cálculo:");
        addToDataMap(5, 1, "fechacal");
        addToLabelMap(5, 2, " Dias transcurridos:");
        addToDataMap(5, 3, "diastrans");        
        // These two cells have no label cell; getValueAt puts the label text into the value
        // itself.
        addToDataMap(5,4,"cuotasmora");
        addToDataMap(5,5,"diasmora");

        // setCellEditor queries the database and may show a dialog, so building the model depends
        // on an active session.
        setCellEditor();
        isFecha = true;
        // Sets the starting state: 4 rows, today's dates and empty selections.
        clearData();
    }

    /**
     * Column 1 is editable in every row (transaction, account number, cobro, calculation date),
     * along with the caja, fecha and observaciones cells; the client name cell is editable only
     * when an operation is loaded, and read-only mode overrides all of these.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        boolean edit = false;
        if (movoperacion != null) {
            if (row == 3 && column == 3) {
                edit = true;
            }
        }
        return !isReadOnly() && (edit || column == 1 || (row == 0 && column == 5) || (row == 0 && column == 3) || (row == 1 && column == 3));
    }

    @Override
    public int getRowCount() {
        return rows;
    }

    /**
     * Resolves a cell by label first, then by data key; account-derived keys read the backing
     * Cuentas object directly.
     */
    @Override
    public Object getValueAt(int row, int column) {
        Cuentas cuenta = getCuenta();

        if (isLabelCell(row, column)) {
            return getLabelMap(row, column);
        }

        String dato = getDataMap(row, column);

        if (dato == null) {
            return null;
        }

        switch (dato) {
            case "documento":
                if (asignacion != null) {
                    return asignacion.getDocumento().toString();
                }
                return null;
            case "numerodoc":
                return numerodoc;
            case "fecha":
                return fechaope;
            case "transaccion":
                if (asignacion != null) {
                    return asignacion.getTransaccion().getDescripcion();
                }
                return null;
            case "tipocuenta":
                return descripcuenta;
            case "numero":
                // A stored account (one with an id) shows its number; otherwise the cell shows the
                // code of the loaded miscellaneous operation.
                if (cuenta.getIdcuenta() != null) {
                    return cuenta.getNumero();
                } else if (movoperacion != null) {
                    return movoperacion.getOperacion().getCodigo();
                } else {
                    return null;
                }
            case "codigo":
                if (cuenta.getSolicitud() != null) {
                    return cuenta.getSolicitud().getCliente().getCodigo();
                }
                if (movoperacion != null && movoperacion.getCliente() != null) {
                    return movoperacion.getCliente().getCodigo();
                }
                return null;
            case "nombre":
                if (cuenta.getSolicitud() != null) {
                    // For savings accounts the name cell shows the secondary assignments that
                    // setCuenta(Cuentas) stored on the account.
                    if (cuenta.getSolicitud().getTipo() == TipoCuenta.AHORRO) {
                        return cuenta.getAsignacion();
                    }
                    return cuenta.getSolicitud().getCliente().toString();
                }
                if (movoperacion != null && movoperacion.getCliente() != null) {
                    return movoperacion.getCliente().toString();
                }
                return null;
            case "diastrans":
                return diastrans;
            case "cuota":
                return cuota;
            case "cuotasmora":
                if (cuotasmora != null) {
                    return " Cuotas atrasadas:   " + cuotasmora;
                }
                return null;
            case "diasmora":
                if (diasmora != null) {
                    return " Dias de mora:   " + diasmora;
                }
                return null;
            case "fechapago":
                return fechapago;
            case "cobro":
                if (cobro != null) {
                    return cobro.getDescripcion();
                }
                return null;
            case "fechacal":
                return fechacal;
            case "caja":
                if (caja != null) {
                    return caja.getDescripcion();
                }
                return null;
            case "observaciones":
                return observaciones;
        }

        return null;
    }

    /**
     * Dispatches an edit to the matching lookup by data key; each lookup shows its own dialog on
     * failure and clears transferfocus, so the view can keep focus on the cell.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        String dato = getDataMap(row, column);

        // Each edit starts out counted as successful.
        transferfocus = true;

        if (dato != null) {
            switch (dato) {
                case "transaccion":
                    setTransaccion(value.toString());
                    fireTableDataChanged();
                    break;
                case "numerodoc":
                    // Long.parseLong throws NumberFormatException on non-numeric text, and the
                    // exception leaves this method; a valid number then loads any existing
                    // operation for that document.
                    numerodoc = Long.parseLong(value.toString());
                    if (asignacion != null) {
                        cargarOperacion(asignacion.getDocumento(), numerodoc);
                    }
                    break;
                case "numero":
                    // Account entry is ignored until a transaction is chosen, because the account
                    // type comes from the assignment.
                    if (asignacion != null) {
                        if (asignacion.getTipoCuenta() == TipoCuenta.OTROS) {
                            setOtros(value.toString());
                        } else {
                            setCuenta(value.toString());
                        }
                        fireTableDataChanged();
                    }
                    break;
                case "cobro":
                    setCobro(value.toString());
                    fireTableDataChanged();
                    break;
                case "fecha":
                    if (getCuenta() != null) {
                        Date fechatemp = (Date) value;
                        // A rejected date leaves fechaope unchanged and isFecha false, which
                        // callers can read through isFechaValida.
                        isFecha = fechaValida(fechatemp);
                        if (isFecha) {
                            fechaope = fechatemp;
                        }
                    }
                    break;
                case "fechacal":
                    if (getCuenta() != null) {
                        Date fechatemp = (Date) value;
                        isFecha = fechaValida(fechatemp);
                        if (isFecha) {
                            fechacal = fechatemp;
                            // Changing the calculation date recomputes the whole credit schedule,
                            // arrears and next payment against the new date.
                            setCredito(getCuenta());
                            fireTableDataChanged();
                        }
                    }
                    break;
                case "nombre":
                    // Reachable only while movoperacion is set, since isCellEditable opens this
                    // cell only then.
                    movoperacion.setCliente((Clientes) value);
                    break;
                case "caja":
                    caja = (Cajas) value;
                    break;
                case "observaciones":
                    observaciones = (String) value;
                    break;
            }

            // Fires for every data cell, including keys with no setter case such as cuota.
            fireTableCellUpdated(row, column);
        }

    }

    /**
     * Resets all per-operation state back to the defaults set in the constructor; caja and
     * fechapago are not touched, so the selected cash box survives from one operation to the next.
     */
    @Override
    public void clearData() {
        super.clearData();
        asignacion = null;
        cobro = null;
        diastrans = null;
        isFecha = true;
        cuota = 0.0;
        numerodoc = null;
        Calendar calendar = Calendar.getInstance();
        fechacal = calendar.getTime();
        fechaope = calendar.getTime();
        rows = 4;
        cuotasList = new ArrayList<>();
        transferfocus = true;
        descripcuenta = null;
        movoperacion = null;
        cuotasmora = null;
        diasmora = null;
        movCuenta = null;
        operacionCaja = null;
        observaciones = null;
    }

    public List<ListCuotas> getCuotasList() {
        return cuotasList;
    }

    public Cuentas getCuenta() {
        return (Cuentas) super.getObject();
    }

    /**
     * Sets the backing account and fills in the type description; for savings it also computes the
     * secondary assignments that are shown as the name.
     */
    public void setCuenta(Cuentas cuenta) {
        super.setObject(cuenta);
        if (cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {
            descripcuenta = "CREDITO";
        } else if (cuenta.getSolicitud().getTipo() == TipoCuenta.AHORRO) {
            DefinicionAhorro definicion = ((DefinicionAhorro) cuenta.getSolicitud().getDefinicion());
            descripcuenta = definicion.getClasificacion().getDescripcion();
            cuenta.setAsignacion(Tools.getAsignacionesCliente(cuenta.getSolicitud(), TipoAsignacion.SECUNDARIO));
        }
    }

    public void setAsignacion(AsignacionTransacciones asignacion) {
        this.asignacion = asignacion;
    }

    public Long getNumeroDoc() {
        return numerodoc;
    }

    public void setNumeroDoc(long numero) {
        numerodoc = numero;
    }

    public Transacciones getTransaccion() {
        if (asignacion != null) {
            return asignacion.getTransaccion();
        }
        return null;
    }

    /**
     * Throws NullPointerException if no transaction has been chosen yet.
     */
    public Documentos getDocumento() {
        return asignacion.getDocumento();
    }

    public TipoCuenta getTipoCuenta() {
        if (asignacion != null) {
            return asignacion.getTipoCuenta();
        }
        return null;
    }

    public Cobros getCobro() {
        return cobro;
    }

    public Date getFecha() {
        return fechaope;
    }

    public void setFecha(Date fecha) {
        fechaope = fecha;
    }

    public Date getFechaCalculo() {
        return fechacal;
    }

    public void setFechaCalculo(Date fecha) {
        fechacal = fecha;
    }

    public Date getFechaPago() {
        return fechapago;
    }

    public void setFechaPago(Date fecha) {
        fechapago = fecha;
    }

    public MovOperacion getMovOperacion() {
        return movoperacion;
    }

    public void setMovOperacion(MovOperacion movoperacion) {
        this.movoperacion = movoperacion;
        descripcuenta = movoperacion.getOperacion().getDescripcion();
    }

    public MovCuenta getMovCuenta() {
        return movCuenta;
    }

    public void setMovCuenta(MovCuenta movcuenta) {
        this.movCuenta = movcuenta;
    }

    public OperacionesCaja getOperacionCaja() {
        return operacionCaja;
    }

    public void setObservaciones(String value) {
        observaciones = value;
    }

    public String getObservaciones() {
        return observaciones;
    }

    /**
     * Balance is the total of ingresos minus the total of egresos over all movement details of the
     * account; with no rows the query gives null, which is returned as 0.
     */
    public Double getSaldoCuenta() {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta");
        qr.setParameter("cuenta", getCuenta());

        Double saldo = (Double) qr.getSingleResult();

        if (saldo == null) {
            return 0d;
        }
        
        return saldo;
    }

    public Double getCuota() {
        return cuota;
    }

    public void setCaja(Cajas caja) {
        this.caja = caja;
    }

    public Cajas getCaja() {
        return caja;
    }

    public boolean isTransferFocus() {
        return transferfocus;
    }

    public boolean isFechaValida() {
        return isFecha;
    }

    /**
     * Installs the cell editors: date pickers for fecha and fechacal, a client search for the name
     * cell, and a cash box combo.
     */
    public void setCellEditor() {
        cellEditor = new SpanCellEditor();
        cellEditor.setEditor(0, 5, new JDateChooserCellEditor());
        cellEditor.setEditor(5, 1, new JDateChooserCellEditor());

        SearchClientesTableModel searchcliente = new SearchClientesTableModel(TipoEstado.HABILITADO);
        SearchCellEditor editorcliente = new SearchCellEditor(searchcliente, 1);
        searchcliente.cargarDatos();
        cellEditor.setEditor(3, 3, editorcliente);

        // The combo editor is installed only when the session has a terminal; a single assigned
        // caja is preselected, and none triggers a notice.
        caja = null;
        JComboBox cmbcajas = new JComboBox();
        if (Sesion.getInstance().getTerminal() != null) {
            Query qrCaja = DBM.getEntityManager().createQuery("SELECT a.idcaja FROM AsignacionCajas a WHERE a.idterminal = :terminal", Cajas.class);
            qrCaja.setParameter("terminal", Sesion.getInstance().getTerminal());
            List<Cajas> cajaslist = qrCaja.getResultList();
            for (Cajas cja : cajaslist) {
                cmbcajas.addItem(cja);
            }
            if (cmbcajas.getItemCount() == 1) {
                caja = (Cajas) cmbcajas.getItemAt(0);
            } else if (cmbcajas.getItemCount() == 0) {
                JOptionPane.showMessageDialog(null, "Debe asignar una caja.", "Operaciones de Caja", JOptionPane.INFORMATION_MESSAGE);
            }
            cellEditor.setEditor(0, 3, new DefaultCellEditor(cmbcajas));
        }
    }

    /**
     * Wraps the chosen operation in a new, unsaved movement and goes through setMovOperacion so
     * that descripcuenta follows it.
     */
    private void setOperacion(OperacionesVarias operacion) {
        MovOperacion nmovoperacion = new MovOperacion();
        nmovoperacion.setOperacion(operacion);
        setMovOperacion(nmovoperacion);
    }

    /**
     * Looks up assignments for the code on the current caja first, then falls back to assignments
     * that have no caja.
     */
    private void setTransaccion(String codigo) {
        Query qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionTransacciones a WHERE a.idtransaccion.codigo = :codigo AND a.idcaja = :caja", AsignacionTransacciones.class);
        qr.setParameter("codigo", codigo);
        qr.setParameter("caja", caja);

        List<AsignacionTransacciones> resultlist = qr.getResultList();

        if (resultlist.isEmpty()) {
            qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionTransacciones a WHERE a.idtransaccion.codigo = :codigo AND a.idcaja IS NULL", AsignacionTransacciones.class);
            qr.setParameter("codigo", codigo);
            resultlist = qr.getResultList();
        }

        if (!resultlist.isEmpty()) {
            // With several matches the user picks from a menu numbered from 1; choosing 2 selects
            // resultlist.get(1). A result of 0 or less keeps the previous assignment, and this
            // path does not clear the form.
            if (resultlist.size() > 1) {
                int index = 0, opcion;
                MenuForm menuform = new MenuForm(null, true);
                menuform.setLocationRelativeTo(null);
                LinkedHashMap opcionesMap = new LinkedHashMap();
                for (; index < resultlist.size(); index++) {
                    // Options are keyed by document text, so two assignments with the same
                    // document text share one entry holding the later index.
                    opcionesMap.put(resultlist.get(index).getDocumento().toString(), index + 1);
                }
                menuform.setOpciones(opcionesMap, 300);
                menuform.setVisible(true);
                opcion = menuform.getOpcion();
                menuform.dispose();
                if (opcion > 0) {
                    asignacion = resultlist.get(opcion - 1);
                    numerodoc = asignacion.getDocumento().getCorrelativo();
                }
            } else {
                // A single match replaces the whole form state before the new assignment is
                // stored.
                clearData();
                asignacion = resultlist.get(0);
                numerodoc = asignacion.getDocumento().getCorrelativo();
            }
        } else {
            JOptionPane.showMessageDialog(null, "Código de transacción no válido.", "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
            transferfocus = false;
        }
    }

    private void setOtros(String codigo) {
        // Clearing the persistence context forces fresh reads instead of cached entities.
        DBM.getEntityManager().clear();

        Query qr = DBM.getEntityManager().createQuery("SELECT o FROM OperacionesVarias o WHERE o.codigo = :codigo AND o.tipo = :tipo", OperacionesVarias.class);
        qr.setParameter("codigo", codigo);
        // Only operations whose type matches the transaction type are accepted.
        qr.setParameter("tipo", asignacion.getTransaccion().getTipo().getValue());

        List<OperacionesVarias> operacionesList = qr.getResultList();

        if (!operacionesList.isEmpty()) {
            setOperacion(operacionesList.get(0));
        } else {
            JOptionPane.showMessageDialog(null, "El código " + codigo + " no existe.", "Operación de Caja", JOptionPane.ERROR_MESSAGE);
            transferfocus = false;
        }
    }

    /**
     * Public entry point that resolves a typed account number against the chosen transaction's
     * account type and only enabled accounts.
     */
    public void setCuenta(String numero) {
        DBM.getEntityManager().clear();

        // Hyphens and spaces are removed, so "01-23 4" is looked up as "01234".
        String numeroc = numero.replaceAll("-| ", "");
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.numero = :numero AND c.idsolicitud.tipo = :tipo AND c.estado = :estado", Cuentas.class);
        qr.setParameter("numero", numeroc);
        qr.setParameter("tipo", asignacion.getTipoCuenta().getValue());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());

        List<Cuentas> cuentasList = qr.getResultList();
        if (!cuentasList.isEmpty()) {
            Cuentas cuenta = cuentasList.get(0);
            setCuenta(cuenta);
            // Only credit accounts get the schedule and arrears calculation.
            if (cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {
                setCredito(cuenta);
            }
        } else {
            JOptionPane.showMessageDialog(null, "El número de cuenta no existe", "Operación de Caja", JOptionPane.ERROR_MESSAGE);
            transferfocus = false;
        }
    }

    /**
     * Once a PROYECCION cobro is chosen, further codes are ignored until clearData; fechaValida
     * also skips its checks for that cobro type.
     */
    private void setCobro(String codigo) {
        if (cobro != null) {
            if (cobro.getTipo() == TipoCobro.PROYECCION) {
                return;
            }
        }

        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cobros c WHERE c.codigo = :codigo", Cobros.class);
        qr.setParameter("codigo", codigo);

        List<Cobros> cobrosList = qr.getResultList();

        if (!cobrosList.isEmpty()) {
            cobro = cobrosList.get(0);
        } else {
            JOptionPane.showMessageDialog(null, "Código de cobro no válido.", "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
            transferfocus = false;
        }
    }

    /**
     * Computes the remaining capital: the credit amount minus capital ingresos for receipts, or
     * minus capital egresos otherwise. For example, a 1000 credit with 950 of capital paid leaves
     * 50.
     */
    private void setCredito(Cuentas cuenta) {
        DBM.getEntityManager().clear();

        Query qr;
        String mensaje = "El crédito ya está cancelado.";

        if (asignacion.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
        } else {
            qr = DBM.getEntityManager().createQuery("SELECT SUM(d.egreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
            mensaje = "El total del monto solicitado ya fue egresado.";
        }
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        Object result = qr.getSingleResult();
        double saldo = cuenta.getSolicitud().getDefinicion().getMonto();
        Date ultimopago = cuenta.getFechaIng();

        cuotasmora = 0;
        diasmora = 0;

        if (result != null) {
            saldo = cuenta.getSolicitud().getDefinicion().getMonto() - (double) result;
        }
        // A remainder of 0.1 or less counts as settled, so 999.95 paid on 1000 shows the message
        // and clears the form.
        if (saldo > 0.1d) {
            if (asignacion.getTransaccion().getTipo() == TipoTransaccion.INGRESOS) {
                DefinicionCredito definicion = (DefinicionCredito) cuenta.getSolicitud().getDefinicion();
                if (definicion.getAmortizacion().getTipo() == TipoCuota.NIVELADA) {
                    // The schedule source depends on the amortization: leveled installments are
                    // compared with recorded payments and have mora applied, factor-term
                    // decreasing credits use their own balances, and all others use plain
                    // balances.
                    List<ListCuotas> cuotaslist = Tools.getCuotas(cuenta, fechacal);
                    cuotasList = Tools.compararPagos(cuenta, fechacal, cuotaslist, Tools.getPagosCuotas(cuenta));
                    Tools.setPagoMora(cuotasList, fechacal, definicion);
                } else if (definicion.getAmortizacion().getFactor() == TipoFactor.FACTOR_PLAZO && definicion.getAmortizacion().getTipo() == TipoCuota.DECRECIENTE) {
                    cuotasList = Tools.getSaldosCuotasFPD(cuenta, fechacal);
                } else {
                    cuotasList = Tools.getSaldosCuotas(cuenta, fechacal);
                }

                int compare;
                cuota = 0;
                if (cuotasList.size() > 0) {
                    int index = 0;
                    fechapago = null;
                    // Walks the installments in order: unpaid ones due before fechacal are overdue
                    // and add to cuotasmora, and the first unpaid one due on or after fechacal
                    // sets fechapago and cuota and ends the walk by moving index to the end.
                    for (; index < cuotasList.size(); index++) {
                        diasmora += cuotasList.get(index).getDiasMora();
                        if (cuotasList.get(index).getFechaPago() != null) {
                            // The last non-null payment date seen becomes the base date for
                            // diastrans.
                            ultimopago = cuotasList.get(index).getFechaPago();
                        }
                        if (cuotasList.get(index).getSaldo() > 0.0d) {
                            compare = NsrTools.compareDates(cuotasList.get(index).getFechaCuota(), fechacal);
                            if (compare < 0) {
                                cuotasmora += cuotasList.get(index).getCuotas();
                                if (cuotasList.get(index).getFechaPago() == null) {
                                    // An overdue installment with no payment date sets the amount
                                    // due to its own cuota.
                                    cuota = cuotasList.get(index).getCuota();
                                }
                            } else {
                                if (compare >= 0) {
                                    if (cuotasList.get(index).getCuotas() > 0) {
                                        cuotasmora += cuotasList.get(index).getCuotas();
                                    }
                                    // An installment due exactly on fechacal is not in arrears
                                    // yet. For example, with entries due Jan 10 and Feb 10, each
                                    // with a getCuotas() of 1, and fechacal Feb 10, Jan adds 1 and
                                    // Feb adds 1 and then takes it back, leaving 1.
                                    if (compare == 0 && cuotasmora > 0) {
                                        cuotasmora--;
                                    }
                                    // On an exact-date match the next payment is the following
                                    // installment, when there is one.
                                    if (compare == 0 && (index + 1) < cuotasList.size()) {
                                        fechapago = cuotasList.get(index + 1).getFechaCuota();
                                    } else {
                                        fechapago = cuotasList.get(index).getFechaCuota();
                                    }
                                    // A zero-interest, single-term credit is due in full.
                                    if (definicion.getTasaInteres() == 0 && definicion.getPlazo() == 1) {
                                        cuota = cuenta.getSolicitud().getDefinicion().getMonto();
                                    } else if (compare == 0) {
                                        cuota = cuotasList.get(index).getCuota();
                                    }
                                    index = cuotasList.size();
                                }
                            }
                        }
                    }
                    // After the account's due date, the next payment date becomes the calculation
                    // date.
                    if (NsrTools.compareDates(cuenta.getFechaVen(), fechacal) < 0) {
                        fechapago = fechacal;
                    }
                    // If the walk found no pending installment, fall back to the first entry's
                    // date.
                    if (fechapago == null) {
                        fechapago = cuotasList.get(0).getFechaCuota();
                    }
                    diastrans = NsrTools.getDaysDiff(ultimopago, fechacal);
                    if (diastrans < 0) {
                        diastrans = 0;
                    }
                }
                // Credit receipts show six rows even when the schedule comes back empty.
                rows = 6;
            } else {
                rows = 4;
                // Other transactions on a credit show the remaining capital as the amount.
                cuota = saldo;
            }
        } else {
            JOptionPane.showMessageDialog(null, mensaje, "Operación de Caja", JOptionPane.INFORMATION_MESSAGE);
            clearData();
            transferfocus = false;
        }
    }

    /**
     * A future date needs privilege validation, and a date before the account's last movement
     * needs the user to confirm; the future check runs first, so a future date never reaches the
     * confirmation.
     */
    private boolean fechaValida(Date fecha) {
        if (cobro != null) {
            if (cobro.getTipo() == TipoCobro.PROYECCION) {
                return true;
            }
        }

        Date ultimomov = Tools.getUltimoMovCuenta(getCuenta());
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");

        if (fecha.after(Calendar.getInstance().getTime())) {
            return Tools.validarUsuario("Usuario sin privilegio para realizar operación");
        }
        if (ultimomov != null && fecha.before(ultimomov)) {
            return JOptionPane.showConfirmDialog(null, "¿Desea operar en una fecha anterior al ultimo movimiento?\n" + dateformat.format(ultimomov), "Operación de Caja", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
        }
        return true;
    }

    /**
     * Clears any earlier match before the lookup, so a number with no stored operation leaves
     * operacionCaja null, then refreshes the document number cell when one is found.
     */
    private void cargarOperacion(Documentos documento, Long numero) {
        Query qr = DBM.getEntityManager().createQuery("SELECT o FROM OperacionesCaja o WHERE o.iddocumento = :documento AND o.numero = :numero", OperacionesCaja.class);
        qr.setParameter("documento", documento);
        qr.setParameter("numero", numero);
        List<OperacionesCaja> resultlist = qr.getResultList();
        operacionCaja = null;
        if (!resultlist.isEmpty()) {
            operacionCaja = resultlist.get(0);
            fireTableCellUpdated(0, 1);
        }
    }

}
