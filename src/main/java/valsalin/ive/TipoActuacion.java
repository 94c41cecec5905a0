/*
 * Two roles, each tied to a fixed integer code and a one-letter sign, with lookup from the code
 * back to the constant.
 */
package valsalin.ive;

import nescer.table.enu.EnumInterface;

public enum TipoActuacion implements EnumInterface {
    CLIENTE(1),
    REPRESENTANTE(2);
    
    private final int value;
    
    private TipoActuacion(int value){
        this.value = value;
    }
    
    public int getValue(){
        return this.value;
    }
    
    /**
     * Linear scan over values(); an unknown code returns null.
     */
    public static TipoActuacion getEnum(int value){
        for (TipoActuacion ta : TipoActuacion.values())
            if(ta.getValue() == value)
                return ta;
        return null;
    }
    
    public Enum getData(int i){
        return getEnum(i);    
    }
    
    public String getSign(){
        // Any value other than 1 yields R.
        if (this.value == 1)
            return "C";
        else
            return "R";
    }
}
