/*
 * Currency kinds with a single constant, QUETZAL (code 1). getEnum and getData find a code by
 * scanning values() and return null for any other code, such as 0.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

public enum TipoMoneda implements EnumInterface {

    QUETZAL(1);

    //Valor
    private final int value;

    TipoMoneda(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoMoneda getEnum(final int value) {
        for (TipoMoneda tm : TipoMoneda.values()) {
            if (tm.getValue() == value) {
                return tm;
            }
        }
        return null;
    }

    //Obtener tipo
    @Override
    public Enum getData(int value) {
        return getEnum(value);
    }

    /**
     * Both branches return "GTQ", so the result does not depend on the constant. A currency added
     * later without its own case would also get "GTQ".
     */
    public String getCodigo() {
        switch (this) {
            case QUETZAL:
                return "GTQ";
            default:
                return "GTQ";
        }
    }
}
