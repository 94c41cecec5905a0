/*
 * Builds a two-column income and expense breakdown for an economic assignment and serves it to
 * JasperReports. Incomes fill the left fields and expenses the right fields of the same report
 * row. The constructor loads both lists once; next steps one index through both as far as the
 * longer list, and getFieldValue reads each column only while the index is inside that column's
 * list. Each list holds, per group, a header row, one row per item with monthly and yearly
 * amounts, and a subtotal row.
 */
package valsalin.dsm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.AsignacionEconomica;
import valsalin.ent.DetalleEgresos;
import valsalin.ent.DetalleIngresos;
import valsalin.ent.Egresos;
import valsalin.ent.Ingresos;
import valsalin.ive.InfoEconomica;

public class InfoEconomicaDS implements JRDataSource{
    /**
     * Income rows, in display order.
     */
    private List<InfoEconomica> dataList1;
    /**
     * Expense rows, in display order.
     */
    private List<InfoEconomica> dataList2;
    private int indice;

    public InfoEconomicaDS(AsignacionEconomica asignacion) {
        indice = -1;
        cargarDatos(asignacion);
    }

    @Override
    public boolean next() throws JRException {
        // Runs to the longer of the two lists so neither column is cut short; for example, 7
        // income and 5 expense rows give 7 report rows, the last two with empty expense fields.
        if(dataList2.size()>dataList1.size()){
            return ++indice < dataList2.size();
        }else{
            return ++indice < dataList1.size();
        }
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;
        // Each field checks its own list's bounds, so the shorter column yields null instead of
        // throwing once indice passes its end; unlisted names also give null.
        switch(jrf.getName()){
            case "indescrip":
                if(indice < dataList1.size()){
                    valor = dataList1.get(indice).getDescripcion();
                }
                break;
            case "inmensual":
                if(indice < dataList1.size()){
                    valor = dataList1.get(indice).getMensual();
                }
                break;
            case "inanual":
                if(indice < dataList1.size()){
                    valor = dataList1.get(indice).getAnual();
                }
                break;    
            case "egdescrip":
                if(indice < dataList2.size()){
                    valor = dataList2.get(indice).getDescripcion();
                }
                break;
            case "egmensual":
                if(indice < dataList2.size()){
                    valor = dataList2.get(indice).getMensual();
                }
                break;   
            case "eganual":
                if(indice < dataList2.size()){
                    valor = dataList2.get(indice).getAnual();
                }
                break;
        }
        return valor;
    }

    private void cargarDatos(AsignacionEconomica asignacion) {
        // Id of the group being filled; 0 means no group seen yet, so group ids are taken to be
        // non-zero.
        int grupo = 0;
        // Running total of the current group, kept in BigDecimal and reset when a group closes.
        BigDecimal subtotal = BigDecimal.ZERO ;
        //INICIO SECCION INGRESOS
        dataList1 = new ArrayList<>();
        // Ordering by group order, then item order, keeps each group's items together, which the
        // group-change test below needs in order to emit one header and one subtotal per group.
        Query qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleIngresos d WHERE d.idasignacion = :asignacion ORDER BY d.idingreso.idgrupo.orden, d.idingreso.orden", DetalleIngresos.class);
        qr.setParameter("asignacion", asignacion);
        List<DetalleIngresos> ingresoslist = qr.getResultList();
        for(DetalleIngresos detalle : ingresoslist){
            // On a group change, close the previous group with its subtotal (skipped for the first
            // group), then add a header row that carries only the new group's description.
            if(grupo != detalle.getIngreso().getGrupo().getIdgrupo()){
                if(grupo>0){
                    InfoEconomica infoin = new InfoEconomica();
                    infoin.setDescripcion("          SUB-TOTAL");
                    // Yearly figures are the monthly amount times 12, computed in double.
                    infoin.setMensual(subtotal.doubleValue());
                    infoin.setAnual(subtotal.doubleValue()*12);
                    dataList1.add(infoin);
                    subtotal = BigDecimal.ZERO;
                }
                InfoEconomica infoin = new InfoEconomica();
                infoin.setDescripcion(detalle.getIngreso().getGrupo().getDescripcion());
                dataList1.add(infoin);
                grupo = detalle.getIngreso().getGrupo().getIdgrupo();
            }
            // Built from the amount's string form so the decimal digits it prints are kept exactly
            // in the sum.
            BigDecimal monto = new BigDecimal(detalle.getMonto().toString());
            // Rounds the running sum to 2 decimals with banker's rounding after each addition.
            subtotal = subtotal.add(monto).setScale(2, RoundingMode.HALF_EVEN);
            InfoEconomica infoin = new InfoEconomica();
            // Item rows are indented with three spaces and end with a colon; subtotal rows use a
            // wider indent.
            infoin.setDescripcion("   "+detalle.getIngreso().getDescripcion()+":");
            infoin.setMensual(monto.doubleValue());
            infoin.setAnual(monto.doubleValue()*12);
            dataList1.add(infoin);
        }  
        // The loop closes a group only when the next one starts, so the last group's subtotal is
        // added here; with no rows nothing is added and the list stays empty. Example: one group
        // with 100.50 and 200 gives a header, 100.5/1206.0, 200.0/2400.0 and SUB-TOTAL
        // 300.5/3606.0.
        if(grupo>0){
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("          SUB-TOTAL");
            infoin.setMensual(subtotal.doubleValue());
            infoin.setAnual(subtotal.doubleValue()*12);
            dataList1.add(infoin);
        }
        //FIN SECCION INGRESOS         
        //INICIO SECCION EGRESOS
        dataList2 = new ArrayList<>();
        // Resets the group marker and total so expenses are grouped independently of incomes.
        grupo = 0;
        subtotal = BigDecimal.ZERO;
        // Applies the same header, item and subtotal layout as for incomes to the expense details.
        qr = DBM.getEntityManager().createQuery("SELECT d FROM DetalleEgresos d WHERE d.idasignacion = :asignacion ORDER BY d.idegreso.idgrupo.orden, d.idegreso.orden", DetalleEgresos.class);
        qr.setParameter("asignacion", asignacion);
        List<DetalleEgresos> egresoslist = qr.getResultList();
        for(DetalleEgresos detalle : egresoslist){
            if(grupo != detalle.getEgreso().getGrupo().getIdgrupo()){
                if(grupo>0){
                    InfoEconomica infoin = new InfoEconomica();
                    infoin.setDescripcion("          SUB-TOTAL");
                    infoin.setMensual(subtotal.doubleValue());
                    infoin.setAnual(subtotal.doubleValue()*12);
                    dataList2.add(infoin);
                    subtotal = BigDecimal.ZERO;
                }
                InfoEconomica infoin = new InfoEconomica();
                infoin.setDescripcion(detalle.getEgreso().getGrupo().getDescripcion());
                dataList2.add(infoin);
                grupo = detalle.getEgreso().getGrupo().getIdgrupo();
            }
            BigDecimal monto = new BigDecimal(detalle.getMonto().toString());
            subtotal = subtotal.add(monto).setScale(2, RoundingMode.HALF_EVEN);
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("   "+detalle.getEgreso().getDescripcion()+":");
            infoin.setMensual(monto.doubleValue());
            infoin.setAnual(monto.doubleValue()*12);
            dataList2.add(infoin);
        }  
        // Closes the last expense group, as for incomes.
        if(grupo>0){
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("          SUB-TOTAL");
            infoin.setMensual(subtotal.doubleValue());
            infoin.setAnual(subtotal.doubleValue()*12);
            dataList2.add(infoin);
        }
        //FIN SECCION EGRESOS 
    }
    
    private void cargarDatos2(){
        //INICIO SECCION INGRESOS 
        dataList1 = new ArrayList<>();
        Query qr = DBM.getEntityManager().createQuery("SELECT i FROM Ingresos i ORDER BY i.idgrupo.orden, i.orden", Ingresos.class);
        List<Ingresos> ingresoslist = qr.getResultList();
        int grupo = 0;
        for(Ingresos ingreso : ingresoslist){
            if(grupo != ingreso.getGrupo().getIdgrupo()){
                if(grupo>0){
                    InfoEconomica infoin = new InfoEconomica();
                    infoin.setDescripcion("          SUB-TOTAL");
                    infoin.setMensual(0.0);
                    infoin.setAnual(0.0);
                    dataList1.add(infoin);
                }
                InfoEconomica infoin = new InfoEconomica();
                infoin.setDescripcion(ingreso.getGrupo().getDescripcion());
                dataList1.add(infoin);
                grupo = ingreso.getGrupo().getIdgrupo();
            }
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("   "+ingreso.getDescripcion()+":");
            dataList1.add(infoin);
            
        }    
        if(grupo>0){
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("          SUB-TOTAL");
            infoin.setMensual(0.0);
            infoin.setAnual(0.0);
            dataList1.add(infoin);
        }
        //FIN SECCION INGRESOS 
        
        //INICIO SECCION EGRESOS 
        dataList2 = new ArrayList<>();
        qr = DBM.getEntityManager().createQuery("SELECT e FROM Egresos e ORDER BY e.idgrupo.orden, e.orden", Egresos.class);
        List<Egresos> egresoslist = qr.getResultList();
        grupo = 0;
        for(Egresos egreso : egresoslist){
            if(grupo != egreso.getGrupo().getIdgrupo()){
                if(grupo>0){
                    InfoEconomica infoin = new InfoEconomica();
                    infoin.setDescripcion("          SUB-TOTAL");
                    infoin.setMensual(0.0);
                    infoin.setAnual(0.0);
                    dataList2.add(infoin);
                }
                InfoEconomica infoin = new InfoEconomica();
                infoin.setDescripcion(egreso.getGrupo().getDescripcion());
                dataList2.add(infoin);
                grupo = egreso.getGrupo().getIdgrupo();
            }
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("   "+egreso.getDescripcion()+":");
            dataList2.add(infoin);
            
        }  
        if(grupo>0){
            InfoEconomica infoin = new InfoEconomica();
            infoin.setDescripcion("          SUB-TOTAL");
            infoin.setMensual(0.0);
            infoin.setAnual(0.0);
            dataList2.add(infoin);
        }
        //FIN SECCION EGRESOS 
        
    }
    
    
    
}
