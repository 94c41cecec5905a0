/*
 * Keeps a cash count for a till operation, with one row per currency denomination showing its
 * quantity and resulting total. cargarDatos builds arqueoList in denominacionList order, reusing
 * saved counts for the operation and zero rows otherwise. Table reads and edits go straight to
 * that list, and getMonto sums it.
 */
package valsalin.spm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import nescer.table.spn.SpanModel;

import valsalin.bns.DenominacionMoneda;
import valsalin.com.DBM;
import valsalin.ent.ArqueoCorteCaja;
import valsalin.ent.OperacionesCaja;
import valsalin.utl.Tools;

public class ArqueoSpanModel extends SpanModel {

    private List<ArqueoCorteCaja> arqueoList;

    /**
     * Its order sets the row order of arqueoList.
     */
    private final List<DenominacionMoneda> denominacionList = Tools.getDenominacionList();

    public ArqueoSpanModel() {
        super(new String[]{"Denominación", "Cantidad", "Total"}, String.class);
        int row = 0;
        for (DenominacionMoneda dmoneda : denominacionList) {
            addToLabelMap(row, 0, " " + dmoneda.getDescripcion());
            addToDataMap(row, 1, dmoneda.getIddenominacion().toString());
            addToDataMap(row, 2, dmoneda.getValor().toString());
            addToNoEditableList(row, 2);
            row++;
        }
        cargarDatos(null);
    }

    @Override
    public int getRowCount() {
        // getValueAt indexes arqueoList by row, so the list must hold at least twelve entries.
        return 12;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ArqueoCorteCaja arqueo = arqueoList.get(row);
        switch (column) {
            case 0:
                return arqueo.getDenominacion().getDescripcion();
            case 1:
                return arqueo.getCantidad();
            default:
                // Any column past 1 shows quantity times value, e.g. 4 of a value 20 shows 80.
                return arqueo.getCantidad() * arqueo.getDenominacion().getValor();
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (column == 1) {
            // Only the quantity is writable; a non-numeric entry throws NumberFormatException.
            // Firing the whole row also refreshes the derived total in column 2.
            arqueoList.get(row).setCantidad(Integer.parseInt(aValue.toString()));
            fireTableCellUpdated(row, column);
            fireTableRowsUpdated(row, row);
        }
    }

    public Double getMonto() {
        BigDecimal valor, cantidad, monto = new BigDecimal("0.00");
        for (ArqueoCorteCaja arqueo : arqueoList) {
            // The value enters BigDecimal through its text form, so 0.05 stays exact: 0.05 times 7
            // gives 0.35, rounded half-even to two places, then added to the running sum.
            valor = new BigDecimal(arqueo.getDenominacion().getValor().toString());
            cantidad = new BigDecimal(arqueo.getCantidad());
            valor = valor.multiply(cantidad).setScale(2, RoundingMode.HALF_EVEN);
            monto = monto.add(valor).setScale(2, RoundingMode.HALF_EVEN);
        }
        return monto.doubleValue();
    }

    public void cargarDatos(OperacionesCaja operacion) {
        ArqueoCorteCaja newarqueo;
        Query qr;
        List<ArqueoCorteCaja> arqueolist = new ArrayList<>();
        clearData();
        DBM.getEntityManager().clear();
        if (operacion != null) {
            qr = DBM.getEntityManager().createQuery("SELECT a FROM ArqueoCorteCaja a WHERE a.idoperacion = :operacion ORDER BY a.iddenominacion DESC", ArqueoCorteCaja.class);
            qr.setParameter("operacion", operacion);
            arqueolist = qr.getResultList();
            for (ArqueoCorteCaja arqueo : arqueolist) {
                // Attaches the full denomination object, which getValueAt and getMonto need for
                // description and value.
                arqueo.setDenominacion(Tools.getDenominacion(arqueo.getIddenominacion()));
            }
        }
        arqueoList = new ArrayList<>();
        for (DenominacionMoneda dmoneda : denominacionList) {
            newarqueo = new ArqueoCorteCaja();
            newarqueo.setCantidad(0);
            newarqueo.setDenominacion(dmoneda);
            for (ArqueoCorteCaja arqueo : arqueolist) {
                // A saved count replaces the zero row for its denomination; the first match wins,
                // and saved rows whose denomination is not in the list are dropped.
                if (dmoneda.getIddenominacion().compareTo(arqueo.getIddenominacion()) == 0) {
                    newarqueo = arqueo;
                    break;
                }
            }
            arqueoList.add(newarqueo);
        }
    }

    public void Update() {
        // cargarDatos fires no change event of its own, so callers refresh the view through this.
        this.fireTableDataChanged();
    }

    public List<ArqueoCorteCaja> getArqueoList() {
        return arqueoList;
    }
}
