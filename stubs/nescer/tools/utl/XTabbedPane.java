/* Stand-in for the maker's nescer library: tabbed pane whose first tab carries a "plus" button and
 * the other tabs a close button; the buttons only report property changes ("plusbutton", and
 * "closebutton" with the tab index), the listener adds or removes the tabs. */
package nescer.tools.utl;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class XTabbedPane extends JTabbedPane {

    private final List<JButton> botones = new ArrayList<>();
    // Visible from the start, as the other fields of a new form are editable until a load locks them.
    private boolean acciones = true;

    public XTabbedPane(String title, Component component) {
        addTab(title, component);
    }

    /**
     * Shows or hides the plus and close buttons of every tab.
     */
    public void setActionButton(boolean visible) {
        acciones = visible;
        for (JButton boton : botones) {
            boton.setVisible(visible);
        }
    }

    /**
     * Removes the tabs from index from to the last.
     */
    public void removeTabs(int from) {
        for (int i = getTabCount() - 1; i >= from; i--) {
            removeTabAt(i);
        }
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        JPanel cabecera = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        cabecera.setOpaque(false);
        cabecera.add(new JLabel(title, icon, JLabel.LEFT));
        JButton boton = new JButton(botones.isEmpty() ? "+" : "x");
        if (botones.isEmpty()) {
            boton.setToolTipText("Agregar");
            boton.addActionListener(e -> firePropertyChange("plusbutton", null, Boolean.TRUE));
        } else {
            boton.setToolTipText("Cerrar");
            boton.addActionListener(e -> {
                int i = indexOfTabComponent(cabecera);
                if (i > 0) {
                    firePropertyChange("closebutton", null, Integer.valueOf(i));
                }
            });
        }
        boton.setMargin(new Insets(0, 2, 0, 2));
        boton.setFocusable(false);
        boton.setVisible(acciones);
        botones.add(boton);
        cabecera.add(boton);
        setTabComponentAt(index, cabecera);
    }

    @Override
    public void removeTabAt(int index) {
        Component cabecera = getTabComponentAt(index);
        if (cabecera instanceof JPanel) {
            for (Component c : ((JPanel) cabecera).getComponents()) {
                botones.remove(c);
            }
        }
        super.removeTabAt(index);
    }
}
