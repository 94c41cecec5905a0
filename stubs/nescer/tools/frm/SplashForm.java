/* Stand-in for the maker's nescer library: start-up window showing an image and the version while a
 * worker thread runs; it closes itself when the worker ends. */
package nescer.tools.frm;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Ventana de inicio. It is not kept on top, so dialogs opened by the worker stay visible.
 */
public class SplashForm extends JWindow {

    private final Thread tarea;
    private final JLabel lblImagen;
    private final JLabel lblVersion;

    public SplashForm(Thread tarea) {
        this.tarea = tarea;
        lblImagen = new JLabel();
        lblImagen.setHorizontalAlignment(SwingConstants.CENTER);
        lblVersion = new JLabel(" ");
        lblVersion.setHorizontalAlignment(SwingConstants.RIGHT);
        lblVersion.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lblImagen, BorderLayout.CENTER);
        getContentPane().add(lblVersion, BorderLayout.SOUTH);
    }

    public void setImage(Image imagen) {
        lblImagen.setIcon(imagen != null ? new ImageIcon(imagen) : null);
    }

    public void setVersion(String version) {
        lblVersion.setText(version);
    }

    /**
     * Starts the worker and returns when it has ended, so that what the caller queues next runs
     * after it; the window is then closed on the event thread. A dialog the worker shows stays
     * painted, since the event thread is free meanwhile.
     */
    public void start() {
        if (tarea.getState() == Thread.State.NEW) {
            tarea.start();
        }
        try {
            tarea.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    /**
     * Sizes the window to its content and centres it just before it is shown, so the window gets
     * a single size.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            pack();
            setLocationRelativeTo(null);
        }
        super.setVisible(visible);
    }
}
