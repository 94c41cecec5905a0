/* Stand-in for the maker's nescer library: cell editor that opens a SearchForm over a
 * ListTableModel and yields the chosen row's object; text typed without a choice is yielded as a
 * String. */
package nescer.table.utl;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

import nescer.table.frm.SearchForm;
import nescer.table.mod.ListTableModel;

public class SearchCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final SearchForm busqueda;
    private final JTextField texto = new JTextField();
    private String inicial;
    private Object elegido;

    /**
     * Searches in every column of the model.
     */
    public SearchCellEditor(ListTableModel modelo) {
        busqueda = new SearchForm(modelo);
        initComponents();
    }

    /**
     * Searches in column col of the model.
     */
    public SearchCellEditor(ListTableModel modelo, int col) {
        this(modelo, col, false);
    }

    public SearchCellEditor(ListTableModel modelo, int col, boolean flag) {
        busqueda = new SearchForm(modelo, col, flag);
        initComponents();
    }

    private void initComponents() {
        texto.setBorder(new LineBorder(Color.black));
        texto.addActionListener(e -> stopCellEditing());
    }

    /**
     * Size of the search dialog.
     */
    public void setSize(int width, int height) {
        busqueda.setSize(width, height);
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
    }

    /**
     * The search opens once the editor is shown; when a key started the edit, the text starts
     * from that key, which also seeds the search.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        elegido = null;
        inicial = value == null ? "" : value.toString();
        char semilla = 0;
        AWTEvent evento = EventQueue.getCurrentEvent();
        if (evento instanceof KeyEvent && !Character.isISOControl(((KeyEvent) evento).getKeyChar())
                && ((KeyEvent) evento).getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
            semilla = ((KeyEvent) evento).getKeyChar();
            texto.setText("");
        } else {
            texto.setText(inicial);
        }
        final char car = semilla;
        SwingUtilities.invokeLater(() -> buscar(car));
        return texto;
    }

    private void buscar(char semilla) {
        if (!texto.isShowing()) {
            return;
        }
        if (semilla != 0) {
            busqueda.setStartChar(semilla);
        }
        Point punto = texto.getLocationOnScreen();
        busqueda.setLocation(punto.x, punto.y + texto.getHeight());
        busqueda.setVisible(true);
        if (busqueda.getSelectObject() != null) {
            elegido = busqueda.getSelectObject();
            stopCellEditing();
        } else {
            texto.requestFocusInWindow();
        }
    }

    /**
     * The chosen object, or else the typed text.
     */
    @Override
    public Object getCellEditorValue() {
        return elegido != null ? elegido : texto.getText();
    }

    /**
     * Unchanged text with no choice writes nothing back.
     */
    @Override
    public boolean stopCellEditing() {
        if (elegido == null && texto.getText().equals(inicial)) {
            cancelCellEditing();
            return true;
        }
        return super.stopCellEditing();
    }
}
