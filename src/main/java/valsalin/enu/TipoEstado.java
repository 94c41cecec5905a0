/*
 * Maps the enabled and disabled states to codes 1 and 0 and converts stored codes back to these
 * constants.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Estado
 */
public enum TipoEstado implements EnumInterface {

    HABILITADO(1), DESHABILITADO(0);

    //Valor
    private final int value;

    TipoEstado(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoEstado getEnum(final int value) {
        // Scans both constants; 1 gives HABILITADO, 0 gives DESHABILITADO, and any other number
        // returns null.
        for (TipoEstado te : TipoEstado.values()) {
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
