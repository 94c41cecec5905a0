/* Stand-in for the maker's nescer library: base of the program's internal windows, with the toolbar commands the main window sends. */
package nescer.table.frm;

import javax.swing.JInternalFrame;

/**
 * Ventana interna: la ventana principal le envia los comandos de la barra de herramientas
 */
public abstract class InternalForm extends JInternalFrame {

    //Deja el formulario en un registro nuevo
    public abstract void nuevo();

    public abstract void cancelar();

    public abstract void guardar();

    public abstract void eliminar();

    //Otros comandos: CARGAR, EDITAR, IMPRIMIR, IMPRESORA...
    public abstract void evento(String key);
}
