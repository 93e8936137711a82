/* Stand-in for the maker's BPM engine value object (es.bralera.bpm, not to be had): a jBPM process instance and a copy of its variables, written back by BPMEngineLocal.update. */
package es.bralera.bpm.vo;

import java.io.Serializable;
import java.util.Map;

public class ProcessInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private Map variables;

	public ProcessInstance(long id, Map variables) {
		this.id = id;
		this.variables = variables;
	}

	public long getId() {
		return id;
	}

	public Map getVariables() {
		return variables;
	}

	public void setVariables(Map variables) {
		this.variables = variables;
	}
}
