/* Stand-in for the maker's BPM engine value object (es.bralera.bpm, not to be had): a jBPM task instance. */
package es.bralera.bpm.vo;

import java.io.Serializable;

public class TaskInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	public TaskInstance(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
