package valsalin.frm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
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
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import nescer.table.frm.InternalForm;

import valsalin.Sesion;
import valsalin.ent.Usuarios;
import valsalin.spm.UsuarioSpanModel;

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
    private JMenuItem btnClave;

    /**
     * Creates new form Main. Nothing here reads the session user, terminal or agency: they are
     * not set yet when StarCoope builds the window.
     */
    public MainForm() {
        initComponents();
        initMenu();
    }

    private void initComponents() {
        desktop = new JDesktopPane();
        barraHerramientas = new JToolBar();
        lblEstado = new JLabel(" ");
        jMenuBar = new JMenuBar();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("STARCOOPE");
        setSize(1024, 700);

        desktop.setName("desktop");

        barraHerramientas.setName("barraHerramientas");
        barraHerramientas.setFloatable(false);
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
        teclaEvento(KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), "ALTSHIFTF2");
        teclaEvento(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "VIEWFORM");
    }

    /**
     * Tareas, bandas y botones. To add a screen, add one line:
     * {@code boton(banda, "Texto", "btnNombre", () -> abrirForm(new XForm(), "Título"));}
     */
    private void initMenu() {
        JMenu tareaSistema = tarea("Sistema");

        JMenu bandaSesion = banda(tareaSistema, "Sesión");
        btnClave = boton(bandaSesion, "Cambiar Clave", "btnClave", this::cambiarClave);
        btnClave.setSelected(true);
        boton(bandaSesion, "Salir", "btnSalir", this::salir).setSelected(true);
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
        setJMenuBar(jMenuBar);

        StringBuilder estado = new StringBuilder();
        estado.append("Usuario: ").append(usuario != null ? usuario.getNombre() : "-");
        if (Sesion.getInstance().getTerminal() != null) {
            estado.append("     Terminal: ").append(Sesion.getInstance().getTerminal().getNombre());
        }
        if (Sesion.getInstance().getFileName() != null) {
            estado.append("     Origen: ").append(Sesion.getInstance().getFileName());
        }
        lblEstado.setText(estado.toString());

        getRootPane().revalidate();
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    // <editor-fold defaultstate="collapsed" desc="Menú">
    private JMenu tarea(String texto) {
        JMenu tarea = new JMenu(texto);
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
            form.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(MainForm.class.getName()).log(Level.WARNING, null, ex);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Acciones del menú">
    private void cambiarClave() {
        Usuarios usuario = Sesion.getInstance().getUsuario();
        if (usuario == null) {
            return;
        }
        abrirForm(new ModeloForm(new UsuarioSpanModel(usuario)), "Cambiar Clave");
    }

    private void salir() {
        dispose();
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
                form.evento(accion);
                break;
        }
    }
    // </editor-fold>
}
