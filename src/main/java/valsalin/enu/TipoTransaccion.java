package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Transaccion
 */
public enum TipoTransaccion implements EnumInterface {

    /**
     * Codes 1 and 2 are resolved by getEnum; any other code returns null.
     */
    INGRESOS(1), EGRESOS(2);

    //Valor
    private final int value;

    TipoTransaccion(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador de TipoTransaccion en base a su valor
    public static TipoTransaccion getEnum(final int value) {
        for (TipoTransaccion td : TipoTransaccion.values()) {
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
