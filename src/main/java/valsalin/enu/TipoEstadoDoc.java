package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Estado de un Documento de pago
 */
public enum TipoEstadoDoc implements EnumInterface {

    /**
     * Only codes 1 and 2 exist. Any other int makes getEnum return null.
     */
    CIRCULACION(1), COBRADO(2);

    //Valor
    private final int value;

    TipoEstadoDoc(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoEstadoDoc getEnum(final int value) {
        for (TipoEstadoDoc te : TipoEstadoDoc.values()) {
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
}
