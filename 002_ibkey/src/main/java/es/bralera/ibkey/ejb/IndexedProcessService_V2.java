/*
 * Drives workflow process instances held by a BPM engine. Most calls read or edit a StageManager
 * stored under the process variable "_StageManager_". Each method that touches the engine gets its
 * own engine from EJBContainer and loads the process by id. It then changes variables, stages or
 * attachments and persists with engine.update where it writes. A finally block releases the
 * engine. newIndexedProcess creates that StageManager, so it must run before the setters and
 * startIndexedProcessById, which read it. Failures are logged and rethrown wrapped in
 * IndexedProcessService_V2Exception.
 */
package es.bralera.ibkey.ejb;

import es.bralera.bpm.attachment.ProcessAttachmentManager;
import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.remote.Document;
import es.bralera.bpm.vo.ProcessDefinition;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.bpm.vo.TaskInstance;
import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.common.IndexedProcessDefinition;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * No per-client state is kept between calls except the session context, so every request reloads
 * the process from the engine instead of relying on earlier calls.
 */
@SuppressWarnings({"all"})
public class IndexedProcessService_V2 implements SessionBean {

	private static final long serialVersionUID = 1L;

	// Set by the container through setSessionContext. newIndexedProcess reads it to record the
	// caller's principal name as the process initiator.
	private SessionContext context;
	
	private static Logger log = Logger.getLogger(IndexedProcessService_V2.class);
	
	public IndexedProcessService_V2() {}

	public void ejbCreate() throws CreateException {}
	public void ejbActivate() throws EJBException, RemoteException {}
	public void ejbPassivate() throws EJBException, RemoteException {}
	public void ejbRemove() throws EJBException, RemoteException {}
	public void setSessionContext(SessionContext context) throws EJBException, RemoteException { this.context = context; }

	// Appends a tag to the StageManager's attachment tag list and persists the process. A process
	// without "_StageManager_" throws when the manager is used, and the call ends in the wrapped
	// exception.
	public void addIndexedProcessAttachment(long processInstanceId, String attachmentTag) {
		BPMEngineLocal engine = null;
		
		try {
			engine = EJBContainer.getBPMEngine();
			
			
			log.debug("[" + processInstanceId + "] add attachment " + attachmentTag);
			ProcessInstance process = engine.getProcess(processInstanceId);
			Map vars = process.getVariables();
			StageManager stgMgr      = (StageManager) vars.get("_StageManager_");
			
			List atts = stgMgr.getAttachmentTags();
			if (atts == null) {
				atts = new Vector();
			}
			atts.add(attachmentTag);
			
			// The StageManager was modified in place. The key is cleared and written again with
			// the same object before engine.update persists the process, and every StageManager
			// edit below follows this same pattern.
			vars.put("_StageManager_", null);
			vars.put("_StageManager_", stgMgr);
			
			engine.update(process);
		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				// Errors while releasing the engine are swallowed so they cannot replace the
				// result or exception of the try block.
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
		}
		
	}

	// Maps the engine's pending tasks to their ids, keeping the engine's order. For example, tasks
	// with ids 7 and 9 give [7, 9], and a process with no pending tasks gives an empty list.
	public List<Long> getPendingTasks(long processInstanceId) {
		
		BPMEngineLocal engine = null;
		
		try {
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			List<TaskInstance> taskList = engine.getPendingTasks(process);
			
			Iterator<TaskInstance> it = taskList.iterator();
			

			
			Vector<Long> taskIdList = new Vector<Long>();
			
			while (it.hasNext()) {
				TaskInstance task = it.next();
				
				 taskIdList.add(new Long(task.getId()));
			}
			
			return taskIdList;
			
		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
		}
	}

	
	// Stores the description on the process's StageManager and persists it. The StageManager must
	// already exist, as newIndexedProcess leaves it.
	public void setIndexedProcessDescription(long processInstanceId, String description) {
		BPMEngineLocal engine = null;
		
		try {
			log.debug("[" + processInstanceId + "] set processDescription " + description);
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			Map vars = process.getVariables();
			StageManager stgMgr      = (StageManager) vars.get("_StageManager_");
			stgMgr.setDescription(description);
			
			
			vars.put("_StageManager_", null);
			vars.put("_StageManager_", stgMgr);
			engine.update(process);
		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
		}
	}

	// Same flow as setIndexedProcessDescription, but sets the process name on the StageManager.
	public void setIndexedProcessName(long processInstanceId, String name) {
		BPMEngineLocal engine = null;
		
		try {
			log.debug("[" + processInstanceId + "] set processName " + name);

			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			Map vars = process.getVariables();
			StageManager stgMgr      = (StageManager) vars.get("_StageManager_");
			stgMgr.setProcessName(name);
			
			vars.put("_StageManager_", null);
			vars.put("_StageManager_", stgMgr);
			engine.update(process);
		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
		}
		
	}
	
	
	// Writes any key straight into the process variable map, with no StageManager involved.
	// Passing "_StageManager_" as the key would replace the object the other setters read.
	public void setIndexedProcessVariable(long processInstanceId, String key, Object value) {
		BPMEngineLocal engine = null;
		
		try {
			log.debug("[" + processInstanceId + "] set process variable [" + key + "]=" + value);
			
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			Map vars = process.getVariables();
			vars.put(key, value);
			
			engine.update(process);
		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
		}
		
	}

	// Looks up the stage through StageManager.findNextPendingStage and sets its content type. A
	// null stage makes stage.getName() throw in the log line, so the call ends in the wrapped
	// exception and nothing is persisted.
	public void setNextPendingStageContentType(long processInstanceId, String contentType) {

		BPMEngineLocal engine = null;
		
		try {
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			Map vars = process.getVariables();
			StageManager stgMgr      = (StageManager) vars.get("_StageManager_");
			StageInfo stage = stgMgr.findNextPendingStage();
			log.debug("[" + processInstanceId + "] set next pending stage  [" + stage.getName() + "] contentType " + contentType);
			stage.setContentType(contentType);
			vars.put("_StageManager_", null);
			vars.put("_StageManager_", stgMgr);
			engine.update(process);

		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null)
					engine.remove();
			} catch (Throwable t) {
			}
		}


	}	

	
	// Same lookup as setNextPendingStageContentType, but sets the stage's status string instead.
	public void setNextPendingStageStatus(long processInstanceId, String status) {
		
		BPMEngineLocal engine = null;
		
		try {
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			Map vars = process.getVariables();
			StageManager stgMgr      = (StageManager) vars.get("_StageManager_");
			StageInfo stage = stgMgr.findNextPendingStage();
			log.debug("[" + processInstanceId + "] set next pending stage [" + stage.getName() + "] status " + status);
			stage.setStatus(status);
			vars.put("_StageManager_", null);
			vars.put("_StageManager_", stgMgr);
			engine.update(process);

		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
		}


	}
	

	// Starts the process, then loads it again by id so the StageManager is read as it stands after
	// the start. Returns that manager's download URL map.
	public Map startIndexedProcessById(long processInstanceId) {
		BPMEngineLocal engine = null;

		try {
			engine = EJBContainer.getBPMEngine();
			
			log.debug("[" + processInstanceId + "] starting process");
			ProcessInstance processInstance = engine.getProcess(processInstanceId);
			StageManager stgMgr = null;
			try {
				engine.startProcess(processInstance);	
				stgMgr = (StageManager) engine.getProcess(processInstance.getId()).getVariables().get("_StageManager_");
			} catch (Exception e) {
				// Logs with the stack trace before rethrowing, because the outer handler logs only
				// the throwable itself.
				log.error(e.getMessage(),e);
				throw e;
			}
			return stgMgr.getDownloadURL();
		}
		catch (Throwable e) {
			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Exception e) {}
		}
	}

	// Creates a process instance through newProcess with the flag false and gives it a
	// StageManager built from the definition. It also records the start date and initiator, then
	// returns the new instance id. startIndexedProcessById then runs it.
	public Long newIndexedProcess(ProcessDefinition processDefinition) {
		
		BPMEngineLocal engine = null;
		ProcessInstance process = null;
		
		
		
		
		try {
			engine = EJBContainer.getBPMEngine();
			process = engine.newProcess(processDefinition,false);

			log.debug("[" + process.getId() + "] created new process");

			// The stage layout comes from the stageindex.xml file packed with the process
			// definition. new String decodes those bytes with the platform default charset.
			byte[] sitexml = engine.getContext().getProcessInstance(process.getId()).
															getProcessDefinition().
															getFileDefinition().
															getBytes("stageindex.xml");
			
			StageManager manager = new StageManager();
			manager.parseXML(new String(sitexml));
			// Stage 0 records the id of the new instance as its PID.
			manager.getStageInfo(0).setPID(new Long(process.getId()));
			
			// A process without a variable map gets an empty Hashtable, so the puts below have a
			// map to write into.
			if (process.getVariables() == null) {
				Map variables = new Hashtable();
				process.setVariables(variables);
			}
			
			process.getVariables().put("_StageManager_",manager);
			
			process.getVariables().put("processStartDate", new Date());
			// The initiator is the name of the caller principal known to the session context.
			process.getVariables().put("initiator", context.getCallerPrincipal().getName());
			
			engine.update(process);
			
		}
		catch (Exception e){
			log.error(e.getMessage(),e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				if (engine!=null) engine.remove();
			} catch (Throwable t) {}
			
		}
		
		// Reached only when the try block completed, since the catch always rethrows, so process
		// is non-null here.
		return new Long(process.getId());
	}
	
	// Always throws IndexedProcessService_V2Exception with a fixed message.
	// startIndexedProcessById is the entry point that starts a process.
	public Map startIndexedProcess(ProcessInstance processInstance){
		throw new IndexedProcessService_V2Exception("Necesita actualizar su software a una versiÃ³n superior");
	}
	
	// Always throws like startIndexedProcess. Process changes go through the specific setters,
	// which call engine.update themselves.
	public void update(ProcessInstance processInstance){
		throw new IndexedProcessService_V2Exception("Necesita actualizar su software a una versiÃ³n superior");
	}
	
	// Builds one IndexedProcessDefinition for each initiator process definition the engine
	// reports, and adds every one of them to the result. Plugin model, view and controller class
	// names and the public flag come from the definition's client.mvc.properties. A definition
	// without that file gets the fixed uploadFileAndInitWorkflow classes and is marked public.
	public List<IndexedProcessDefinition> findInitiatorProcessConfig() throws IndexedProcessService_V2Exception {
		
		
		
		List<IndexedProcessDefinition> returnList = new LinkedList<IndexedProcessDefinition>();
		
		BPMEngineLocal engine = null;
		List<ProcessDefinition> wfDefs = null;
		
		try {
			
			
			
			engine = EJBContainer.getBPMEngine();
			
			wfDefs = engine.findInitiatorProcessDefinitions();
			Iterator<ProcessDefinition> it= wfDefs.iterator();
			
			while (it.hasNext()) {
				IndexedProcessDefinition indexedDef = new IndexedProcessDefinition();
				ProcessDefinition procDef = it.next();
				
				
				indexedDef.setProcessDefinition(procDef);
				
				Properties mvcprops = new Properties();
				InputStream mvcpropsis = engine.getContext().getGraphSession().getProcessDefinition(procDef.getId()).
								getProcessDefinition().
								getFileDefinition().
								getInputStream("client.mvc.properties");
				
				//Si viene vacío se supone que el proceso corresponde al uploadAndInitWorkflow
				if (mvcpropsis != null){
					
					if (mvcprops.getProperty("applicationId") == null || (mvcprops.getProperty("applicationId")!=null && 
							mvcprops.getProperty("applicationId").equals("assistent_firma"))){
						
						try {
							// The stream is closed in finally even when loading fails. A load or
							// close error is logged and rethrown, which aborts the whole scan.
							mvcprops.load(mvcpropsis);
						} catch (Exception e) {
							log.error(e.getMessage(), e);
							throw e;
						} finally {
							try {
								mvcpropsis.close();
							} catch (Exception e) {
								log.error(e.getMessage(), e);
								throw e;
							}
						}

						indexedDef.setPluginDataClassName(mvcprops.getProperty("model"));
						indexedDef.setPluginViewClassName(mvcprops.getProperty("view"));
						indexedDef.setPluginControllerClassName(mvcprops.getProperty("controller"));
					   
						// Only the exact string "true" makes the workflow private. "TRUE", "yes"
						// or a missing key leave it public.
						if (mvcprops.getProperty("private") != null && "true".equals(mvcprops.getProperty("private"))){
												
							indexedDef.setIsPublicWorkflow(new Boolean(false));	
						} else {
							indexedDef.setIsPublicWorkflow(new Boolean(true));	
						}
					} 
				} else {
					indexedDef.setPluginControllerClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowController");
					indexedDef.setPluginDataClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowData");
					indexedDef.setPluginViewClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowView");
					indexedDef.setIsPublicWorkflow(new Boolean(true));
				}
				
				returnList.add(indexedDef);
			}
			
			
		} catch (Exception e) {

			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				engine.remove();
			} catch (Throwable t) {}
		}

		return returnList;
	}
	
	// Same scan as the no-argument version, but keeps a definition only when it belongs to
	// applicationId. Every entry it returns has the public flag set. A null applicationId throws
	// wherever equals is called on it, and the call ends in the wrapped exception.
	public List<IndexedProcessDefinition> findInitiatorProcessConfig(String applicationId) throws IndexedProcessService_V2Exception {

		List<IndexedProcessDefinition> returnList = new LinkedList<IndexedProcessDefinition>();

		BPMEngineLocal engine = null;
		List<ProcessDefinition> wfDefs = null;

		try {

			

			engine = EJBContainer.getBPMEngine();

			wfDefs = engine.findInitiatorProcessDefinitions();
			Iterator<ProcessDefinition> it= wfDefs.iterator();

			while (it.hasNext()) {
				IndexedProcessDefinition indexedDef = new IndexedProcessDefinition();
				ProcessDefinition procDef = it.next();


				indexedDef.setProcessDefinition(procDef);

				Properties mvcprops = new Properties();
				InputStream mvcpropsis = engine.getContext().getGraphSession().getProcessDefinition(procDef.getId()).
				getProcessDefinition().
				getFileDefinition().
				getInputStream("client.mvc.properties");

				//Si viene vacío se supone que el proceso corresponde al uploadAndInitWorkflow
				if (mvcpropsis != null){

						try {
							mvcprops.load(mvcpropsis);
						} catch (Exception e) {
							log.error(e.getMessage(), e);
							throw e;
						} finally {
							try {
								mvcpropsis.close();
							} catch (Exception e) {
								log.error(e.getMessage(), e);
								throw e;
							}
						}
						//SI es del mismo applicationId, la mostramos.						
						if ((mvcprops.getProperty("applicationId") == null && applicationId.equals("assistent_signatura"))
								|| 
								(mvcprops.getProperty("applicationId") != null && mvcprops.getProperty("applicationId").equals(applicationId))) {
						
						
							indexedDef.setPluginDataClassName(mvcprops.getProperty("model"));
							indexedDef.setPluginViewClassName(mvcprops.getProperty("view"));
							indexedDef.setPluginControllerClassName(mvcprops.getProperty("controller"));

							// As in the no-argument scan, only the exact value "true" for private
							// marks the definition non-public.
							if (mvcprops.getProperty("private") != null && "true".equals(mvcprops.getProperty("private"))){
	
								indexedDef.setIsPublicWorkflow(new Boolean(false));	
							} else {
								indexedDef.setIsPublicWorkflow(new Boolean(true));	
							}
							returnList.add(indexedDef);
						}
						
				} else {
					// Definitions without client.mvc.properties are offered only to these two
					// application ids, and always as public upload workflows.
					if (applicationId.equals("assistent_signatura") || applicationId.equals("ibkey_enterprise")) {
						indexedDef.setPluginControllerClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowController");
						indexedDef.setPluginDataClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowData");
						indexedDef.setPluginViewClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowView");
						indexedDef.setIsPublicWorkflow(new Boolean(true));
						returnList.add(indexedDef);
					}
				}
				
			}


		} catch (Exception e) {

			log.error(e);
			throw new IndexedProcessService_V2Exception(e);
		}
		finally {
			try {
				engine.remove();
			} catch (Throwable t) {}
		}

		return returnList;
	}
	
	// Wraps the loaded process in a ProcessAttachmentManager, attaches the document under tag,
	// then persists the process with engine.update.
	public void addProcessAttachment(long processInstanceId, String tag, Document document)  throws IndexedProcessService_V2Exception {
		BPMEngineLocal engine = null;
		try {
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			ProcessAttachmentManager attMgr = new ProcessAttachmentManager(process);
			attMgr.attach(tag, document);
			engine.update(process);
		}
		catch (Throwable t){
			log.error(t);
			throw new IndexedProcessService_V2Exception(t);
		}
		finally {
			try {
				engine.remove();
			} catch (Exception e) {}
		}
	}
	
	// Asks ProcessAttachmentManager for a new Document with the given content type and original
	// name. This method does not call engine.update.
	public Document createDocument(long processInstanceId, String contentType, String originalName) throws IndexedProcessService_V2Exception {
		BPMEngineLocal engine = null;
		try {
			engine = EJBContainer.getBPMEngine();
			ProcessInstance process = engine.getProcess(processInstanceId);
			ProcessAttachmentManager attMgr = new ProcessAttachmentManager(process);
			return attMgr.createDocument(contentType, originalName);			
			
		}
		catch (Throwable t){
			log.error(t);
			throw new IndexedProcessService_V2Exception(t);
		}
		finally {
			try {
				engine.remove();
			} catch (Exception e) {}
		}
	}
	
	// Keeps the entries from findInitiatorProcessConfig(applicationId) whose public flag is false.
	// That overload sets the flag on each entry it returns, so unboxing here never meets null.
	public List<IndexedProcessDefinition> findPrivateInitiatorProcessConfig(String applicationId)
			throws IndexedProcessService_V2Exception {

		List<IndexedProcessDefinition> config = findInitiatorProcessConfig(applicationId);

		List<IndexedProcessDefinition> outputProcessDefinitionList = new LinkedList<IndexedProcessDefinition>();

		Iterator<IndexedProcessDefinition> it = config.iterator();

		while (it.hasNext()) {
			IndexedProcessDefinition procDef = it.next();
			if (!procDef.getIsPublicWorkflow()) {
				outputProcessDefinitionList.add(procDef);
			}
		}

		return outputProcessDefinitionList;
	}
	
	// Keeps the entries whose public flag is true. With findPrivateInitiatorProcessConfig(String),
	// it splits the same list into two parts without overlap.
	public List<IndexedProcessDefinition> findPublicInitiatorProcessConfig(String applicationId)
			throws IndexedProcessService_V2Exception {

		List<IndexedProcessDefinition> config = findInitiatorProcessConfig(applicationId);

		List<IndexedProcessDefinition> outputProcessDefinitionList = new LinkedList<IndexedProcessDefinition>();

		Iterator<IndexedProcessDefinition> it = config.iterator();

		while (it.hasNext()) {
			IndexedProcessDefinition procDef = it.next();
			if (procDef.getIsPublicWorkflow()) {
				outputProcessDefinitionList.add(procDef);
			}
		}

		return outputProcessDefinitionList;
	}
	
	// Private subset of the no-argument scan, filtered the same way as the applicationId variant.
	public List<IndexedProcessDefinition> findPrivateInitiatorProcessConfig()
			throws IndexedProcessService_V2Exception {

		List<IndexedProcessDefinition> config = findInitiatorProcessConfig();

		List<IndexedProcessDefinition> outputProcessDefinitionList = new LinkedList<IndexedProcessDefinition>();

		Iterator<IndexedProcessDefinition> it = config.iterator();

		while (it.hasNext()) {
			IndexedProcessDefinition procDef = it.next();
			if (!procDef.getIsPublicWorkflow()) {
				outputProcessDefinitionList.add(procDef);
			}
		}

		return outputProcessDefinitionList;
	}
	
	// Public subset of the no-argument scan. Its complement is
	// findPrivateInitiatorProcessConfig().
	public List<IndexedProcessDefinition> findPublicInitiatorProcessConfig()
			throws IndexedProcessService_V2Exception {

		List<IndexedProcessDefinition> config = findInitiatorProcessConfig();

		List<IndexedProcessDefinition> outputProcessDefinitionList = new LinkedList<IndexedProcessDefinition>();

		Iterator<IndexedProcessDefinition> it = config.iterator();

		while (it.hasNext()) {
			IndexedProcessDefinition procDef = it.next();
			if (procDef.getIsPublicWorkflow()) {
				outputProcessDefinitionList.add(procDef);
			}
		}

		return outputProcessDefinitionList;
	}
	
	// Moves the loaded process along the named transition. No engine.update follows, so any
	// persisting is left to engine.signal.
	public void signal(long processInstanceId, String transitionName) throws IndexedProcessService_V2Exception{
		BPMEngineLocal engine = null;
		try {
			engine = EJBContainer.getBPMEngine();
			ProcessInstance proc = engine.getProcess(processInstanceId);
			engine.signal(proc, transitionName);
			
		}catch (Throwable t) {
			log.error(t);
			throw new IndexedProcessService_V2Exception(t);
		}
		finally {
			try {
				engine.remove();
			} catch (Exception e) {}
		}
	}
}
