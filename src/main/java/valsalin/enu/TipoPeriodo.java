/*
 * Period units keyed by codes 1 and 2, which getEnum resolves, returning null for an unknown code.
 * getCalendarValue turns a unit into the matching java.util.Calendar field constant.
 */
package valsalin.enu;

import java.util.Calendar;

import nescer.table.enu.EnumInterface;

public enum TipoPeriodo implements EnumInterface {

    DIAS(1), MESES(2);

    //Valor
    private final int value;

    TipoPeriodo(final int value) {
        this.value = value;
    }

    //Obtener Valor
    public int getValue() {
        return this.value;
    }

    //Obtener Objeto Enumerador
    public static TipoPeriodo getEnum(final int value) {
        for (TipoPeriodo cl : TipoPeriodo.values()) {
            if (cl.getValue() == value) {
                return cl;
            }
        }
        return null;
    }

    @Override
    public Enum getData(int value) {
        return getEnum(value);
    }

    /**
     * Returns Calendar.DAY_OF_MONTH for DIAS (value 1) and Calendar.MONTH otherwise, so the result
     * is a field number that Calendar.add or Calendar.set accept.
     */
    public int getCalendarValue() {
        if (this.value == 1) {
            return Calendar.DAY_OF_MONTH;
        }
        return Calendar.MONTH;
    }
}
