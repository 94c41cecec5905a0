/* Stand-in for the maker's nescer library: a machine serial derived from this machine's host name. */
package nescer.tools.utl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serial de la maquina.
 */
public final class SerialId {

    //Caracteres hexadecimales tras el prefijo
    private static final int LARGO = 14;

    private SerialId() {
    }

    /**
     * Returns the prefix followed by 14 upper-case hex digits of the SHA-256 of the host name and
     * the type, so the same machine and type always give the same serial.
     */
    public static String getSerial(String prefijo, byte tipo) {
        String host = getHostName();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest((host + ":" + tipo).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(prefijo == null ? "" : prefijo);
            for (int index = 0; index < LARGO / 2; index++) {
                sb.append(String.format("%02X", hash[index]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(SerialId.class.getName()).log(Level.SEVERE, null, ex);
            return (prefijo == null ? "" : prefijo) + host.toUpperCase();
        }
    }

    //Nombre del equipo; si no se resuelve, el de la variable HOSTNAME o "localhost"
    private static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            String host = System.getenv("HOSTNAME");
            return host != null ? host : "localhost";
        }
    }
}
