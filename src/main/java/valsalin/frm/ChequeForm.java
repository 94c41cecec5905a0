/*
 * Modal dialog that shows a bank cheque (an egreso on a bank account) and returns what the user
 * accepted. The caller passes a cheque to setCheque, makes the dialog visible, and reads getCheque
 * once it hides. The setModal(true) call in initComponents makes the dialog modal whatever the
 * constructor flag says, so setVisible(true) returns only after Aceptar, Cancelar, Escape or
 * closing. A cheque with an idmovbanco is shown locked and can only be reprinted through
 * DocoPrint. Any other cheque is validated field by field, checked with Tools.existeCheque and
 * copied into a new MovBanco.
 */
package valsalin.frm;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.Query;
import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import com.toedter.calendar.JDateChooser;

import valsalin.bns.DocoPrint;
import valsalin.com.DBM;
import valsalin.dsm.ChequesDS;
import valsalin.ent.Bancos;
import valsalin.ent.MovBanco;
import valsalin.utl.Tools;

/**
 * Detalle de un cheque emitido (egreso de una cuenta bancaria): cuenta, número, fecha, nombre,
 * monto y concepto. getCheque() devuelve null si se cancela. Un cheque ya guardado
 * (idmovbanco != null) se muestra solo para lectura y se puede reimprimir.
 */
public class ChequeForm extends JDialog {

    /**
     * The cheque given to setCheque, kept for the read-only accept and for reprinting.
     */
    private MovBanco cheque;
    /**
     * What getCheque returns: set only by a successful Aceptar, and reset to null by setCheque,
     * Cancelar, Escape and closing the window.
     */
    private MovBanco resultado;
    /**
     * True while the shown cheque is already stored; it locks the inputs and makes Aceptar skip
     * validation.
     */
    private boolean readOnly;
    /**
     * US symbols keep the decimal point a period whatever the default locale, so 1250.5 is shown
     * as "1250.50" and parses back with Double.parseDouble when accepted.
     */
    private final DecimalFormat formatoMonto = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Creates new form Cheque
     */
    public ChequeForm(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Needs the combo built by initComponents; if the query fails the error is only logged and
        // the list stays empty.
        cargarCuentas();
        resultado = null;
        readOnly = false;
    }

    /**
     * Cheque a mostrar; sus valores llenan los campos. The object itself is not changed here: the
     * edited values come back in a new MovBanco from getCheque().
     */
    public void setCheque(MovBanco cheque) {
        this.cheque = cheque;
        // Cleared so a dialog reused for another cheque does not hand back the previous result.
        resultado = null;
        // The cheque must not be null, since its getters are called directly; a non-null id means
        // it is already stored.
        readOnly = cheque.getIdmovbanco() != null;

        if (cheque.getCuenta() != null) {
            // The cheque's account is added when the list does not hold it.
            DefaultComboBoxModel<Bancos> modelo = (DefaultComboBoxModel<Bancos>) cmbCuenta.getModel();
            // A non-editable JComboBox ignores setSelectedItem for an object outside its model, so
            // without this add the account would not show; getIndexOf compares with equals, so an
            // equal account already loaded is not added twice.
            if (modelo.getIndexOf(cheque.getCuenta()) < 0) {
                modelo.addElement(cheque.getCuenta());
            }
            cmbCuenta.setSelectedItem(cheque.getCuenta());
        } else {
            // Clears a selection left over from an earlier cheque.
            cmbCuenta.setSelectedItem(null);
        }
        txtNumero.setText(cheque.getNumero() != null ? cheque.getNumero().toString() : "");
        // A cheque without a date starts on today.
        jdcFecha.setDate(cheque.getFecha() != null ? cheque.getFecha() : new Date());
        txtNombre.setText(cheque.getNombre() != null ? cheque.getNombre() : "");
        txtMonto.setText(formatoMonto.format(cheque.getEgreso()));
        txtDescripcion.setText(cheque.getDescripcion() != null ? cheque.getDescripcion() : "");
        // Scrolls a long concepto back to its start.
        txtDescripcion.setCaretPosition(0);

        // Every input follows readOnly, so loading a new cheque after a stored one on the same
        // dialog unlocks them again.
        cmbCuenta.setEnabled(!readOnly);
        txtNumero.setEditable(!readOnly);
        jdcFecha.setEnabled(!readOnly);
        txtNombre.setEditable(!readOnly);
        txtMonto.setEditable(!readOnly);
        txtDescripcion.setEditable(!readOnly);
        // Only a stored cheque is printed from here (a reprint); a new one is printed once saved.
        btnImprimir.setEnabled(readOnly);
    }

    /**
     * El cheque aceptado, o null si se canceló. For a stored cheque it is the same object, for a
     * new one a copy with the edited values (idmovbanco null).
     */
    public MovBanco getCheque() {
        return resultado;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        lblCuenta = new JLabel();
        lblNumero = new JLabel();
        lblFecha = new JLabel();
        lblNombre = new JLabel();
        lblMonto = new JLabel();
        lblDescripcion = new JLabel();
        cmbCuenta = new JComboBox<>(new DefaultComboBoxModel<Bancos>());
        txtNumero = new JTextField();
        jdcFecha = new JDateChooser();
        txtNombre = new JTextField();
        txtMonto = new JTextField();
        txtDescripcion = new JTextArea();
        btnAceptar = new JButton();
        btnCancelar = new JButton();
        btnImprimir = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cheque");
        setModal(true);
        setIconImage(new ImageIcon(getClass().getResource("/img/Cheques.png")).getImage());
        // Closing the window is the same as cancelling.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                resultado = null;
            }
        });

        lblCuenta.setText("Cuenta:");
        lblNumero.setText("Número:");
        lblFecha.setText("Fecha:");
        lblNombre.setText("Páguese a:");
        lblMonto.setText("Monto:");
        lblDescripcion.setText("Concepto:");

        cmbCuenta.setName("cmbCuenta");
        txtNumero.setName("txtNumero");
        txtNumero.setHorizontalAlignment(SwingConstants.RIGHT);
        jdcFecha.setName("jdcFecha");
        jdcFecha.setDateFormatString("dd/MM/yyyy");
        txtNombre.setName("txtNombre");
        txtMonto.setName("txtMonto");
        txtMonto.setHorizontalAlignment(SwingConstants.RIGHT);
        txtDescripcion.setName("txtDescripcion");
        txtDescripcion.setLineWrap(true);
        txtDescripcion.setWrapStyleWord(true);
        txtDescripcion.setRows(3);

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

        btnImprimir.setText("Imprimir");
        btnImprimir.setName("btnImprimir");
        // Off until setCheque loads a stored cheque.
        btnImprimir.setEnabled(false);
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        // Escape cancels.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelar");
        // The action key must match the one put in the input map just above.
        getRootPane().getActionMap().put("cancelar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Rows 0 to 5 hold a label and a field; row 6 holds the buttons in columns 1 to 3, the
        // same columns the fields span.
        getContentPane().setLayout(new GridBagLayout());
        agregarFila(0, lblCuenta, cmbCuenta);
        agregarFila(1, lblNumero, txtNumero);
        agregarFila(2, lblFecha, jdcFecha);
        agregarFila(3, lblNombre, txtNombre);
        agregarFila(4, lblMonto, txtMonto);
        JScrollPane scrollDescripcion = new JScrollPane(txtDescripcion);
        // Fixes the concepto box at 320 by 60 pixels so the wrapping text area does not decide the
        // dialog's size.
        scrollDescripcion.setPreferredSize(new Dimension(320, 60));
        agregarFila(5, lblDescripcion, scrollDescripcion);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 15, 5);
        getContentPane().add(btnImprimir, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.EAST;
        // Aceptar takes all extra width and anchors east, so it sits next to Cancelar while
        // Imprimir stays at the left under the fields.
        gbc.weightx = 1.0;
        gbc.insets = new Insets(10, 5, 15, 5);
        getContentPane().add(btnAceptar, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 6;
        gbc.insets = new Insets(10, 5, 15, 15);
        getContentPane().add(btnCancelar, gbc);

        pack();
    }

    /**
     * Puts the label in column 0 and the field across columns 1 to 3, stretched horizontally; only
     * row 0 gets a top inset of 15 instead of 5, giving the margin under the title bar.
     */
    private void agregarFila(int fila, JComponent etiqueta, JComponent campo) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = fila;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(fila == 0 ? 15 : 5, 15, 5, 5);
        getContentPane().add(etiqueta, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = fila;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(fila == 0 ? 15 : 5, 5, 5, 15);
        getContentPane().add(campo, gbc);
    }

    /**
     * Cuentas bancarias para el combo, ordered as the cash form lists them for cheques.
     */
    private void cargarCuentas() {
        // The cast holds because initComponents builds the combo on a DefaultComboBoxModel.
        DefaultComboBoxModel<Bancos> modelo = (DefaultComboBoxModel<Bancos>) cmbCuenta.getModel();
        try {
            Query qr = DBM.getEntityManager().createQuery("SELECT b FROM Bancos b ORDER BY b.nombrecuenta", Bancos.class);
            List<Bancos> cuentasList = qr.getResultList();
            for (Bancos cuenta : cuentasList) {
                modelo.addElement(cuenta);
            }
        } catch (RuntimeException ex) {
            Logger.getLogger(ChequeForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Eventos de Botones
    private void btnAceptarActionPerformed(ActionEvent evt) {
        // A stored cheque skips every check below.
        if (readOnly) {
            // A stored cheque comes back unchanged; the caller copies nothing from it.
            resultado = cheque;
            setVisible(false);
            return;
        }

        // Checks follow the order of the fields and stop at the first failure, which mensaje
        // reports before focusing that field.
        Bancos cuenta = (Bancos) cmbCuenta.getSelectedItem();
        if (cuenta == null) {
            mensaje("Debe seleccionar una cuenta.", cmbCuenta);
            return;
        }
        Long numero;
        try {
            // Blank text or text such as "12a" throws NumberFormatException and becomes null; "0"
            // or "-5" parse but fail the positive test.
            numero = Long.valueOf(txtNumero.getText().trim());
        } catch (NumberFormatException ex) {
            numero = null;
        }
        if (numero == null || numero <= 0) {
            mensaje("Debe ingresar un número de cheque válido.", txtNumero);
            return;
        }
        if (jdcFecha.getDate() == null) {
            mensaje("Debe ingresar la fecha.", jdcFecha);
            return;
        }
        if (txtNombre.getText().trim().isEmpty()) {
            mensaje("Debe ingresar el nombre.", txtNombre);
            return;
        }
        double monto;
        try {
            // Thousands commas are removed first, so "1,250.75" gives 1250.75; unparsable text
            // becomes 0 and fails the check below.
            monto = Double.parseDouble(txtMonto.getText().trim().replace(",", ""));
        } catch (NumberFormatException ex) {
            monto = 0;
        }
        if (monto <= 0) {
            mensaje("Debe ingresar un monto válido.", txtMonto);
            return;
        }
        // A number already issued from the same account is refused.
        if (Tools.existeCheque(cuenta, numero)) {
            mensaje("El número de cheque ya existe en la cuenta.", txtNumero);
            return;
        }

        // A new MovBanco rather than the one passed in: idmovbanco stays unset and only these six
        // fields are filled.
        resultado = new MovBanco();
        resultado.setCuenta(cuenta);
        resultado.setNumero(numero);
        resultado.setFecha(jdcFecha.getDate());
        resultado.setNombre(txtNombre.getText().trim());
        resultado.setEgreso(monto);
        resultado.setDescripcion(txtDescripcion.getText().trim());
        // Hiding instead of disposing ends the modal setVisible call and leaves the dialog ready
        // for another setCheque.
        setVisible(false);
    }

    /**
     * Hides the dialog; getCheque() gives null.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        resultado = null;
        setVisible(false);
    }

    /**
     * Reimprime el cheque guardado con el documento "cheque" (set up on first print).
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        // Nothing to print before setCheque has been called.
        if (cheque == null) {
            return;
        }
        try {
            DocoPrint docoprint = new DocoPrint();
            // Prints through the document key "cheque", with the cheque wrapped as the data source
            // and no extra parameters.
            docoprint.printDoco("cheque", new ChequesDS(cheque), new HashMap<String, Object>());
        } catch (RuntimeException ex) {
            Logger.getLogger(ChequeForm.class.getName()).log(Level.SEVERE, null, ex);
            // A print failure is logged and shown, and the dialog stays open.
            JOptionPane.showMessageDialog(this, "No se pudo imprimir el cheque.", getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows a warning, then puts focus on the field to correct.
     */
    private void mensaje(String texto, JComponent campo) {
        JOptionPane.showMessageDialog(this, texto, getTitle(), JOptionPane.WARNING_MESSAGE);
        campo.requestFocusInWindow();
    }

    // Variables declaration
    private JButton btnAceptar;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JComboBox<Bancos> cmbCuenta;
    private JDateChooser jdcFecha;
    private JLabel lblCuenta;
    private JLabel lblDescripcion;
    private JLabel lblFecha;
    private JLabel lblMonto;
    private JLabel lblNombre;
    private JLabel lblNumero;
    private JTextArea txtDescripcion;
    private JTextField txtMonto;
    private JTextField txtNombre;
    private JTextField txtNumero;
}
