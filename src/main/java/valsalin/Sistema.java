/*
 * Caches the system-group rows of the Propiedades table in a single instance built at class load,
 * whose constructor runs setPropiedades against the database reached through DBM. Getters turn
 * stored strings into typed settings with defaults. Setters change only the in-memory entities,
 * and saveData writes all seven back through a PropiedadesJpaController. setPropiedades also
 * compares the stored version with VERSION, raises the stored value when running as server, and
 * creates any missing rows with defaults. It then reads the current date from the database server,
 * keeping the local clock if that fails.
 */
package valsalin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.table.mod.JpaController;

import valsalin.com.DBM;
import valsalin.ctr.PropiedadesJpaController;
import valsalin.ent.Localidades;
import valsalin.ent.Propiedades;
import valsalin.enu.TipoGrupo;
import valsalin.enu.TipoPropiedad;

public class Sistema
{
    /**
     * Dots are stripped to get the number compared with the stored version: "25.07.291" becomes
     * 2507291.
     */
    public static final String VERSION="25.07.291";

    /**
     * Built on first use of the class, so the database must be reachable then; failures inside
     * setPropiedades are logged rather than thrown.
     */
    private static final Sistema INSTANCE = new Sistema();

    private Propiedades empresa;
    private Propiedades decimalesc;
    private Propiedades redondeoc;
    private Propiedades int2descrip;
    private Propiedades int3descrip;
    private Propiedades montoive03;
    private Propiedades localidademp;
    /**
     * Stored version number, possibly raised to the program's; stays null when no version row was
     * read and this is not the server.
     */
    private Integer dbversion;
    private Date date;
    /**
     * Stored version as read, before any upgrade, so callers can tell what the database held.
     */
    private int oldversion;
    private Localidades empresaloc;
    
    private Sistema()
    {
        setPropiedades();
    }
    
    public String getNombreEmpresa()
    {
        if(empresa.getValor()!=null) return empresa.getValor();
        else return "";
    }
    
    public void setNombreEmpresa(String value)
    {
        empresa.setValor(value);
    }
    
    public Localidades getLocalidadEmpresa()
    {
        return empresaloc;
    }
    
    public void setLocalidadEmpresa(Localidades value)
    {
        // Keeps the entity and its stored id string in step; a locality with id 12 is stored as
        // "12", and null clears the value.
        empresaloc=value;
        localidademp.setValor(null);
        if(value!=null)localidademp.setValor(empresaloc.getIdlocalidad().toString());
    }
    
    public int getDecimalesCalculo()
    {
        // 9 matches the default row created in setPropiedades; non-numeric text throws
        // NumberFormatException.
        if(decimalesc.getValor()!=null) return Integer.parseInt(decimalesc.getValor());
        else return 9;
    }
    
    public void setDecimalesCalculo(Integer value)
    {
        decimalesc.setValor(value==null ? null : value.toString());
    }
    
    public Double getRedondeoCuotas()
    {
        if(redondeoc.getValor()!=null) return Double.valueOf(redondeoc.getValor());
        else return 0.0;
    }
    
    public void setRedondeoCuotas(Double value)
    {
        // Stored with Double.toString, so 0.5 is saved as "0.5".
        redondeoc.setValor(value.toString());
    }
    
    public Double getMontoIVE03()
    {
        // Null when no threshold is configured: the cash desk then skips the IVE-03 form.
        if(montoive03.getValor()!=null) return Double.valueOf(montoive03.getValor());
        else return null;
    }
    
    public void setMontoIVE03(Double value)
    {
        montoive03.setValor(value.toString());
    }
    
    public String getInteres2Descrip()
    {
        // An empty string counts as unset, the same as null.
        if(int2descrip.getValor()!=null && !int2descrip.getValor().isEmpty()) return int2descrip.getValor();
        else return null;
    }
    
    public void setInteres2Descrip(String value)
    {
        int2descrip.setValor(value);
    }

    public String getInteres3Descrip()
    {
        if(int3descrip.getValor()!=null && !int3descrip.getValor().isEmpty()) return int3descrip.getValor();
        else return null;
    }
    
    public void setInteres3Descrip(String value)
    {
        int3descrip.setValor(value);
    }
    
    public static Sistema getInstance()
    {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public boolean isVersion()
    {
        // Objects.equals makes a null dbversion compare unequal, so a client without a version row
        // reports a mismatch.
        return Objects.equals(dbversion, getIntVersion());
    } 

    private int getIntVersion()
    {
        return Integer.valueOf(VERSION.replace(".", ""));
    }

    public Date getDate()
    {
        return date;
    }

    public int getOldVersion()
    {
        return oldversion;
    }

    public void saveData()
    {
        JpaController jpacontroller;
        // Each entity is passed to edit, so all must already exist as rows; setPropiedades creates
        // the missing ones.
        jpacontroller=new PropiedadesJpaController(DBM.getEntityManagerFactory());
        jpacontroller.edit(empresa);
        jpacontroller.edit(decimalesc);
        jpacontroller.edit(int2descrip);
        jpacontroller.edit(int3descrip);
        jpacontroller.edit(redondeoc);
        jpacontroller.edit(montoive03);
        jpacontroller.edit(localidademp);
    }

    /**
     * Metodo que carga de la bd las propiedades del grupo sistema (version,
     * nombre de la empresa, decimales, descripciones de intereses, redondeo de
     * cuotas, monto IVE03 y localidad de la empresa), crea las que faltan y
     * luego carga la fecha.
     */
    public void setPropiedades()
    {
        // A fresh EntityManager for this load, closed in the finally block.
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        try
        {
            List<Propiedades> propiedadeslist=new ArrayList<>();
            // Reset before the query so a second call reloads from scratch; any property without a
            // row stays null and is created below.
            empresa=null;
            decimalesc=null;
            dbversion=null;
            int2descrip=null;
            int3descrip=null;
            redondeoc=null;
            montoive03=null;
            localidademp=null;
            oldversion=0;
            Query qr= em.createQuery("SELECT p FROM Propiedades p WHERE p.grupo = :grupo",Propiedades.class);
            qr.setParameter("grupo",TipoGrupo.SISTEMA.getValue());
            List<Propiedades> resultlist=qr.getResultList();
            for(Propiedades propiedad:resultlist)
            {
                // Rows whose description matches no case are ignored.
                switch(propiedad.getDescripcion())
                {
                    // Nombre de la empresa.
                    case "empresa":
                        empresa=propiedad;
                    break;
                    // Dato de decimales.
                    case "decimalesc":
                        decimalesc=propiedad;
                    break;
                    // Descripcion del segundo interes.
                    case "int2descrip":
                        int2descrip=propiedad;
                    break;
                    // Descripcion del tercer interes.
                    case "int3descrip":
                        int3descrip=propiedad;

                    break;
                    // Redondeo de cuotas.
                    case "redondeoc":
                        redondeoc=propiedad;
                    break;
                    // Monto IVE03.
                    case "montoive03":
                        montoive03=propiedad;
                    break;
                    // Id de la localidad.
                    case "localidademp":
                        localidademp=propiedad;
                        // A missing or blank id leaves empresaloc unchanged.
                        if(localidademp.getValor()!=null && !localidademp.getValor().trim().isEmpty()) empresaloc=getLocalidad(Integer.valueOf(localidademp.getValor()));
                    break;
                    // Version de la BD; el servidor la actualiza si es anterior.
                    case "version":
                        // Example: stored "2506100" against 2507291; on the server the row becomes
                        // "2507291" while oldversion keeps 2506100, and on a client the stored
                        // value stays as is.
                        dbversion=Integer.valueOf(propiedad.getValor());
                        oldversion=dbversion;
                        if(DBM.isServer() && getIntVersion() > dbversion)
                        {
                            dbversion=getIntVersion();
                            propiedad.setValor(dbversion.toString());
                            DBM.getJpaController(Propiedades.class).edit(propiedad);
                        }
                    break;
                }
            }

            // Registro de la version en la BD.
            if(dbversion==null) {
                // The new row is written with "19"; on the server dbversion is raised to the
                // program version in memory, and on a later load the version case updates the row
                // itself.
                Propiedades propiedad=new Propiedades(null,"version","19",TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                if (DBM.isServer() && getIntVersion() > 19) {
                    dbversion = getIntVersion();
                }
                propiedadeslist.add(propiedad);
            }
            // Registro del nombre de la empresa en la BD.
            if(empresa==null)
            {
                empresa=new Propiedades(null, "empresa",null,TipoPropiedad.DATO,TipoGrupo.SISTEMA);
                propiedadeslist.add(empresa);
            }
            // Registro de la propiedad decimales en la BD.
            if(decimalesc==null)
            {
                decimalesc=new Propiedades(null, "decimalesc","9",TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                propiedadeslist.add(decimalesc);
            }
            // Registro de la descripcion del segundo interes en la BD.
            if(int2descrip==null)
            {
                int2descrip=new Propiedades(null, "int2descrip",null,TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                propiedadeslist.add(int2descrip);
            }
            // Registro de la descripcion del tercer interes en la BD.
            if(int3descrip==null)
            {
                int3descrip=new Propiedades(null, "int3descrip",null,TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                propiedadeslist.add(int3descrip);
            }
            // Registro de la propiedad de redondeo de cuotas en la BD
            if(redondeoc==null)
            {
                redondeoc=new Propiedades(null, "redondeoc",null,TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                propiedadeslist.add(redondeoc);
            }
            // Registro del monto IVE03 en la BD.
            if(montoive03==null)
            {
                montoive03=new Propiedades(null, "montoive03",null,TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                propiedadeslist.add(montoive03);
            }
            // Registro de la localidad de la empresa en la BD.
            if(localidademp==null)
            {
                localidademp=new Propiedades(null, "localidademp",null,TipoPropiedad.CONSTANTE,TipoGrupo.SISTEMA);
                propiedadeslist.add(localidademp);
            }
            // Crea la propiedades necesarias en la BD.
            if(!propiedadeslist.isEmpty())
            {
                // Rows are created in the order they were added, only after every property has
                // been checked.
                JpaController jpacontroller=new PropiedadesJpaController(DBM.getEntityManagerFactory());
                for(Propiedades newpropiedad:propiedadeslist)
                {
                    jpacontroller.create(newpropiedad);
                }
            }
            // Reached only if nothing above threw; the date is refreshed after the properties are
            // loaded.
            setDate();
        }
        catch(Exception ex)
        {
            Logger.getLogger(Sistema.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {
            em.close();
        }
    }
    
    public void setDate()
    {
        EntityManager em = DBM.getEntityManager().getEntityManagerFactory().createEntityManager();
        // Local clock first, so a failed query still leaves a usable date.
        date=Calendar.getInstance().getTime();
        try
        {
            Query qr = em.createNativeQuery("SELECT CURRENT_DATE");
            Object result=qr.getSingleResult();
            // The native query returns a JDBC date value, which is a subclass of java.util.Date
            // and can be cast.
            if(result!=null) date = (Date)result;
        }
        catch(Exception ex)
        {
            Logger.getLogger(Sistema.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {
            em.close();
        }
    }
    
    private Localidades getLocalidad(Integer idlocalidad)
    {
        // Uses DBM's shared EntityManager rather than the one opened in setPropiedades; returns
        // the first match, or null if none.
        Query qr=DBM.getEntityManager().createQuery("SELECT l FROM Localidades l WHERE l.idlocalidad = :idloc", Localidades.class);
        qr.setParameter("idloc", idlocalidad);
        List<Localidades> localidadeslist=qr.getResultList();
        if(!localidadeslist.isEmpty()) return localidadeslist.get(0);
        else return null;   
    }
}
