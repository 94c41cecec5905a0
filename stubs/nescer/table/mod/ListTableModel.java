/* Stand-in for the maker's nescer library: read-only table over a plain list of objects, used by searches. */
package nescer.table.mod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nescer.table.utl.DataBaseManager;

/**
 * Modelo de lista para busquedas: cada fila es un objeto de dataList
 */
public class ListTableModel extends AbstractTableModel {

    protected List dataList = new ArrayList();
    protected String[] columnNames = new String[0];
    protected String[] columnTitles = new String[0];
    //Si la ultima consulta devolvio filas
    protected boolean isData;
    //Fecha de la consulta, para los modelos que la usan
    protected Date date;

    private Class<?> varClass;
    private DataBaseManager dataBaseManager;
    private boolean readOnly;
    private String searchText;

    public void setVarList(Class varClass, DataBaseManager dbm) {
        this.varClass = varClass;
        this.dataBaseManager = dbm;
    }

    public DataBaseManager getDataBaseManager() {
        return dataBaseManager;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    //Texto a buscar; null sin filtro
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isData() {
        return isData || !dataList.isEmpty();
    }

    public String getModelName() {
        return getClass().getSimpleName();
    }

    //Carga todos los registros de la entidad
    public void cargarDatos() {
        clearData();
        if (dataBaseManager != null && varClass != null) {
            dataList = new ArrayList(dataBaseManager.getEntityManager()
                    .createQuery("SELECT o FROM " + varClass.getSimpleName() + " o").getResultList());
            isData = !dataList.isEmpty();
            fireTableDataChanged();
        }
    }

    public void clearData() {
        dataList = new ArrayList();
        isData = false;
        fireTableDataChanged();
    }

    public void addRow(Object object) {
        dataList.add(object);
        fireTableRowsInserted(dataList.size() - 1, dataList.size() - 1);
    }

    public Object getRow(int row) {
        if (row >= 0 && row < dataList.size()) {
            return dataList.get(row);
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getColumnCount() {
        return columnTitles == null ? 0 : columnTitles.length;
    }

    @Override
    public String getColumnName(int column) {
        if (columnTitles != null && column >= 0 && column < columnTitles.length) {
            return columnTitles[column];
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !readOnly;
    }

    //Sin columnas propias se muestra el objeto de la fila
    @Override
    public Object getValueAt(int row, int column) {
        return dataList.get(row);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }
}
