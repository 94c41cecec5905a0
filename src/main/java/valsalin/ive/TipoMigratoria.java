/*
 * Migration statuses coded 1 to 8, with getEnum and getData turning a stored code back into its
 * constant.
 */
package valsalin.ive;

import nescer.table.enu.EnumInterface;

public enum TipoMigratoria implements EnumInterface {
    RESIDENTE_TEMPORAL(1),
    RESIDENTE_PERMANENTE(2),
    TURISTA_VISITANTE(3),
    PERMISO_TRABAJO(4),
    EN_TRANSITO(5),
    PERMISO_CONSULAR(6),
    NACIONALIZADO(7),
    OTRA(8);
    
    private final int value;
    
    private TipoMigratoria(int value){
        this.value = value;
    }
    
    public int getValue(){
        return this.value;
    }
    
    /**
     * Linear scan over values(); codes outside 1 to 8 give null, which callers must handle.
     */
    public static TipoMigratoria getEnum(int value){
        for (TipoMigratoria tm : TipoMigratoria.values())
            if(tm.getValue() == value)
                return tm;
        return null;
    }
    
    public Enum getData(int i){
        return getEnum(i);    
    }
}
