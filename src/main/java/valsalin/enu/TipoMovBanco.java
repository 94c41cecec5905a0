/*
 * Bank movement kinds keyed by codes 1 to 3. getData declares the return type TipoMovBanco rather
 * than Enum, so callers holding this type need no cast, and an unknown code gives null.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de movimiento bancario
 */
public enum TipoMovBanco implements EnumInterface {

    DEPOSITO(1), CHEQUE(2), TRANSFERENCIA(3);

    //Valor
    private final int value;

    TipoMovBanco(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener Tipo
    @Override
    public TipoMovBanco getData(int value) {
        return getEnum(value);
    }

    //Obtener enumerador por valor
    public static TipoMovBanco getEnum(final int value) {
        for (TipoMovBanco te : TipoMovBanco.values()) {
            if (te.getValue() == value) {
                return te;
            }
        }
        return null;
    }
}
