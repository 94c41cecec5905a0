/*
 * Modal activation dialog. When it opens, it builds a dashed serial with SerialId and GenCod and
 * shows it in the ID field. On Activar, it compares the code the user typed with a code GenCod
 * derives from that same serial. On a match it writes a file of GenCod-encoded lines, sets done
 * and hides itself; Cancelar hides it with done false. numSerial is the state shared between the
 * open handler and the Activar handler, and isDone reports the result once the modal
 * setVisible(true) call returns.
 */
package valsalin.frm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

import nescer.tools.utl.GenCod;
import nescer.tools.utl.SerialId;

public class ActivacionForm extends JDialog {

    //Cierre
    private boolean done;
    /**
     * Holds the dashed serial set in formWindowOpened. It stays null until the window has opened,
     * so the Activar handler depends on that event having run first.
     */
    private String numSerial;

    /**
     * True only after a successful activation has written and closed the file; the constructor and
     * Cancelar both leave it false.
     */
    public boolean isDone() {
        return done;
    }

    /**
     * Creates new form Activacion
     */
    public ActivacionForm(java.awt.Frame parent, boolean modal) {
        // initComponents runs before the icon is set, and the resource /img/Key.png must be on the
        // classpath for the icon to load.
        super(parent, modal);
        initComponents();
        //Flag
        done = false;
        //Icono
        setIconImage(new ImageIcon(getClass().getResource("/img/Key.png")).getImage());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        btnActivar = new JButton();
        btnCancelar = new JButton();
        txtID = new JTextField();
        txtActivacion = new JTextField();
        lblID = new JLabel();
        lblActivacion = new JLabel();

        // Closing through the window button only disposes the dialog, so done keeps its current
        // value, which is false unless activation succeeded.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Activación");
        setAlwaysOnTop(true);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // setModal(true) overrides the modal flag passed to the constructor, so the dialog always
        // blocks input to other application windows until it is hidden.
        setModal(true);
        setResizable(false);
        // The serial is computed on windowOpened, not in the constructor, so txtID is filled only
        // when the dialog is first shown.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        btnActivar.setText("Activar");
        btnActivar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnActivarActionPerformed(evt);
            }
        });

        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

                txtID.setHorizontalAlignment(JTextField.CENTER);

                txtActivacion.setHorizontalAlignment(JTextField.CENTER);

                lblID.setText("Código ID");

        lblActivacion.setText("Codigo de activación");

        // Stacks the ID label and field, then the activation label and field, with the two buttons
        // side by side on a trailing row. The activation field starts at 343 and can widen up to
        // Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnActivar, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(lblID)
                        .addComponent(txtActivacion, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                        .addComponent(lblActivacion)
                        .addComponent(txtID, GroupLayout.Alignment.TRAILING)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addComponent(lblID)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblActivacion)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtActivacion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnActivar)
                    .addComponent(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    //Eventos de Botones y Cajas de Texto
    private void btnActivarActionPerformed(ActionEvent evt) {
        //Clave Original
        byte tipo = 2;
        // The expected code comes from the same dashed numSerial shown in txtID, passed with type
        // byte 2, while the serial itself was built with type 1.
        String codigoA = GenCod.getCodigo(numSerial, tipo);
        //Codigo
        String activacion = txtActivacion.getText().replaceAll("-", "");
        // trim is used only for the blank check, so spaces around the typed code stay in the
        // comparison and make equals fail. The comparison is also case-sensitive.
        if (activacion.trim().length() > 0 && codigoA.equals(activacion)) {
            //Activado
            File file = new File("lic.nsr");
            try {
                // getLocalHost can throw UnknownHostException, a subclass of IOException, so a
                // failed host lookup lands in the same catch and leaves done false.
                InetAddress pcHost = InetAddress.getLocalHost();
                //Fecha
                Date date = new Date();
                // Formats the date as day, full month name and year, using the month names of the
                // default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");
                //Codigo Activacion Inicial
                String driver = GenCod.Code(activacion + "com.mysql.jdbc.Driver", false);
                String url = GenCod.Code(activacion + "jdbc:mysql://SERVERNAME:3306/DATABASE?"
                        + "zeroDateTimeBehavior=convertToNull",false);
                //Escritura
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter buffWriter = new BufferedWriter(fileWriter);
                String line = GenCod.Code("Acme CoopSuite 2015" + "----Local Host: "
                        + pcHost.getHostName(),false);
                buffWriter.write(line);
                buffWriter.newLine();
                line = GenCod.Code("Acme CoopSuite 2015"
                        + "----Fecha de Activación: " + sdf.format(date), false);
                buffWriter.write(line);
                buffWriter.newLine();
                line = GenCod.Code("----" + "Acme CoopSuite 2015" + "----",false);
                buffWriter.write(line);
                buffWriter.newLine();
                buffWriter.write(driver);
                buffWriter.newLine();
                buffWriter.write(url);
                buffWriter.newLine();
                // The ID and the activation code are read from the fields as typed, dashes
                // included, not from the stripped activation string.
                line = GenCod.Code("Codigo ID: " + txtID.getText(),false);
                buffWriter.write(line);
                buffWriter.newLine();
                line = GenCod.Code("Codigo de Activación:" + txtActivacion.getText(), false);
                buffWriter.write(line);
                line = GenCod.Code("---- " + "Ejemplo Sistemas" + " ----", false);
                // Closing buffWriter flushes its buffer into fileWriter; without this the buffered
                // lines might never reach the file.
                buffWriter.close();
                fileWriter.close();
                //Finalizado
                done = true;
                setVisible(false);
            } catch (IOException ex) {
                // The failure is only logged: the user sees no message and can press Activar
                // again.
                Logger.getLogger(ActivacionForm.class.getName()).log(
                    Level.SEVERE, null, ex);
            }
        } else {
            // The same message appears for a blank entry and for a wrong code, and the dialog
            // stays open for another try.
            JOptionPane.showMessageDialog(this, "Codigo no válido.", 
                "Aviso", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        // Marks the dialog as not activated; hiding it returns control to whatever code showed it
        // modally.
        done = false;
        setVisible(false);
    }

    private void formWindowOpened(WindowEvent evt) {
        //Obtener ID
        byte tipo = 1;
        // Prefix "SP" with type byte 1 gives the raw serial. getDashSerial then formats it with
        // dashes, and btnActivarActionPerformed passes that dashed form to GenCod.getCodigo.
        numSerial = SerialId.getSerial("SP", tipo);
        numSerial = GenCod.getDashSerial(numSerial);//Guiones
        txtID.setText(numSerial);
        txtActivacion.requestFocus();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each of the four look-and-feel failures is only logged, and the dialog is still
            // shown with whatever look and feel is active.
            java.util.logging.Logger.getLogger(ActivacionForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(ActivacionForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ActivacionForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(ActivacionForm.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A new JFrame serves as the owner when the dialog runs on its own. Only the
                // window-closing event exits the JVM; Activar and Cancelar just hide the dialog
                // and do not fire windowClosing.
                ActivacionForm dialog = new ActivacionForm(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration
    private JButton btnActivar;
    private JButton btnCancelar;
    private JLabel lblActivacion;
    private JLabel lblID;
    private JTextField txtActivacion;
    private JTextField txtID;

}
