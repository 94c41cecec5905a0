/*
 * Builds a read-only report of interest capitalizations on savings accounts on top of
 * DynamicTableModel, each row being a CuentasCapitalizacion wrapped in a StructTable. cargarDatos
 * finds account movements that carry an interest detail, optionally within a date range. For each
 * one it computes the days since the previous capitalization, the balance at that date, and the
 * interest, tax and resulting total. cargarDatosProyeccion instead asks Tools to compute a
 * projected capitalization for one account or for every savings account at a given date. Both
 * paths clear existing rows before adding new ones, and getValueAt derives net interest on the
 * fly.
 */
package valsalin.rpt;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.tools.utl.NsrTools;

import valsalin.bns.CuentasCapitalizacion;
import valsalin.com.DBM;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DetalleMovCuenta;
import valsalin.ent.MovCuenta;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoCuenta;
import valsalin.utl.Tools;

public class CapitalizacionTM extends DynamicTableModel
{                
    public CapitalizacionTM()
    {
        //poblamos las variables
        super.setVarList(CuentasCapitalizacion.class, DBM.getDataBaseManager(), false);
        columnNames = new String[11];
        columnNames[0] = "Fecha de Capitalización";
        columnNames[1] = "Dias/Meses Computados";
        columnNames[2] = "Asociado";
        columnNames[3] = "Numero de Cuenta";
        columnNames[4] = "Tipo de Cuenta";
        columnNames[5] = "Tasa de Interes";
        columnNames[6] = "Saldo Inicial";
        columnNames[7] = "Interes Ganado";
        columnNames[8] = "Impuesto";
        columnNames[9] = "Interes Neto";
        columnNames[10] = "Saldo Final";
        //asignamos las columnas
        super.columnTitles = super.columnNames;       
    }
    
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    @Override
    public Class getColumnClass(int column)
    {
        // Dates, the day count and the five money columns get typed classes for rendering and
        // sorting. The rate is String because it carries a percent sign.
        switch (column)
        {
            case 0:
                return Date.class;
            case 1:
                return Integer.class;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return Double.class;
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        CuentasCapitalizacion capitalizacion = (CuentasCapitalizacion)((StructTable)dataList.get(row)).getObject();

        switch (column)
        {
            case 0:
                return capitalizacion.getFecha();
            case 1:
                // A stored day count of -1 is displayed as 0, so that marker never appears in the
                // report.
                if(capitalizacion.getDias()==-1)
                    return 0;
                else
                    return capitalizacion.getDias();
            case 2:               
                return capitalizacion.getCuenta().getSolicitud().getCliente().toString();
            case 3:               
                return capitalizacion.getCuenta().getNumero();
            case 4:             
                // The cast relies on the request's definition being a savings definition. Both
                // queries restrict rows to requests of type AHORRO.
                DefinicionAhorro definicion=(DefinicionAhorro)capitalizacion.getCuenta().getSolicitud().getDefinicion();
                return definicion.getClasificacion().getDescripcion();
            case 5:               
                // Rendered as text, for example a rate of 4.5 becomes "4.5%".
                return capitalizacion.getTasa()+"%";
            case 6:               
                return capitalizacion.getCapital();
            case 7:               
                return capitalizacion.getInteres();
            case 8:               
                return capitalizacion.getImpuesto();
            case 9:               
                // Net interest is not stored; for example interest 20.0 and tax 2.0 display as
                // 18.0.
                return capitalizacion.getInteres()-capitalizacion.getImpuesto();
            case 10:               
                return capitalizacion.getTotal();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        //Dejamos vacio sin código
    }
    
    @Override
    public void cargarDatos()
    {
        // The no-argument load passes null, which selects the unfiltered query.
        cargarDatos(null, null);
    }
    
    //fecha1 fecha de inicio, fecha2 fecha final
    public void cargarDatos(Date fecha1, Date fecha2)
    {
        super.clearData();
        Query qr;
        // Only fecha1 decides which query is built. fecha2 is bound only in the filtered branch,
        // together with fecha1.
        if(fecha1!=null)
        {
            // Selecting the parent movement of each INTERES detail yields one MovCuenta per
            // interest posting. Ordering by account and then movement id groups each account's
            // postings together.
            qr = DBM.getEntityManager().createQuery("SELECT d.idmovcuenta FROM DetalleMovCuenta d WHERE "
                    + "d.idmovcuenta.fecha BETWEEN :fecha1 AND :fecha2 AND "
                    + "d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc AND "
                    + "d.tipo = :tipo "
                    + "ORDER BY d.idmovcuenta.idcuenta, d.idmovcuenta.idmovcuenta", MovCuenta.class);
            qr.setParameter("fecha1", fecha1);
            qr.setParameter("fecha2", fecha2);
        }
        else
        {
            qr = DBM.getEntityManager().createQuery("SELECT d.idmovcuenta FROM DetalleMovCuenta d WHERE "
                    + "d.idmovcuenta.idcuenta.idsolicitud.tipo = :tipoc AND "
                    + "d.tipo = :tipo "
                    + "ORDER BY d.idmovcuenta.idcuenta, d.idmovcuenta.idmovcuenta", MovCuenta.class);
        }
        // Both query variants share these two parameters, so they are bound after the branch.
        qr.setParameter("tipo", TipoAmortizacion.INTERES.getValue());
        qr.setParameter("tipoc", TipoCuenta.AHORRO.getValue());
        List<MovCuenta> movcuentaList=(List<MovCuenta>)qr.getResultList();
        for(MovCuenta movcuenta:movcuentaList)
        {
            CuentasCapitalizacion capitalizacion = new CuentasCapitalizacion();
            // The day count runs from the account's previous capitalization, found by Tools, up to
            // this movement's date.
            Date fechaant=Tools.getUltimaCapitalizacion(movcuenta.getCuenta(), movcuenta.getFecha());
            int dias=NsrTools.getDaysDiff(fechaant, movcuenta.getFecha());
            capitalizacion.setDias(dias);
            Date fecha=movcuenta.getFecha();
            capitalizacion.setFecha(fecha);
            capitalizacion.setCuenta(movcuenta.getCuenta());
            // Saldo Inicial is the account balance that Tools.getSaldoCuenta reports for the
            // movement date.
            Double capital=Tools.getSaldoCuenta(movcuenta.getCuenta(), fecha);
            capitalizacion.setCapital(capital);
            // Interest is taken from the ingreso of the INTERES detail and tax from the egreso of
            // the IMPUESTO detail. If a movement held two details of one type, the later one would
            // overwrite the earlier.
            for(DetalleMovCuenta detalle:movcuenta.getDetalleMovCuentaList())
            {
                if(detalle.getTipo() == TipoAmortizacion.INTERES)
                {
                    capitalizacion.setInteres(detalle.getIngreso());
                }
                else if(detalle.getTipo() == TipoAmortizacion.IMPUESTO)
                {
                    capitalizacion.setImpuesto(detalle.getEgreso());
                }
            }
            // For example a capital of 1000.0 plus interest of 20.0 minus tax of 2.0 gives a total
            // of 1018.0.
            Double total= capital + capitalizacion.getInteres() - capitalizacion.getImpuesto();
            capitalizacion.setTotal(total);
            // The existing rows are cleared first, so each call replaces the previous rows.
            super.addRow(capitalizacion, DataState.NONE);
        }
    }
    
    
    public void cargarDatosProyeccion(Date fechacalculo)
    {
        // A null account means projecting every savings account.
        cargarDatosProyeccion(null, fechacalculo);
    }
    
    public void cargarDatosProyeccion(Cuentas cuenta, Date fechacalculo)
    {
       super.clearData();
       // With an account, exactly one projected row is produced. Without one, every AHORRO account
       // is projected in order of fechaing.
       if(cuenta!=null)
       {
           CuentasCapitalizacion cuentacap= Tools.calcularCapitalizacion(cuenta, fechacalculo);
           super.addRow(cuentacap, DataState.NONE);
       }
       else
       {
            Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.tipo = :tipo Order by c.fechaing", Cuentas.class);
            qr.setParameter("tipo", TipoCuenta.AHORRO.getValue());
            List<Cuentas> cuentasList = (List<Cuentas>) qr.getResultList();
            for (Cuentas cuental : cuentasList)
            {
                CuentasCapitalizacion cuentacap = Tools.calcularCapitalizacion(cuental, fechacalculo);
                super.addRow(cuentacap, DataState.NONE);
            }
       }
    }

}
