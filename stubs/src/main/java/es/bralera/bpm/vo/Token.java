/* Stand-in for the maker's BPM engine value object (es.bralera.bpm, not to be had): a jBPM token and whether it has ended. */
package es.bralera.bpm.vo;

import java.io.Serializable;

public class Token implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private boolean finished;

	public Token(long id, boolean finished) {
		this.id = id;
		this.finished = finished;
	}

	public boolean isFinished() {
		return finished;
	}
}
