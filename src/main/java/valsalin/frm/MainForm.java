package valsalin.frm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.utl.PasswordCellEditor;

import valsalin.Sesion;
import valsalin.com.DBM;
import valsalin.bns.DetallePermisos;
import valsalin.ent.Agencias;
import valsalin.ent.Asesores;
import valsalin.ent.AsignacionCajas;
import valsalin.ent.AsignacionDocs;
import valsalin.ent.AsignacionTransacciones;
import valsalin.ent.Autorizaciones;
import valsalin.ent.Bancos;
import valsalin.ent.Cajas;
import valsalin.ent.ClasificacionAhorro;
import valsalin.ent.Clientes;
import valsalin.ent.Cobros;
import valsalin.ent.Cotizaciones;
import valsalin.ent.Cuentas;
import valsalin.ent.CuentasConta;
import valsalin.ent.DatosVarios;
import valsalin.ent.Deducciones;
import valsalin.ent.DestinoFondos;
import valsalin.ent.Documentos;
import valsalin.ent.Egresos;
import valsalin.ent.Entidades;
import valsalin.ent.GrupoEconomico;
import valsalin.ent.GrupoUsuarios;
import valsalin.ent.GruposCredito;
import valsalin.ent.Ingresos;
import valsalin.ent.ListaDatos;
import valsalin.ent.Localidades;
import valsalin.ent.MetodoAmortizacion;
import valsalin.ent.MetodoCapitalizacion;
import valsalin.ent.MetodoMorosidad;
import valsalin.ent.OperacionesVarias;
import valsalin.ent.OrigenFondos;
import valsalin.ent.PeriodoAmortizacion;
import valsalin.ent.Permisos;
import valsalin.ent.Propiedades;
import valsalin.ent.RangoAhorro;
import valsalin.ent.RangoEconomico;
import valsalin.ent.Seguros;
import valsalin.ent.Solicitudes;
import valsalin.ent.TasasAmortizacion;
import valsalin.ent.Terminales;
import valsalin.ent.Transacciones;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoCuenta;
import valsalin.enu.TipoDocumento;
import valsalin.imp.ImportForm;
import valsalin.spm.NotasCliSpanModel;
import valsalin.spm.PropiedadesSpanModel;
import valsalin.spm.UsuarioSpanModel;
import valsalin.tbm.AutorizacionesTableModel;
import valsalin.tbm.DepartamentosTableModel;
import valsalin.tbm.ImpresorasTableModel;
import valsalin.tbm.MunicipiosTableModel;
import valsalin.tbm.PermisosRepTableModel;
import valsalin.tbm.PermisosTableModel;
import valsalin.tbm.PropiedadesSistemaTableModel;
import valsalin.tbm.PropiedadesTableModel;
import valsalin.tbm.UsuariosTableModel;

/**
 * Ventana principal: un escritorio para las ventanas internas, una barra de herramientas que actúa
 * sobre la ventana interna seleccionada y el menú de tareas.
 * <p>
 * The menu has a fixed shape that StarCoope and PermisosTableModel walk: tasks (JMenu) holding
 * bands (JMenu) holding buttons (JMenuItem), nothing else. Each button's name is its permission
 * key; a selected button is for everyone and is not listed in the permissions screen.
 */
public class MainForm extends JFrame {

    /**
     * Menú de tareas > bandas > botones. Public because StarCoope filters it by permissions.
     */
    public JMenuBar jMenuBar;

    private JDesktopPane desktop;
    private JToolBar barraHerramientas;
    private JLabel lblEstado;
    /**
     * Kept so configurarRibbon can enable it only when there is a session user.
     */
    private JMenuItem btnClave;

    /**
     * Creates new form Main. Nothing here reads the session user, terminal or agency: they are
     * not set yet when StarCoope builds the window.
     */
    public MainForm() {
        // initComponents must run first, because it creates the jMenuBar that initMenu fills.
        initComponents();
        initMenu();
    }

    private void initComponents() {
        desktop = new JDesktopPane();
        barraHerramientas = new JToolBar();
        lblEstado = new JLabel(" ");
        jMenuBar = new JMenuBar();

        // Closing the main window ends the application, the same as Salir.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("STARCOOPE");
        setSize(1024, 700);

        desktop.setName("desktop");

        barraHerramientas.setName("barraHerramientas");
        barraHerramientas.setFloatable(false);
        // The third argument is the command string sent to the selected form. Commands other than
        // NUEVO, CANCELAR, GUARDAR and ELIMINAR reach evento() exactly as written, so Buscar
        // arrives as "CARGAR".
        barraHerramientas.add(comando("Nuevo", "btnNuevo", "NUEVO"));
        barraHerramientas.add(comando("Cancelar", "btnCancelar", "CANCELAR"));
        barraHerramientas.add(comando("Guardar", "btnGuardar", "GUARDAR"));
        barraHerramientas.add(comando("Eliminar", "btnEliminar", "ELIMINAR"));
        barraHerramientas.addSeparator();
        barraHerramientas.add(comando("Buscar", "btnBuscar", "CARGAR"));
        barraHerramientas.add(comando("Editar", "btnEditar", "EDITAR"));
        barraHerramientas.addSeparator();
        barraHerramientas.add(comando("Imprimir", "btnImprimir", "IMPRIMIR"));
        barraHerramientas.add(comando("Impresora", "btnImpresora", "IMPRESORA"));

        lblEstado.setName("lblEstado");
        lblEstado.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(barraHerramientas, BorderLayout.NORTH);
        getContentPane().add(desktop, BorderLayout.CENTER);
        getContentPane().add(lblEstado, BorderLayout.SOUTH);

        // Keys that only the cash form handles: F1 (account search or payment control),
        // Alt+Shift+F2 (header and column layout), F3 (client signature).
        teclaEvento(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
        // Keys share the toolbar path: "F1", "ALTSHIFTF2" and "VIEWFORM" reach evento() unchanged,
        // and nothing happens when no form is selected.
        teclaEvento(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "ALTSHIFTF2");
        teclaEvento(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "VIEWFORM");
    }

    /**
     * Tareas, bandas y botones. To add a screen, add one line:
     * {@code boton(banda, "Texto", "btnNombre", () -> abrirForm(new XForm(), "Título"));}
     */
    private void initMenu() {
        JMenu tareaAsociados = tarea("Asociados");
        JMenu bandaClientes = banda(tareaAsociados, "Clientes");
        // Every click builds a new form instance, so a second click opens a second window.
        boton(bandaClientes, "Clientes", "btnClientes", () -> abrirForm(new ClientesForm(), "Clientes"));
        boton(bandaClientes, "Notas de Crédito", "btnNotasCredito",
                () -> abrirForm(new ModeloForm(new NotasCliSpanModel(TipoDocumento.NOTA_CREDITO)), "Notas de Crédito"));

        JMenu tareaAhorros = tarea("Ahorros");
        JMenu bandaAhorros = banda(tareaAhorros, "Cuentas");
        boton(bandaAhorros, "Solicitudes", "btnSolAhorro", () -> abrirForm(new SolicitudesForm(TipoCuenta.AHORRO), "Solicitudes de Ahorro"));
        boton(bandaAhorros, "Aprobación", "btnAprAhorro", () -> abrirForm(new AprobacionesForm(TipoCuenta.AHORRO), "Aprobación de Ahorros"));
        boton(bandaAhorros, "Ampliaciones", "btnAmpAhorro", () -> abrirForm(new AmpliacionesForm(TipoCuenta.AHORRO), "Ampliaciones de Ahorro"));
        JMenu bandaCapitalizacion = banda(tareaAhorros, "Capitalización");
        boton(bandaCapitalizacion, "Anulación de Capitalización", "btnAnulCap", () -> abrirForm(new AnulacionForm(), "Anulación de Capitalización"));

        JMenu tareaCreditos = tarea("Créditos");
        JMenu bandaCreditos = banda(tareaCreditos, "Cuentas");
        boton(bandaCreditos, "Cotizaciones", "btnCotCredito", () -> abrirForm(new CotizacionesForm(TipoCuenta.CREDITO), "Cotizaciones"));
        boton(bandaCreditos, "Solicitudes", "btnSolCredito", () -> abrirForm(new SolicitudesForm(TipoCuenta.CREDITO), "Solicitudes de Crédito"));
        boton(bandaCreditos, "Aprobación", "btnAprCredito", () -> abrirForm(new AprobacionesForm(TipoCuenta.CREDITO), "Aprobación de Créditos"));
        boton(bandaCreditos, "Ampliaciones", "btnAmpCredito", () -> abrirForm(new AmpliacionesForm(TipoCuenta.CREDITO), "Ampliaciones de Crédito"));

        JMenu tareaCaja = tarea("Caja");
        JMenu bandaCaja = banda(tareaCaja, "Operaciones");
        boton(bandaCaja, "Operaciones de Caja", "btnCaja", () -> abrirForm(new CajaForm(), "Operaciones de Caja"));
        boton(bandaCaja, "Corte de Caja", "btnCorte", () -> abrirForm(new CorteForm(), "Corte de Caja"));

        JMenu tareaReportes = tarea("Reportes");
        JMenu bandaReportes = banda(tareaReportes, "Reportes");
        boton(bandaReportes, "Reportes", "btnReportes", () -> abrirForm(new ReportesForm(), "Reportes"));

        JMenu tareaCatalogos = tarea("Catálogos");
        JMenu bandaAgencia = banda(tareaCatalogos, "Agencia");
        catalogo(bandaAgencia, "Agencias", Agencias.class);
        catalogo(bandaAgencia, "Asesores", Asesores.class);
        catalogo(bandaAgencia, "Cajas", Cajas.class);
        catalogo(bandaAgencia, "Terminales", Terminales.class);
        catalogo(bandaAgencia, "Asignación de Cajas", AsignacionCajas.class);
        catalogo(bandaAgencia, "Documentos", Documentos.class);
        catalogo(bandaAgencia, "Asignación de Documentos", AsignacionDocs.class);
        catalogo(bandaAgencia, "Transacciones", Transacciones.class);
        catalogo(bandaAgencia, "Asignación de Transacciones", AsignacionTransacciones.class);
        catalogo(bandaAgencia, "Operaciones Varias", OperacionesVarias.class);
        catalogo(bandaAgencia, "Cuentas Contables", CuentasConta.class);
        catalogo(bandaAgencia, "Entidades", Entidades.class);
        catalogo(bandaAgencia, "Bancos", Bancos.class);
        JMenu bandaCuentas = banda(tareaCatalogos, "Cuentas");
        catalogo(bandaCuentas, "Clasificación de Ahorro", ClasificacionAhorro.class);
        catalogo(bandaCuentas, "Rangos de Ahorro", RangoAhorro.class);
        catalogo(bandaCuentas, "Métodos de Amortización", MetodoAmortizacion.class);
        catalogo(bandaCuentas, "Métodos de Capitalización", MetodoCapitalizacion.class);
        catalogo(bandaCuentas, "Métodos de Morosidad", MetodoMorosidad.class);
        catalogo(bandaCuentas, "Periodos de Amortización", PeriodoAmortizacion.class);
        catalogo(bandaCuentas, "Tasas", TasasAmortizacion.class);
        catalogo(bandaCuentas, "Cobros", Cobros.class);
        catalogo(bandaCuentas, "Seguros", Seguros.class);
        catalogo(bandaCuentas, "Deducciones", Deducciones.class);
        catalogo(bandaCuentas, "Destino de Fondos", DestinoFondos.class);
        catalogo(bandaCuentas, "Origen de Fondos", OrigenFondos.class);
        catalogo(bandaCuentas, "Grupos de Crédito", GruposCredito.class);
        JMenu bandaDatos = banda(tareaCatalogos, "Asociados");
        catalogo(bandaDatos, "Datos Varios", DatosVarios.class);
        catalogo(bandaDatos, "Listas de Datos", ListaDatos.class);
        catalogo(bandaDatos, "Grupos Económicos", GrupoEconomico.class);
        catalogo(bandaDatos, "Ingresos", Ingresos.class);
        catalogo(bandaDatos, "Egresos", Egresos.class);
        catalogo(bandaDatos, "Rangos Económicos", RangoEconomico.class);

        JMenu tareaSistema = tarea("Sistema");
        JMenu bandaSeguridad = banda(tareaSistema, "Seguridad");
        boton(bandaSeguridad, "Usuarios", "btnUsuarios", this::usuarios);
        catalogo(bandaSeguridad, "Grupos de Usuarios", GrupoUsuarios.class);
        // Groups are the master and permissions the detail. PermisosTableModel gets the menu bar
        // itself to walk its buttons.
        boton(bandaSeguridad, "Permisos", "btnPermisos", () -> abrirForm(new ModeloForm(grupos(), new PermisosTableModel(jMenuBar),
                MainForm::permisosGrupo, null), "Grupos y Permisos"));
        boton(bandaSeguridad, "Permisos de Reportes", "btnPermisosRep",
                () -> abrirForm(new ModeloForm(grupos(), new PermisosRepTableModel(), null, null), "Permisos de Reportes"));
        boton(bandaSeguridad, "Autorizaciones", "btnAutorizaciones", this::autorizaciones);

        JMenu bandaConfiguracion = banda(tareaSistema, "Configuración");
        boton(bandaConfiguracion, "Parámetros", "btnParametros", () -> abrirForm(new ModeloForm(new PropiedadesSpanModel()), "Parámetros del Sistema"));
        boton(bandaConfiguracion, "Propiedades", "btnPropiedades", () -> abrirForm(new ModeloForm(new PropiedadesTableModel()), "Propiedades"));
        boton(bandaConfiguracion, "Propiedades del Sistema", "btnPropSistema", () -> abrirForm(new ModeloForm(new PropiedadesSistemaTableModel()), "Propiedades del Sistema"));
        boton(bandaConfiguracion, "Impresoras", "btnImpresoras", () -> abrirForm(impresoras(), "Impresoras"));
        // Municipios only exist under a department: they are its detail.
        boton(bandaConfiguracion, "Departamentos y Municipios", "btnDepartamentos", () -> abrirForm(new ModeloForm(new DepartamentosTableModel(),
                new MunicipiosTableModel(), MainForm::municipio, municipio -> ((Localidades) municipio).getIdraiz()), "Departamentos y Municipios"));
        // A null title keeps ImportForm's own title.
        boton(bandaConfiguracion, "Importar Datos", "btnImportar", () -> abrirForm(new ImportForm(), null));

        JMenu bandaSesion = banda(tareaSistema, "Sesión");
        btnClave = boton(bandaSesion, "Cambiar Clave", "btnClave", this::cambiarClave);
        // Selected, so these two stay for every user and are left out of the permissions screen.
        btnClave.setSelected(true);
        boton(bandaSesion, "Salir", "btnSalir", this::salir).setSelected(true);
    }

    /**
     * Catálogo de una entidad en la ventana genérica; columns come from the entity's @DisplayName
     * fields. The button is named btnCat_ and the entity's simple name.
     */
    private void catalogo(JMenu banda, String texto, final Class entidad) {
        // For example, Bancos gives "btnCat_Bancos". The same entity in two catalogs would share
        // one permission key.
        boton(banda, texto, "btnCat_" + entidad.getSimpleName(),
                () -> abrirForm(new ModeloForm(new DynamicTableModel(entidad, DBM.getDataBaseManager())), texto));
    }

    /**
     * Impresoras por documento. ImpresorasTableModel recibe un Documentos en la columna 0 y el
     * PrinterJob del diálogo de impresión en la columna 2, así que esas columnas llevan sus
     * editores; la plantilla (.jasper) se escribe en la columna 1.
     */
    private ModeloForm impresoras() {
        ModeloForm form = new ModeloForm(new ImpresorasTableModel());
        // Editors are bound by column index, so reordering ImpresorasTableModel's columns means
        // changing these numbers.
        form.setEditor(0, ModeloForm.comboEntidad(Documentos.class));
        form.setEditor(2, new EditorImpresora());
        return form;
    }

    /**
     * Abre el diálogo de impresión al editar la celda y entrega el PrinterJob elegido; cancelar el
     * diálogo deja la celda como estaba.
     */
    private static class EditorImpresora extends AbstractCellEditor implements TableCellEditor {

        /**
         * One job per editor: every edit hands back this same PrinterJob object, as set by the
         * last print dialog.
         */
        private final PrinterJob trabajo = PrinterJob.getPrinterJob();

        @Override
        public Object getCellEditorValue() {
            return trabajo;
        }

        @Override
        public Component getTableCellEditorComponent(JTable tabla, Object valor, boolean seleccionada, int fila, int columna) {
            // Later, once the table holds this editor, so stopping it hands the job to setValueAt.
            SwingUtilities.invokeLater(() -> {
                if (trabajo.printDialog()) {
                    stopCellEditing();
                } else {
                    cancelCellEditing();
                }
            });
            // Shown in the cell while the print dialog is open.
            return new JLabel(valor != null ? valor.toString() : "");
        }
    }

    /**
     * Muestra el menú (ya filtrado por permisos) en la ventana y los datos de la sesión. Called
     * after the login, so the session user may be read here; it is null when no enabled user
     * exists.
     */
    public void configurarRibbon() {
        Usuarios usuario = Sesion.getInstance().getUsuario();
        // Changing the password needs a session user.
        btnClave.setEnabled(usuario != null);
        // The bar is attached only here, so no menu shows before this is called.
        setJMenuBar(jMenuBar);

        StringBuilder estado = new StringBuilder();
        estado.append("Usuario: ").append(usuario != null ? usuario.getNombre() : "-");
        // For example "Usuario: x     Terminal: y     Origen: z". A missing terminal or origin is
        // left out, and a missing user shows "-".
        if (Sesion.getInstance().getTerminal() != null) {
            estado.append("     Terminal: ").append(Sesion.getInstance().getTerminal().getNombre());
        }
        if (Sesion.getInstance().getFileName() != null) {
            estado.append("     Origen: ").append(Sesion.getInstance().getFileName());
        }
        lblEstado.setText(estado.toString());

        // Lays the frame out again after the menu bar and status text change.
        getRootPane().revalidate();
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    // <editor-fold defaultstate="collapsed" desc="Menú">
    private JMenu tarea(String texto) {
        JMenu tarea = new JMenu(texto);
        // Tasks appear on the bar in the order initMenu creates them.
        jMenuBar.add(tarea);
        return tarea;
    }

    private JMenu banda(JMenu tarea, String texto) {
        JMenu banda = new JMenu(texto);
        tarea.add(banda);
        return banda;
    }

    /**
     * Botón de una banda. name is the permission key and must be unique; open runs on click, and
     * an error while opening is reported instead of thrown.
     */
    private JMenuItem boton(JMenu banda, String texto, String name, final Runnable open) {
        final JMenuItem boton = new JMenuItem(texto);
        boton.setName(name);
        boton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    // Only runtime errors are caught. For example, a failing Clientes screen shows
                    // "No se pudo abrir Clientes."
                    open.run();
                } catch (RuntimeException ex) {
                    Logger.getLogger(MainForm.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(MainForm.this, "No se pudo abrir " + boton.getText() + ".",
                            "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        banda.add(boton);
        return boton;
    }

    /**
     * Agrega la ventana interna al escritorio, le pone el título (null keeps the form's own),
     * la muestra y la selecciona.
     */
    private void abrirForm(InternalForm form, String titulo) {
        if (titulo != null) {
            form.setTitle(titulo);
        }
        desktop.add(form);
        form.setVisible(true);
        try {
            // A veto on selection is only logged; the window stays open but unselected.
            form.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainForm.class.getName()).log(Level.WARNING, null, ex);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Acciones del menú">
    private void cambiarClave() {
        Usuarios usuario = Sesion.getInstance().getUsuario();
        // Nothing opens without a session user; configurarRibbon already disables the button in
        // that case.
        if (usuario == null) {
            return;
        }
        abrirForm(new ModeloForm(new UsuarioSpanModel(usuario)), "Cambiar Clave");
    }

    /**
     * Usuarios, with a combo of the groups for the Grupo column (the Estado column gets its enum
     * combo from ModeloForm) and a password editor for the Clave column, whose model codes what
     * is typed.
     */
    private void usuarios() {
        ModeloForm form = new ModeloForm(new UsuariosTableModel());
        // Column 2 is Clave and column 3 is Grupo; these indices must follow UsuariosTableModel's
        // column order.
        form.setEditor(2, new PasswordCellEditor());
        form.setEditor(3, ModeloForm.comboEntidad(GrupoUsuarios.class));
        abrirForm(form, "Usuarios");
    }

    // Autorizaciones, con el editor de claves en la columna Clave como en Usuarios.
    private void autorizaciones() {
        ModeloForm form = new ModeloForm(new AutorizacionesTableModel());
        // Column 2 must be the Clave column of AutorizacionesTableModel.
        form.setEditor(2, new PasswordCellEditor());
        abrirForm(form, "Autorizaciones");
    }

    // Grupos de usuarios, maestro de los permisos de menú y de reportes.
    private static DynamicTableModel grupos() {
        // Each call builds a new model, so each screen gets its own.
        return new DynamicTableModel(GrupoUsuarios.class, DBM.getDataBaseManager());
    }

    // Lo que PermisosTableModel.addRow expande en los permisos del grupo.
    private static Object permisosGrupo(Object grupo) {
        // A blank detail row for the selected group: a DetallePermisos whose empty Permisos is
        // already tied to that group.
        DetallePermisos detalle = new DetallePermisos();
        detalle.setPermiso(new Permisos());
        detalle.getPermiso().setGrupo((GrupoUsuarios) grupo);
        return detalle;
    }

    // Municipio en blanco del departamento; su código lleva el del departamento delante.
    private static Object municipio(Object departamento) {
        // A blank municipio tied to its department through idraiz, which the Departamentos
        // screen's last function reads back.
        Localidades municipio = new Localidades();
        municipio.setIdraiz((Localidades) departamento);
        return municipio;
    }

    private void salir() {
        dispose();
        // exit(0) ends the JVM even if other windows are still open.
        System.exit(0);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Barra de herramientas">
    private JButton comando(String texto, String name, final String accion) {
        JButton boton = new JButton(texto);
        boton.setName(name);
        // The buttons take no focus, so a table being edited in the form keeps it.
        boton.setFocusable(false);
        boton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ejecutarComando(accion);
            }
        });
        return boton;
    }

    private void teclaEvento(KeyStroke tecla, final String accion) {
        // Bound for the focused window, so the key works while focus is inside any internal frame.
        // The action key is the same string as the command.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(tecla, accion);
        getRootPane().getActionMap().put(accion, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ejecutarComando(accion);
            }
        });
    }

    /**
     * Ventana interna seleccionada, o null si no hay o no es un InternalForm.
     */
    public InternalForm getFormActivo() {
        JInternalFrame frame = desktop.getSelectedFrame();
        if (frame instanceof InternalForm) {
            return (InternalForm) frame;
        }
        return null;
    }

    /**
     * Envía el comando a la ventana interna seleccionada: NUEVO, CANCELAR, GUARDAR y ELIMINAR a
     * sus métodos, cualquier otro a evento(comando).
     */
    private void ejecutarComando(String accion) {
        // With no form selected, toolbar clicks and keys do nothing.
        InternalForm form = getFormActivo();
        if (form == null) {
            return;
        }
        switch (accion) {
            case "NUEVO":
                form.nuevo();
                break;
            case "CANCELAR":
                form.cancelar();
                break;
            case "GUARDAR":
                form.guardar();
                break;
            case "ELIMINAR":
                form.eliminar();
                break;
            default:
                // For example "CARGAR", "EDITAR", "IMPRIMIR", "IMPRESORA" or "F1".
                form.evento(accion);
                break;
        }
    }
    // </editor-fold>
}
