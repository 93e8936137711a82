/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasmcgdws.mcgdws;

public class Document implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Attributes attributes;
	private Signer signer;

	public Document(Attributes attributes, Signer signer) {
		this.attributes = attributes;
		this.signer = signer;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public Signer getSigner() {
		return signer;
	}
}
