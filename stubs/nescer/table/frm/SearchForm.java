/* Stand-in for the maker's nescer library: modal search dialog over a ListTableModel that returns the chosen row, or null. */
package nescer.table.frm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import nescer.table.mod.ListTableModel;

/**
 * Busqueda modal: el texto filtra las filas por la columna indicada (en negrita), o por todas si
 * no se indica; Enter o doble clic aceptan la fila, Escape cancela.
 */
public class SearchForm extends JDialog {

    private final ListTableModel modelo;
    //Columna de busqueda; -1 busca en todas
    private final int columna;
    private final JTextField txtBusqueda = new JTextField();
    private final JTable tabDatos;
    private final TableRowSorter<ListTableModel> sorter;
    private Object selectObject;
    private String startText = "";

    public SearchForm(ListTableModel modelo) {
        this(modelo, -1, true);
    }

    public SearchForm(ListTableModel modelo, int columna, boolean flag) {
        this(modelo, columna, flag, false);
    }

    //Los indicadores booleanos se aceptan, pero esta version no los usa
    public SearchForm(ListTableModel modelo, int columna, boolean flag, boolean flag2) {
        super((Frame) null, "Busqueda", true);
        this.modelo = modelo;
        this.columna = columna;
        tabDatos = new JTable(modelo) {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component c = super.prepareRenderer(renderer, row, column);
                if (convertColumnIndexToModel(column) == SearchForm.this.columna) {
                    c.setFont(c.getFont().deriveFont(Font.BOLD));
                }
                return c;
            }
        };
        sorter = new TableRowSorter<>(modelo);
        tabDatos.setRowSorter(sorter);
        tabDatos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        txtBusqueda.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                filtrar();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filtrar();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filtrar();
            }
        });
        txtBusqueda.addActionListener(e -> aceptar());
        txtBusqueda.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "tabla");
        txtBusqueda.getActionMap().put("tabla", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tabDatos.requestFocusInWindow();
            }
        });
        tabDatos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "aceptar");
        tabDatos.getActionMap().put("aceptar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aceptar();
            }
        });
        tabDatos.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    aceptar();
                }
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelar");
        getRootPane().getActionMap().put("cancelar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelar();
            }
        });

        JButton btnAceptar = new JButton("Aceptar");
        btnAceptar.addActionListener(e -> aceptar());
        JButton btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(e -> cancelar());
        JPanel pnlBotones = new JPanel();
        pnlBotones.add(btnAceptar);
        pnlBotones.add(btnCancelar);

        JScrollPane jspDatos = new JScrollPane(tabDatos);
        jspDatos.setPreferredSize(new Dimension(600, 200));
        getContentPane().add(txtBusqueda, BorderLayout.NORTH);
        getContentPane().add(jspDatos, BorderLayout.CENTER);
        getContentPane().add(pnlBotones, BorderLayout.SOUTH);
        pack();
    }

    //Letra o numero con que empieza la busqueda la proxima vez que se muestre
    public void setStartChar(char car) {
        startText = Character.isLetterOrDigit(car) ? String.valueOf(car) : "";
    }

    //Carga el modelo completo, sin texto de busqueda
    public void Busqueda() {
        modelo.setSearchText(null);
        modelo.cargarDatos();
    }

    //Fila elegida, o null si se cancelo
    public Object getSelectObject() {
        return selectObject;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            selectObject = null;
            txtBusqueda.setText(startText);
            startText = "";
            filtrar();
            txtBusqueda.requestFocusInWindow();
        }
        super.setVisible(visible);
    }

    private void filtrar() {
        String texto = txtBusqueda.getText().trim();
        if (texto.isEmpty()) {
            sorter.setRowFilter(null);
        } else if (columna >= 0 && columna < modelo.getColumnCount()) {
            sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(texto), columna));
        } else {
            sorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(texto)));
        }
        if (tabDatos.getRowCount() > 0) {
            tabDatos.setRowSelectionInterval(0, 0);
        }
    }

    private void aceptar() {
        int row = tabDatos.getSelectedRow();
        if (row < 0 && tabDatos.getRowCount() > 0) {
            row = 0;
        }
        if (row >= 0) {
            selectObject = modelo.getRow(tabDatos.convertRowIndexToModel(row));
            if (selectObject != null) {
                setVisible(false);
            }
        }
    }

    private void cancelar() {
        selectObject = null;
        setVisible(false);
    }
}
