/*
 * Axis handler that authorizes a request by passing the principals of the Subject stored under
 * "authenticatedUser" to a JBossAuthorizator. The authorizator is configured from the options
 * allowedRoles, deniedRoles and securityDomain, and any refusal becomes an AxisFault. It must run
 * after the authentication handler, because without a stored subject the call is checked as the
 * nobody principal alone.
 */
package es.bralera.ibkey.ws;

import java.security.Principal;
import java.util.Collection;
import java.util.Collections;

import javax.naming.AuthenticationException;
import javax.security.auth.Subject;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.jboss.security.NobodyPrincipal;

public class JBossAuthorizationAxisHandler extends BasicHandler {

	private static final long serialVersionUID = 1L;

	protected boolean isInitialised;
	private JBossAuthorizator authorizationDelegate = new JBossAuthorizator();

	/**
	 * Options are copied into the delegate. They take effect only because the delegate builds its
	 * role sets on its own first autorize call.
	 */
	protected void initialise() throws AxisFault {
		String allowedRoles = (String)getOption("allowedRoles");
		authorizationDelegate.setAllowedRoles(allowedRoles);
		String deniedRoles = (String)getOption("deniedRoles");
		authorizationDelegate.setDeniedRoles(deniedRoles);
		authorizationDelegate.setSecurityDomain((String)getOption("securityDomain"));
		isInitialised = true;
	}

	protected Collection getAssociatedPrincipals(MessageContext msgContext) {
		Subject activeSubject = (Subject) msgContext.getProperty("authenticatedUser");

		if (activeSubject == null)	{
			// A missing subject, for example from an anonymous call that was not validated, is
			// authorized as the single nobody principal.
			return Collections.singleton(NobodyPrincipal.NOBODY_PRINCIPAL);
		}
		return  activeSubject.getPrincipals();
	}

	public void invoke(MessageContext msgContext) throws AxisFault {
		if (!isInitialised) {
			synchronized (this) {
				if (!isInitialised)
					initialise();
			}
		}

		Collection<Principal> allPrincipals = getAssociatedPrincipals(msgContext);
		try {
			authorizationDelegate.autorize(allPrincipals);
		} catch (AuthenticationException e) {
			// The fault keeps only the message, either "Access denied." or the security domain
			// error.
			throw new AxisFault(e.getMessage());
		}
	}

}
