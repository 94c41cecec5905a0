/* Stand-in for the maker's nescer library: plain reversible text encoding (Base64 of UTF-8) and the
 * licence helpers; it keeps no secret, and getCodigo never yields a code an entry can equal. */
package nescer.tools.utl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Codificacion de textos y ayudas de licencia.
 */
public final class GenCod {

    //Numero de caracteres por grupo en un serial con guiones
    private static final int GRUPO = 4;

    //Clave recibida en setKeyGen; solo se guarda
    private static String keyGen;

    private GenCod() {
    }

    /**
     * Encodes the text as Base64 of its UTF-8 bytes. The flag is accepted and not used. A null text
     * gives null.
     */
    public static String Code(String texto, boolean flag) {
        if (texto == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reverses Code: Deco(Code(x, f), f) equals x. A null text gives null; text that is not Base64
     * gives an empty string.
     */
    public static String Deco(String texto, boolean flag) {
        if (texto == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(texto.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(GenCod.class.getName()).log(Level.WARNING, "Texto no codificado: {0}", ex.getMessage());
            return "";
        }
    }

    /**
     * Keeps the key for later reads. Nothing is derived from it.
     */
    public static void setKeyGen(String key) {
        keyGen = key;
    }

    /**
     * Decodes one line of lic.nsr. A missing line (null) gives an empty string.
     */
    public static String getValor(String linea) {
        if (linea == null) {
            return "";
        }
        return Deco(linea, false);
    }

    /**
     * Groups the serial in blocks of four characters joined by dashes, for example "SP1A2B3C4D"
     * gives "SP1A-2B3C-4D". A null serial gives an empty string.
     */
    public static String getDashSerial(String serial) {
        if (serial == null) {
            return "";
        }
        String limpio = serial.replace("-", "");
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limpio.length(); index++) {
            if (index > 0 && index % GRUPO == 0) {
                sb.append('-');
            }
            sb.append(limpio.charAt(index));
        }
        return sb.toString();
    }

    /**
     * The stand-in issues no activation codes. The value returned is a lone dash: ActivacionForm
     * removes every dash from the typed code and requires it to be non-blank, so no entry can
     * equal it and activation always refuses.
     */
    public static String getCodigo(String serial, byte tipo) {
        return "-";
    }
}
