/* Stand-in for the maker's BPM engine attachment manager (es.bralera.bpm, not to be had): documents kept in a process instance's variables under their tag. */
package es.bralera.bpm.attachment;

import es.bralera.bpm.beans.remote.Document;
import es.bralera.bpm.vo.ProcessInstance;

public class ProcessAttachmentManager {

	public static final String PREFIX = "_Document_";

	private ProcessInstance process;

	public ProcessAttachmentManager(ProcessInstance process) {
		this.process = process;
	}

	public Document createDocument(String contentType, String name) {
		return new Document(contentType, name);
	}

	public void attach(String tag, Document document) {
		process.getVariables().put(PREFIX + tag, document);
	}

	public Document getDocument(String tag) {
		return (Document) process.getVariables().get(PREFIX + tag);
	}
}
