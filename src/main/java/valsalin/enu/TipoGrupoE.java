package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Grupo Economico (agrupa renglones de ingresos o de egresos)
 */
public enum TipoGrupoE implements EnumInterface {

    INGRESO(1), EGRESO(2);

    //Valor
    private final int value;

    TipoGrupoE(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoGrupoE getEnum(final int value) {
        // Matches the code, 1 for INGRESO and 2 for EGRESO; any other value returns null, so
        // callers must handle it.
        for (TipoGrupoE tg : TipoGrupoE.values()) {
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
