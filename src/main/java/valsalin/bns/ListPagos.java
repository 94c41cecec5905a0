package valsalin.bns;

/**
 * One line of the payment summary: a description and the value shown beside it. The value is
 * kept as given (text, number or date), since the grid hands over the raw cell value.
 */
public class ListPagos {

    private String descripcion = null;
    /**
     * Readers must check the runtime type before casting, since text, numbers or dates may all
     * arrive here.
     */
    private Object valor = null;

    public ListPagos() {

    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
