/*
 * Country list keyed by integer codes, with NINGUNO at 0 as the empty choice. getEnum maps a code
 * back to its constant and returns null when none matches, and getCodigo turns a constant into a
 * two-letter country code.
 */
package valsalin.enu;

import nescer.table.enu.EnumInterface;

public enum TipoPais implements EnumInterface {

    /**
     * No two constants share a code, so the scan in getEnum finds at most one match. For example,
     * 320 resolves to GUATEMALA and 999 resolves to null.
     */
    NINGUNO(0), ALEMANIA(276), ARGENTINA(32), BRASIL(76), CANADA(124), CHILE(152), COLOMBIA(170),
    COSTA_RICA(188), EL_SALVADOR(222), ESPAÑA(724), GUATEMALA(320), HONDURAS(340),
    ISRAEL(376), MEXICO(484), NICARAGUA(558), PANAMA(591), USA(840);

    //Valor
    private final int value;

    TipoPais(final int value) {
        this.value = value;
    }

    //Obtener valor
    public int getValue() {
        return this.value;
    }

    //Obtener enumerador por valor
    public static TipoPais getEnum(final int value) {
        for (TipoPais tp : TipoPais.values()) {
            if (tp.getValue() == value) {
                return tp;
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
     * Every country constant has its own case, so only NINGUNO reaches the default. It therefore
     * gets "GT", the same code as GUATEMALA.
     */
    public String getCodigo() {
        switch (this) {
            case ALEMANIA:
                return "DE";
            case ARGENTINA:
                return "AR";
            case BRASIL:
                return "BR";
            case CANADA:
                return "CA";
            case CHILE:
                return "CL";
            case COLOMBIA:
                return "CO";
            case COSTA_RICA:
                return "CR";
            case EL_SALVADOR:
                return "SV";
            case ESPAÑA:
                return "ES";
            case GUATEMALA:
                return "GT";
            case HONDURAS:
                return "HN";
            case ISRAEL:
                return "IL";
            case MEXICO:
                return "MX";
            case NICARAGUA:
                return "NI";
            case PANAMA:
                return "PA";
            case USA:
                return "US";
            default:
                return "GT";
        }
    }
}
