/*
 * Uses the same Clientes-backed label and value grid and the same local name and phone arrays as
 * the client-data model, with a different cell layout. Rows 0 and 1 label acting type, capacity,
 * date, place and department, and rows 4 and 5 hold NIT, address and phones. The value dispatch,
 * the setCliente and asignarDatos split and join, the DPI locality lookup and the open-balance
 * check on disabling work the same way.
 */
package valsalin.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;
import nescer.tools.utl.NsrTools;

import valsalin.com.DBM;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.Localidades;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoEC;
import valsalin.enu.TipoEstado;
import valsalin.enu.TipoGenero;
import valsalin.tbm.SearchLocalidadesTableModel;

public class DatosFEICSpanModel extends SpanModel {

    /**
     * Given-name parts that the cell dispatch reads and writes, loaded by setCliente and written
     * back by asignarDatos.
     */
    String nombres[];
    /**
     * Surname parts; an entry may carry a "DE" particle joined to the following word.
     */
    String apellidos[];
    /**
     * Home phone and mobile, kept apart here and stored in the entity as one "/"-separated string.
     */
    String telefonos[];
    int rowCount;

    public DatosFEICSpanModel() {
        // Six columns give three label/value pairs per row, with labels in the even columns.
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Clientes.class);

        addToLabelMap(0, 0, " Tipo Actuacion:");
        addToDataMap(0, 1, "actuacion");
        addToLabelMap(0, 2, " Calidad que Actua:");
        addToDataMap(0, 3, "calidadactua");
        addToLabelMap(0, 4, " Fecha:");
        addToDataMap(0, 5, "fecha");

        addToLabelMap(1, 0, " Lugar:");
        addToDataMap(1, 1, "lugar");
        addToLabelMap(1, 2, " Fecha:");
        addToDataMap(1, 3, "fecha");
        addToLabelMap(1, 4, " Departamento:");
        addToDataMap(1, 5, "departamento");
        // The department cell is read-only and is derived from the parent of the client's
        // locality.
        addToNoEditableList(1, 5);

        addToLabelMap(4, 0, " NIT:");
        addToDataMap(4, 1, "nit");
        addToLabelMap(4, 2, " Dirección:");
        addToDataMap(4, 3, "direccion");
        // The address value spans columns 3 to 5.
        addToSpanMap(4, 3, 3);

        addToLabelMap(5, 0, " Teléfono de casa:");
        addToDataMap(5, 1, "telcasa");
        addToLabelMap(5, 2, " Celular:");
        addToDataMap(5, 3, "celular");
        addToLabelMap(5, 4, "");
        // Blank label over the last two columns to complete the phone row.
        addToSpanMap(5, 4, 2);
        // Initialised to empty strings so reads and asignarDatos never meet null before a client
        // is loaded.
        nombres = new String[]{"", "", ""};
        apellidos = new String[]{"", "", ""};
        telefonos = new String[]{"", ""};
        setCellEditor();

    }

    @Override
    public int getRowCount() {
        // Six rows, matching the row indices used by the constructor.
        return 6;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Needed by the entity-backed keys, which use it without a null check.
        Clientes cliente = getCliente();

        if (isLabelCell(row, column)) {
            return getLabelMap(row, column);
        } else {
            String dato = getDataMap(row, column);
            if (dato == null) {
                return null;
            }
            switch (dato) {
                case "nombre":
                    return nombres[0];
                case "nombre2":
                    return nombres[1];
                case "nombre3":
                    return nombres[2];
                case "apellido":
                    return apellidos[0];
                case "apellido2":
                    return apellidos[1];
                case "apellido3":
                    return apellidos[2];
                case "genero":
                    return cliente.getGenero();
                case "fechanac":
                    return cliente.getFechanac();
                case "edad":
                    if (cliente.getFechanac() != null) {
                        int edad = NsrTools.getAge(cliente.getFechanac());
                        // Age text, e.g. 34 becomes "34 años".
                        return edad + " a\u00f1os";
                    }
                    return null;
                case "dpi":
                    return cliente.getDPI();
                case "departamento":
                    // Guards both a missing locality and a locality with no parent.
                    if (cliente.getLocalidad() != null && cliente.getLocalidad().getIdraiz() != null) {
                        return cliente.getLocalidad().getIdraiz().getDescripcion();
                    }
                    return null;
                case "municipio":
                    if (cliente.getLocalidad() != null) {
                        return cliente.getLocalidad().getDescripcion();
                    }
                    return null;
                case "nit":
                    return cliente.getNit();
                case "direccion":
                    return cliente.getDireccion();
                case "telcasa":
                    return telefonos[0];
                case "celular":
                    return telefonos[1];
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Clientes cliente = getCliente();

        // Label cells return no data key, so editing one changes nothing.
        String dato = getDataMap(row, column);
        if (dato != null) {
            switch (dato) {
                case "nombre":
                    nombres[0] = value.toString();
                    break;
                case "nombre2":
                    nombres[1] = value.toString();
                    break;
                case "nombre3":
                    nombres[2] = value.toString();
                    break;
                case "apellido":
                    apellidos[0] = value.toString();
                    break;
                case "apellido2":
                    apellidos[1] = value.toString();
                    break;
                case "apellido3":
                    apellidos[2] = value.toString();
                    break;
                case "genero":
                    cliente.setGenero((TipoGenero) value);
                    break;
                case "fechanac":
                    cliente.setFechanac((Date) value);
                    // Refreshing the row lets the dependent age cell recompute.
                    fireTableRowsUpdated(row, row);
                    break;
                case "dpi":
                    cliente.setDPI(value.toString());
                    // A 13-character DPI with a known locality code also sets the locality;
                    // otherwise the locality is left unchanged.
                    Localidades localidad = getMunicipio(value.toString());
                    if (localidad != null) {
                        cliente.setLocalidad(localidad);
                        fireTableRowsUpdated(row, row);
                    }
                    break;
                case "municipio":
                    cliente.setLocalidad((Localidades) value);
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
                case "telcasa":
                    telefonos[0] = value.toString();
                    break;
                case "celular":
                    telefonos[1] = value.toString();
                    break;
            }
            fireTableCellUpdated(row, column);
        }

    }

    @Override
    public boolean DataValidate(String title) {
        // Disabling is checked against open accounts before the parent's validation.
        if (validarEstado(title)) {
            return super.DataValidate(title);
        }
        return false;
    }

    @Override
    public void clearData() {
        super.clearData();
        // Local arrays are reset and the cleared entity gets defaults: enabled, married and no
        // code.
        nombres = new String[]{"", "", ""};
        apellidos = new String[]{"", "", ""};
        telefonos = new String[]{"", ""};
        getCliente().setEstado(TipoEstado.HABILITADO);
        getCliente().setEstadocivil(TipoEC.CASADO);
        getCliente().setCodigo(null);
    }

    @Override
    public String getModelName() {
        return "DatosConyugue";
    }

    /**
     * Splits the client's names on spaces into at most three slots each, joining a "DE" word with
     * the next surname, so "de Leon Perez" gives "de Leon" and "Perez". Phones come from the
     * "/"-split phone string, keeping at most two parts.
     */
    public void setCliente(Clientes cliente) {
        super.setObject(cliente);
        int j = 0;
        this.nombres = new String[]{"", "", ""};
        this.apellidos = new String[]{"", "", ""};
        this.telefonos = new String[]{"", ""};
        String datos1[] = cliente.getNombres().split(" ");
        String datos2[] = cliente.getApellidos().split(" ");

        for (int i = 0; i < 3; i++) {
            if (datos1.length > i) {
                nombres[i] = datos1[i];
            }
            // Separate indices: i counts slots, j counts surname words consumed.
            if (datos2.length > i && j < datos2.length) {
                apellidos[i] = datos2[j];
                // A "DE" particle is kept together with the following surname
                if (datos2[j].toUpperCase().equals("DE") && datos2.length > j + 1) {
                    apellidos[i] = datos2[j] + " " + datos2[j + 1];
                    j++;
                }
                j++;
            }
        }
        if (cliente.getTelefono() != null) {
            datos1 = cliente.getTelefono().split("/");
            System.arraycopy(datos1, 0, telefonos, 0, Math.min(datos1.length, telefonos.length));
        }
    }

    public Clientes getCliente() {
        return (Clientes) super.getObject();
    }

    /**
     * The last four of 13 DPI characters select a locality by code; any other length, or no match,
     * returns null.
     */
    private Localidades getMunicipio(String dpi) {
        Localidades localidad = null;
        if (dpi.length() == 13) {
            // The last four digits of the DPI are the locality code
            String codigo = dpi.substring(9);
            // Clears the shared persistence context so the query sees current data; all entities
            // the manager tracked become detached.
            DBM.getEntityManager().clear();
            Query qr = DBM.getEntityManager().createQuery("SELECT l FROM Localidades l WHERE l.codigo = :codigo");
            qr.setParameter("codigo", codigo);

            List<Localidades> localidadesList = qr.getResultList();
            if (localidadesList.size() > 0) {
                localidad = localidadesList.get(0);
            }
        }
        return localidad;
    }

    /**
     * Only a client marked disabled is checked. An account blocks the change when its balance
     * exceeds 0.1: for a credit, the loan amount minus capital payments (1000 lent and 400 paid
     * leaves 600); otherwise, deposits minus withdrawals excluding tax rows.
     */
    private boolean validarEstado(String title) {
        if (getCliente().getEstado() == TipoEstado.DESHABILITADO) {

            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.idcliente = :cliente", Cuentas.class);
            qr.setParameter("cliente", getCliente());

            List<Cuentas> cuentaslist = qr.getResultList();
            for (Cuentas cuenta : cuentaslist) {
                double saldo = 0;
                if (cuenta.getSolicitud().getTipo() == TipoCuenta.CREDITO) {
                    saldo = cuenta.getSolicitud().getDefinicion().getMonto();
                    qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo = :tipo");
                    qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
                } else {
                    qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.tipo != :tipo");
                    qr.setParameter("tipo", TipoAmortizacion.IMPUESTO.getValue());
                }
                qr.setParameter("cuenta", cuenta);
                Object result = qr.getSingleResult();
                // No detail rows yields null, leaving a credit at its full amount and any other
                // account at zero.
                if (result != null) {
                    if (saldo > 0) {
                        saldo = cuenta.getSolicitud().getDefinicion().getMonto() - (double) result;
                    } else {
                        saldo = (double) result;
                    }
                }
                if (saldo > 0.1) {
                    JOptionPane.showMessageDialog(null, "El Asociado tiene Cuentas activas, no se puede deshabilitar.", title, JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Date chooser at (2,3), gender combo at (2,1) and locality search at (3,3), each keyed by
     * cell position.
     */
    public void setCellEditor() {
        SearchCellEditor searchLoc = new SearchCellEditor(new SearchLocalidadesTableModel(), 1, true);
        searchLoc.setSize(300, 200);
        cellEditor = new SpanCellEditor();
        cellEditor.setEditor(2, 3, new JDateChooserCellEditor());
        cellEditor.setEditor(2, 1, new DefaultCellEditor(new JComboBox(TipoGenero.class.getEnumConstants())));
        cellEditor.setEditor(3, 3, searchLoc);
    }

    /**
     * Joins the name parts with spaces and trims only the ends, and writes the phone as
     * "home/mobile", or just home when the mobile is empty.
     */
    public void asignarDatos() {
        String nombre = nombres[0] + " " + nombres[1] + " " + nombres[2];
        String apellido = apellidos[0] + " " + apellidos[1] + " " + apellidos[2];
        String telefono = telefonos[0];
        telefono += (telefonos[1].length() > 0) ? "/" + telefonos[1] : "";
        getCliente().setTelefono(telefono);
        getCliente().setNombres(nombre.trim());
        getCliente().setApellidos(apellido.trim());
    }
}
