/* Stand-in for the maker's BPM engine attachment manager (es.bralera.bpm, not to be had): the documents attached to a running jBPM context instance. */
package es.bralera.bpm.attachment;

import es.bralera.bpm.beans.remote.Document;

import org.jbpm.context.exe.ContextInstance;

public class AttachmentManager {

	private ContextInstance contextInstance;

	public AttachmentManager(ContextInstance contextInstance) {
		this.contextInstance = contextInstance;
	}

	public Document getDocument(String tag) {
		return (Document) contextInstance.getVariable(ProcessAttachmentManager.PREFIX + tag);
	}
}
