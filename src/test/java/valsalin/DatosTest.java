/*
 * Checks the data layer against the database that Entorno prepares. The tests confirm that every
 * mapped entity has a table, that system properties are created only once, and that a JPA
 * controller can create, edit and destroy a row. They also write the configuration file with
 * defaults and read it back, and confirm that the activation dialog refuses codes. Entorno.iniciar
 * must run before anything touches DBM, because DBM reads config.properties and lic.nsr from the
 * working folder.
 */
package valsalin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.Table;
import javax.persistence.metamodel.EntityType;
import javax.swing.JTextField;

import nescer.table.mod.JpaController;
import nescer.tools.utl.GenCod;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valsalin.com.Configuracion;
import valsalin.com.DBM;
import valsalin.ent.Cajas;
import valsalin.ent.Propiedades;
import valsalin.enu.TipoEstado;
import valsalin.frm.ActivacionForm;

/** La capa de datos: conexión, esquema, propiedades del sistema, configuración y activación. */
public class DatosTest {

    /**
     * Entorno.iniciar returns at once after its first run, so other test classes in the same JVM
     * reuse this setup.
     */
    @BeforeAll
    public static void iniciar() throws Exception {
        Entorno.iniciar();
    }

    @Test
    public void cadaEntidadTieneSuTabla() {
        // Table names are lower-cased on both sides so the comparison does not depend on how the
        // server reports their case.
        List<String> tablas = ((List<Object>) DBM.getEntityManager().createNativeQuery("SHOW TABLES").getResultList())
                .stream().map(t -> t.toString().toLowerCase()).collect(Collectors.toList());
        for (EntityType<?> entidad : DBM.getEntityManagerFactory().getMetamodel().getEntities()) {
            // Each entity class must carry @Table; without it getAnnotation returns null and the
            // test fails with a NullPointerException.
            String tabla = entidad.getJavaType().getAnnotation(Table.class).name().toLowerCase();
            assertTrue(tablas.contains(tabla), tabla);
        }
        // Adding or removing an entity class means updating this count.
        assertEquals(68, DBM.getEntityManagerFactory().getMetamodel().getEntities().size());
    }

    @Test
    public void sistemaCreaSusPropiedadesUnaVez() {
        Sistema.getInstance().setPropiedades();
        // The second call must not insert another 'version' row; the count below checks this.
        Sistema.getInstance().setPropiedades();
        EntityManager em = DBM.getEntityManager();
        // Managed instances are discarded so the assertions that follow see the database state,
        // not objects cached by the first calls.
        em.clear();
        Long versiones = (Long) em.createQuery("SELECT COUNT(p) FROM Propiedades p WHERE p.descripcion = 'version'").getSingleResult();
        assertEquals(1L, versiones);
        assertEquals(9, Sistema.getInstance().getDecimalesCalculo());
        assertTrue(Sistema.getInstance().isVersion());
    }

    @Test
    public void filaGuardadaEditadaYBorradaPorElControlador() {
        JpaController controlador = DBM.getJpaController(Cajas.class);
        Cajas caja = new Cajas();
        caja.setDescripcion("Caja de prueba");
        caja.setEstado(TipoEstado.HABILITADO);
        // create must fill the generated id, because every lookup below uses caja.getIdcaja().
        controlador.create(caja);
        // A separate manager from the factory keeps these reads apart from the controller's own
        // context.
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        assertEquals("Caja de prueba", em.find(Cajas.class, caja.getIdcaja()).getDescripcion());

        caja.setDescripcion("Caja editada");
        controlador.edit(caja);
        // Without clear, find would return the instance already cached, which still has the old
        // description.
        em.clear();
        assertEquals("Caja editada", em.find(Cajas.class, caja.getIdcaja()).getDescripcion());

        controlador.destroy(caja.getIdcaja());
        em.clear();
        assertNull(em.find(Cajas.class, caja.getIdcaja()));
        em.close();
    }

    @Test
    public void configuracionSeCreaYSeLee() throws Exception {
        File archivo = File.createTempFile("config", ".properties");
        // Only a unique name is wanted, so the file is deleted and load must create it with
        // defaults.
        archivo.delete();
        new Configuracion("nsr_starcoope").load(archivo);
        assertTrue(archivo.exists());
        // A second instance with another database name shows that the values come from the file,
        // not from the constructor.
        Configuracion leida = new Configuracion("otra");
        leida.load(archivo);
        assertTrue(leida.isFile());
        assertEquals("nsr_starcoope", leida.getDataBase());
        assertEquals("root", leida.getUser());

        // User and password are stored through GenCod.Code(..., false) and expected back as plain
        // text, so load undoes that step; host and update are read as written.
        Files.write(archivo.toPath(), List.of("host=servidor", "port=3307", "database=db", "update=2",
                "user=" + GenCod.Code("cajero", false), "pass=" + GenCod.Code("secreto", false)), StandardCharsets.UTF_8);
        leida.load(archivo);
        assertEquals("servidor", leida.getHost());
        assertEquals(2, leida.getUpdate());
        assertEquals("cajero", leida.getUser());
        assertEquals("secreto", leida.getPass());
    }

    @Test
    public void activacionRechazaTodoCodigo() throws Exception {
        File licencia = new File("lic.nsr");
        // Entorno's license file is saved and restored in finally, so later tests still find an
        // activated installation.
        byte[] guardada = Files.readAllBytes(licencia.toPath());
        // Removing the file means a successful activation would show up as a new file.
        licencia.delete();
        try {
            ActivacionForm activacion = new ActivacionForm(null, true);
            StringBuilder id = new StringBuilder();
            StringBuilder mensajes = new StringBuilder();
            // Un código vacío y uno escrito: ambos se rechazan con su mensaje; luego se cierra.
            // The ID is written when the window opens: wait for it.
            Entorno.responder(d -> d == activacion && Entorno.campos(d).stream().anyMatch(c -> !c.getText().isEmpty()), d -> {
                List<JTextField> campos = Entorno.campos(d);
                // Filled fields sort first. For example, [code "", ID "SP…"] becomes [ID, code],
                // so index 0 is the ID and index 1 is the code field.
                campos.sort((a, b) -> a.getText().isEmpty() ? 1 : -1);
                id.append(campos.get(0).getText());
                for (String codigo : new String[]{"", "1234-ABCD"}) {
                    campos.get(1).setText(codigo);
                    // Each refusal opens a modal message. Its responder is started before the
                    // click so it can press OK while doClick is blocked.
                    Entorno.responder(m -> m != activacion, m -> {
                        mensajes.append(Entorno.textos(m));
                        Entorno.boton(m, "OK").doClick();
                    });
                    Entorno.boton(d, "Activar").doClick();
                }
                // Hiding the dialog lets setVisible(true) below return.
                activacion.setVisible(false);
            });
            activacion.setVisible(true);
            assertTrue(id.toString().startsWith("SP"), id.toString());
            // The limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
            // occurrences; "a Codigo no válido.\nb Codigo no válido.\n" splits into 3 pieces,
            // giving 2.
            assertEquals(2, mensajes.toString().split("Codigo no válido.", -1).length - 1);
            assertFalse(activacion.isDone());
            assertFalse(licencia.exists());
        } finally {
            // This runs even when an assertion fails, so the original license is always put back.
            Files.write(licencia.toPath(), guardada);
        }
    }
}
