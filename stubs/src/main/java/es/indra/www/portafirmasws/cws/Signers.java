/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: the signers of a step. */
package es.indra.www.portafirmasws.cws;

public class Signers implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Signer[] signer;

	public Signer[] getSigner() {
		return signer;
	}

	public Signer getSigner(int i) {
		return signer[i];
	}

	public void setSigner(Signer[] signer) {
		this.signer = signer;
	}
}
