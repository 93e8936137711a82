/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: a Serializable data class with the members ibkey calls. */
package es.indra.www.portafirmasws.cws;

public class UploadStep extends Step implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Integer minimalSigners;
	private Signers signers;

	public void setMinimalSigners(Integer minimalSigners) {
		this.minimalSigners = minimalSigners;
	}

	public Signers getSigners() {
		return signers;
	}

	public void setSigners(Signers signers) {
		this.signers = signers;
	}
}
