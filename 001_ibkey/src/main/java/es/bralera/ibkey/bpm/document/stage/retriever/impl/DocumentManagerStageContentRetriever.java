/*
 * Locates a process attachment by tag and exposes its MIME type and a stream over its data. The
 * document is found either from a process id, through the BPM engine and a
 * ProcessAttachmentManager, or from a jBPM ContextInstance through an AttachmentManager. In both
 * cases construction throws if no document matches the tag, so a built retriever always holds a
 * non-null document for getInputStream to wrap.
 */
package es.bralera.ibkey.bpm.document.stage.retriever.impl;

import es.bralera.bpm.attachment.AttachmentManager;
import es.bralera.bpm.attachment.ProcessAttachmentManager;
import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.remote.Document;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.bpm.document.stage.stream.StageDocumentInputStream;
import es.bralera.ibkey.bpm.document.stage.stream.impl.DocumentManagerStageInputStream;
import es.bralera.ibkey.ejb.EJBContainer;

import org.jbpm.context.exe.ContextInstance;

public class DocumentManagerStageContentRetriever implements
		StageContentRetriever {

	protected ProcessInstance processInstance = null;
	protected BPMEngineLocal engine = null;
	protected Document document = null;
	private ContextInstance contextInstance = null;
	
	public DocumentManagerStageContentRetriever(String tag, long processId) throws Exception{
		engine=EJBContainer.getBPMEngine();
		processInstance=engine.getProcess(processId);
		// The engine is released right after fetching the process instance; only that instance is
		// used from here on.
		engine.remove();
		ProcessAttachmentManager am=new ProcessAttachmentManager(processInstance);
		document=am.getDocument(tag);
		if (document==null) throw new Exception("No se ha encontrado el documento con id:"+tag);
	}
	
	public DocumentManagerStageContentRetriever(String tag, ContextInstance contextInstance) throws Exception{
		this.contextInstance=contextInstance;
		AttachmentManager am=new AttachmentManager(contextInstance);
		document=am.getDocument(tag);
		if (document==null) throw new Exception("No se ha encontrado el documento con id:"+tag);
		
	}
	@Override
	public String getContentType() {
		if (document==null) return null;		
		try{
			return document.getMimeType();
		}catch (Exception e){
			return null;
		}
	}

	@Override
	public StageDocumentInputStream getInputStream() {
		return new DocumentManagerStageInputStream(document);
	}
}
