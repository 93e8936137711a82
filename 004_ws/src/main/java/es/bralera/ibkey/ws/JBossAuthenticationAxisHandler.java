/*
 * Axis handler that authenticates each request through a JBossAuthenticator configured from the
 * handler options securityDomain and validateUnauthenticatedCalls. It stores the resulting Subject
 * in the message context under "authenticatedUser" for later handlers. On the response flow, and
 * on a fault, it pops the subject context that authentication pushed onto the thread.
 */
package es.bralera.ibkey.ws;

import javax.security.auth.Subject;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.jboss.security.SecurityAssociation;

public class JBossAuthenticationAxisHandler extends BasicHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * volatile so the double-checked initialisation in invoke sees a completed setup from other
	 * threads.
	 */
	protected volatile boolean isInitialised;

	protected boolean shouldValidateUnauthenticatedCalls;

	JBossAuthenticator authenticatorDelegate = null;

	public JBossAuthenticationAxisHandler() {
		authenticatorDelegate = new JBossAuthenticator();
	}

	protected void initialise() throws AxisFault {
		// The default is false. Boolean.parseBoolean gives true only for "true" in any letter
		// case, so any other option text leaves it false.
		authenticatorDelegate.setShouldValidateUnauthenticatedCalls(false);
		authenticatorDelegate.setSecurityDomain((String)getOption("securityDomain"));

		String unauthenticatedCalls = (String)getOption("validateUnauthenticatedCalls");
		if (unauthenticatedCalls != null)
			authenticatorDelegate.setShouldValidateUnauthenticatedCalls(
					Boolean.parseBoolean(unauthenticatedCalls));
		
		try {
			authenticatorDelegate.initialise();
		} catch (Exception e) {
			// The delegate's lookup failure is wrapped whatever its cause, so isInitialised stays
			// false and the next call retries.
			throw new AxisFault("Could not set validateUnauthenticatedCalls option.", e);
		}
		isInitialised = true;
	}

	public void invoke(MessageContext msgContext) throws AxisFault {
		// Al flux de resposta es treu del fil la identitat que la petició hi ha associat
		if (msgContext.getPastPivot()) {
			SecurityAssociation.popSubjectContext();
			return;
		}
		if (!isInitialised) {
			synchronized (this) {
				if (!isInitialised)
					initialise();
			}
		}

		String userID = msgContext.getUsername();
		String passwd = msgContext.getPassword();

		try {
			// The subject is null for an anonymous call that is not validated, and that null is
			// what gets stored.
			Subject subject = authenticatorDelegate.authenticate(userID, passwd);
			msgContext.setProperty("authenticatedUser", subject);
		} catch (Exception e) {
			throw new AxisFault("Authentication failure.", e);
		}
	}

	// Si la crida falla després d'autenticar-se, també es treu
	public void onFault(MessageContext msgContext) {
		SecurityAssociation.popSubjectContext();
	}
}
