package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Amortizacion (rubro de un movimiento de cuenta)
 */
public enum TipoAmortizacion implements EnumInterface {

    /**
     * Codes are stored in tipo columns such as the one in TasasAmortizacion. Renumbering a
     * constant would reinterpret existing rows.
     */
    CAPITAL(1), INTERES(2), MORA(3), SEGURO(4), OTROS(5), INTERES_2(6), INTERES_3(7), DESCUENTO(8), IMPUESTO(9);

    //Valor
    private final int value;

    TipoAmortizacion(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoAmortizacion getEnum(final int value) {
        // Linear scan over values(). A code with no constant returns null.
        for (TipoAmortizacion ta : TipoAmortizacion.values()) {
            if (ta.getValue() == value) {
                return ta;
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
