/*
 * Remote home that hands out IndexedProcessService stubs. COMP_NAME is JNDI_NAME under the
 * java:comp/env component namespace, and create may fail with either CreateException or
 * RemoteException.
 */
package es.bralera.ibkey.ejb.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IndexedProcessServiceHome extends EJBHome {

	public static final String COMP_NAME = "java:comp/env/ibkey/ejb/es.bralera.ibkey.ejb.IndexedProcessService"; //$NON-NLS-1$
	public static final String JNDI_NAME = "ibkey/ejb/es.bralera.ibkey.ejb.IndexedProcessService"; //$NON-NLS-1$
	
	public IndexedProcessService create() throws CreateException, RemoteException;
}
