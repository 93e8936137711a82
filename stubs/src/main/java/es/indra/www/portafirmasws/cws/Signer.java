/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasws.cws;

public class Signer implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String email;
	private Boolean checkCert;

	public Signer() {
	}

	public Signer(String id, String name, String email, Boolean checkCert) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.checkCert = checkCert;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getCheckCert() {
		return checkCert;
	}

	public void setCheckCert(Boolean checkCert) {
		this.checkCert = checkCert;
	}
}
