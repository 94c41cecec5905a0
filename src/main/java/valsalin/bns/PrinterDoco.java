package valsalin.bns;

/**
 * Printer settings for one document, written and read back as XML by DocoPrint.
 */
public class PrinterDoco {

private String documento;
private String printername;
private int copias;
private String doco;
private Boolean preview;
private Boolean inmediato;

	public String getDocumento()
	{
		return documento;
	}

	public void setDocumento(String documento)
	{
		this.documento = documento;
	}

	public String getImpresora()
	{
		return printername;
	}

	public void setImpresora(String nombre)
	{
		this.printername = nombre;
	}

	public int getCopias()
	{
            return copias;
	}

	public void setCopias(int copias)
	{
            this.copias = copias;
	}

	/**
	 * @return the doco
	 */
	public String getDoco() {
		return doco;
	}

	/**
	 * @param doco the doco to set
	 */
	public void setDoco(String doco) {
		this.doco = doco;
	}

	 /**
	 * @return the preview
	 */
	 public boolean isPreview() {
	 	if(preview != null) {
	 		return preview;
	 	}
	 	return false;
	 }

	 /**
	 * @param value the preview to set
	 */
	 public void setPreview(boolean value) {
	 	this.preview = value;
	 }

	 /**
	 * @return the inmediato
	 */
	 public boolean isInmediato() {
	 	if(inmediato != null) {
	 		return inmediato;
	 	}
	 	return false;
	 }

	 /**
	 * @param value the inmediato to set
	 */
	 public void setInmediato(boolean value) {
		this.inmediato = value;
	 }

}
