/* Stand-in for the maker's BPM engine value object (es.bralera.bpm, not to be had): a deployed jBPM process definition. */
package es.bralera.bpm.vo;

import java.io.Serializable;

public class ProcessDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public ProcessDefinition(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
