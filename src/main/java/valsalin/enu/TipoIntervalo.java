/*
 * Interval kinds keyed by an integer code, with NINGUNO taking 0. getEnum and getData find a code
 * by scanning values() in order and return null when none matches, so callers must check for null.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

public enum TipoIntervalo implements EnumInterface {

    NINGUNO(0), EXACTO(1);

    //Valor
    private final int value;

    TipoIntervalo(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoIntervalo getEnum(final int value) {
        for (TipoIntervalo ti : TipoIntervalo.values()) {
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

}
