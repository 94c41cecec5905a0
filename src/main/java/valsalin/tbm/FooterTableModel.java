/*
 * Holds a small read-only table of fixed width, each row an Object array, with empty column
 * headers, suited to showing totals beneath another table. Rows are added, removed or cleared
 * directly, and each of these changes fires the matching table event.
 */
package valsalin.tbm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FooterTableModel extends AbstractTableModel{
    private int colsCount;
    private List<Object[]> dataValues;
    
    public FooterTableModel(final int colsCount) {
        this.colsCount = colsCount;
        dataValues = new ArrayList<Object[]>();
    }

    @Override
    public String getColumnName(final int column) {
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        // The column type is taken from the value in the first row, so at least one row must exist
        // and its cell must be non-null.
        return dataValues.get(0)[column].getClass();
    }    

    public Object getValueAt(final int row, final int column) {
        return dataValues.get(row)[column];
    }        
    
    public void setValueAt(final Object value, final int row, final int column) {
        Object[] data = dataValues.get(row);
        data[column] = value;
        fireTableCellUpdated(row, column);
    }    

    public int getRowCount() {
        return dataValues.size();
    }

    public int getColumnCount() {
        return colsCount;
    }

    public void setRowCount(final int rowCount) {
        dataValues.clear();
    }
    
    public void addRow(final Object[] dataCols) {
        // The array is stored as given, not copied, so later changes to it show up without any
        // event.
        dataValues.add(dataCols);
        fireTableRowsInserted(dataValues.size()-1, dataValues.size()-1);
    }   
    
    public void removeRow(final int row) {
        dataValues.remove(row);
        fireTableRowsDeleted(row, row);
    }
    
    public void clearData() {
        if (dataValues.size() > 0) {
            int lastrow = dataValues.size() -1;
            // Removing the list's own elements empties it; the last index is captured first so the
            // deleted range 0..lastrow can be reported.
            dataValues.removeAll(dataValues);
            fireTableRowsDeleted(0, lastrow);
        }
    }
    
    public void setUpdate(int row) {
        // The row argument is not used; the whole table is signalled as changed.
        fireTableDataChanged();
    }
    
}
