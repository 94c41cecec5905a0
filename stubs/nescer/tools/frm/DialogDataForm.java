/* Stand-in for the maker's nescer library: modal dialog that asks for a text; isDone() is true only
 * when it is accepted with some text. */
package nescer.tools.frm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class DialogDataForm extends JDialog {

    private final JTextArea txaDatos;
    private boolean done;

    public DialogDataForm(String title, String text) {
        super((Frame) null, title, true);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        txaDatos = new JTextArea(text);
        txaDatos.setLineWrap(true);
        txaDatos.setWrapStyleWord(true);
        JScrollPane jspDatos = new JScrollPane(txaDatos);
        jspDatos.setPreferredSize(new Dimension(450, 200));

        JButton btnAceptar = new JButton("Aceptar");
        btnAceptar.addActionListener(e -> aceptar());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> setVisible(false));
        JPanel pnlBotones = new JPanel();
        pnlBotones.add(btnAceptar);
        pnlBotones.add(btnCancelar);

        getContentPane().add(jspDatos, BorderLayout.CENTER);
        getContentPane().add(pnlBotones, BorderLayout.SOUTH);
        pack();
    }

    private void aceptar() {
        if (txaDatos.getText().trim().isEmpty()) {
            Toolkit.getDefaultToolkit().beep();
            txaDatos.requestFocusInWindow();
            return;
        }
        done = true;
        setVisible(false);
    }

    public boolean isDone() {
        return done;
    }

    public String getData() {
        return txaDatos.getText().trim();
    }
}
