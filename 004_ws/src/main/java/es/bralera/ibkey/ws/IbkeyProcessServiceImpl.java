/*
 * Exposes workflow operations that each return an XML reply encoded as UTF-8 bytes.
 * uploadFileAndCreateWorkflow resolves a process definition by exact name and creates an indexed
 * process. It streams the attachments and then the principal document into that process through
 * uploadWorkflowDocument, sets the process variables and starts the process. It then reports the
 * returned document URLs and the pending task URLs. The two find methods list an application's
 * initiator process definitions with their plugin model, view and controller class names. Every
 * public method logs any Throwable and rethrows its message as an IbkeyProcessServiceException.
 */
package es.bralera.ibkey.ws;

import es.bralera.bpm.beans.exception.DocumentBeanException;
import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.remote.Document;
import es.bralera.bpm.vo.ProcessDefinition;
import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.ibkey.bpm.document.stage.URLDescription;
import es.bralera.ibkey.common.IndexedProcessDefinition;
import es.bralera.ibkey.ejb.EJBContainer;
import es.bralera.ibkey.ejb.ejb.IndexedProcessService_V2;
import es.bralera.ibkey.services.IbkeyProcessService;
import es.bralera.ibkey.services.exception.IbkeyProcessServiceException;
import es.bralera.ibkey.utils.NamedContent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IbkeyProcessServiceImpl implements IbkeyProcessService {

	
	public IbkeyProcessServiceImpl() {
	}

	/**
	 * attachments and processVariables may be empty but not null. A null raises a
	 * NullPointerException inside the try, which reaches the caller as an
	 * IbkeyProcessServiceException carrying that exception's message.
	 */
	public byte[] uploadFileAndCreateWorkflow(
			String processDefinitionName,
			String documentDescription,
			NamedContent document,
			NamedContent[] attachments, 
			Map processVariables)
			throws IbkeyProcessServiceException {
		
		IndexedProcessService_V2 ibkeyService = null;
		BPMEngineLocal bpmService = null;
		ProcessDefinition processDefinition = null;
		long processId = 0;
		Map workflowReturnValues = null;
		
		try {
			ibkeyService = EJBContainer.getIndexedProcessService_V2();
			bpmService = EJBContainer.getBPMEngine();
			
			// The finder can return more than one definition, so the loop below keeps only the
			// first one whose name equals processDefinitionName exactly.
			List<ProcessDefinition> processDefinitionsList = 
				bpmService.findProcessDefinitions(processDefinitionName, true);
			
			for (int i=0;i<processDefinitionsList.size();i++)
				if (processDefinitionName.equals(processDefinitionsList.get(i).getName())) {
						processDefinition = processDefinitionsList.get(i);
						break;
				}
			// This is thrown inside the try, so the catch below logs it and rethrows a new
			// exception with the same message.
			if (processDefinition == null)
				throw new IbkeyProcessServiceException("Process definition not found: ".concat(processDefinitionName));
			
			processId = ibkeyService.newIndexedProcess(processDefinition);
			
			// The principal document's name becomes the process name.
			ibkeyService.setIndexedProcessName(processId, document.getName());
			ibkeyService.setIndexedProcessDescription(processId,  documentDescription);
			
			// Attachments are uploaded before the principal document. The principal upload also
			// sets the next pending stage's content type and marks that stage DONE.
			for (int i=0;i<attachments.length;i++)
				uploadWorkflowDocument( ibkeyService,  attachments[i],  false,  processId);
			
			uploadWorkflowDocument( ibkeyService,  document,  true,  processId);
			
			// Variables are set before startIndexedProcessById, so they are in place when the
			// process starts.
			Iterator<String> it = processVariables.keySet().iterator();
			while (it.hasNext()) {
				String key= it.next();
				ibkeyService.setIndexedProcessVariable(processId,key,processVariables.get(key));
			}
			
			
			// Each value in the returned map is cast to URLDescription below. A value of any other
			// type fails with a ClassCastException, which the catch turns into the service
			// exception.
			workflowReturnValues = ibkeyService.startIndexedProcessById(processId);
			
			StringBuffer out = new StringBuffer() ;
			
			out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.append("<response version=\"1.0\">");
			out.append("<action>uploadFileAndCreateWorkflow</action>");
			out.append("<result>OK</result>");
			out.append("<processInstance>");
			out.append(processId);
			out.append("</processInstance>");
			Iterator<String> it1 = workflowReturnValues.keySet().iterator();
			while (it1.hasNext()) {
				String key = it1.next();
				// Map keys are not written out. Only the description goes into the name attribute,
				// and the URL becomes the element text.
				URLDescription desc = (URLDescription)workflowReturnValues.get(key);
				out.append("<documentUrl name=\"");
				out.append(desc.getDescription());
				out.append("\">");
				out.append(desc.getURL());
				out.append("</documentUrl>");
			}
			
			// Each pending task id yields a taskUrl. For example, task 42 gives the deployment URL
			// followed by "/opentask.zul?id=42", with 42 also in the id attribute.
			List<Long> pendingTasks = ibkeyService.getPendingTasks(processId);
			Iterator<Long> it2 =  pendingTasks.iterator();
			while (it2.hasNext())	{
				Long taskId = it2.next();
				out.append("<taskUrl id=\"");
				out.append(taskId.longValue());
				out.append("\">");
				out.append(IBkeyConfig.getIbkeyDeploymentURL());
				out.append("/opentask.zul?id=");
				out.append(taskId.longValue());
				out.append("</taskUrl>");				
			}
			
			out.append("</response>");
						
			// The bytes are encoded as UTF-8 to match the declaration written at the start of the
			// reply.
			return out.toString().getBytes("UTF-8");
			
			
			
		} catch (Throwable e) {
			// Errors and runtime exceptions are caught too. Only the message is carried into the
			// new exception.
			Logger.getLogger(this.getClass()).error(e);
			throw new IbkeyProcessServiceException(e.getMessage());
		} 
		
	}

	/**
	 * Creates a document in the process, tagged with the content's name and MIME type, and streams
	 * its bytes through an open upload transfer. The transfer is closed even on failure. The
	 * principal document is then attached under the fixed name "document" and completes the next
	 * pending stage. Other content is attached and indexed under its own name.
	 */
	private void uploadWorkflowDocument(	IndexedProcessService_V2 ibkeyService,
											NamedContent content,
											boolean isPrincipalDocument,
											long processId) throws  	DocumentBeanException,
																		IOException {

		String tag = content.getName();
		
		
			Document doc = ibkeyService.createDocument(processId, content.getMimeType(), tag);
			
			
			
			doc.openUploadTransfer();		
			
    		InputStream in = null;
    		try {
    			in = new ByteArrayInputStream(content.getContent());
    			
    			// Content is sent in chunks of at most 10240 bytes. For 25000 bytes the packages
    			// are 10240, 10240 and 4520. Empty content reads -1 at once, so no package is
    			// sent, but the transfer is still opened and closed.
    			byte[] b = new byte[10240];
    			int read = in.read(b);
    			
    			while (read > 0) {
    				// The count is passed because the buffer is reused and the last chunk is
    				// usually only partly filled.
    				doc.nextUploadPackage(b, read);
    				read = in.read(b);
    			}    
    		
        	} catch (IOException e) {
				throw e;
			} 
        	catch (DocumentBeanException e) {
				throw e;
			}
        	finally {
        		// The transfer ends before any read or upload exception propagates, and before the
        		// document is attached.
        		if (doc != null) {
            		doc.endUploadTransfer();
            	}
            	if (in != null)
            		in.close();
        	}
        	// The principal document is not indexed. Instead it sets the content type and status
        	// of the process's next pending stage.
        	if (isPrincipalDocument) {
        		ibkeyService.addProcessAttachment(processId, "document", doc);
        		
        		ibkeyService.setNextPendingStageContentType(processId, content.getMimeType());
        		ibkeyService.setNextPendingStageStatus(processId, "DONE");
        	}
        	else {
   				ibkeyService.addProcessAttachment(processId, tag, doc);

        		// Each attachment is registered twice: as a process attachment and as an
        		// indexed-process attachment under the same tag.
        		ibkeyService.addIndexedProcessAttachment(processId, tag);
        	}
	}

	/**
	 * Returns the private initiator definitions for the application id. An empty list yields a
	 * reply holding only the action and the OK result.
	 */
	public byte[] findPrivateInitiatorProcessConfig(String aplicationId) throws IbkeyProcessServiceException {
		try {
			
		IndexedProcessService_V2 ibkeyService = EJBContainer.getIndexedProcessService_V2();
		EJBContainer.getBPMEngine();
		
		List indexedProcessDefs = ibkeyService.findPrivateInitiatorProcessConfig(aplicationId);
		
		StringBuffer out = new StringBuffer() ;
		
		out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.append("<response version=\"1.0\">");
		out.append("<action>findPrivateInitiatorProcessConfig</action>");
		out.append("<result>OK</result>");
		// The raw list is iterated as IndexedProcessDefinition. An element of another type fails
		// with a ClassCastException, which is caught below.
		Iterator<IndexedProcessDefinition> it1 = indexedProcessDefs.iterator();
		while (it1.hasNext()) {
			IndexedProcessDefinition def = it1.next();
			
			out.append("<indexedProcessDefinition>");
			out.append("<name>");
			out.append(def.getProcessDefinition().getName());
			out.append("</name>");
			out.append("<plugin>");
			out.append("<model>");
			out.append(def.getPluginDataClassName());
			out.append("</model>");
			out.append("<view>");
			out.append(def.getPluginViewClassName());
			out.append("</view>");
			out.append("<controller>");
			out.append(def.getPluginControllerClassName());
			out.append("</controller>");
			out.append("</plugin>");
			out.append("</indexedProcessDefinition>");
		}
		
		out.append("</response>");
					
		return out.toString().getBytes("UTF-8");
		
		} catch (Throwable e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new IbkeyProcessServiceException(e.getMessage());
		} 
		
	}

	/**
	 * This is the public counterpart of findPrivateInitiatorProcessConfig. The reply has the same
	 * shape, and only the lookup and the action name differ.
	 */
	public byte[] findPublicInitiatorProcessConfig(String aplicationId) throws IbkeyProcessServiceException {
		try {
			
		IndexedProcessService_V2 ibkeyService = EJBContainer.getIndexedProcessService_V2();
		EJBContainer.getBPMEngine();
		
		List indexedProcessDefs = ibkeyService.findPublicInitiatorProcessConfig(aplicationId);
		
		StringBuffer out = new StringBuffer() ;
		
		out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.append("<response version=\"1.0\">");
		out.append("<action>findPublicInitiatorProcessConfig</action>");
		out.append("<result>OK</result>");
		Iterator<IndexedProcessDefinition> it1 = indexedProcessDefs.iterator();
		while (it1.hasNext()) {
			IndexedProcessDefinition def = it1.next();
			
			out.append("<indexedProcessDefinition>");
			out.append("<name>");
			out.append(def.getProcessDefinition().getName());
			out.append("</name>");
			out.append("<plugin>");
			out.append("<model>");
			out.append(def.getPluginDataClassName());
			out.append("</model>");
			out.append("<view>");
			out.append(def.getPluginViewClassName());
			out.append("</view>");
			out.append("<controller>");
			out.append(def.getPluginControllerClassName());
			out.append("</controller>");
			out.append("</plugin>");
			out.append("</indexedProcessDefinition>");
		}
		
		out.append("</response>");
					
		return out.toString().getBytes("UTF-8");
		
		} catch (Throwable e) {
			Logger.getLogger(this.getClass()).error(e);
			throw new IbkeyProcessServiceException(e.getMessage());
		} 
	}

}
