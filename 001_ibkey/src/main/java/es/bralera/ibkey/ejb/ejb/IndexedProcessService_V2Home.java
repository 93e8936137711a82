/*
 * Remote home that creates IndexedProcessService_V2 stubs. EJBContainer looks the home up by the
 * same string as JNDI_NAME, and COMP_NAME is that name under java:comp/env.
 */
package es.bralera.ibkey.ejb.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IndexedProcessService_V2Home extends EJBHome {

	public static final String COMP_NAME = "java:comp/env/ibkey/ejb/es.bralera.ibkey.ejb.IndexedProcessService_V2"; //$NON-NLS-1$
	public static final String JNDI_NAME = "ibkey/ejb/es.bralera.ibkey.ejb.IndexedProcessService_V2"; //$NON-NLS-1$
	
	public IndexedProcessService_V2 create() throws CreateException, RemoteException;
}
