/* Stand-in for the maker's nescer library: formatted text field for numbers ("#,##0.00" unless
 * setFormat says otherwise) whose values are read from the text on screen. */
package nescer.swing;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class NumericFormatTextField extends JFormattedTextField {

    private DecimalFormat formato;

    public NumericFormatTextField() {
        setFormat("#,##0.00");
    }

    /**
     * DecimalFormat pattern used to show and read the number.
     */
    public void setFormat(String pattern) {
        formato = new DecimalFormat(pattern);
        setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(formato)));
    }

    /**
     * The number in the text, or 0 when the text is not a number.
     */
    public double getDblValue() {
        Number numero = leer();
        return numero == null ? 0d : numero.doubleValue();
    }

    /**
     * The whole number in the text, or null when the text is not a number.
     */
    public Long getLngValue() {
        Number numero = leer();
        return numero == null ? null : numero.longValue();
    }

    private Number leer() {
        String texto = getText().trim();
        ParsePosition posicion = new ParsePosition(0);
        Number numero = formato.parse(texto, posicion);
        return texto.isEmpty() || posicion.getIndex() != texto.length() ? null : numero;
    }
}
