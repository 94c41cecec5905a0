/* Stand-in for the maker's nescer library: yes/no option stored as an int code (NO=0, SI=1). */
package nescer.table.enu;

/**
 * Tipo de Opcion
 */
public enum TipoOpcion implements EnumInterface {

    NO(0), SI(1);

    //Valor
    private final int value;

    TipoOpcion(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoOpcion getEnum(final int value) {
        for (TipoOpcion to : TipoOpcion.values()) {
            if (to.getValue() == value) {
                return to;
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
