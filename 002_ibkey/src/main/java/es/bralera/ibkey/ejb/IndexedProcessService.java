/*
 * Session bean that lists the process definitions a user can start and creates, starts and
 * persists process instances through a BPM engine obtained from EJBContainer. Every method that
 * calls the engine takes a new one for that call and releases it with remove in a finally block.
 * The listing reads an optional client.mvc.properties entry from each definition's file archive to
 * fill plugin class names and a public flag. The filtered finders build on that full listing and
 * keep only the matching entries. Call newIndexedProcess before startIndexedProcess, because it
 * stores the stage manager variable that startIndexedProcess reads back.
 */
package es.bralera.ibkey.ejb;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.vo.ProcessDefinition;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.common.IndexedProcessDefinition;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class implements the index services. It uses the following services: bpmEngine.
 */
public class IndexedProcessService implements SessionBean {

    private static final long serialVersionUID = 1L;
    /**
     * Set by the container and read only by newIndexedProcess, which records the caller
     * principal's name as the initiator.
     */
    private SessionContext context;
    private static Logger log = Logger.getLogger(IndexedProcessService.class);

    // /////////////////////////////////////////////////////////////
    // Special Methods
    // /////////////////////////////////////////////////////////////

    /**
     * Constructor
     */
    public IndexedProcessService() {
    }

    /**
     * ejbCreate
     */
    public void ejbCreate() throws CreateException {
    }

    /**
     * ejbActivate
     */
    public void ejbActivate() throws EJBException, RemoteException {
    }

    /**
     * ejbPassivate
     */
    public void ejbPassivate() throws EJBException, RemoteException {
    }

    /**
     * ejbRemove
     */
    public void ejbRemove() throws EJBException, RemoteException {
    }

    /**
     * setSessionContext
     */
    public void setSessionContext(SessionContext context) throws EJBException, RemoteException {
        this.context = context;
    }

    /**
     * Get all process that can be started.
     * 
     * @return A List of IndexedProcessDefinitions that can be started.
     */
    public List findInitiatorProcessConfig() throws Exception {

        List returnList = new ArrayList();
        // A new engine for each call; the finally block below removes it and ignores any Throwable
        // from remove, so releasing it cannot hide the result or the original exception.
        BPMEngineLocal engine = EJBContainer.getBPMEngine();
        List wfDefs = null;
        try {
            wfDefs = engine.findInitiatorProcessDefinitions();

            for (Iterator it = wfDefs.iterator(); it.hasNext();) {

                IndexedProcessDefinition indexedDef = new IndexedProcessDefinition();
                ProcessDefinition procDef = (ProcessDefinition) it.next();
                indexedDef.setProcessDefinition(procDef);

                Properties mvcprops = new Properties();

                // Goes from the engine's graph session to the stored definition's file archive. A
                // null stream selects the default plugin classes in the else branch.
                InputStream mvcpropsis = engine.getContext().getGraphSession()
                        .getProcessDefinition(procDef.getId()).getProcessDefinition()
                        .getFileDefinition().getInputStream("client.mvc.properties");

                if (mvcpropsis != null) {
                    try {
                        // A load failure is logged and rethrown, which stops the whole listing
                        // instead of skipping this one definition.
                        mvcprops.load(mvcpropsis);
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        throw e;
                    } finally {
                        // A failure on close is also rethrown; thrown from this finally, it
                        // replaces any exception already raised by load.
                        try {
                            mvcpropsis.close();
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            throw e;
                        }
                    }

                    // Any key missing from the file leaves that class name null. An entry with a
                    // null controller never matches in findInitiatorProcessConfig(String), because
                    // equals returns false for null.
                    indexedDef.setPluginDataClassName(mvcprops.getProperty("model"));
                    indexedDef.setPluginViewClassName(mvcprops.getProperty("view"));
                    indexedDef.setPluginControllerClassName(mvcprops.getProperty("controller"));
                    // Get if public or private workflow
                    if (mvcprops.getProperty("private") == null
                            || !("true".equals(mvcprops.getProperty("private")))) {
                        indexedDef.setIsPublicWorkflow(new Boolean(true));
                    } else {
                        indexedDef.setIsPublicWorkflow(new Boolean(false));
                    }
                } else {// values by default
                    // Without a properties file, the definition uses the
                    // upload-file-and-init-workflow controller, data and view classes and is
                    // public.
                    indexedDef
                            .setPluginControllerClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowController");
                    indexedDef
                            .setPluginDataClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowData");
                    indexedDef
                            .setPluginViewClassName("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowView");
                    indexedDef.setIsPublicWorkflow(new Boolean(true));
                }

                returnList.add(indexedDef);
            }

        } catch (Exception e) {
            // Rethrown unchanged; the catch exists only so the finally can release the engine.
            throw e;
        } finally {
            try {
                engine.remove();
            } catch (Throwable t) {
            }
        }

        return returnList;

    }

    /**
     * Get all process that can be started and whose controller class is the given one.
     * 
     * @return A List of IndexedProcessDefinitions that can be started.
     */
    public List findInitiatorProcessConfig(String controllerClassName) throws Exception {

        // Rejects null before any engine call is made.
        if (controllerClassName == null) {
            throw new NullPointerException();
        }

        // Reloads every definition and its properties from the engine on each call; nothing is
        // cached between calls.
        List config = findInitiatorProcessConfig();

        List outputProcessDefinitionList = new ArrayList();

        for (Iterator it = config.iterator(); it.hasNext();) {
            IndexedProcessDefinition procDef = (IndexedProcessDefinition) it.next();
            if (controllerClassName.equals(procDef.getPluginControllerClassName())) {
                outputProcessDefinitionList.add(procDef);
            }
        }

        return outputProcessDefinitionList;
    }

    /**
     * Creates a new process instance with stages management
     */
    public ProcessInstance newIndexedProcess(ProcessDefinition processDefinition) throws Exception {

        BPMEngineLocal engine = EJBContainer.getBPMEngine();
        ProcessInstance process = null;

        try {
            process = engine.newProcess(processDefinition, false);

            byte[] sitexml = engine.getContext().getProcessInstance(process.getId())
                    .getProcessDefinition().getFileDefinition().getBytes("stageindex.xml");

            StageManager manager = new StageManager();
            manager.parseXML(new String(sitexml));
            // Only the first stage, at index 0, receives the new process id as its PID.
            manager.getStageInfo(0).setPID(new Long(process.getId()));

            // Creates the variables map when the engine returned none, so the puts below have
            // somewhere to go.
            if (process.getVariables() == null) {
                Map variables = new Hashtable();
                process.setVariables(variables);
            }
            // startIndexedProcess reads the stage manager back from the engine under this exact
            // key.
            process.getVariables().put("_StageManager_", manager);
            process.getVariables().put("processStartDate", new Date());
            process.getVariables().put("initiator", context.getCallerPrincipal().getName());

            // Persists the stage manager, start date and initiator variables through the engine
            // before the instance is returned.
            engine.update(process);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        } finally {
            try {
                engine.remove();
            } catch (Throwable t) {
            }
        }
        return process;
    }

    /**
     * Initiates the indexed process
     */
    public Map startIndexedProcess(ProcessInstance processInstance) throws Exception {

        BPMEngineLocal engine = EJBContainer.getBPMEngine();
        StageManager stgMgr = null;
        try {
            engine.startProcess(processInstance);
            // Reads the instance back from the engine after startProcess, instead of using the
            // caller's object, so the variables reflect the stored state.
            stgMgr = (StageManager) engine.getProcess(processInstance.getId()).getVariables()
                    .get("_StageManager_");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        } finally {
            try {
                engine.remove();
            } catch (Throwable t) {
            }
        }

        // Depends on the instance having been created by newIndexedProcess, which stored the stage
        // manager under "_StageManager_".
        return stgMgr.getDownloadURL();
    }

    /**
     * Updates the jbpm persistence layer
     */
    public void update(ProcessInstance processInstance) throws Exception {

        BPMEngineLocal engine = EJBContainer.getBPMEngine();

        try {
            engine.update(processInstance);

        } catch (Exception e) {
            // Logs only the exception object, whereas the other methods log the message together
            // with the stack trace.
            log.error(e);
            throw e;
        } finally {
            try {
                engine.remove();
            } catch (Throwable t) {
            }
        }

    }

    /**
     * Get all private processes that can be started.
     * 
     * @return A List of IndexedProcessDefinitions that can be started.
     */
    public List findPrivateInitiatorProcessConfig() throws Exception {

        List config = findInitiatorProcessConfig();
        List outputProcessDefinitionList = new ArrayList();

        for (Iterator it = config.iterator(); it.hasNext();) {
            IndexedProcessDefinition procDef = (IndexedProcessDefinition) it.next();

            // findInitiatorProcessConfig sets the public flag on both of its branches, so the
            // unboxing here has a value to read.
            if (!procDef.getIsPublicWorkflow()) {
                outputProcessDefinitionList.add(procDef);
            }
        }

        return outputProcessDefinitionList;
    }

    /**
     * Get all public processes that can be started.
     * 
     * @return A List of IndexedProcessDefinitions that can be started.
     */
    public List findPublicInitiatorProcessConfig() throws Exception {

        List config = findInitiatorProcessConfig();
        List outputProcessDefinitionList = new ArrayList();

        for (Iterator it = config.iterator(); it.hasNext();) {
            IndexedProcessDefinition procDef = (IndexedProcessDefinition) it.next();

            // Same filter as findPrivateInitiatorProcessConfig, with the test inverted; together
            // the two methods split the full listing.
            if (procDef.getIsPublicWorkflow()) {
                outputProcessDefinitionList.add(procDef);
            }
        }

        return outputProcessDefinitionList;
    }

}
