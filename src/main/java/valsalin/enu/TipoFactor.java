package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Factor de calculo
 */
public enum TipoFactor implements EnumInterface {

    /**
     * Codes 1 and 2. getEnum returns null for any other int.
     */
    FACTOR_DIA(1), FACTOR_PLAZO(2);

    //Valor
    private final int value;

    TipoFactor(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoFactor getEnum(final int value) {
        for (TipoFactor tf : TipoFactor.values()) {
            if (tf.getValue() == value) {
                return tf;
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
