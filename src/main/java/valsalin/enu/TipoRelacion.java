/*
 * Family relation kinds keyed by codes 0 to 6, with NINGUNO at 0. getEnum resolves a code or
 * returns null, and getSign gives a marker of one or two letters for each relation.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

public enum TipoRelacion implements EnumInterface {

    NINGUNO(0), CONYUGE(1), HIJO(2), PADRE(3), MADRE(4), HERMANO(5), OTRO(6);

    //Valor
    private final int value;

    TipoRelacion(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador de TipoRelacion en base a su valor
    public static TipoRelacion getEnum(final int value) {
        for (TipoRelacion tr : TipoRelacion.values()) {
            if (tr.getValue() == value) {
                return tr;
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
     * Two-letter markers keep HIJO ("HJ") and HERMANO ("HM") apart. NINGUNO has no case, so it
     * leaves the switch and gets the final "N".
     */
    public String getSign() {
        switch (this) {
            case CONYUGE:
                return "C";
            case HIJO:
                return "HJ";
            case PADRE:
                return "P";
            case MADRE:
                return "M";
            case HERMANO:
                return "HM";
            case OTRO:
                return "O";
        }

        return "N";
    }
}
