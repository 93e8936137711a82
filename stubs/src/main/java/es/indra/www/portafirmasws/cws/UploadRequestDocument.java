/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasws.cws;

public class UploadRequestDocument implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private DocumentAttributes attributes;
	private Steps steps;

	public DocumentAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(DocumentAttributes attributes) {
		this.attributes = attributes;
	}

	public Steps getSteps() {
		return steps;
	}

	public void setSteps(Steps steps) {
		this.steps = steps;
	}
}
