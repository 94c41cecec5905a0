package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Garantia de un credito
 */
public enum TipoGarantia implements EnumInterface {

    /**
     * Each constant carries its own code, 1 to 4, which getEnum matches; the code does not follow
     * the ordinal.
     */
    FIDUCIARIA(1), HIPOTECARIA(2), PRENDARIA(3), MIXTA(4);

    //Valor
    private final int value;

    TipoGarantia(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoGarantia getEnum(final int value) {
        // Unknown codes give null, for example getEnum(0).
        for (TipoGarantia tg : TipoGarantia.values()) {
            if (tg.getValue() == value) {
                return tg;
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
