/*
 * Income source kinds coded 0 to 8, with lookup from a code back to its constant and a short sign
 * for each kind.
 */
package valsalin.ive;

import nescer.table.enu.EnumInterface;

public enum TipoFuentes implements EnumInterface {
    NINGUNO(0),
    RTU(1),
    NEGOCIO_PROPIO(2),
    RELACION_DEPENDENCIA(3),
    ACTIVIDADES_PROFESIONALES(4),
    MANUTENCION(5),
    RENTAS(6),
    JUBILACION(7),
    OTRO(8);
    
    private final int value;
    
    private TipoFuentes(int value){
        this.value = value;
    }
    
    public int getValue(){
        return this.value;
    }
    
    /**
     * Returns null for any code outside 0 to 8.
     */
    public static TipoFuentes getEnum(int value){
        for (TipoFuentes tr : TipoFuentes.values())
            if(tr.getValue() == value)
                return tr;
        return null;
    }
    
    public Enum getData(int i){
        return getEnum(i);    
    }
    
    public String getSign(){
        // NINGUNO (0) and OTRO (8) both reach the default branch and share the sign O, so the sign
        // alone cannot tell these two apart.
        switch(this.value){
            case 1:  return "RTU";
            case 2:  return "NEG";
            case 3:  return "DEP";
            case 4:  return "P";
            case 5:  return "M";
            case 6:  return "R";
            case 7:  return "J";
            default: return "O";
        }
    }
}
