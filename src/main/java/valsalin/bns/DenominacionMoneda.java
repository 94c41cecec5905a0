/*
 * Mutable bean for one currency denomination, pairing an id and a description with its value. The
 * id starts at 0, the description at null and the value at 0.0, and each setter stores what it
 * receives.
 */
package valsalin.bns;

public class DenominacionMoneda
{
        private Integer  iddenominacion = 0;
        private String   descripcion = null;
        private Double   valor = 0.0;

        public DenominacionMoneda() {

        }

    public Integer getIddenominacion() {
        return iddenominacion;
    }

    public void setIddenominacion(Integer iddenominacion) {
        this.iddenominacion = iddenominacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Double getValor() {
        return valor;
    }

    /**
     * valor is a boxed Double, so setValor(null) is accepted and getValor then returns null.
     */
    public void setValor(Double valor) {
        this.valor = valor;
    }
}
