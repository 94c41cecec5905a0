/* Stand-in for the maker's nescer library: static helpers for dates, number parsing, amounts in
 * Spanish words, rounding, an option dialog and JPEG scaling. */
package nescer.tools.utl;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Herramientas generales.
 */
public final class NsrTools {

    private static final String[] UNIDADES = {"", "UNO", "DOS", "TRES", "CUATRO", "CINCO", "SEIS",
        "SIETE", "OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS",
        "DIECISIETE", "DIECIOCHO", "DIECINUEVE", "VEINTE", "VEINTIUNO", "VEINTIDOS", "VEINTITRES",
        "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
    private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA",
        "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
    private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS",
        "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    private NsrTools() {
    }

    //Dia calendario de una fecha en la zona local
    private static LocalDate toLocalDate(Date fecha) {
        return Instant.ofEpochMilli(fecha.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Compares two dates by calendar day only, ignoring the time: -1, 0 or 1 as in compareTo.
     */
    public static int compareDates(Date fecha1, Date fecha2) {
        return Integer.signum(toLocalDate(fecha1).compareTo(toLocalDate(fecha2)));
    }

    /**
     * Whole calendar days from desde to hasta; positive when hasta is later. A missing date gives 0:
     * Tools.getSaldosCuotas* pass a null fechamora when no instalment is overdue, then test dias > 0.
     */
    public static int getDaysDiff(Date desde, Date hasta) {
        if (desde == null || hasta == null) {
            return 0;
        }
        return (int) ChronoUnit.DAYS.between(toLocalDate(desde), toLocalDate(hasta));
    }

    /**
     * Whole years from the birth date up to today.
     */
    public static int getAge(Date fechanac) {
        return Period.between(toLocalDate(fechanac), LocalDate.now()).getYears();
    }

    //Quita espacios y separadores de miles, y deja el punto como separador decimal
    private static String normalizar(String texto) {
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        String limpio = texto.trim().replace(" ", "").replace("\u00a0", "");
        if (dfs.getDecimalSeparator() != '.') {
            limpio = limpio.replace(String.valueOf(dfs.getGroupingSeparator()), "");
            limpio = limpio.replace(dfs.getDecimalSeparator(), '.');
        } else {
            limpio = limpio.replace(",", "");
        }
        return limpio;
    }

    /**
     * Parses a number written as text, with or without grouping separators ("1,234.50"). Blank or
     * unreadable text gives 0.
     */
    public static double convertDouble(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return 0.0;
        }
        try {
            return Double.parseDouble(normalizar(texto));
        } catch (NumberFormatException ex) {
            return 0.0;
        }
    }

    /**
     * Parses a whole number written as text. Blank or non-integer text gives 0; it never throws.
     */
    public static Integer convertInteger(String texto) {
        if (!isInteger(texto)) {
            return 0;
        }
        return Integer.valueOf(normalizar(texto));
    }

    /**
     * True when the text is a whole number that fits an int.
     */
    public static boolean isInteger(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(normalizar(texto));
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Rounds the value up to the next multiple (an instalment of 88.85 with multiple 5 gives 90).
     * A multiple of zero or less leaves the value as it is.
     */
    public static double roundMultiple(double valor, double multiplo) {
        if (multiplo <= 0) {
            return valor;
        }
        BigDecimal m = BigDecimal.valueOf(multiplo);
        BigDecimal veces = BigDecimal.valueOf(valor).divide(m, 8, RoundingMode.HALF_UP)
                .setScale(0, RoundingMode.CEILING);
        return veces.multiply(m).doubleValue();
    }

    /**
     * The amount in Spanish words, with the cents as a fraction: 1234.5 gives
     * "MIL DOSCIENTOS TREINTA Y CUATRO CON 50/100".
     */
    public static String getLetterOfNumber(double numero) {
        return getLetterOfNumber(numero, null);
    }

    /**
     * As getLetterOfNumber(double), with the currency word after the whole part: 1234.5 and
     * "quetzales" give "MIL DOSCIENTOS TREINTA Y CUATRO QUETZALES CON 50/100".
     */
    public static String getLetterOfNumber(double numero, String moneda) {
        BigDecimal valor = BigDecimal.valueOf(numero).setScale(2, RoundingMode.HALF_UP);
        StringBuilder sb = new StringBuilder();
        if (valor.signum() < 0) {
            sb.append("MENOS ");
            valor = valor.negate();
        }
        long entero = valor.longValue();
        int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        String letras = entero == 0 ? "CERO" : enLetras(entero);
        if (moneda != null && !moneda.trim().isEmpty()) {
            // Before the currency word "UNO" is shortened: "VEINTIUN QUETZALES".
            sb.append(apocopar(letras)).append(' ').append(moneda.trim().toUpperCase());
        } else {
            sb.append(letras);
        }
        sb.append(String.format(" CON %02d/100", centavos));
        return sb.toString();
    }

    //Numero entero positivo en letras
    private static String enLetras(long numero) {
        if (numero >= 1000000000000L) {
            long billones = numero / 1000000000000L;
            long resto = numero % 1000000000000L;
            String texto = billones == 1 ? "UN BILLON" : enLetras(billones) + " BILLONES";
            return resto == 0 ? texto : texto + " " + enLetras(resto);
        }
        if (numero >= 1000000) {
            long millones = numero / 1000000;
            long resto = numero % 1000000;
            String texto = millones == 1 ? "UN MILLON" : apocopar(enLetras(millones)) + " MILLONES";
            return resto == 0 ? texto : texto + " " + enLetras(resto);
        }
        if (numero >= 1000) {
            long miles = numero / 1000;
            long resto = numero % 1000;
            String texto = miles == 1 ? "MIL" : apocopar(enLetras(miles)) + " MIL";
            return resto == 0 ? texto : texto + " " + enLetras(resto);
        }
        return centenas((int) numero);
    }

    //"UNO" delante de MIL o MILLONES se escribe "UN" (VEINTIUNO pasa a VEINTIUN)
    private static String apocopar(String texto) {
        return texto.endsWith("UNO") ? texto.substring(0, texto.length() - 1) : texto;
    }

    //Numero de 1 a 999 en letras
    private static String centenas(int numero) {
        if (numero == 100) {
            return "CIEN";
        }
        int c = numero / 100;
        int resto = numero % 100;
        String texto = CENTENAS[c];
        String dec;
        if (resto < 30) {
            dec = UNIDADES[resto];
        } else {
            dec = DECENAS[resto / 10] + (resto % 10 == 0 ? "" : " Y " + UNIDADES[resto % 10]);
        }
        if (texto.isEmpty()) {
            return dec;
        }
        return dec.isEmpty() ? texto : texto + " " + dec;
    }

    /**
     * Shows JOptionPane.showOptionDialog and returns the chosen option itself. Closing the dialog
     * counts as choosing the last option (the cancel one), so the result is never null when
     * options are given. Without options it returns the JOptionPane result code as an Integer.
     */
    public static Object optionDialog(Component parent, Object mensaje, String titulo, int tipoOpcion,
            int tipoMensaje, Object[] opciones, Object inicial) {
        int resultado = JOptionPane.showOptionDialog(parent, mensaje, titulo, tipoOpcion, tipoMensaje,
                null, opciones, inicial);
        if (opciones == null || opciones.length == 0) {
            return resultado;
        }
        if (resultado < 0 || resultado >= opciones.length) {
            return opciones[opciones.length - 1];
        }
        return opciones[resultado];
    }

    /**
     * Scales the image to fit inside ancho x alto, keeping its proportions, and returns it as
     * JPEG bytes. A size of zero or less keeps the image's own size.
     */
    public static byte[] getScaleJPGImage(BufferedImage imagen, int ancho, int alto) throws IOException {
        int w = imagen.getWidth();
        int h = imagen.getHeight();
        if (ancho > 0 && alto > 0) {
            double escala = Math.min((double) ancho / w, (double) alto / h);
            w = Math.max(1, (int) Math.round(w * escala));
            h = Math.max(1, (int) Math.round(h * escala));
        }
        // JPEG has no alpha channel, so the image is drawn on an RGB canvas.
        BufferedImage destino = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = destino.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(imagen, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        if (!ImageIO.write(destino, "jpg", salida)) {
            throw new IOException("No hay escritor JPEG.");
        }
        return salida.toByteArray();
    }
}
