package valsalin.frm;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import nescer.tools.utl.GenCod;

import valsalin.Sesion;
import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.Usuarios;
import valsalin.enu.TipoEstado;

/**
 * Dialogo modal de ingreso. En modo sesión el usuario validado queda en la Sesión; en modo 2
 * (autorización de supervisor) solo se devuelve con getUsuario() y la Sesión no cambia.
 */
public class LoginForm extends JDialog {

    /**
     * Modo de inicio de sesión.
     */
    public static final int SESION = 1;
    /**
     * Modo de autorización: valida a otro usuario (el supervisor) sin tocar la Sesión.
     */
    public static final int AUTORIZACION = 2;

    /**
     * Only AUTORIZACION is tested; any other value, including one passed to the second
     * constructor, behaves like SESION.
     */
    private final int modo;
    private final boolean isSplash;
    //Cierre
    private boolean done;
    private Usuarios usuario;

    /**
     * Inicio de sesión. isSplash indica que se cargó un Splash.jpg propio: el encabezado muestra
     * entonces solo el nombre de la empresa, sin el nombre del producto.
     */
    public LoginForm(java.awt.Frame parent, boolean modal, boolean isSplash) {
        super(parent, modal);
        this.modo = SESION;
        this.isSplash = isSplash;
        initComponents();
    }

    /**
     * Autorización (modo 2): quien llama revisa el grupo del usuario devuelto.
     */
    public LoginForm(java.awt.Frame parent, boolean modal, int mode) {
        super(parent, modal);
        this.modo = mode;
        // The header ignores isSplash in AUTORIZACION mode, so false is only a default.
        this.isSplash = false;
        initComponents();
    }

    /**
     * True solo después de un ingreso válido; cancelar o cerrar lo deja en false.
     */
    public boolean isDone() {
        return done;
    }

    /**
     * El usuario validado, o null si no se completó el ingreso.
     */
    public Usuarios getUsuario() {
        return usuario;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        lblTitulo = new JLabel();
        lblUsuario = new JLabel();
        lblClave = new JLabel();
        txtUsuario = new JTextField();
        txtClave = new JPasswordField();
        btnAceptar = new JButton();
        btnCancelar = new JButton();

        // Reset here so both constructors start as not logged in.
        done = false;
        usuario = null;

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        if (modo == AUTORIZACION) {
            setTitle("Autorización");
        } else {
            setTitle("Inicio de Sesión");
        }
        setIconImage(new ImageIcon(getClass().getResource("/img/Key.png")).getImage());
        // Closing the window is the same as cancelling.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                done = false;
                usuario = null;
            }
        });

        // Style 1 is Font.BOLD.
        lblTitulo.setFont(new Font("Tahoma", 1, 14));
        lblTitulo.setHorizontalAlignment(SwingConstants.CENTER);
        lblTitulo.setText(getEncabezado());
        lblTitulo.setName("lblTitulo");

        lblUsuario.setText("Usuario:");
        lblClave.setText("Clave:");

        txtUsuario.setName("txtUsuario");
        txtUsuario.setColumns(18);
        // Enter on the user name moves on to the password.
        txtUsuario.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtClave.requestFocusInWindow();
            }
        });

        txtClave.setName("txtClave");
        txtClave.setColumns(18);
        // Enter in the password field accepts, the same as the Aceptar button.
        txtClave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });

        btnAceptar.setText("Aceptar");
        btnAceptar.setName("btnAceptar");
        btnAceptar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });

        btnCancelar.setText("Cancelar");
        btnCancelar.setName("btnCancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Escape cancels.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelar");
        getRootPane().getActionMap().put("cancelar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(15, 20, 10, 20);
        getContentPane().add(lblTitulo, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 20, 5, 5);
        getContentPane().add(lblUsuario, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 20);
        getContentPane().add(txtUsuario, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 20, 5, 5);
        getContentPane().add(lblClave, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 20);
        getContentPane().add(txtClave, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(10, 5, 15, 5);
        getContentPane().add(btnAceptar, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.insets = new Insets(10, 5, 15, 20);
        getContentPane().add(btnCancelar, gbc);

        pack();
    }

    /**
     * Encabezado del dialogo. With a custom splash only the company name is shown.
     */
    private String getEncabezado() {
        if (modo == AUTORIZACION) {
            return "Autorización de Supervisor";
        }
        // A failure reading the company name is logged, and the header falls back as if no name
        // were set.
        String empresa = null;
        try {
            empresa = Sistema.getInstance().getNombreEmpresa();
        } catch (RuntimeException ex) {
            Logger.getLogger(LoginForm.class.getName()).log(Level.WARNING, null, ex);
        }
        // With a custom splash the header can be empty, because a null name gives "".
        if (isSplash) {
            return empresa != null ? empresa : "";
        }
        // A null or empty name gives the product name alone. Otherwise the header is the product
        // name, two spaces, a dash, two spaces and the company.
        return empresa != null && !empresa.isEmpty() ? "STARCOOPE  -  " + empresa : "STARCOOPE";
    }

    //Eventos de Botones y Cajas de Texto
    private void btnAceptarActionPerformed(ActionEvent evt) {
        // The user name is trimmed but the password is not. Spaces count as part of the password,
        // and an empty password still goes to validation.
        String nombre = txtUsuario.getText().trim();
        String clave = new String(txtClave.getPassword());

        if (nombre.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Debe ingresar el usuario.", getTitle(), JOptionPane.WARNING_MESSAGE);
            txtUsuario.requestFocusInWindow();
            return;
        }

        // The password is checked before state and group, so "Usuario deshabilitado" and "sin
        // grupo" only appear after a correct password.
        Usuarios encontrado = validarUsuario(nombre, clave);
        if (encontrado == null) {
            // A refusal keeps the dialog open for another try.
            JOptionPane.showMessageDialog(this, "Usuario o clave no válidos.", getTitle(), JOptionPane.ERROR_MESSAGE);
            // The typed password is cleared after every refusal.
            txtClave.setText("");
            txtClave.requestFocusInWindow();
            return;
        }
        if (encontrado.getEstado() != TipoEstado.HABILITADO) {
            JOptionPane.showMessageDialog(this, "Usuario deshabilitado.", getTitle(), JOptionPane.ERROR_MESSAGE);
            txtClave.setText("");
            txtUsuario.requestFocusInWindow();
            return;
        }
        if (encontrado.getGrupo() == null) {
            JOptionPane.showMessageDialog(this, "Usuario sin grupo asignado.", getTitle(), JOptionPane.ERROR_MESSAGE);
            txtClave.setText("");
            txtUsuario.requestFocusInWindow();
            return;
        }

        // The user is set before the session update and done, which come last; callers read
        // isDone() and getUsuario() once the dialog hides.
        usuario = encontrado;
        // Only the session login changes the session user; an authorisation leaves the cashier in
        // place.
        if (modo != AUTORIZACION) {
            Sesion.getInstance().setUsuario(usuario);
        }
        done = true;
        setVisible(false);
    }

    /**
     * Hides the dialog; done stays false, so callers treat this as not logged in.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        done = false;
        usuario = null;
        setVisible(false);
    }

    /**
     * Busca el usuario por su nombre de ingreso y compara la clave guardada (codificada con
     * GenCod) con la escrita. Devuelve null si no coincide.
     */
    private Usuarios validarUsuario(String nombre, String clave) {
        // Every row with that login name is tried, and the first whose stored clave decodes to the
        // typed text wins. Rows with a null clave are skipped, and no rows gives null.
        Query qr = DBM.getEntityManager().createQuery("SELECT u FROM Usuarios u WHERE u.usuario = :usuario", Usuarios.class);
        qr.setParameter("usuario", nombre);
        List<Usuarios> usuariosList = qr.getResultList();
        for (Usuarios item : usuariosList) {
            // The comparison is exact and case-sensitive.
            if (item.getClave() != null && clave.equals(GenCod.Deco(item.getClave(), false))) {
                return item;
            }
        }
        return null;
    }

    // Variables declaration
    private JButton btnAceptar;
    private JButton btnCancelar;
    private JLabel lblClave;
    private JLabel lblTitulo;
    private JLabel lblUsuario;
    private JPasswordField txtClave;
    private JTextField txtUsuario;
}
