/*
 * Shows a person's client data as a six-row grid of label and value cells over a Clientes entity
 * held by the parent model. The constructor fixes which cell holds which label, data key, span or
 * read-only flag, and getValueAt and setValueAt dispatch on that key. Given names, surnames and
 * phones are edited in local arrays: setCliente splits them out of the entity, and asignarDatos
 * must run to write them back into it. DataValidate refuses to disable a client while any of their
 * accounts still carries a balance.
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

public class DatosConyugueSpanModel extends SpanModel {

    /**
     * First, second and third given names; cell reads and writes use this array, not the entity,
     * until asignarDatos copies it back.
     */
    String nombres[];
    /**
     * Up to three surnames; one entry may hold two words when setCliente joins a "DE" particle to
     * the next surname.
     */
    String apellidos[];
    /**
     * Home phone at index 0 and mobile at index 1, split from and rejoined into the entity's
     * single phone string around a "/".
     */
    String telefonos[];
    int rowCount;

    public DatosConyugueSpanModel() {
        // Even columns hold labels and odd columns hold values, giving three label/value pairs per
        // row.
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Clientes.class);

        addToLabelMap(0, 0, " Primer Nombre:");
        addToDataMap(0, 1, "nombre");
        addToLabelMap(0, 2, " Segundo Nombre:");
        addToDataMap(0, 3, "nombre2");
        addToLabelMap(0, 4, " Tercer Nombre:");
        addToDataMap(0, 5, "nombre3");

        addToLabelMap(1, 0, " Primer Apellido:");
        addToDataMap(1, 1, "apellido");
        addToLabelMap(1, 2, " Segundo Apellido:");
        addToDataMap(1, 3, "apellido2");
        addToLabelMap(1, 4, " Apellido de casada:");
        addToDataMap(1, 5, "apellido3");

        addToLabelMap(2, 0, " Género:");
        addToDataMap(2, 1, "genero");
        addToLabelMap(2, 2, " Fecha de nacimiento:");
        addToDataMap(2, 3, "fechanac");
        addToLabelMap(2, 4, " Edad:");
        addToDataMap(2, 5, "edad");
        // Age is derived from the birth date on every read, so it cannot be typed in.
        addToNoEditableList(2, 5);

        addToLabelMap(3, 0, " DPI:");
        addToDataMap(3, 1, "dpi");
        addToLabelMap(3, 2, " Municipio:");
        addToDataMap(3, 3, "municipio");
        addToLabelMap(3, 4, " Departamento:");
        addToDataMap(3, 5, "departamento");
        // Department is the parent of the municipality's locality, so it changes only through the
        // municipality or DPI cells.
        addToNoEditableList(3, 5);

        addToLabelMap(4, 0, " NIT:");
        addToDataMap(4, 1, "nit");
        addToLabelMap(4, 2, " Dirección:");
        addToDataMap(4, 3, "direccion");
        // The address value starts at column 3 and spans the remaining three columns of the row.
        addToSpanMap(4, 3, 3);

        addToLabelMap(5, 0, " Teléfono de casa:");
        addToDataMap(5, 1, "telcasa");
        addToLabelMap(5, 2, " Celular:");
        addToDataMap(5, 3, "celular");
        addToLabelMap(5, 4, "");
        // An empty label spanning the last two columns fills out the phone row.
        addToSpanMap(5, 4, 2);
        // Empty strings rather than nulls, so getValueAt and asignarDatos work before any client
        // has been loaded.
        nombres = new String[]{"", "", ""};
        apellidos = new String[]{"", "", ""};
        telefonos = new String[]{"", ""};
        setCellEditor();

    }

    @Override
    public int getRowCount() {
        return 6;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Entity-backed keys dereference this without a null check, so a Clientes must be set
        // before value cells are read.
        Clientes cliente = getCliente();

        if (isLabelCell(row, column)) {
            return getLabelMap(row, column);
        } else {
            String dato = getDataMap(row, column);
            // Positions with neither a label nor a data key render as empty cells.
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
                        // The age number is suffixed with " años", so an age of 34 is shown as "34
                        // años".
                        int edad = NsrTools.getAge(cliente.getFechanac());
                        return edad + " años";
                    }
                    return null;
                case "dpi":
                    return cliente.getDPI();
                case "departamento":
                    // Both links are checked because a locality need not have a parent.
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

        // Label cells have no data key, so edits to them are dropped and no update event fires.
        String dato = getDataMap(row, column);
        if (dato != null) {
            switch (dato) {
                case "nombre":
                    // Text keys call toString, so the editor must hand over a non-null value.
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
                    // The whole row is refreshed so the age cell next to the date recomputes.
                    fireTableRowsUpdated(row, row);
                    break;
                case "dpi":
                    cliente.setDPI(value.toString());
                    // A DPI may also set the municipality; on a match the row is refreshed so
                    // municipality and department show it, otherwise the current locality is kept.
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
            // Fired for every handled key, including the ones that already refreshed the whole
            // row.
            fireTableCellUpdated(row, column);
        }

    }

    @Override
    public boolean DataValidate(String title) {
        // The account check runs first; the parent's validation runs only when it passes.
        if (validarEstado(title)) {
            return super.DataValidate(title);
        }
        return false;
    }

    @Override
    public void clearData() {
        super.clearData();
        // After the parent clears its state, the local arrays are reset and the entity gets
        // default values: enabled, married and no code.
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
     * Binds a client and splits its names and phone into the local arrays. For surnames "Lopez de
     * Leon Perez", the words are [Lopez, de, Leon, Perez]: slot 0 takes Lopez; slot 1 sees "de",
     * takes "de Leon" and skips two words; slot 2 takes Perez. Given names and words past the
     * third slot are dropped, and both name strings must be non-null.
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
            // The index j can run ahead of i after a particle is joined, so both bounds are
            // checked before reading the next word.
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
            // At most two parts are copied: "5555/6666/7777" keeps the first two, and a single
            // number leaves the mobile empty.
            System.arraycopy(datos1, 0, telefonos, 0, Math.min(datos1.length, telefonos.length));
        }
    }

    public Clientes getCliente() {
        return (Clientes) super.getObject();
    }

    /**
     * Returns null unless the DPI has exactly 13 characters and some locality has the derived
     * code; with several matches the first one is used.
     */
    private Localidades getMunicipio(String dpi) {
        Localidades localidad = null;
        if (dpi.length() == 13) {
            // The last four digits of the DPI are the locality code
            String codigo = dpi.substring(9);
            // Clearing the shared persistence context makes the lookup read current rows, and it
            // also detaches every entity the manager was tracking.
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
     * Runs only when the client is being set to disabled. It works out each account's open
     * balance, and the first one above 0.1 shows a message and returns false; with no accounts, or
     * all settled, it returns true.
     */
    private boolean validarEstado(String title) {
        if (getCliente().getEstado() == TipoEstado.DESHABILITADO) {

            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.idcliente = :cliente", Cuentas.class);
            qr.setParameter("cliente", getCliente());

            List<Cuentas> cuentaslist = qr.getResultList();
            for (Cuentas cuenta : cuentaslist) {
                double saldo = 0;
                // A credit's balance is the loan amount minus the capital payments; any other
                // account's balance is deposits minus withdrawals, leaving out tax rows.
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
                // A null sum means no matching rows: a credit then keeps the full loan amount, and
                // any other account stays at zero. With a loan of 1000 and capital payments of
                // 950, the balance is 50 and blocks disabling.
                if (result != null) {
                    if (saldo > 0) {
                        saldo = cuenta.getSolicitud().getDefinicion().getMonto() - (double) result;
                    } else {
                        saldo = (double) result;
                    }
                }
                // Balances of up to 0.1 count as settled.
                if (saldo > 0.1) {
                    JOptionPane.showMessageDialog(null, "El Asociado tiene Cuentas activas, no se puede deshabilitar.", title, JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Assigns per-cell editors: a date chooser for the birth date at (2,3), a combo box listing
     * every gender value at (2,1), and a locality search for the municipality at (3,3).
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
     * Writes the local arrays back into the entity. The name parts are joined with single spaces
     * and only the ends are trimmed, so ["Ana", "", "Luz"] becomes "Ana  Luz". The mobile is
     * appended after a "/" only when it is non-empty.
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
