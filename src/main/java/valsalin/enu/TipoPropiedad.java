/*
 * Property kinds CONSTANTE to DATO, keyed by codes 1 to 4. getEnum, and getData through it, find a
 * code by scanning values() and return null when no constant carries it, for example for code 0.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Propiedad
 */
public enum TipoPropiedad implements EnumInterface {

    CONSTANTE(1), VARIABLE(2), FORMULA(3), DATO(4);

    //Valor
    private final int value;

    TipoPropiedad(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    //Obtener Objeto Enumerador
    public static TipoPropiedad getEnum(final int value) {
        for (TipoPropiedad cl : TipoPropiedad.values()) {
            if (cl.getValue() == value) {
                return cl;
            }
        }
        return null;
    }

    @Override
    public Enum getData(int value) {
        return getEnum(value);
    }
}
