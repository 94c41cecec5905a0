/*
 * Wealth source kinds coded 1 to 8; getData delegates to getEnum so that a stored integer maps
 * back to its constant.
 */
package valsalin.ive;

import nescer.table.enu.EnumInterface;

public enum TipoRiqueza implements EnumInterface {
    BIENES_POR_HERENCIA(1),
    BIENES_MUEBLES_INMUEBLES(2),
    NEGOCIO_PROPIO(3),
    SERVICIOS_PROFESIONALES(4),
    PRESTAMOS_BANCARIOS(5),
    TRABAJOS_ANTERIORES(6),
    TRABAJO_ACTUAL(7),
    OTRO(8);
    
    private final int value;
    
    private TipoRiqueza(int value){
        this.value = value;
    }
    
    public int getValue(){
        return this.value;
    }
    
    /**
     * Returns null when no constant carries the code, for example 0 or 9.
     */
    public static TipoRiqueza getEnum(int value){
        for (TipoRiqueza tr : TipoRiqueza.values())
            if(tr.getValue() == value)
                return tr;
        return null;
    }
    
    public Enum getData(int i){
        return getEnum(i);    
    }
}
