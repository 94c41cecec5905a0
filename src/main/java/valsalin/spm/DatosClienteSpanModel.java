/*
 * Shows one customer record as a six-column grid of label and value cells, and reads and writes
 * the fields of the Clientes object held by the base SpanModel. The constructor fixes rows 0 to 10
 * for the built-in fields, then appends one label/value pair for each DatosVarios row in the
 * database, three pairs per row. Values for those extra fields live in asignacionList: setCliente
 * fills it from stored AsignacionDatos rows and clearData empties it. getValueAt and setValueAt
 * pick the field from the data key stored for each cell, and numeric keys fall through to the
 * extra-field list. Disabling a customer is checked twice: once when the state cell is set, and
 * again in DataValidate before the base validation runs.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import nescer.table.enu.TipoOpcion;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.com.DBM;
import valsalin.ent.AsignacionDatos;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DatosVarios;
import valsalin.ent.ListaDatos;
import valsalin.ent.Localidades;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDatos;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoPais;
import valsalin.ive.TipoActuacion;
import valsalin.ive.TipoMigratoria;
import valsalin.tbm.SearchLocalidadesTableModel;
import valsalin.utl.Tools;

public class DatosClienteSpanModel extends SpanModel {

    /**
     * One entry per DatosVarios row, in query order, built once in the constructor. The same
     * objects are reused for every customer and only their values are overwritten, so a list taken
     * from getAsignacionList sees later changes in place.
     */
    List<AsignacionDatos> asignacionList;
    /**
     * Total grid rows worked out in the constructor: the 11 fixed rows plus the rows used by the
     * extra fields.
     */
    int rowCount;

    /**
     * setCellEditor runs before setReadOnly(isreadonly) at the end, so it checks the read-only
     * state the base class starts with, not this argument.
     */
    public DatosClienteSpanModel(boolean isreadonly) {
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Clientes.class);

        this.addToLabelMap(0, 0, " Código:");
        this.addToDataMap(0, 1, "codigo");
        this.addToLabelMap(0, 2, "");
        // The empty label at column 2 spans columns 2 and 3, which puts the state label at column
        // 4.
        this.addToSpanMap(0, 2, 2);
        this.addToLabelMap(0, 4, " Estado:");
        this.addToDataMap(0, 5, "estado");

        this.addToLabelMap(1, 0, " Nombres:");
        this.addToDataMap(1, 1, "nombres");
        this.addToSpanMap(1, 1, 2);
        this.addToLabelMap(1, 3, " Apellidos:");
        this.addToDataMap(1, 4, "apellidos");
        this.addToSpanMap(1, 4, 2);

        this.addToLabelMap(2, 0, " Género:");
        this.addToDataMap(2, 1, "genero");
        this.addToLabelMap(2, 2, " Fecha de nacimiento:");
        this.addToDataMap(2, 3, "fechanac");
        this.addToLabelMap(2, 4, " Edad:");
        this.addToDataMap(2, 5, "edad");
        // The age is computed from the birth date in getValueAt, so the cell cannot be edited.
        this.addToNoEditableList(2, 5);

        this.addToLabelMap(3, 0, " Pais nacimiento:");
        this.addToDataMap(3, 1, "paisnac");
        this.addToLabelMap(3, 2, " Municipio nacimiento:");
        this.addToDataMap(3, 3, "municipionac");
        this.addToLabelMap(3, 4, " Departamento nacimiento:");
        this.addToDataMap(3, 5, "departamentonac");
        // The department is read from the parent of the chosen birth municipality, so it is not
        // edited on its own.
        this.addToNoEditableList(3, 5);

        this.addToLabelMap(4, 0, " Nacionalidad:");
        this.addToDataMap(4, 1, "tiponac");
        this.addToLabelMap(4, 2, " Condicion migratoria");
        this.addToDataMap(4, 3, "cmigratoria");
        this.addToLabelMap(4, 4, " Estado Civil");
        this.addToDataMap(4, 5, "estadocivil");

        this.addToLabelMap(5, 0, " Tipo Identificación:");
        this.addToDataMap(5, 1, "tipoi");
        this.addToLabelMap(5, 2, " Número Identificación:");
        this.addToDataMap(5, 3, "dpi");
        this.addToLabelMap(5, 4, " País (Pasaporte):");
        this.addToDataMap(5, 5, "paisdoc");

        this.addToLabelMap(6, 0, " Dirección:");
        this.addToDataMap(6, 1, "direccion");
        // The address spans columns 1 to 3, leaving column 4 free for the zone label.
        this.addToSpanMap(6, 1, 3);
        this.addToLabelMap(6, 4, " Zona:");
        this.addToDataMap(6, 5, "zona");

        this.addToLabelMap(7, 0, " Pais residencia:");
        this.addToDataMap(7, 1, "paisres");
        this.addToLabelMap(7, 2, " Municipio Residencia:");
        this.addToDataMap(7, 3, "municipio");
        this.addToLabelMap(7, 4, " Departamento Residencia:");
        this.addToDataMap(7, 5, "departamento");
        // Like the birth department, this value comes from the parent of the residence
        // municipality.
        this.addToNoEditableList(7, 5);

        this.addToLabelMap(8, 0, " NIT:");
        this.addToDataMap(8, 1, "nit");
        this.addToLabelMap(8, 2, " Teléfonos:");
        this.addToDataMap(8, 3, "telefono");
        this.addToLabelMap(8, 4, " E-mail:");
        this.addToDataMap(8, 5, "email");
        
        this.addToLabelMap(9, 0, " Profesión/Oficio:");
        this.addToDataMap(9, 1, "profesion");
        this.addToLabelMap(9, 2, " CPE:");
        this.addToDataMap(9, 3, "cpe");
        this.addToLabelMap(9, 4, " PEP:");
        this.addToDataMap(9, 5, "pep");

        this.addToLabelMap(10, 0, " Tipo de Actuación:");
        this.addToDataMap(10, 1, "tipoact");
        this.addToLabelMap(10, 2, " Calidad que Actua:");
        this.addToDataMap(10, 3, "calidadact");
        this.addToLabelMap(10, 4, "Propósito RC");
        this.addToDataMap(10, 5, "propositorc");

        // The list must exist before the loop below adds entries to it.
        asignacionList = new ArrayList<>();
        // Must run before the extra-field loop, because that loop adds its editors to the
        // SpanCellEditor this call creates.
        setCellEditor();

        //setup datos varios
        TypedQuery<DatosVarios> qr = DBM.getEntityManager().createQuery("SELECT d FROM DatosVarios d ORDER BY d.orden", DatosVarios.class);
        List<DatosVarios> resultList = qr.getResultList();

        // Extra fields start at row 11, right after the fixed rows.
        int row = 11;
        int col = 0;
        for (DatosVarios dato : resultList) {
            AsignacionDatos asignacion = new AsignacionDatos();
            asignacion.setDato(dato);
            // An empty string is the starting value until setCliente loads stored values.
            asignacion.setValor("");
            asignacionList.add(asignacion);

            //setup label
            this.addToLabelMap(row, col, " " + dato.getDescripcion() + ":");
            // The data key is the field id as text. getValueAt and setValueAt reach their default
            // branch for it and turn it back into a number with Integer.parseInt to find the
            // matching entry.
            this.addToDataMap(row, col + 1, dato.getIddato().toString());

            //setup editor
            if (dato.getTipo() == TipoDatos.FECHA) {
                // Fields of any type other than FECHA or LISTADO get no editor of their own here.
                this.cellEditor.setEditor(row, col + 1, new JDateChooserCellEditor());
            } else if (dato.getTipo() == TipoDatos.LISTADO) {
                // Options are sorted by description. The combo holds ListaDatos objects, so
                // setValueAt receives a ListaDatos when one is chosen.
                TypedQuery<ListaDatos> qr2 = DBM.getEntityManager().createQuery("SELECT l FROM ListaDatos l WHERE l.iddato = :dato ORDER BY l.descripcion", ListaDatos.class);
                qr2.setParameter("dato", dato);
                List<ListaDatos> datoslist = qr2.getResultList();
                JComboBox cmblistado = new JComboBox();
                for (ListaDatos lista : datoslist) {
                    cmblistado.addItem(lista);
                }
                this.cellEditor.setEditor(row, col + 1, new DefaultCellEditor(cmblistado));
            }

            // Each pair takes two columns, so a row holds three pairs. After the pair at column 4,
            // col becomes 6 and wraps to the next row. For example, five fields fill row 11 at
            // columns 0, 2 and 4, then row 12 at columns 0 and 2, and the loop ends with col at 4.
            col += 2;
            if (col > 5) {
                row += 1;
                col = 0;
            }
        }
        //setup span cols
        if (col > 0 && col < 5) {
            this.addToLabelMap(row, col, "");
            this.addToSpanMap(row, col, 6 - col);
            row += 1;
        }

        // For example, three fields end with row 12 and col 0, so the grid has 12 rows.
        this.rowCount = row;
        this.setReadOnly(isreadonly);
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public Object getValueAt(int row, int column) {

        // getCliente casts the base object, and the data cases below assume it is not null.
        Clientes cliente = this.getCliente();

        // Label cells return their fixed text. The text is not looked up from the customer.
        if (this.isLabelCell(row, column)) {
            return this.getLabelMap(row, column);
        } else {
            String dato = this.getDataMap(row, column);
            // A cell with neither a label nor a data key returns null, for example one covered by
            // a span.
            if (dato == null) {
                return null;
            }
            switch (dato) {
                case "codigo":
                    return cliente.getCodigo();
                case "estado":
                    return cliente.getEstado();
                case "nombres":
                    return cliente.getNombres();
                case "apellidos":
                    return cliente.getApellidos();
                case "genero":
                    return cliente.getGenero();
                case "fechanac":
                    return cliente.getFechanac();
                // The age is shown as text with a suffix, such as "34 años".
                case "edad":
                    if (cliente.getFechanac() != null) {
                        int edad = NsrTools.getAge(cliente.getFechanac());
                        return edad + " años";
                    }
                    return null;
                case "dpi":
                    return cliente.getDPI();
                case "departamento":
                    // Only the municipality is stored on the customer. The department is its
                    // parent (idraiz), and it is null if either one is missing.
                    if (cliente.getLocalidad() != null && cliente.getLocalidad().getIdraiz() != null) {
                        return cliente.getLocalidad().getIdraiz().getDescripcion();
                    }
                    return null;
                case "municipio":
                    if (cliente.getLocalidad() != null) {
                        return cliente.getLocalidad().getDescripcion();
                    }
                    return null;
                case "departamentonac": 
                    if (cliente.getLocalidadNac() != null && cliente.getLocalidadNac().getIdraiz() != null) {
                        return cliente.getLocalidadNac().getIdraiz().getDescripcion();
                    }
                    return null;
                case "municipionac":
                    if (cliente.getLocalidadNac() != null) {
                        return cliente.getLocalidadNac().getDescripcion();
                    }
                    return null;    
                case "nit":    
                    return cliente.getNit();
                case "estadocivil": 
                    if (cliente.getEstadocivil() != null) {
                        // The civil-status text depends on the gender passed to toString, so the
                        // cell shows text rather than the enum.
                        return cliente.getEstadocivil().toString(cliente.getGenero());
                    }
                    return null;
                case "direccion": 
                    return cliente.getDireccion();
                case "zona":     
                    return cliente.getZona();
                case "telefono":
                    return cliente.getTelefono();
                case "email": 
                    return cliente.getEmail();
                case "profesion":
                    return cliente.getProfesion();
                case "localidad": 
                    // This shows "Municipality, Department" when a parent exists, and only the
                    // bare description when the locality has no parent.
                    if (cliente.getLocalidad() != null && cliente.getLocalidad().getIdraiz() == null) {
                        return cliente.getLocalidad().getDescripcion();
                    }
                    if (cliente.getLocalidad() != null) {
                        return cliente.getLocalidad().getDescripcion() + ", " + cliente.getLocalidad().getIdraiz().getDescripcion();
                    }
                    return null;
                case "tipoi":   
                    return cliente.getTipoIdentificacion();
                case "tiponac":   
                    if (cliente.getTipoNac()!= null) {
                        // Nationality shows the country's code, not the TipoPais value itself.
                        return cliente.getTipoNac().getCodigo();
                    }
                    return null;
                case "paisnac":   
                    return cliente.getPaisNac();
                case "paisdoc":
                    return cliente.getPaisDoc();
                case "paisres":   
                    return cliente.getPaisRes();
                case "cmigratoria": 
                    return cliente.getCMigratoria();
                case "tipoact": 
                    return cliente.getTipoActuacion();
                case "calidadact":  
                    return cliente.getCalidadActua();
                case "propositorc":    
                    return cliente.getPropositoRC();
                case "pep":    
                    return cliente.getPEP();
                case "cpe":
                    return cliente.getCPE();
                default:
                    // Any key not listed above is taken as a numeric field id. A list choice's
                    // description wins over the free value. If no entry matches, the method
                    // returns null at the end.
                    int id = Integer.parseInt(this.getDataMap(row, column));
                    for (AsignacionDatos asignacion : asignacionList) {
                        if (asignacion.getDato().getIddato() == id) {
                            if (asignacion.getListaDatos() != null) {
                                return asignacion.getListaDatos().getDescripcion();
                            } else {
                                return asignacion.getValor();
                            }
                        }
                    }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Label cells have no data key, so edits to them are ignored and no update event fires.
        Clientes cliente = this.getCliente();
        String dato = this.getDataMap(row, column);
        if (dato != null) {
            switch (dato) {
                case "codigo":
                    // Plain text fields like this one need a non-null value because toString is
                    // called on it. The zona, email, calidadact and propositorc cases below accept
                    // null and clear the field instead.
                    cliente.setCodigo(value.toString());
                    break;
                case "estado":
                    // getEstado can refuse a change to DESHABILITADO. It then shows a dialog and
                    // returns HABILITADO.
                    cliente.setEstado(getEstado(value, cliente));
                    break;
                case "nombres":
                    cliente.setNombres(value.toString());
                    break;
                case "apellidos":
                    cliente.setApellidos(value.toString());
                    break;
                case "genero":
                    cliente.setGenero((TipoGenero) value);
                    // Changing the gender relabels row 1 and fires a full data change.
                    this.setClienteEditor(cliente.getGenero());
                    break;
                case "fechanac":
                    cliente.setFechanac((Date) value);
                    fireTableRowsUpdated(row, row);//para que refresque la edad
                    break;
                case "dpi":
                    cliente.setDPI(value.toString());
                    break;
                case "municipio":
                    // The search editor returns a Localidades. The department cell picks up its
                    // parent the next time it is read.
                    cliente.setLocalidad((Localidades) value);
                    break;
                case "municipionac":
                    cliente.setLocalidadNac((Localidades) value);
                    break;
                case "nit":
                    cliente.setNit(value.toString());
                    break;
                case "estadocivil":
                    cliente.setEstadocivil((TipoEC) value);
                    break;
                case "direccion":
                    cliente.setDireccion(value.toString());
                    break;
                case "zona":
                    // The field is cleared first and set again only for a non-null value, so null
                    // clears it.
                    cliente.setZona(null);
                    if (value != null) {
                        cliente.setZona(value.toString());
                    }
                    break;
                case "telefono":
                    cliente.setTelefono(value.toString());
                    break;
                case "email":
                    cliente.setEmail(null);
                    if (value != null) {
                        cliente.setEmail(value.toString());
                    }
                    break;
                case "profesion":
                    cliente.setProfesion(value.toString());
                    break;
                case "localidad":
                    cliente.setLocalidad((Localidades) value);
                    break;
                case "tipoi":
                    cliente.setTipoIdentificacion((TipoIdentificacion) value);
                    break;
                case "tiponac":
                    if (value != null) {
                        cliente.setTipoNac((TipoPais) value);
                    } else {
                        cliente.setTipoNac(null);
                    }
                    break;    
                case "paisnac":
                    cliente.setPaisNac((TipoPais) value);
                    break;    
                case "paisdoc":
                    if (value != null) {
                        cliente.setPaisDoc((TipoPais) value);
                    } else {
                        cliente.setPaisDoc(null);
                    }
                    break;
                case "paisres":
                    if (value != null) {
                        cliente.setPaisRes((TipoPais) value);
                    } else {
                        cliente.setPaisRes(null);
                    }
                    break;  
                case "cmigratoria":
                    cliente.setCMigratoria((TipoMigratoria) value);
                    break;  
                case "tipoact":
                    cliente.setTipoActuacion((TipoActuacion) value);
                    break;  
                case "calidadact":
                    cliente.setCalidadActua(null);
                    if (value != null) {
                        cliente.setCalidadActua(value.toString());
                    }
                    break;
                case "propositorc":
                    cliente.setPropositoRC(null);
                    if (value != null) {
                        cliente.setPropositoRC(value.toString());
                    }
                    break;
                case "pep":
                    cliente.setPEP((TipoOpcion) value);
                    break;     
                case "cpe":
                    cliente.setCPE((TipoOpcion) value);
                    break;     
                default:
                    // The numeric field id is parsed back from the data key, just as in
                    // getValueAt.
                    int id = Integer.parseInt(this.getDataMap(row, column));
                    for (AsignacionDatos asignacion : asignacionList) {
                        if (asignacion.getDato().getIddato() == id) {
                            // Dates from the date chooser are stored as text in the dd-MMM-yyyy
                            // pattern. The month abbreviation follows the default locale.
                            if (value instanceof Date) {
                                SimpleDateFormat formato = new SimpleDateFormat("dd-MMM-yyyy");
                                asignacion.setValor(formato.format(value));
                            } else if (value instanceof ListaDatos) {
                                // Only the list choice is set and valor is left as it was.
                                // getValueAt shows the choice's description because it checks the
                                // choice first.
                                asignacion.setListaDatos((ListaDatos) value);
                            } else if (value instanceof String) {
                                // Typed text is trimmed before it is stored.
                                asignacion.setValor(value.toString().trim());
                            } else {
                                // Any other value, including null, clears both the text and the
                                // list choice.
                                asignacion.setValor(null);
                                asignacion.setListaDatos(null);
                            }
                            // Stops at the first entry whose id matches.
                            break;
                        }
                    }
            }
            // Only the edited cell is refreshed here. The birth-date and gender cases have already
            // fired the wider updates they need.
            this.fireTableCellUpdated(row, column);
        }
    }

    @Override
    public boolean DataValidate(String title) {
        // The base validation runs only if the state check allows the current state.
        if (validarEstado(title)) {
            return super.DataValidate(title);
        }
        return false;
    }

    @Override
    public void clearData() {
        // After the base clear, the id and customer links on each extra entry are removed too, so
        // no entry still points at the previous customer's stored rows.
        super.clearData();
        for (AsignacionDatos asignacion : asignacionList) {
            asignacion.setValor(null);
            asignacion.setListaDatos(null);
            asignacion.setCliente(null);
            asignacion.setIdasignacion(null);
        }
        // A new code and the HABILITADO state are set only when the model can be edited.
        if (!isReadOnly()) {
            setCodigo();
            getCliente().setEstado(TipoEstado.HABILITADO);
        }
    }

    @Override
    public String getModelName() {
        return "DatosCliente";
    }

    public void setCliente(Clientes cliente) {
        // The object must be set first, because setClienteEditor and the extra-field load both
        // read the customer.
        super.setObject(cliente);
        int j = 0;
        this.setClienteEditor(cliente.getGenero());
        this.loadDatosVarios(cliente);
    }

    private void loadDatosVarios(Clientes cliente) {
        // EntityManager.clear detaches all managed entities, so the queries below read current
        // rows instead of cached instances.
        DBM.getEntityManager().clear();
        for (AsignacionDatos asignacion : asignacionList) {
            TypedQuery<AsignacionDatos> qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionDatos a WHERE a.idcliente = :cliente AND a.iddato = :dato", AsignacionDatos.class);
            qr.setParameter("cliente", cliente);
            qr.setParameter("dato", asignacion.getDato());
            List<AsignacionDatos> resultList = qr.getResultList();
            // If no stored row exists, the entry is left unchanged. clearData is what resets it to
            // empty.
            if (!resultList.isEmpty()) {
                // Only the first stored row for each customer and field is used.
                AsignacionDatos asignacionTemp = resultList.get(0);
                asignacion.setIdasignacion(asignacionTemp.getIdasignacion());
                asignacion.setCliente(asignacionTemp.getCliente());
                asignacion.setValor(asignacionTemp.getValor());
                asignacion.setListaDatos(asignacionTemp.getListaDatos());
            }
        }
    }

    public Clientes getCliente() {
        return (Clientes) super.getObject();
    }

    public List<AsignacionDatos> getAsignacionList() {
        return asignacionList;
    }

    private Localidades getMunicipio(String dpi) {
        Localidades localidad = null;
        // Only a 13-character identifier is looked up. substring(9) takes its last four characters
        // as the locality code. Any other length returns null, as does a code with no match.
        if (dpi.length() == 13) {
            String codigo = dpi.substring(9);
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery("SELECT l FROM Localidades l WHERE l.codigo = :codigo");
            qr.setParameter("codigo", codigo);
            List<Localidades> localidadesList = qr.getResultList();
            if (!localidadesList.isEmpty()) {
                localidad = localidadesList.get(0);
            }
        }
        return localidad;
    }

    private TipoEstado getEstado(Object value, Clientes cliente) {
        // A value that is not a TipoEstado fails this cast.
        TipoEstado tipo = (TipoEstado) value;
        // Only a change to DESHABILITADO is checked. Any other state is returned as given.
        if (tipo == TipoEstado.DESHABILITADO) {
            TypedQuery<Cuentas> qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.idcliente = :cliente AND c.idsolicitud.tipo = :tipo", Cuentas.class);
            qr.setParameter("cliente", cliente);
            qr.setParameter("tipo", TipoCuenta.CREDITO.getValue());
            List<Cuentas> cuentasList = qr.getResultList();
            for (Cuentas cuenta : cuentasList) {
                // The balance of each credit account is taken as of now. The first positive
                // balance keeps the customer enabled and shows a notice.
                double saldo = Tools.getSaldoCuenta(cuenta, Calendar.getInstance().getTime(), true);
                if (saldo > 0) {
                    JOptionPane.showMessageDialog(null, "El cliente aún tiene saldo de crédito.", "Deshabilitar Cliente", JOptionPane.INFORMATION_MESSAGE);
                    return TipoEstado.HABILITADO;
                }
            }

        }
        return tipo;
    }

    private boolean validarEstado(String title) {
        // Customers that are not disabled pass straight through.
        if (this.getCliente().getEstado() == TipoEstado.DESHABILITADO) {
            Query qr;
            TypedQuery<Cuentas> qtemp;
            double saldo;
            qtemp = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.idcliente = :cliente", Cuentas.class);
            qtemp.setParameter("cliente", this.getCliente());
            List<Cuentas> cuentaslist = qtemp.getResultList();
            for (Cuentas cuenta : cuentaslist) {
                // For a credit account, the balance is the approved amount minus the sum of
                // capital payments. For other accounts, it is total income minus total outgo over
                // all entries except the tax type.
                if (cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {
                    saldo = cuenta.getSolicitud().getDefinicion().getMonto();
                    qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
                    qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
                } else {
                    saldo = 0;
                    qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo != :tipo");
                    qr.setParameter("tipo", TipoAmortizacion.IMPUESTO.getValue());
                }
                qr.setParameter("cuenta", cuenta);
                // JPQL SUM returns null when no rows match. A credit account with no payments then
                // keeps its full amount, and any other account stays at 0.
                Object result = qr.getSingleResult();
                if (result != null) {
                    // saldo is positive here only when the credit branch ran with a positive
                    // amount. Otherwise the query result is the balance itself.
                    if (saldo > 0) {
                        saldo = cuenta.getSolicitud().getDefinicion().getMonto() - (double) result;
                    } else {
                        saldo = (double) result;
                    }
                }
                // Balances up to 0.1 are allowed. For example, a credit of 5000 with 4999.95 paid
                // leaves 0.05 and passes, while 4999.5 paid leaves 0.5 and blocks the change.
                if (saldo > 0.1) {
                    JOptionPane.showMessageDialog(null, "El Asociado tiene Cuentas activas, no se puede deshabilitar.", title, JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    public void setCellEditor() {
        // Editors are built only for an editable model. Their positions match the layout set up in
        // the constructor.
        if (!this.isReadOnly()) {
            // A single search editor is shared by the birth and residence municipality cells.
            SearchCellEditor searchLoc = new SearchCellEditor(new SearchLocalidadesTableModel(), 1, true);
            searchLoc.setSize(300, 200);

            this.cellEditor = new SpanCellEditor();
            this.cellEditor.setEditor(0, 5, new DefaultCellEditor(new JComboBox(TipoEstado.class.getEnumConstants())));
            this.cellEditor.setEditor(2, 3, new JDateChooserCellEditor());
            this.cellEditor.setEditor(2, 1, new DefaultCellEditor(new JComboBox(TipoGenero.class.getEnumConstants())));
            this.cellEditor.setEditor(5, 1, new DefaultCellEditor(new JComboBox(TipoIdentificacion.class.getEnumConstants())));
            this.cellEditor.setEditor(3, 3, searchLoc);
            this.cellEditor.setEditor(7, 3, searchLoc);
            this.cellEditor.setEditor(4, 3, new DefaultCellEditor(new JComboBox(TipoMigratoria.class.getEnumConstants())));
            // The status and nationality cells show a text, not the enum: their combos start from
            // the stored value, so a cell left without a choice keeps it.
            this.cellEditor.setEditor(4, 5, new DefaultCellEditor(new JComboBox(TipoEC.class.getEnumConstants())) {
                @Override
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                    return super.getTableCellEditorComponent(table, getCliente().getEstadocivil(), isSelected, row, column);
                }
            });
            this.cellEditor.setEditor(9, 3, new DefaultCellEditor(new JComboBox(TipoOpcion.class.getEnumConstants())));
            this.cellEditor.setEditor(9, 5, new DefaultCellEditor(new JComboBox(TipoOpcion.class.getEnumConstants())));
            this.cellEditor.setEditor(10, 1, new DefaultCellEditor(new JComboBox(TipoActuacion.class.getEnumConstants())));
            // One country combo is shared by the four country cells.
            JComboBox cmbPaises = new JComboBox(TipoPais.class.getEnumConstants());
            this.cellEditor.setEditor(3, 1, new DefaultCellEditor(cmbPaises));
            this.cellEditor.setEditor(4, 1, new DefaultCellEditor(cmbPaises) {
                @Override
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                    return super.getTableCellEditorComponent(table, getCliente().getTipoNac(), isSelected, row, column);
                }
            });
            this.cellEditor.setEditor(5, 5, new DefaultCellEditor(cmbPaises));
            this.cellEditor.setEditor(7, 1, new DefaultCellEditor(cmbPaises));

        }
    }

    private void setCodigo() {
        DBM.getEntityManager().clear();
        // The next code is the largest code read as a number, plus one, so codes "7" and "12" give
        // 13 and not a text-order result. The cast is passed on to the database as written. An
        // empty table gives null, and the code stays unset.
        Query qr = DBM.getEntityManager().createQuery("SELECT Max(cast(c.codigo as signed))+1 FROM Clientes c");
        Object num = qr.getSingleResult();
        if (num != null) {
            getCliente().setCodigo(num.toString());
        } else {
            getCliente().setCodigo(null);
        }
    }

    public void setClienteEditor(TipoGenero genero) {

        // The only difference between the two branches is the label at row 1, column 0: "Nombre:"
        // for INSTITUCION and "Nombres:" otherwise. The data keys and spans are the same in both.
        if (genero == TipoGenero.INSTITUCION) {
            this.addToLabelMap(1, 0, " Nombre:");
            this.addToDataMap(1, 1, "nombres");
            this.addToSpanMap(1, 1, 2);
            this.addToLabelMap(1, 3, " Apellidos:");
            this.addToDataMap(1, 4, "apellidos");
            this.addToSpanMap(1, 4, 2);
        } else {
            this.addToLabelMap(1, 0, " Nombres:");
            this.addToDataMap(1, 1, "nombres");
            this.addToSpanMap(1, 1, 2);
            this.addToLabelMap(1, 3, " Apellidos:");
            this.addToDataMap(1, 4, "apellidos");
            this.addToSpanMap(1, 4, 2);
        }
        // Fires a full data change so the table redraws with the new label.
        this.fireTableDataChanged();
    }

}
