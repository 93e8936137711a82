/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasmcgdws.mcgdws;

public class Rejection implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String description;

	public Rejection(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
