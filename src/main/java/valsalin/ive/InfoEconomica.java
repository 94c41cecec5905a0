/*
 * Holds a description with a monthly and an annual amount for one economic item.
 */
package valsalin.ive;

public class InfoEconomica {
    private String descripcion = null;
    /**
     * Boxed Doubles stay null until set, so an unset amount can be told apart from zero; the
     * setters take primitive doubles, so an amount cannot be set back to null.
     */
    private Double mensual = null, anual = null;
    
    public InfoEconomica() {};
  
    public String getDescripcion() {
        return this.descripcion;
    }
    
    public void setDescripcion(String descrip) {
        this.descripcion = descrip;
    }
    
    public Double getMensual() {
        return this.mensual;
    }

    public void setMensual(double monto) {
        this.mensual = monto;
    }
    
    public Double getAnual() {
        return this.anual;
    }

    public void setAnual(double monto) {
        this.anual = monto;
    }
}
