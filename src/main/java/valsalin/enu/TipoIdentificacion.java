/*
 * Maps stored integer codes to kinds of identification document and back. getEnum scans values()
 * in order and returns null for an unknown code, and getSign gives a one-letter marker.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Identificacion
 */
public enum TipoIdentificacion implements EnumInterface {

    DPI(1), PASAPORTE(2);

    private final int value;

    TipoIdentificacion(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    public static TipoIdentificacion getEnum(final int value) {
        for (TipoIdentificacion ti : TipoIdentificacion.values()) {
            if (ti.getValue() == value) {
                return ti;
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
     * Returns "P" only for code 2 (PASAPORTE); any other constant, here only DPI, keeps "D".
     */
    public String getSign() {
        String td = "D";
        if (this.value == 2) {
            td = "P";
        }
        return td;
    }

}
