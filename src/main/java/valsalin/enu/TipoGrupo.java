package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Grupo de propiedades
 */
public enum TipoGrupo implements EnumInterface {

    SISTEMA(1), USUARIO(2);

    //Valor
    private final int value;

    TipoGrupo(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoGrupo getEnum(final int value) {
        // Matches the code (1 or 2), not the ordinal; any other value returns null.
        for (TipoGrupo tg : TipoGrupo.values()) {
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
}
