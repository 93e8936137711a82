/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: the sign mode and the steps of a request. */
package es.indra.www.portafirmasws.cws;

public class Steps implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private SignModeEnum signMode;
	private Step[] step;

	public Steps(SignModeEnum signMode, Step[] step) {
		this.signMode = signMode;
		this.step = step;
	}

	public SignModeEnum getSignMode() {
		return signMode;
	}

	public Step[] getStep() {
		return step;
	}

	public Step getStep(int i) {
		return step[i];
	}
}
