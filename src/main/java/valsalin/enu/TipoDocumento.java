/*
 * Assigns each document kind a fixed integer code from 1 to 11 and converts stored codes back to
 * constants.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

/**
 * Tipo de Documento
 */
public enum TipoDocumento implements EnumInterface {

    NOTA_CREDITO(1), NOTA_DEBITO(2), COTIZACION_CREDITO(3), SOLICITUD_CREDITO(4), SOLICITUD_AHORRO(5), CUENTA_CREDITO(6), CUENTA_AHORRO(7), AMPLIACION_CREDITO(8), AMPLIACION_AHORRO(9), RECIBO(10), CORTE_CAJA(11);

    //Valor
    private final int value;

    TipoDocumento(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoDocumento getEnum(final int value) {
        // Scans all eleven constants; for example 6 returns CUENTA_CREDITO, while 0 or 12 match
        // nothing and return null.
        for (TipoDocumento td : TipoDocumento.values()) {
            if (td.getValue() == value) {
                return td;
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
