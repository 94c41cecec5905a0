/*
 * Maps each collection mode to the fixed integer code stored for it, and looks codes up back to
 * constants.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Cobro
 */
public enum TipoCobro implements EnumInterface {

    PROYECCION(1), MINIMO(2), ADELANTO(3), ADELANTO_CAPITAL(4);

    //Valor
    private final int value;

    TipoCobro(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoCobro getEnum(final int value) {
        // A linear scan over the four constants; a code outside 1 to 4, such as 0, falls through
        // and returns null.
        for (TipoCobro tc : TipoCobro.values()) {
            if (tc.getValue() == value) {
                return tc;
            }
        }
        return null;
    }

    //Obtener tipo
    @Override
    public Enum getData(int value) {
        return getEnum(value);
    }
}
