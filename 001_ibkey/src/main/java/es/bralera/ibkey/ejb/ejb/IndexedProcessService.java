/*
 * Declares the remote operations of a process bean, reached through RMI, so every method may throw
 * RemoteException as well as any Exception. newIndexedProcess turns a ProcessDefinition into a
 * ProcessInstance, which update and startIndexedProcess then accept.
 */
package es.bralera.ibkey.ejb.ejb;

import es.bralera.bpm.vo.ProcessDefinition;
import es.bralera.bpm.vo.ProcessInstance;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface IndexedProcessService extends EJBObject {

	public List findInitiatorProcessConfig() throws Exception, RemoteException;

	/**
	 * The processGroup argument narrows the result of the no-argument overload.
	 */
	public List findInitiatorProcessConfig(String processGroup) throws Exception, RemoteException;

	public ProcessInstance newIndexedProcess(ProcessDefinition definition)
		throws Exception, RemoteException;

	public Map startIndexedProcess(ProcessInstance instance) throws Exception, RemoteException;

	public void update(ProcessInstance instance) throws Exception, RemoteException;

	public List findPublicInitiatorProcessConfig() throws Exception, RemoteException;

	public List findPrivateInitiatorProcessConfig() throws Exception, RemoteException;

}
