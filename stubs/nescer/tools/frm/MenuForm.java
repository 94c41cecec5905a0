/* Stand-in for the maker's nescer library: modal dialog offering a list of options, one button each. */
package nescer.tools.frm;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Menu de opciones. Each map key is a button label and its value the code returned by getOpcion;
 * closing the dialog without a choice leaves the code at 0.
 */
public class MenuForm extends JDialog {

    //Alto de cada boton
    private static final int ALTO_BOTON = 34;
    //Alto de la barra de titulo y los margenes
    private static final int BORDE_TITULO = 50;

    private final JPanel panel;
    private int opcion;
    private String texto;

    public MenuForm(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Opciones");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setResizable(false);
        panel = new JPanel(new GridLayout(0, 1, 0, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(panel);
        // Escape closes the dialog as a cancel.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cerrar");
        getRootPane().getActionMap().put("cerrar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    /**
     * Builds one button per entry, in the map's order, and sizes the dialog to the given width.
     * The choice is reset, and the dialog is centred again after sizing.
     */
    public void setOpciones(LinkedHashMap<?, ?> opciones, int ancho) {
        opcion = 0;
        texto = null;
        panel.removeAll();
        for (Map.Entry<?, ?> entry : opciones.entrySet()) {
            final String etiqueta = String.valueOf(entry.getKey());
            final int codigo = ((Number) entry.getValue()).intValue();
            JButton boton = new JButton(etiqueta);
            boton.setName(etiqueta);
            boton.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    opcion = codigo;
                    texto = etiqueta;
                    setVisible(false);
                }
            });
            panel.add(boton);
        }
        // Sized without pack, so the window is created only when shown, with this size.
        int alto = Math.max(panel.getPreferredSize().height, opciones.size() * ALTO_BOTON) + BORDE_TITULO;
        setSize(new Dimension(ancho, alto));
        setLocationRelativeTo(null);
    }

    /**
     * The code of the chosen option, or 0 when the dialog was closed without a choice.
     */
    public int getOpcion() {
        return opcion;
    }

    /**
     * The label of the chosen option, or null when nothing was chosen.
     */
    public String getTexto() {
        return texto;
    }
}
