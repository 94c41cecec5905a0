package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Asignacion de clientes a una solicitud
 */
public enum TipoAsignacion implements EnumInterface {

    /**
     * getEnum maps an int code back to its constant. A code with no constant, such as 0, returns
     * null.
     */
    SECUNDARIO(1), BENEFICIARIO(2), FIADOR(3);

    //Valor
    private final int value;

    TipoAsignacion(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoAsignacion getEnum(final int value) {
        for (TipoAsignacion ta : TipoAsignacion.values()) {
            if (ta.getValue() == value) {
                return ta;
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
