/*
 * Builds a JSON form for one individual client, with a "titulares" array holding personal and
 * economic data and a "productos" array listing the client's accounts with their beneficiaries.
 * getFormulario is the entry point: it calls getDicCamposMinimos and getDicProductosServicios,
 * which build their parts through getDicDatosPersonales, getDicLugar and getDicInfoEconomica.
 * Those in turn read data through private JPQL query helpers that use DBM's entity manager. The
 * date given to the constructor is used only as the cutoff for savings balances. All dates come
 * out as yyyyMMdd text and all amounts with two decimals, using the two formatter fields shared by
 * every method.
 */
package valsalin.ive;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import nescer.table.enu.TipoEstado;
import nescer.table.enu.TipoOpcion;

import valsalin.Sistema;
import valsalin.com.DBM;
import valsalin.ent.AsignacionClientes;
import valsalin.ent.BitacoraIVE;
import valsalin.ent.Clientes;
import valsalin.ent.Cuentas;
import valsalin.ent.DefinicionAhorro;
import valsalin.ent.DefinicionCredito;
import valsalin.ent.InformacionEconomica;
import valsalin.ent.Localidades;
import valsalin.ent.Personas;
import valsalin.ent.Solicitudes;
import valsalin.enu.TipoAmortizacion;
import valsalin.enu.TipoAsignacion;
import valsalin.enu.TipoGenero;
import valsalin.enu.TipoIdentificacion;
import valsalin.enu.TipoPais;

public class FEICindividual {

    /**
     * Shared by every date in the output. For example, a date of 5 March 2021 is written as
     * "20210305".
     */
    SimpleDateFormat datformat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Gives at least one integer digit and exactly two decimals. For example, 1234.5 becomes
     * "1234.50" and 0.5 becomes "0.50". The output is text, not a JSON number.
     */
    DecimalFormat decformat = new DecimalFormat("#0.00");

    /**
     * The cutoff date for savings balances in getSaldoCuentaAhorro. Movements dated on or before
     * it are counted. The other dates in the form come from the data instead.
     */
    private final Date fecha;

    public FEICindividual(Date fecha) {
        this.fecha = fecha;
    }

    /**
     * Puts both top-level arrays into one object. Each part runs its own queries, so the two parts
     * can be built in either order.
     */
    public JsonObject getFormulario(Clientes cliente) {
        JsonObject jsobject = new JsonObject();
        jsobject.add("titulares", getDicCamposMinimos(cliente));
        jsobject.add("productos", getDicProductosServicios(cliente));

        return jsobject;
    }

    /**
     * Always returns an array with exactly one element, which describes the client as holder.
     */
    public JsonArray getDicCamposMinimos(Clientes cliente) {
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();

        jsobject.addProperty("tipoActuacion", cliente.getTipoActuacion().getSign());
        // The capacity in which the client acts is added only when they act as a representative.
        // For any other type of acting, the key is left out.
        if (cliente.getTipoActuacion() == TipoActuacion.REPRESENTANTE) {
            jsobject.addProperty("calidadActua", cliente.getCalidadActua());
        }
        // The place of the form is always the company's own locality, never the client's. No
        // country is passed, so getDicLugar defaults it to GT.
        jsobject.add("lugar", getDicLugar(null, Sistema.getInstance().getLocalidadEmpresa()));
        // Uses the date of the client's earliest application, or today's date when the client has
        // none.
        jsobject.addProperty("fecha", datformat.format(getFechaFEIC(cliente)));
        jsobject.add("cliente", getDicDatosPersonales(cliente));
        jsobject.add("infoEconomica", getDicInfoEconomica(cliente));
        jsarray.add(jsobject);
        return jsarray;
    }

    /**
     * Emits one entry per enabled account, in the order that getCuentas returns them. An account
     * is kept only when the saldo value computed here is above zero.
     */
    public JsonArray getDicProductosServicios(Clientes cliente) {
        JsonArray jsarray = new JsonArray();
        List<Cuentas> cuentaslist = getCuentas(cliente);
        for (Cuentas cuenta : cuentaslist) {
            Double saldo, monto;
            String descrip;
            // For credit accounts, saldo is the outstanding principal. Example: an amount of 10000
            // with 4000 of capital paid gives 6000, so the account is listed, and its valor is the
            // original 10000.00. A fully repaid credit gives 0 and is skipped.
            if (cuenta.getSolicitud().getDefinicion() instanceof DefinicionCredito) {
                saldo = getSaldoCuentaCredito(cuenta);
                descrip = ((DefinicionCredito) cuenta.getSolicitud().getDefinicion()).getAmortizacion().getDescripcion();
                monto = (cuenta.getSolicitud().getDefinicion()).getMonto();
            } else {
                // las cuentas de ahorro se reportan siempre
                saldo = 1d;
                descrip = ((DefinicionAhorro) cuenta.getSolicitud().getDefinicion()).getClasificacion().getDescripcion();
                monto = getSaldoCuentaAhorro(cuenta, fecha);
            }
            // For credits, an amount equal to the capital paid, or more, leaves saldo at zero or
            // below, and the account is left out of the output.
            if (saldo > 0) {
                JsonObject jsobject = new JsonObject();

                jsobject.add("lugar", getDicLugar(null, Sistema.getInstance().getLocalidadEmpresa()));
                // The account's own entry date is used, while beneficiaries use the date of the
                // application.
                jsobject.addProperty("fecha", datformat.format(cuenta.getFechaIng()));
                jsobject.addProperty("tipo", cuenta.getSolicitud().getTipo().toString());
                jsobject.addProperty("nombreDescripcion", descrip);
                // The account number identifies the product. The client's toString() is used as
                // the contracting party's name.
                jsobject.addProperty("identificador", cuenta.getNumero());
                jsobject.addProperty("nombreContrata", cliente.toString());
                jsobject.addProperty("moneda", "GTQ");
                jsobject.addProperty("valor", decformat.format(monto));
                jsobject.addProperty("fondosPropios", "1");
                // When the account has no beneficiaries, getDicBeneficiario returns null, and
                // Gson's add stores that as a JSON null under the key.
                jsobject.add("beneficiarios", getDicBeneficiario(cuenta));
                jsarray.add(jsobject);
            }
        }

        return jsarray;
    }

    /**
     * Reads the beneficiary assignments of the account's application, in their stored order. Each
     * one becomes an entry with the company locality as place and the application date as date.
     */
    public JsonArray getDicBeneficiario(Cuentas cuenta) {
        JsonArray jsarray = new JsonArray();

        List<AsignacionClientes> asignacionlist = getBeneficiarios(cuenta.getSolicitud());
        for (AsignacionClientes asignacion : asignacionlist) {
            JsonObject jsobject = new JsonObject();
            jsobject.addProperty("tipoBeneficiario", "PI");
            jsobject.add("lugar", getDicLugar(null, Sistema.getInstance().getLocalidadEmpresa()));
            jsobject.addProperty("fecha", datformat.format(cuenta.getSolicitud().getFecha()));
            // A beneficiary recorded as a separate person takes priority. Only when no person is
            // set are the data of a linked client used, through the Clientes overload.
            if (asignacion.getPersona() != null) {
                jsobject.add("datosBeneficiarioPI", getDicDatosPersonales(asignacion.getPersona()));
            } else {
                jsobject.add("datosBeneficiarioPI", getDicDatosPersonales(asignacion.getCliente()));
            }
            jsobject.addProperty("relacion", asignacion.getTipoRelacion().toString());
            jsarray.add(jsobject);
        }

        // An empty list becomes null rather than an empty array, so the caller records a JSON null
        // instead of [].
        if (jsarray.size() > 0) {
            return jsarray;
        } else {
            return null;
        }
    }

    /**
     * With a null country, the country code falls back to GT.
     */
    public JsonObject getDicLugar(TipoPais pais, Localidades localidad) {
        JsonObject jsobject = new JsonObject();
        String codigop = "GT";
        if (pais != null) {
            codigop = pais.getCodigo();
        }
        jsobject.addProperty("pais", codigop);
        // Department and municipality are written only for Guatemalan places, and only when a
        // locality is given. The department is the code of the locality's parent (idraiz), and the
        // municipality is the locality's own code. Any other country yields only the country code.
        if (localidad != null && codigop.equalsIgnoreCase("GT")) {
            jsobject.addProperty("departamento", localidad.getIdraiz().getCodigo());
            jsobject.addProperty("municipio", localidad.getCodigo());
        }
        return jsobject;
    }

    /**
     * Builds the full personal record for a client. Names and surnames are split into three slots
     * each by the helpers below.
     */
    public JsonObject getDicDatosPersonales(Clientes cliente) {
        JsonObject jsobject = new JsonObject();
        String[] nombres = getNombres(cliente);
        String[] apellidos = getApellidos(cliente);
        jsobject.addProperty("primerApellido", apellidos[0]);
        jsobject.addProperty("segundoApellido", apellidos[1]);
        jsobject.addProperty("apellidoCasada", apellidos[2]);
        jsobject.addProperty("primerNombre", nombres[0]);
        jsobject.addProperty("segundoNombre", nombres[1]);
        jsobject.addProperty("otrosNombres", nombres[2]);
        jsobject.addProperty("fechaNacimiento", datformat.format(cliente.getFechanac()));
        // The birth country is always the first nationality. A second nationality is added only
        // when it exists and differs from the birth country. Example: GT with US gives "GT,US",
        // which becomes ["GT","US"]; GT with GT stays ["GT"].
        String nacs = cliente.getPaisNac().getCodigo();
        if (cliente.getTipoNac() != null && cliente.getPaisNac() != cliente.getTipoNac()) {
            nacs += "," + cliente.getTipoNac().getCodigo();
        }
        jsobject.add("nacionalidades", getNacionalidades(nacs));
        jsobject.add("nacimiento", getDicLugar(cliente.getPaisNac(), cliente.getLocalidadNac()));
        // Migratory condition is optional, and its key is left out when the condition is not set.
        if (cliente.getCMigratoria() != null) {
            jsobject.addProperty("condicionMigratoria", cliente.getCMigratoria().getValue());
        }
        jsobject.addProperty("sexo", cliente.getGenero().getSign());
        jsobject.addProperty("estadoCivil", cliente.getEstadocivil().getSign());
        jsobject.addProperty("profesionOficio", cliente.getProfesion());
        jsobject.addProperty("tipoDocumentoIdentificacion", cliente.getTipoIdentificacion().getSign());
        // The identity number loses surrounding blanks, dashes and spaces. Example: "1234
        // 56789-0101" becomes "1234567890101".
        jsobject.addProperty("numeroDocumentoIdentificacion", cliente.getDPI().trim().replace("-", "").replace(" ", ""));
        // Only passports carry an issuing country. Other document types leave that key out.
        if (cliente.getTipoIdentificacion() == TipoIdentificacion.PASAPORTE) {
            jsobject.addProperty("emisionPasaporte", cliente.getPaisDoc().getCodigo());
        }
        jsobject.addProperty("nit", cliente.getNit());
        // Separators are normalised before splitting. Spaces and dashes are removed, and both "/"
        // and ";" become commas. Example: "5555-1234 / 4444 1234" becomes "55551234,44441234",
        // which gives two phone entries.
        jsobject.add("telefonos", getTelefonos(cliente.getTelefono().replace(" ", "").replace("-", "").replace("/", ",").replace(";", ",")));
        jsobject.addProperty("email", cliente.getEmail());
        jsobject.addProperty("direccionResidencia", cliente.getDireccion());
        jsobject.add("residencia", getDicLugar(cliente.getPaisRes(), cliente.getLocalidad()));
        jsobject.addProperty("zona", cliente.getZona());
        jsobject.addProperty("pep", "N");                               //PENDIENTE IMPLEMENTAR PEP
        jsobject.addProperty("parientePep", "N");                       //PENDIENTE IMPLEMENTAR PEP
        jsobject.addProperty("asociadoPep", "N");                       //PENDIENTE IMPLEMENTAR PEP
        // The CPE flag is "S" only for TipoOpcion.SI. Any other value, null included, gives "N".
        if (cliente.getCPE() == TipoOpcion.SI) {
            jsobject.addProperty("cpe", "S");
        } else {
            jsobject.addProperty("cpe", "N");
        }

        return jsobject;
    }

    /**
     * Same layout as the Clientes overload, built from a Personas record. It is used for
     * beneficiaries registered as persons rather than as clients.
     */
    public JsonObject getDicDatosPersonales(Personas persona) {
        JsonObject jsobject = new JsonObject();
        String[] nombres = getNombres(persona);
        String[] apellidos = getApellidos(persona);
        jsobject.addProperty("primerApellido", apellidos[0]);
        jsobject.addProperty("segundoApellido", apellidos[1]);
        jsobject.addProperty("apellidoCasada", apellidos[2]);
        jsobject.addProperty("primerNombre", nombres[0]);
        jsobject.addProperty("segundoNombre", nombres[1]);
        jsobject.addProperty("otrosNombres", nombres[2]);
        jsobject.addProperty("fechaNacimiento", datformat.format(persona.getFechanac()));
        // Builds the nationalities in the same way: the birth country first, then a differing
        // second nationality if one is set.
        String nacs = persona.getPaisNac().getCodigo();
        if (persona.getTipoNac() != null && persona.getPaisNac() != persona.getTipoNac()) {
            nacs += "," + persona.getTipoNac().getCodigo();
        }
        jsobject.add("nacionalidades", getNacionalidades(nacs));
        jsobject.add("nacimiento", getDicLugar(persona.getPaisNac(), persona.getLocalidadNac()));
        if (persona.getCMigratoria() != null) {
            jsobject.addProperty("condicionMigratoria", persona.getCMigratoria().getValue());
        }
        jsobject.addProperty("sexo", persona.getGenero().getSign());
        jsobject.addProperty("estadoCivil", persona.getEstadocivil().getSign());
        jsobject.addProperty("profesionOficio", persona.getProfesion());
        jsobject.addProperty("tipoDocumentoIdentificacion", persona.getTipoIdentificacion().getSign());
        // Cleans the document number in the same way as for clients, removing blanks and dashes.
        jsobject.addProperty("numeroDocumentoIdentificacion", persona.getDPI().trim().replace("-", "").replace(" ", ""));
        if (persona.getTipoIdentificacion() == TipoIdentificacion.PASAPORTE) {
            jsobject.addProperty("emisionPasaporte", persona.getPaisDoc().getCodigo());
        }
        jsobject.addProperty("nit", persona.getNit());
        // Normalises phone separators the same way before splitting into a list.
        jsobject.add("telefonos", getTelefonos(persona.getTelefono().replace(" ", "").replace("-", "").replace("/", ",").replace(";", ",")));
        jsobject.addProperty("email", persona.getEmail());
        jsobject.addProperty("direccionResidencia", persona.getDireccion());
        jsobject.add("residencia", getDicLugar(persona.getPaisRes(), persona.getLocalidad()));
        jsobject.addProperty("zona", persona.getZona());
        jsobject.addProperty("pep", "N");                               //PENDIENTE IMPLEMENTAR PEP
        jsobject.addProperty("parientePep", "N");                       //PENDIENTE IMPLEMENTAR PEP
        jsobject.addProperty("asociadoPep", "N");                       //PENDIENTE IMPLEMENTAR PEP
        if (persona.getCPE() == TipoOpcion.SI) {
            jsobject.addProperty("cpe", "S");
        } else {
            jsobject.addProperty("cpe", "N");
        }

        return jsobject;
    }

    /**
     * Always returns a one-element array. The date, the RTU activity and the three source lists
     * are optional, and the income and expense totals are always present.
     */
    public JsonArray getDicInfoEconomica(Clientes cliente) {
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("establecimientoInformacion", "I");
        // This local fecha hides the cutoff field. It is the date from the client's economic log,
        // and the key is left out when there is no log entry.
        Date fecha = getFechaInfo(cliente);
        if (fecha != null) {
            jsobject.addProperty("fecha", datformat.format(fecha));
        }
        List<InformacionEconomica> infolist = getActividadEco(cliente, TipoFuentes.RTU);
        // Only the first RTU record is reported, even if the client has several of them.
        if (!infolist.isEmpty()) {
            jsobject.addProperty("actividadEconomicaRTU", infolist.get(0).getDescripcion());
        }

        // Both totals fall back to 0 when there are no rows, so these two sections always get a
        // value of at least "0.00".
        Double monto = getMontoIngresos(cliente);
        jsobject.add("montosIngresos", getDicInEgAEconomicaCliente("GTQ", monto));  //GTQ o USD?
        monto = getMontoEgresos(cliente);
        jsobject.add("montosEgresos", getDicInEgAEconomicaCliente("GTQ", monto));  //GTQ o USD?
        // Each of these three sources returns null when it has no records, and Gson stores that as
        // a JSON null.
        jsobject.add("negocioPropio", getDicInfoNegocioPropio(cliente));
        jsobject.add("relacionDependencia", getDicInfoRelacionDependencia(cliente));
        jsobject.add("otrosIngresos", getDicInfoOtrasFuentesIngresos(cliente));
        jsobject.addProperty("propositoRC", cliente.getPropositoRC());
        jsarray.add(jsobject);

        return jsarray;
    }

    public JsonArray getDicDatosPEP(Clientes cliente) { //Revisar formato
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("entidad", cliente.getEntidad());
        jsobject.addProperty("puestoDesempenia", cliente.getPuesto());
        jsobject.addProperty("otroOrigenRiqueza", "datos");
        jsarray.add(jsobject);
        return jsarray;
    }

    public JsonArray getDicParientePEP(Clientes cliente) {
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("parentesco", "P");
        jsobject.addProperty("otroParentesco", "datos");
        jsarray.add(jsobject);
        return jsarray;
    }

    public JsonArray getDicAsociadoPEP(Clientes cliente) {
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("motivoAsociacion", "datos");
        jsobject.addProperty("otroMotivoAsociacion", "datos");
        jsobject.add("complementoPAPEP", getDicComplementoParienteAsociadoPEP(cliente));
        jsarray.add(jsobject);
        return jsarray;
    }

    public JsonObject getDicComplementoParienteAsociadoPEP(Clientes cliente) {
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("primerApellido", "datos");
        jsobject.addProperty("segundoApellido", "datos");
        jsobject.addProperty("apellidoCasada", "datos");
        jsobject.addProperty("primerNombre", "datos");
        jsobject.addProperty("segundoNombre", "datos");
        jsobject.addProperty("otrosNombres", "datos");
        jsobject.addProperty("sexo", "F");
        jsobject.addProperty("condicion", "N");
        jsobject.addProperty("entidad", "datos");
        jsobject.addProperty("puestoDesempenia", "datos");
        jsobject.addProperty("paisEntidad", "GT");
        return jsobject;
    }

    /**
     * Wraps a single currency and amount pair in a one-element array. Example: 2500.0 becomes
     * {"moneda":"GTQ","monto":"2500.00"}.
     */
    public JsonArray getDicInEgAEconomicaCliente(String moneda, Double monto) { //revisar que muestra
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("moneda", moneda);
        jsobject.addProperty("monto", decformat.format(monto));
        jsarray.add(jsobject);
        return jsarray;
    }

    /**
     * Lists one commercial name per own-business record of the client, taking the record
     * description as the name. Returns null when there are none.
     */
    public JsonArray getDicInfoNegocioPropio(Clientes cliente) {
        JsonArray jsarray = new JsonArray();

        List<InformacionEconomica> infolist = getActividadEco(cliente, TipoFuentes.NEGOCIO_PROPIO);
        for (InformacionEconomica info : infolist) {
            JsonObject jsobject = new JsonObject();
            jsobject.addProperty("nombreComercial", info.getDescripcion());
            jsarray.add(jsobject);
        }

        if (jsarray.size() > 0) {
            return jsarray;
        } else {
            return null;
        }
    }

    /**
     * Lists one employer name per employment record, taking the record description as the name.
     * Returns null when there are none.
     */
    public JsonArray getDicInfoRelacionDependencia(Clientes cliente) {
        JsonArray jsarray = new JsonArray();

        List<InformacionEconomica> infolist = getActividadEco(cliente, TipoFuentes.RELACION_DEPENDENCIA);
        for (InformacionEconomica info : infolist) {
            JsonObject jsobject = new JsonObject();
            jsobject.addProperty("nombreEmpleador", info.getDescripcion());
            jsarray.add(jsobject);
        }

        if (jsarray.size() > 0) {
            return jsarray;
        } else {
            return null;
        }
    }

    /**
     * Covers every income source that is not RTU, own business or employment, and only those with
     * positive income. Each entry gives the source type, plus its description when that is
     * non-blank.
     */
    public JsonArray getDicInfoOtrasFuentesIngresos(Clientes cliente) {
        JsonArray jsarray = new JsonArray();

        List<InformacionEconomica> infolist = getOtrasFuentes(cliente);

        for (InformacionEconomica info : infolist) {
            JsonObject jsobject = new JsonObject();
            jsobject.addProperty("tipoOtrasFuentesIngresos", info.getTipoFuente().getSign());
            if (info.getDescripcion() != null && !info.getDescripcion().trim().isEmpty()) {
                jsobject.addProperty("otrasFuentesIngreso", info.getDescripcion());
            }
            jsarray.add(jsobject);
        }

        if (jsarray.size() > 0) {
            return jsarray;
        } else {
            return null;
        }
    }

    public JsonArray getDicIndividualProveeFondos(Clientes cliente) { //Revisar
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("primerNombre", "datos");
        jsobject.addProperty("segundoNombre", "datos");
        jsobject.addProperty("otrosNombres", "datos");
        jsobject.addProperty("primerApellido", "datos");
        jsobject.addProperty("segundoApellido", "datos");
        jsobject.addProperty("apellidoCasada", "datos");
        jsobject.addProperty("tipoDocumentoIdentificacion", "P");       //tipo identificacion
        jsobject.addProperty("numeroDocumentoIdentificacion", "datos");
        jsobject.addProperty("emisionPasaporte", "MX");
        jsobject.addProperty("nit", "datos");
        jsobject.addProperty("sexo", "F");
        jsobject.addProperty("fechaNacimiento", "20220131");
        jsobject.addProperty("direccionResidencia", "datos");
        jsobject.addProperty("zona", 9);
        jsobject.addProperty("pep", "S");
        jsobject.addProperty("parientePep", "S");
        jsobject.addProperty("asociadoPep", "S");

        jsarray.add(jsobject);
        return jsarray;
    }

    public JsonArray getDicJuridicaProveeFondos(Clientes cliente) { //Revisar
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("nombreRazonSocial", "datos");
        jsobject.add("datosPersonaJuridicaProveeFondos", getDicDatosEmpresa(cliente));

        jsarray.add(jsobject);
        return jsarray;
    }

    public JsonArray getDicCamposMinimosFirmante(Clientes cliente) { //Revisar
        JsonArray jsarray = new JsonArray();
        JsonObject jsobject = new JsonObject();
        jsobject.addProperty("fecha", "20200223");
        jsobject.addProperty("relación", "datos");
        jsobject.add("firmante", getDicDatosPersonales(cliente));
        jsarray.add(jsobject);
        return jsarray;
    }

    public JsonObject getDicDatosEmpresa(Clientes cliente) { //Revisar
        JsonObject jsobject = new JsonObject();

        jsobject.addProperty("nombreComercial", "datos");
        jsobject.addProperty("paisJurisdiccionConstitucion", "GT");
        jsobject.addProperty("nit", "datos");
        jsobject.addProperty("direccion", "datos");
        jsobject.addProperty("zona", 9);
        jsobject.addProperty("numeroPatente", "999999");
        jsobject.addProperty("folioPatente", "999999");
        jsobject.addProperty("libroPatente", "999999E");
        return jsobject;
    }

    /**
     * Splits a comma list into trimmed entries. String.split drops trailing empty tokens, so an
     * input made only of commas gives no entries and falls back to ["GT"]. An empty string instead
     * gives one empty entry, so the fallback is not used.
     */
    public JsonArray getNacionalidades(String value) {
        JsonArray jsarray = new JsonArray();
        String[] values = value.split(",");
        for (String data : values) {
            JsonPrimitive jp = new JsonPrimitive(data.trim());
            jsarray.add(jp);
        }
        if (jsarray.size() == 0) {
            JsonPrimitive jp = new JsonPrimitive("GT");
            jsarray.add(jp);
        }
        return jsarray;
    }

    /**
     * Splits an already normalised comma list into trimmed entries. There is no fallback, so an
     * empty string gives [""].
     */
    public JsonArray getTelefonos(String value) {
        JsonArray jsarray = new JsonArray();
        String[] values = value.split(",");
        for (String data : values) {
            JsonPrimitive jp = new JsonPrimitive(data.trim());
            jsarray.add(jp);
        }
        return jsarray;
    }

    /**
     * Finds the earliest application date of the client. MIN returns null when the client has no
     * applications, and in that case the system date is used.
     */
    private Date getFechaFEIC(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT MIN(s.fecha) FROM Solicitudes s WHERE s.idcliente = :cliente", Date.class);
        qr.setParameter("cliente", cliente);
        Date fecha = (Date) qr.getSingleResult();
        if (fecha != null) {
            return fecha;
        } else {
            return Sistema.getInstance().getDate();
        }
    }

    /**
     * Fills up to three given names from a text split on single spaces. A fourth name and any
     * after it are dropped. Example: "ANA MARIA JOSE LUISA" gives [ANA, MARIA, JOSE]. Unused slots
     * stay "".
     */
    public String[] getNombres(Clientes cliente) {
        String[] nombres = {"", "", ""};
        // For institutions, the whole name goes into the first slot, without splitting.
        if (cliente.getGenero() != TipoGenero.INSTITUCION) {
            String[] datos = cliente.getNombres().split(" ");
            for (int i = 0; i < 3; i++) {
                if (datos.length > i) {
                    nombres[i] = datos[i];
                }
            }
        } else {
            nombres[0] = cliente.getNombres();
        }
        return nombres;
    }

    /**
     * Uses the same three-slot split as for clients. There is no institution branch, so the name
     * is always split.
     */
    public String[] getNombres(Personas persona) {
        String[] nombres = {"", "", ""};
        String[] datos = persona.getNombres().split(" ");
        for (int i = 0; i < 3; i++) {
            if (datos.length > i) {
                nombres[i] = datos[i];
            }
        }
        return nombres;
    }

    /**
     * Fills up to three surnames. The index j walks the words, and i walks the output slots. A
     * "DE" is joined with the word after it, so one slot can consume two words.
     */
    public String[] getApellidos(Clientes cliente) {
        int j = 0;
        String[] apellidos = {"", "", ""};
        if (cliente.getGenero() != TipoGenero.INSTITUCION) {
            String[] datos = cliente.getApellidos().split(" ");
            for (int i = 0; i < 3; i++) {
                // The check on j keeps a consumed "DE" from reading past the end. Example: "DE
                // LEON PEREZ LOPEZ" gives [DE LEON, PEREZ, LOPEZ]. "DE LEON" gives [DE LEON, "",
                // ""], because j reaches 2 after the first slot.
                if (datos.length > i && j < datos.length) {
                    apellidos[i] = datos[j];
                    // une la particula "DE" con el apellido que le sigue
                    if (datos[j].toUpperCase().equals("DE") && datos.length > j + 1) {
                        apellidos[i] = datos[j] + " " + datos[j + 1];
                        j++;
                    }
                    j++;
                }
            }
        } else {
            apellidos[0] = cliente.getApellidos();
        }
        return apellidos;
    }

    /**
     * Same surname split as the Clientes overload, joining "DE" to the next word, but it always
     * splits because there is no institution branch.
     */
    public String[] getApellidos(Personas persona) {
        int j = 0;
        String[] apellidos = {"", "", ""};
        String[] datos = persona.getApellidos().split(" ");
        for (int i = 0; i < 3; i++) {
            if (datos.length > i && j < datos.length) {
                apellidos[i] = datos[j];
                // une la particula "DE" con el apellido que le sigue
                if (datos[j].toUpperCase().equals("DE") && datos.length > j + 1) {
                    apellidos[i] = datos[j] + " " + datos[j + 1];
                    j++;
                }
                j++;
            }
        }
        return apellidos;
    }

    /**
     * Adds up the declared income over the client's enabled assignments. SUM gives null when no
     * rows match, and that is turned into 0.
     */
    private Double getMontoIngresos(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(i.ingreso) FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente AND i.idasignacion.estado = :estado", InformacionEconomica.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        Double result = (Double) qr.getSingleResult();
        if (result != null) {
            return result;
        } else {
            return 0d;
        }
    }

    /**
     * Adds up the declared expenses over the client's enabled assignments in the same way, with
     * null turned into 0.
     */
    private Double getMontoEgresos(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(i.egreso) FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente AND i.idasignacion.estado = :estado", InformacionEconomica.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        Double result = (Double) qr.getSingleResult();
        if (result != null) {
            return result;
        } else {
            return 0d;
        }
    }

    /**
     * Reads the economic-log date for the client's enabled assignments. A list is used here
     * instead of a single result.
     */
    private Date getFechaInfo(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT b.fecha FROM BitacoraIVE b WHERE b.idasignacion.idcliente = :cliente AND b.idasignacion.estado = :estado", BitacoraIVE.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        // A client with no economic log has no row: null, which the caller leaves out (getSingleResult threw).
        List<Date> resultlist = qr.getResultList();
        return resultlist.isEmpty() ? null : resultlist.get(0);
    }

    /**
     * Returns all economic records of one source type for the client's enabled assignments.
     * getDicInfoEconomica and the own-business and employment lists share this query.
     */
    private List<InformacionEconomica> getActividadEco(Clientes cliente, TipoFuentes tipo) {
        Query qr = DBM.getEntityManager().createQuery("SELECT i FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente AND i.tipof = :tipo AND i.idasignacion.estado = :estado", InformacionEconomica.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("tipo", tipo.getValue());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        return qr.getResultList();
    }

    /**
     * Matches every source type except the three handled by their own sections. Records whose
     * income is zero or below are left out here, not in the caller.
     */
    private List<InformacionEconomica> getOtrasFuentes(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT i FROM InformacionEconomica i WHERE i.idasignacion.idcliente = :cliente AND (i.tipof != :tipo1 AND i.tipof != :tipo2 AND i.tipof != :tipo3) AND i.ingreso > 0 AND i.idasignacion.estado = :estado", InformacionEconomica.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("tipo1", TipoFuentes.RTU.getValue());
        qr.setParameter("tipo2", TipoFuentes.NEGOCIO_PROPIO.getValue());
        qr.setParameter("tipo3", TipoFuentes.RELACION_DEPENDENCIA.getValue());
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        return qr.getResultList();
    }

    /**
     * Returns the enabled accounts of all the client's applications. They are sorted by
     * application type and then by account number, and this sets the order of the "productos"
     * array.
     */
    private List<Cuentas> getCuentas(Clientes cliente) {
        Query qr = DBM.getEntityManager().createQuery("SELECT c FROM Cuentas c WHERE c.idsolicitud.idcliente = :cliente AND c.estado = :estado ORDER BY c.idsolicitud.tipo, c.numero", Cuentas.class);
        qr.setParameter("cliente", cliente);
        qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
        return qr.getResultList();
    }

    /**
     * Computes the outstanding principal as the credit amount minus all capital-type payments. No
     * payments gives a null SUM, treated as 0, so the full amount remains.
     */
    private Double getSaldoCuentaCredito(Cuentas credito) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) FROM DetalleMovCuenta d WHERE d.tipo = :tipo AND d.idmovcuenta.idcuenta = :credito");
        qr.setParameter("tipo", TipoAmortizacion.CAPITAL.getValue());
        qr.setParameter("credito", credito);
        Double result = (Double) qr.getSingleResult();
        if (result == null) {
            result = 0d;
        }
        // Example: an amount of 5000 with capital payments of 1500 and 1000 gives 5000 - 2500 =
        // 2500.
        result = (credito.getSolicitud().getDefinicion()).getMonto() - result;
        return result;
    }

    /**
     * Computes the balance as deposits minus withdrawals over the account's movements dated up to
     * and including the cutoff. No movements gives null, which is returned as 0.
     */
    private Double getSaldoCuentaAhorro(Cuentas cuenta, Date fecha) {
        Query qr = DBM.getEntityManager().createQuery("SELECT SUM(d.ingreso) - SUM(d.egreso) FROM DetalleMovCuenta d WHERE d.idmovcuenta.idcuenta = :cuenta AND d.idmovcuenta.fecha <= :fecha");
        qr.setParameter("cuenta", cuenta);
        qr.setParameter("fecha", fecha);
        Double saldo = (Double) qr.getSingleResult();

        if (saldo == null) {
            saldo = 0d;
        }

        return saldo;
    }

    /**
     * Returns the beneficiary assignments of one application, sorted by their orden value. That
     * order is kept in the JSON array.
     */
    private List<AsignacionClientes> getBeneficiarios(Solicitudes solicitud) {
        Query qr = DBM.getEntityManager().createQuery("SELECT a FROM AsignacionClientes a WHERE a.idsolicitud = :solicitud AND a.tipo = :tipo ORDER BY a.orden", AsignacionClientes.class);
        qr.setParameter("solicitud", solicitud);
        qr.setParameter("tipo", TipoAsignacion.BENEFICIARIO.getValue());
        return qr.getResultList();
    }

}
