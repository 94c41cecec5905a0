/*
 * Five association kinds, each mapped to an integer code from 1 to 5 and a short sign, with lookup
 * from a code back to its constant through getEnum or getData.
 */
package valsalin.ive;

import nescer.table.enu.EnumInterface;

public enum TipoAsociacion implements EnumInterface {
    PROFESIONALES(1),
    POLITICOS(2),
    COMERCIALES(3),
    NEGOCIOS(4),
    OTROS(5);
    
    private final int value;
    
    private TipoAsociacion(int value){
        this.value = value;
    }
    
    public int getValue(){
        return this.value;
    }
    
    /**
     * Returns null for codes outside 1 to 5.
     */
    public static TipoAsociacion getEnum(int value){
        for (TipoAsociacion tr : TipoAsociacion.values())
            if(tr.getValue() == value)
                return tr;
        return null;
    }
    
    public Enum getData(int i){
        return getEnum(i);    
    }
    
    public String getSign(){
        // OTROS reaches the default branch and yields O.
        switch(this.value){
            case 1:  return "PR";
            case 2:  return "PL";
            case 3:  return "C";
            case 4:  return "N";
            default: return "O";
        }
    }
}
