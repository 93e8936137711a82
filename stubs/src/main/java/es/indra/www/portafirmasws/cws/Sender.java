/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasws.cws;

public class Sender implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String email;

	public Sender(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
