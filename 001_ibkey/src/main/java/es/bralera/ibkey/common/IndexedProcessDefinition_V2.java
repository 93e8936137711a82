package es.bralera.ibkey.common;

import es.bralera.bpm.vo.ProcessDefinition;

import java.io.Serializable;

/**
 * ValueObject pairing a ProcessDefinition with the class names of its plugin
 * components, extended with the version of the client.
 */
public class IndexedProcessDefinition_V2 extends IndexedProcessDefinition
		implements Serializable {

	// default serial version id.
	private static final long serialVersionUID = 1L;

	/**
	 * Version of the client request.
	 */
	private String clientVersion;

	/**
	 * default empty constructor.<br>
	 * Configures clientVersion as null.
	 */
	public IndexedProcessDefinition_V2() {
		// The superclass default constructor runs first and sets the inherited fields to null.
		this.clientVersion = null;
	}

	public IndexedProcessDefinition_V2(ProcessDefinition processDefinition,
			String pluginViewClassName, String pluginDataClassName,
			String pluginControllerClassName, Boolean isPublicWorkflow,
			String clientVersion) {
		super(processDefinition, pluginViewClassName, pluginDataClassName,
				pluginControllerClassName, isPublicWorkflow);
		this.clientVersion = clientVersion;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param indexedProcessDefinition
	 *            The bean to be copied from, which properties are used to
	 *            construct the new bean.
	 */
	public IndexedProcessDefinition_V2(
			IndexedProcessDefinition_V2 indexedProcessDefinition) {
		// A null argument throws NullPointerException. The ProcessDefinition reference is shared,
		// not cloned.
		this(indexedProcessDefinition.getProcessDefinition(),
				indexedProcessDefinition.getPluginViewClassName(),
				indexedProcessDefinition.getPluginDataClassName(),
				indexedProcessDefinition.getPluginControllerClassName(),
				indexedProcessDefinition.getIsPublicWorkflow(),
				indexedProcessDefinition.getClientVersion());
	}

	/**
	 * Copies all properties values from the {@code indexedProcessDefinition}
	 * into the current bean.
	 * 
	 * @param indexedProcessDefinition
	 *            The bean to be copied from.
	 */
	public void copy(IndexedProcessDefinition_V2 indexedProcessDefinition) {
		// This overloads copy(IndexedProcessDefinition) and does not override it. A call made
		// through the base type, or with a base-typed argument, runs the base copy and leaves
		// clientVersion unchanged.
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
			setClientVersion(indexedProcessDefinition.getClientVersion());
		}
	}

	public String getClientVersion() {
		return this.clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

}
