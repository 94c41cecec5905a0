package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Pago
 */
public enum TipoPago implements EnumInterface {

    /**
     * Codes 1 to 4 are resolved by getEnum; OTRO covers any payment kind not listed.
     */
    EFECTIVO(1), CHEQUE(2), DEPOSITO(3), OTRO(4);

    //Valor
    private final int value;

    TipoPago(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador de TipoPago en base a su valor
    public static TipoPago getEnum(final int value) {
        for (TipoPago td : TipoPago.values()) {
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
