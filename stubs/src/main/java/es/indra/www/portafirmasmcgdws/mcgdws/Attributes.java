/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasmcgdws.mcgdws;

public class Attributes implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String externalData;

	public Attributes(String externalData) {
		this.externalData = externalData;
	}

	public String getExternalData() {
		return externalData;
	}
}
