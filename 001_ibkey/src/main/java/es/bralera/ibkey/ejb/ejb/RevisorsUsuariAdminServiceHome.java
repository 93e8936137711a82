/*
 * Local home for the reviewer administration bean. JNDI_NAME is the default name
 * EJBContainer.getRevisorsAdminService uses when its system property is unset, and COMP_NAME is
 * that name under java:comp/env.
 */
package es.bralera.ibkey.ejb.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RevisorsUsuariAdminServiceHome extends EJBLocalHome {
	public static final String COMP_NAME = "java:comp/env/ibkey/ejb/es.bralera.ibkey.dao.ejb.RevisorsUsuariAdminService"; //$NON-NLS-1$
	public static final String JNDI_NAME = "ibkey/ejb/es.bralera.ibkey.dao.ejb.RevisorsUsuariAdminService"; //$NON-NLS-1$

	public abstract RevisorsUsuariAdminServiceLocal create() throws CreateException;
}
