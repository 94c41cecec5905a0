package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Datos varios
 */
public enum TipoDatos implements EnumInterface {

    /**
     * Codes 1 to 3. getEnum accepts null and returns null, as it does for an unknown code.
     */
    TEXTO(1), FECHA(2), LISTADO(3);

    //Valor
    private final int value;

    TipoDatos(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    /**
     * The entity passes its Integer column without a null check, so a null code returns null.
     */
    public static TipoDatos getEnum(final Integer value) {
        if (value == null) {
            return null;
        }
        for (TipoDatos td : TipoDatos.values()) {
            if (td.getValue() == value.intValue()) {
                return td;
            }
        }
        return null;
    }

    //Obtener tipo
    @Override
    public Enum getData(int value) {
        // Autoboxing means the value is never null here. Only an unknown code returns null.
        return getEnum(value);
    }
}
