/*
 * Declares the remote operations of a process bean in which each process is named by a long
 * processId. newIndexedProcess creates a process from a ProcessDefinition and returns its id,
 * which the setters, attachment calls, startIndexedProcessById and signal then take. Every method
 * may throw RemoteException because calls go through RMI.
 */
package es.bralera.ibkey.ejb.ejb;

import es.bralera.bpm.beans.remote.Document;
import es.bralera.bpm.vo.ProcessDefinition;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.ibkey.ejb.IndexedProcessService_V2Exception;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface IndexedProcessService_V2 extends EJBObject {
	/**
	 * Devuelve las tareas pendientes del proceso
	 * @param processId - ProcessInstance ID del proceso
	 * @return Lista de tareas pendientes
	 */
	@SuppressWarnings("rawtypes")
	public List getPendingTasks(long processId) throws RemoteException;
	
	/**
	 * Like the other setters below, this takes the processId returned by newIndexedProcess rather
	 * than a ProcessInstance.
	 */
	public void setIndexedProcessName(long processId, String name) throws RemoteException;
	
	public void setIndexedProcessDescription(long processId, String description) throws RemoteException;
	
	public void addIndexedProcessAttachment(long processId, String attachment) throws RemoteException ;
	
	public void setNextPendingStageStatus(long processId, String status) throws RemoteException;
	
	public void setNextPendingStageContentType(long processId, String contentType) throws RemoteException;

	/**
	 * Starts a process by its id, whereas startIndexedProcess below takes a whole ProcessInstance;
	 * both return a raw Map.
	 */
	@SuppressWarnings("rawtypes")
	public Map startIndexedProcessById(long processId) throws RemoteException;
	
	public void setIndexedProcessVariable(long processId, String name, Object value) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public List findPrivateInitiatorProcessConfig() throws RemoteException;

	@SuppressWarnings("rawtypes")
	public List findPublicInitiatorProcessConfig() throws RemoteException;

	public void update(ProcessInstance instance) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public Map startIndexedProcess(ProcessInstance instance) throws RemoteException;

	/**
	 * The returned Long is the process id that the id-based methods in this interface expect.
	 */
	public Long newIndexedProcess(ProcessDefinition definition) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public List findInitiatorProcessConfig() throws RemoteException;

	/**
	 * Only this method declares IndexedProcessService_V2Exception, so callers must handle it
	 * besides RemoteException.
	 */
	public void addProcessAttachment(long processId, String fileLabel, Document document) throws IndexedProcessService_V2Exception, RemoteException;
	
	/**
	 * Returns a Document that can then be passed to addProcessAttachment for the same processId.
	 */
	public Document createDocument(long processId, String filename, String gedId) throws RemoteException;
	
	@SuppressWarnings("rawtypes")
	public List findPrivateInitiatorProcessConfig(String processGroup) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public List findPublicInitiatorProcessConfig(String processGroup) throws RemoteException;

	@SuppressWarnings("rawtypes")
	public List findInitiatorProcessConfig(String processGroup) throws RemoteException;
	
	/**
	 * The transition argument is a String name.
	 */
	public void signal(long processId, String transition) throws RemoteException;
}
