/*
 * Looks up EJB homes through JNDI and creates a new bean reference on every call, with one static
 * accessor per service. Each method builds a new InitialContext from the JVM system properties,
 * resolves a name, narrows the result to the expected home type, calls create and returns the
 * bean. Naming and creation failures are logged through log4j and rethrown unchanged. Nothing is
 * cached between calls, so each call pays for a fresh context and a fresh create.
 */
package es.bralera.ibkey.ejb;

import es.bralera.bpm.beans.home.BPMEngineLocalHome;
import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.ibkey.ejb.ejb.IndexedProcessService_V2;
import es.bralera.ibkey.ejb.ejb.IndexedProcessService_V2Home;
import es.bralera.ibkey.ejb.ejb.PortafirmasCallbackServiceHome;
import es.bralera.ibkey.ejb.ejb.PortafirmasCallbackServiceLocal;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceHome;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceLocal;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariServiceHome;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariServiceLocal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class EJBContainer extends es.bralera.bpm.toolkit.EJBContainer {
	public static BPMEngineLocal getBPMEngine() throws NamingException, CreateException {
		BPMEngineLocalHome home = null;
		BPMEngineLocal engine = null;
		try {
			// The whole system-property set is handed to InitialContext, so any JNDI environment
			// settings given as JVM system properties apply to this lookup.
			Context context = new InitialContext(System.getProperties());
			// The engine name comes only from this property and has no fallback, so the property
			// has to be set for the lookup to find the engine.
			Object lookupObj = context.lookup(System.getProperty("es.bralera.ibkey.BPMEngine.Service.local")); //$NON-NLS-1$
			// A ClassCastException from narrow is not caught below, so it reaches the caller
			// without being logged.
			home = (BPMEngineLocalHome) PortableRemoteObject.narrow(lookupObj,
					BPMEngineLocalHome.class);
			engine = home.create(); 
			return engine;
		} catch (NamingException ne) {
			Logger.getLogger(EJBContainer.class).error(ne);
			// Rethrowing after logging keeps the original exception, so callers still see the
			// NamingException or CreateException declared in the signature.
			throw ne;
		} catch (CreateException ce) {
			Logger.getLogger(EJBContainer.class).error(ce);
			throw ce;
		}
	}

	public static RevisorsUsuariServiceLocal getRevisorsService() throws NamingException,
			CreateException {
		try {
			Context context = new InitialContext(System.getProperties());
			// When the property is absent the default name is used; it is the same string as
			// RevisorsUsuariServiceHome.JNDI_NAME, so a change to one must be made to the other.
			Object lookupObj = context.lookup(System.getProperty("es.bralera.ibkey.revisorsUsuari.service.local", //$NON-NLS-1$
					"ibkey/ejb/es.bralera.ibkey.dao.ejb.RevisorsUsuariService")); //$NON-NLS-1$
			RevisorsUsuariServiceHome home = (RevisorsUsuariServiceHome) PortableRemoteObject
					.narrow(lookupObj, RevisorsUsuariServiceHome.class);
			RevisorsUsuariServiceLocal service = home.create();
			return service;
		} catch (NamingException ne) {
			Logger.getLogger(EJBContainer.class).error(ne);
			throw ne;
		} catch (CreateException ce) {
			Logger.getLogger(EJBContainer.class).error(ce);
			throw ce;
		}
	}
	
	public static RevisorsUsuariAdminServiceLocal getRevisorsAdminService() throws NamingException,
	CreateException {
		try {
			Context context = new InitialContext(System.getProperties());
			// The default here equals RevisorsUsuariAdminServiceHome.JNDI_NAME and only applies
			// when the property is not set.
			Object lookupObj = context.lookup(System.getProperty("es.bralera.ibkey.revisorsUsuari.adminService.local", //$NON-NLS-1$
					"ibkey/ejb/es.bralera.ibkey.dao.ejb.RevisorsUsuariAdminService")); //$NON-NLS-1$
			RevisorsUsuariAdminServiceHome home = (RevisorsUsuariAdminServiceHome) PortableRemoteObject
			.narrow(lookupObj, RevisorsUsuariAdminServiceHome.class);
			return home.create();
		} catch (NamingException ne) {
			Logger.getLogger(EJBContainer.class).error(ne);
			throw ne;
		} catch (CreateException ce) {
			Logger.getLogger(EJBContainer.class).error(ce);
			throw ce;
		}
	}
	
	public static PortafirmasCallbackServiceLocal getPortafirmasCallbackService() throws NamingException, CreateException {
		try {
			Context BPMContext = new InitialContext(System.getProperties());
			// As with the engine lookup, this name has no default and depends entirely on the
			// system property.
			Object lookupObj = BPMContext.lookup(System.getProperty("es.bralera.ibkey.portafirmas.callback.service")); //$NON-NLS-1$
			PortafirmasCallbackServiceHome home = (PortafirmasCallbackServiceHome) PortableRemoteObject
					.narrow(lookupObj, PortafirmasCallbackServiceHome.class);
			PortafirmasCallbackServiceLocal service = home.create();
			return service;
		} catch (NamingException ne) {
			Logger.getLogger(EJBContainer.class).error(ne);
			throw ne;
		} catch (CreateException ce) {
			Logger.getLogger(EJBContainer.class).error(ce);
			throw ce;
		}
	}
	
	public static IndexedProcessService_V2 getIndexedProcessService_V2() throws NamingException, CreateException, RemoteException {
		IndexedProcessService_V2Home home;
		try {
			Context BPMContext = new InitialContext(System.getProperties());
			// This name is fixed rather than read from a property, and it matches
			// IndexedProcessService_V2Home.JNDI_NAME.
			Object lookupObj = BPMContext.lookup("ibkey/ejb/es.bralera.ibkey.ejb.IndexedProcessService_V2");
			home = (IndexedProcessService_V2Home) PortableRemoteObject
					.narrow(lookupObj, IndexedProcessService_V2Home.class);
			return home.create();
		} catch (NamingException ne) {
			Logger.getLogger(EJBContainer.class).error(ne);
			throw ne;
		} catch (CreateException ce) {
			Logger.getLogger(EJBContainer.class).error(ce);
			throw ce;
		} catch (RemoteException re) {
			Logger.getLogger(EJBContainer.class).error(re);
			throw re;
		}
	}
}
