package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Estado de una Cuota
 */
public enum TipoEstadoCuota implements EnumInterface {

    /**
     * Codes 1 to 4. getEnum returns null for any other value, so callers must check for null.
     */
    PENDIENTE(1), PARCIAL(2), PAGADO(3), EN_MORA(4);

    //Valor
    private final int value;

    TipoEstadoCuota(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoEstadoCuota getEnum(final int value) {
        for (TipoEstadoCuota te : TipoEstadoCuota.values()) {
            if (te.getValue() == value) {
                return te;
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
