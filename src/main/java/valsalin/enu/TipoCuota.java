package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Cuota
 */
public enum TipoCuota implements EnumInterface {

    /**
     * Codes 1 to 3. A null or unknown code makes getEnum return null.
     */
    FLAT(1), NIVELADA(2), DECRECIENTE(3);

    //Valor
    private final int value;

    TipoCuota(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    /**
     * The entity passes its Integer column without a null check, so a null code returns null.
     */
    public static TipoCuota getEnum(final Integer value) {
        if (value == null) {
            return null;
        }
        for (TipoCuota tc : TipoCuota.values()) {
            if (tc.getValue() == value.intValue()) {
                return tc;
            }
        }
        return null;
    }

    //Obtener tipo
    @Override
    public Enum getData(int value) {
        // The int autoboxes to a non-null Integer, so only an unknown code yields null on this
        // path.
        return getEnum(value);
    }
}
