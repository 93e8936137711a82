package es.bralera.ibkey.common;

import es.bralera.bpm.vo.ProcessDefinition;

import java.io.Serializable;

/**
 * ValueObject pairing a ProcessDefinition with the class names of its plugin
 * components: the view, the data retriever and the controller, plus whether
 * the workflow is public.
 */
public class IndexedProcessDefinition implements Serializable {

	// default serial version id.
	private static final long serialVersionUID = 1L;


	private ProcessDefinition processDefinition;

	private String pluginViewClassName;

	private String pluginDataClassName;

	private String pluginControllerClassName;

	/**
	 * Boxed, so it can stay null when unset; callers that unbox it must handle null.
	 */
	private Boolean isPublicWorkflow;

	/** default constructor */
	public IndexedProcessDefinition() {
		this.processDefinition = null;
		this.pluginViewClassName = null;
		this.pluginDataClassName = null;
		this.pluginControllerClassName = null;
		this.isPublicWorkflow = null;
	}

	/**
	 * Values are stored as given; none is checked or defaulted.
	 */
	public IndexedProcessDefinition(ProcessDefinition processDefinition,
			String pluginViewClassName, String pluginDataClassName,
			String pluginControllerClassName, Boolean isPublicWorkflow) {
		this.processDefinition = processDefinition;
		this.pluginViewClassName = pluginViewClassName;
		this.pluginDataClassName = pluginDataClassName;
		this.pluginControllerClassName = pluginControllerClassName;
		this.isPublicWorkflow = isPublicWorkflow;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param indexedProcessDefinition
	 *            The bean to be copied from, which properties are used to
	 *            construct the new bean.
	 */
	public IndexedProcessDefinition(
			IndexedProcessDefinition indexedProcessDefinition) {
		// Copies references only, so both beans share the same ProcessDefinition. A null argument
		// throws NullPointerException, unlike copy.
		this(indexedProcessDefinition.getProcessDefinition(),
				indexedProcessDefinition.getPluginViewClassName(),
				indexedProcessDefinition.getPluginDataClassName(),
				indexedProcessDefinition.getPluginControllerClassName(),
				indexedProcessDefinition.getIsPublicWorkflow());
	}

	/**
	 * Copies all properties values from the {@code indexedProcessDefinition}
	 * into the current bean.
	 * 
	 * @param indexedProcessDefinition
	 *            The bean to be copied from.
	 */
	public void copy(IndexedProcessDefinition indexedProcessDefinition) {
		// A null source leaves this bean unchanged. Null values in a non-null source overwrite the
		// current ones.
		if (indexedProcessDefinition != null) {
			setProcessDefinition(indexedProcessDefinition
					.getProcessDefinition());
			setPluginViewClassName(indexedProcessDefinition
					.getPluginViewClassName());
			setPluginDataClassName(indexedProcessDefinition
					.getPluginDataClassName());
			setPluginControllerClassName(indexedProcessDefinition
					.getPluginControllerClassName());
			setIsPublicWorkflow(indexedProcessDefinition.getIsPublicWorkflow());
		}
	}

	public ProcessDefinition getProcessDefinition() {
		return this.processDefinition;
	}

	public void setProcessDefinition(ProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}

	public String getPluginViewClassName() {
		return this.pluginViewClassName;
	}

	public void setPluginViewClassName(String pluginViewClassName) {
		this.pluginViewClassName = pluginViewClassName;
	}

	public String getPluginDataClassName() {
		return this.pluginDataClassName;
	}

	public void setPluginDataClassName(String pluginDataClassName) {
		this.pluginDataClassName = pluginDataClassName;
	}

	public String getPluginControllerClassName() {
		return this.pluginControllerClassName;
	}

	public void setPluginControllerClassName(String pluginControllerClassName) {
		this.pluginControllerClassName = pluginControllerClassName;
	}

	public Boolean getIsPublicWorkflow() {
		return this.isPublicWorkflow;
	}

	public void setIsPublicWorkflow(Boolean isPublicWorkflow) {
		this.isPublicWorkflow = isPublicWorkflow;
	}

}
