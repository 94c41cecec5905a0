package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Referencia
 */
public enum TipoReferencia implements EnumInterface {

    /**
     * Codes 1 and 2 are resolved by getEnum; any other code returns null.
     */
    PERSONAL(1), FAMILIAR(2);

    //Valor
    private final int value;

    TipoReferencia(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador de TipoReferencia en base a su valor
    public static TipoReferencia getEnum(final int value) {
        for (TipoReferencia td : TipoReferencia.values()) {
            if (td.getValue() == value) {
                return td;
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
