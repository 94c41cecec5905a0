package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Estado Civil
 */
public enum TipoEC implements EnumInterface {

    /**
     * Codes 1 to 5. getEnum returns null for anything else, including 0.
     */
    SOLTERO(1), CASADO(2), UNIDO(3), DIVORCIADO(4), VIUDO(5);

    //Valor
    private final int value;

    TipoEC(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoEC getEnum(final int value) {
        for (TipoEC te : TipoEC.values()) {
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

    /**
     * Letter sent as "estadoCivil" in the IVE form: S, C, U, D or V.
     */
    public String getSign() {
        switch (this) {
            case CASADO:
                return "C";
            case UNIDO:
                return "U";
            case DIVORCIADO:
                return "D";
            case VIUDO:
                return "V";
        }
        // SOLTERO has no case and lands here, as would any constant added later without one.
        return "S";
    }

    /**
     * Texto del estado civil segun el genero: the feminine form for FEMENINO, the masculine form
     * otherwise (also for a null gender or an institution). For example CASADO gives "Casada" for
     * FEMENINO and "Casado" for MASCULINO.
     */
    public String toString(TipoGenero genero) {
        String texto;
        switch (this) {
            case CASADO:
                texto = "Casad";
                break;
            case UNIDO:
                texto = "Unid";
                break;
            case DIVORCIADO:
                texto = "Divorciad";
                break;
            case VIUDO:
                texto = "Viud";
                break;
            // SOLTERO takes this default, and so would any new constant without its own case.
            default:
                texto = "Solter";
        }
        // == against an enum constant never dereferences genero, so a null genero falls through to
        // the masculine form without an exception.
        if (genero == TipoGenero.FEMENINO) {
            return texto + "a";
        }
        return texto + "o";
    }
}
