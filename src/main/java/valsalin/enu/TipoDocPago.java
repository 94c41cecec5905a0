package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Documento de Pago
 */
public enum TipoDocPago implements EnumInterface {

    /**
     * Codes 1 and 2 only. getEnum returns null for any other int.
     */
    CHEQUE(1), NOTA_CREDITO(2);

    //Valor
    private final int value;

    TipoDocPago(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoDocPago getEnum(final int value) {
        for (TipoDocPago td : TipoDocPago.values()) {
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
