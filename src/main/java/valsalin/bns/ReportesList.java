/*
 * Keeps a fixed catalog of report categories and turns a user group's permission string into the
 * part of that catalog the group may see. Each category holds reports tagged with distinct
 * power-of-two values. The constructor builds the catalog into dataList. setReportesGrupo then
 * parses tokens such as "aho63" into a three-letter category code and an integer mask. It resolves
 * the code to a description through getDescripcion, and getReportesList keeps only the reports
 * whose bit is fully contained in the mask. The result lands in categoriasList, which stays null
 * until setReportesGrupo has been called at least once.
 */
package valsalin.bns;

import java.util.ArrayList;
import java.util.List;

import valsalin.ent.GrupoUsuarios;

public class ReportesList {

    /**
     * Full catalog, built once by the constructor and searched by every lookup method.
     */
    private List<CategoriaReporte> dataList;
    /**
     * Per-group filtered view, rebuilt from scratch on each setReportesGrupo call and null before
     * the first one.
     */
    private List<CategoriaReporte> categoriasList;

    public ReportesList() {
        setReportes();
    }

    /**
     * Linear search over the categories only. Returns the first category whose code equals the
     * argument, or null when none does; setReportesGrupo uses that null to skip unknown codes.
     */
    public String getDescripcion(String codigo) {
        for (CategoriaReporte categoria : dataList) {
            if (categoria.getCodigo().equals(codigo)) {
                return categoria.getDescripcion();
            }
        }
        return null;
    }

    /**
     * Inverse of getDescripcion: returns the code of the first category with an equal description,
     * or null. Report names inside a category are not searched, so "Cuentas de Ahorro" resolves to
     * "aho" through the category itself.
     */
    public String getCodigo(String descripcion) {
        for (CategoriaReporte categoria : dataList) {
            if (categoria.getDescripcion().equals(descripcion)) {
                return categoria.getCodigo();
            }
        }
        return null;
    }

    public int getValueRep(String categoria, String reporte) {

        return 0;
    }

    public List<CategoriaReporte> getDataList() {
        return dataList;
    }

    public List<CategoriaReporte> getCategoriasList() {
        return categoriasList;
    }

    public void setReportesGrupo(GrupoUsuarios grupo) {
        // A group whose reportes string is null keeps this empty string, which splits into one
        // empty token and yields an empty category list; only a null group gets the default list
        // below.
        String reportes = "";
        if (grupo != null) {
            if (grupo.getReportes() != null) {
                reportes = grupo.getReportes();
            }
        } else {
            reportes = "aso3,aho63,cre1023,cja7,bnc3,sis3";
        }
        String[] resultlist = reportes.split(",");
        categoriasList = new ArrayList<>();
        for (String data : resultlist) {
            // Skips empty tokens, such as the one a leading comma produces.
            if(!data.isEmpty()){
                // The first three characters are the category code and the rest is the mask; for
                // example "cja7" gives "cja", which resolves to "Caja", and mask 7. A token with
                // an unknown code is dropped, while a non-numeric suffix makes parseInt throw out
                // of this method.
                String descripcion = getDescripcion(data.substring(0, 3));
                if (descripcion != null) {
                    int value = Integer.parseInt(data.substring(3));
                    CategoriaReporte categoria = new CategoriaReporte(descripcion, value);
                    categoria.setReportesList(getReportesList(descripcion, value));
                    categoriasList.add(categoria);
                }
            }
        }
    }

    private List<CategoriaReporte> getReportesList(String descripcion, int value) {
        List<CategoriaReporte> resultlist = new ArrayList<>();
        for (CategoriaReporte categoria : dataList) {
            if (categoria.getDescripcion().equals(descripcion)) {
                for (CategoriaReporte reporte : categoria.getReportesList()) {
                    // A report is kept only when all its bits are set in the mask. With "cre1023",
                    // 1023 covers values 1 through 512 but not 1024, so "Cobranza por Asesor" is
                    // left out; with "aho63" all six savings reports pass.
                    if ((reporte.getValue() & value) == reporte.getValue()) {
                        // Adds the report object held in dataList itself, so every group's view
                        // shares those instances.
                        resultlist.add(reporte);
                    }
                }
                // The six category descriptions are distinct, so the search can stop at the first
                // match.
                break;
            }
        }
        return resultlist;
    }

    private void setReportes() {
        // Within each category the report values are distinct powers of two, so an integer mask
        // selects exactly one subset of reports.
        dataList = new ArrayList<>();
        CategoriaReporte categorias = new CategoriaReporte("Clientes", "aso", 3);
        List<CategoriaReporte> list = new ArrayList<>();
        list.add(new CategoriaReporte("Listado de Clientes", 1));
        list.add(new CategoriaReporte("FEIC-json", 2));
        categorias.setReportesList(list);
        dataList.add(categorias);
        categorias = new CategoriaReporte("Cuentas de Ahorro", "aho", 63);
        list = new ArrayList<>();
        list.add(new CategoriaReporte("Cuentas de Ahorro", 1));
        list.add(new CategoriaReporte("Cuentas de Ahorro Vencidas", 2));
        list.add(new CategoriaReporte("Capitalizacion de Cuentas", 4));
        list.add(new CategoriaReporte("Proyección de Capitalización", 8));
        list.add(new CategoriaReporte("Estado de Cuenta de Ahorro", 16));
        list.add(new CategoriaReporte("IVE Ahorros", 32));
        categorias.setReportesList(list);
        dataList.add(categorias);
        categorias = new CategoriaReporte("Cuentas de Credito", "cre", 1023);
        list = new ArrayList<>();
        list.add(new CategoriaReporte("Ampliaciones", 1));
        list.add(new CategoriaReporte("Cuentas de Credito", 2));
        list.add(new CategoriaReporte("Solicitudes de Creditos", 4));
        list.add(new CategoriaReporte("Creditos por Fecha", 8));
        list.add(new CategoriaReporte("Fiadores", 16));
        list.add(new CategoriaReporte("Ingresos - Cobro de la Cartera de Creditos", 32));
        list.add(new CategoriaReporte("Proyección de Intereses y Capital", 64));
        list.add(new CategoriaReporte("Morosidad de la Cartera de Creditos", 128));
        list.add(new CategoriaReporte("Estado de Cuenta de Credito", 256));
        list.add(new CategoriaReporte("Detalle Estado de Cuenta de Credito", 512));
        list.add(new CategoriaReporte("Cobranza por Asesor", 1024));
        categorias.setReportesList(list);
        dataList.add(categorias);
        categorias = new CategoriaReporte("Caja", "cja", 7);
        list = new ArrayList<>();
        list.add(new CategoriaReporte("Operaciones de Cajas", 1));
        list.add(new CategoriaReporte("Detalle de Egresos", 2));
        list.add(new CategoriaReporte("Detalle de Ingresos", 4));
        categorias.setReportesList(list);
        dataList.add(categorias);
        categorias = new CategoriaReporte("Bancos", "bnc", 3);
        list = new ArrayList<>();
        list.add(new CategoriaReporte("Operaciones de Bancos", 1));
        list.add(new CategoriaReporte("Cheques Emitidos", 2));
        categorias.setReportesList(list);
        dataList.add(categorias);
        categorias = new CategoriaReporte("Sistema", "sis", 3);
        list = new ArrayList<>();
        list.add(new CategoriaReporte("Bitacora", 1));
        list.add(new CategoriaReporte("Bitacora IVE", 2));
        categorias.setReportesList(list);
        dataList.add(categorias);
    }

}
