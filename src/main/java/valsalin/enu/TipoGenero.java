package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Genero
 */
public enum TipoGenero implements EnumInterface {

    /**
     * INSTITUCION marks a legal person (empresa), which has no gender.
     */
    MASCULINO(1), FEMENINO(2), INSTITUCION(3);

    //Valor
    private final int value;

    TipoGenero(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoGenero getEnum(final int value) {
        // Matches on the code, 1 to 3; any other value, such as 0, gives null.
        for (TipoGenero tg : TipoGenero.values()) {
            if (tg.getValue() == value) {
                return tg;
            }
        }
        return null;
    }

    //Obtener tipo
    @Override
    public Enum getData(int value) {
        return getEnum(value);
    }

    /**
     * Letter sent as "sexo" in the IVE form: M masculino, F femenino, J persona juridica.
     */
    public String getSign() {
        // MASCULINO reaches the fall-through "M"; a constant added later would also get "M" unless
        // it gets its own case.
        switch (this) {
            case FEMENINO:
                return "F";
            case INSTITUCION:
                return "J";
        }
        return "M";
    }
}
