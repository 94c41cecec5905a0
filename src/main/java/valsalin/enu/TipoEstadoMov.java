package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Estado de un Movimiento de caja
 */
public enum TipoEstadoMov implements EnumInterface {

    /**
     * Codes 1 to 3. ANULADO and ANULADO_ACTIVO are separate codes. Unknown codes make getEnum
     * return null.
     */
    APLICADO(1), ANULADO(2), ANULADO_ACTIVO(3);

    //Valor
    private final int value;

    TipoEstadoMov(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoEstadoMov getEnum(final int value) {
        for (TipoEstadoMov te : TipoEstadoMov.values()) {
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
