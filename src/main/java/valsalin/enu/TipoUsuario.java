/*
 * User kinds SUPERVISOR (1) and USUARIO (2). getEnum and getData find a stored code by scanning
 * values() and return null for any other code, such as 0, so callers must handle a missing role.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Usuario
 */
public enum TipoUsuario implements EnumInterface {

    SUPERVISOR(1), USUARIO(2);

    //Valor
    private final int value;

    TipoUsuario(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoUsuario getEnum(final int value) {
        for (TipoUsuario tp : TipoUsuario.values()) {
            if (tp.getValue() == value) {
                return tp;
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
