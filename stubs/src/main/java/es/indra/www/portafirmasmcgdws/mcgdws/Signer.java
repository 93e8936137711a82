/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasmcgdws.mcgdws;

public class Signer implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Rejection rejection;

	public Signer(String id, Rejection rejection) {
		this.id = id;
		this.rejection = rejection;
	}

	public String getId() {
		return id;
	}

	public Rejection getRejection() {
		return rejection;
	}
}
