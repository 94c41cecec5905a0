/*
 * Pairs each account type with the integer code stored for it and turns codes back into constants.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Cuenta
 */
public enum TipoCuenta implements EnumInterface {

    AHORRO(1), CREDITO(2), OTROS(3);

    //Valor
    private final int value;

    TipoCuenta(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoCuenta getEnum(final int value) {
        // Scans the three constants in order; any code other than 1, 2 or 3 returns null.
        for (TipoCuenta tc : TipoCuenta.values()) {
            if (tc.getValue() == value) {
                return tc;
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
