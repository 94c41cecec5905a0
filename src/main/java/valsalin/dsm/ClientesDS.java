/*
 * Produces a single report record for one client. Fixed field names map to the client's own
 * properties and to its age, computed once in the constructor. Any other field name is taken as
 * the description of an additional data item and looked up among this client's AsignacionDatos
 * rows. The report can therefore show extra fields without code changes, as long as each name
 * equals a data item's description.
 */
package valsalin.dsm;

import java.util.List;

import javax.persistence.Query;

import nescer.tools.utl.NsrTools;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import valsalin.com.DBM;
import valsalin.ent.AsignacionDatos;
import valsalin.ent.Clientes;

/**
 * Clase datasource que detalla los datos de un cliente.
 *
 */
public class ClientesDS implements JRDataSource {

    private final Clientes cliente;
    private int indice = -1;
    private final int edad;

    public ClientesDS(Clientes cliente) {
        this.cliente = cliente;
        this.edad = NsrTools.getAge(cliente.getFechanac());
    }

    @Override
    public boolean next() throws JRException {
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor = null;

        switch (jrf.getName()) {
            case "codigo": valor = cliente.getCodigo(); break;
            case "nombre": valor = cliente.toString(); break;
            case "genero": valor = cliente.getGenero().toString(); break;
            case "fechanac": valor = cliente.getFechanac(); break;
            case "edad": valor = edad; break;
            case "dpi": valor = cliente.getDPI(); break;
            // The getIdraiz() description is appended after a comma only when the locality itself
            // has a description. A missing locality leaves the field null.
            case "localidad":
                if (cliente.getLocalidad() != null) {
                    valor = cliente.getLocalidad().getDescripcion();
                }
                if (valor != null) {
                    if (cliente.getLocalidad().getIdraiz() != null) {
                        valor = valor + ", " + cliente.getLocalidad().getIdraiz().getDescripcion();
                    }
                }
                break;
            case "nit": valor = cliente.getNit(); break;
            case "estadoc": valor = cliente.getEstadocivil().toString(cliente.getGenero()); break;
            case "direccion": valor = cliente.getDireccion(); break;
            case "telefono": valor = cliente.getTelefono(); break;
            default:
                // Campo no fijo: se busca como dato adicional asignado al cliente
                Query qr = DBM.getEntityManager().createQuery(
                        "SELECT a FROM AsignacionDatos a WHERE a.idcliente = :cliente AND a.iddato.descripcion = :descripcion",
                        AsignacionDatos.class);
                qr.setParameter("cliente", cliente);
                qr.setParameter("descripcion", jrf.getName());
                // Runs one query per field call, so each such field costs a database round trip.
                // With several matching rows the first one returned, in no set order, is used;
                // with none the field is null.
                List<AsignacionDatos> asignacionList = qr.getResultList();
                if (!asignacionList.isEmpty()) {
                    valor = asignacionList.get(0).getValor();
                }
                break;
        }
        return valor;
    }

}
