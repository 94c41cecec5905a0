/*
 * Turns what a JTable shows into a DynamicJasper report on landscape letter pages. buildReport
 * walks the columns and skips those 15 pixels wide or less. For each remaining column it copies
 * the cell values and picks alignment, number or date pattern, and whether to add a grand-total
 * sum from the runtime types of those values. The copied values are kept in a DefaultTableModel
 * whose column names are the same header texts used as the report's field keys, and getTableModel
 * returns it after a build.
 */
package valsalin.rpt;

import ar.com.fdvs.dj.domain.DJCalculation;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.constants.Transparency;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.awt.Color;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Clase para mostrar los reportes con tabular
 */
public class DynamicTableReport {

    /**
     * Set by the most recent buildReport call, and null before the first one.
     */
    TableModel model;

    /**
     * No subtitle and no excluded columns, so any column found to hold Double values may be
     * totaled.
     */
    public DynamicReport buildReport(JTable table, String title) throws Exception {
        return buildReport(table, title, null,null);
    }

    public DynamicReport buildReport(JTable table, String title,String subtitle) throws Exception {
        return buildReport(table, title,subtitle, null);
    }

    /**
     * notsumcol lists header names, matched ignoring case, that must never be totaled. A null
     * array allows totals on every Double column, while an empty array allows none because the
     * match loop never runs.
     */
    public DynamicReport buildReport(JTable table, String title,String subtitle, String[] notsumcol) throws Exception {

        FastReportBuilder drb = new FastReportBuilder();
        // JasperReports properties keep full text, prevent bands from splitting across pages and
        // tune the spreadsheet export.
        drb.setPageSizeAndOrientation(Page.Page_Letter_Landscape());
        drb.setProperty("net.sf.jasperreports.print.keep.full.text", "true");
        drb.setProperty("net.sf.jasperreports.band.split.type","Prevent");
        drb.setProperty("net.sf.jasperreports.consume.space.on.overflow", "false");
        drb.setProperty("net.sf.jasperreports.export.xls.remove.empty.space.between.columns","true").setProperty("net.sf.jasperreports.export.xls.remove.empty.space.between.rows","true");
        drb.setProperty( "net.sf.jasperreports.export.xls.wrap.text", "false");
        drb.setProperty( "net.sf.jasperreports.export.xls.detect.cell.type", "true");

        Style columDetail = new Style();
        columDetail.setBorder(Border.THIN());

        Style columDetailWhite = new Style();
        columDetailWhite.setBorder(Border.THIN());
        columDetailWhite.setBackgroundColor(Color.WHITE);

        Style columDetailWhiteBold = new Style();
        columDetailWhiteBold.setBorder(Border.THIN());
        columDetailWhiteBold.setBackgroundColor(Color.WHITE);

        Style titleStyle = new Style();
        titleStyle.setFont(new Font(18, "Verdana", true));

        Style numberStyle = new Style();
        numberStyle.setHorizontalAlign(HorizontalAlign.RIGHT);

        Style amountStyle = new Style();
        amountStyle.setHorizontalAlign(HorizontalAlign.RIGHT);
        amountStyle.setBackgroundColor(Color.cyan);
        amountStyle.setTransparency(Transparency.OPAQUE);


        Style oddRowStyle = new Style();
        oddRowStyle.setBorder(Border.NO_BORDER());
        Color veryLightGrey = new Color(230, 230, 230);
        oddRowStyle.setBackgroundColor(veryLightGrey);
        oddRowStyle.setTransparency(Transparency.OPAQUE);

        int margin = 35;

        // Sized to the full table, so the cells of skipped narrow columns stay null while their
        // names are still kept.
        Object[][] data = new Object[table.getRowCount()][table.getColumnCount()];
        String[] columnNames = new String[table.getColumnCount()];

        for (int col = 0; col < table.getColumnCount(); col++) {
            String key = table.getColumnName(col);
            columnNames[col] = key;
            int width = table.getColumnModel().getColumn(col).getWidth();

           // Columns narrower than this, such as one shrunk to width 0, get no report column, no
           // copied data and no total.
           if(width > 15) {

            HorizontalAlign align = HorizontalAlign.LEFT;
            boolean sumCol = false;
            String pattern = null;

            // Ends false if the key matches any entry and true otherwise, provided the array is
            // not empty.
            if (notsumcol != null) {
                for (int index = 0; index < notsumcol.length; index++) {

                    if (key.equalsIgnoreCase(notsumcol[index])) {
                        sumCol = false;
                        break;
                    } else {
                        sumCol = true;
                    }
                }
            }

            boolean sumAllowed = notsumcol == null || sumCol;

            // Each row overwrites alignment, pattern and the sum flag, so the types of later rows
            // win. Date and Double cells set those three values; Integer or Long cells center the
            // column but keep the sum flag except in column 0; any other value, including null,
            // turns the sum off.
            for (int row = 0; row < table.getRowCount(); row++) {
                data[row][col] = table.getValueAt(row, col);

                Object value = table.getValueAt(row, col);

                if (value instanceof Date) {
                    pattern = "dd/MM/yyyy";
                    align = HorizontalAlign.CENTER;
                    sumCol = false;
                } else {
                    if (value instanceof Double) {
                        pattern = "#,##0.00";
                        if (sumAllowed) {
                            sumCol = true;
                        }
                        align = HorizontalAlign.RIGHT;

                    } else {
                        if (value instanceof Integer || value instanceof Long) {
                            align = HorizontalAlign.CENTER;
                            
                            if (col == 0) {
                                sumCol = false;
                            }

                        } else {
                            sumCol = false;

                        }
                    }
                }
            }
            
            Style styleCol = new Style();
            styleCol.setBorder(Border.THIN());
            styleCol.setHorizontalAlign(align);
            styleCol.setFont(new Font(9, Font.TIMES_NEW_ROMAN_SMALL.getFontName(), false));
            styleCol.setStretchWithOverflow(true);

            // The field key is the header text and its class is the table's declared column class;
            // the width is copied from the JTable.
            AbstractColumn column = ColumnBuilder.getNew().setColumnProperty(key, table.getColumnClass(col).getName()).setTitle(table.getColumnName(col)).setWidth(width).setPattern(pattern).setStyle(styleCol).build();
            drb.addColumn(column);
            if (sumCol) {
                // Adds a SUM for this column to the report's global footer.
                drb.addGlobalFooterVariable(column, DJCalculation.SUM);
            }
           }
        }

        // Built from the copied cells under the same header names used as field keys in the
        // columns above.
        model = new DefaultTableModel(data, columnNames);

        // One column set per page stretched to the full width, with the grey style applied to odd
        // rows.
        drb.setTitle(title).setTitleStyle(titleStyle).setTitleHeight(new Integer(30)).setSubtitleHeight(new Integer(20)).setDetailHeight(new Integer(15)).setLeftMargin(margin).setRightMargin(margin).setPrintBackgroundOnOddRows(true).setOddRowBackgroundStyle(oddRowStyle).setColumnsPerPage(new Integer(1)).setUseFullPageWidth(true).setColumnSpace(new Integer(5));
        
        if(subtitle != null)
        {
            drb.setSubtitle(subtitle);
        }
        
        
        // Label printed beside the global footer sums.
        drb.setGrandTotalLegend("TOTAL");

        return drb.build();

    }

    public TableModel getTableModel() {
        return model;
    }
}
