package valsalin.bns;

import java.util.List;

/**
 * Category of reports, or one report inside a category. value is a bitmask: a report holds one
 * bit and a category the sum of the bits it grants. codigo is the three-letter category code
 * ("aso", "aho", ...); reportesList holds the reports of a category and stays null for a report.
 */
public class CategoriaReporte {

    private String descripcion;
    private String codigo;
    /**
     * A category granting the reports with bits 1, 2 and 4 holds 1 + 2 + 4 = 7.
     */
    private int value;
    /**
     * Null rather than empty for a single report, so callers must test for null before iterating.
     */
    private List<CategoriaReporte> reportesList = null;
    private boolean selected = false;

    public CategoriaReporte(String descripcion, int value) {
        // Leaves codigo null; only the three-argument form sets a category code.
        this(descripcion, null, value);
    }

    public CategoriaReporte(String descripcion, String codigo, int value) {
        this.descripcion = descripcion;
        this.codigo = codigo;
        this.value = value;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<CategoriaReporte> getReportesList() {
        return reportesList;
    }

    public void setReportesList(List<CategoriaReporte> reportesList) {
        this.reportesList = reportesList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Shown in the category combo and used as the report title prefix.
    @Override
    public String toString() {
        // Returns null if descripcion was never set.
        return descripcion;
    }
}
