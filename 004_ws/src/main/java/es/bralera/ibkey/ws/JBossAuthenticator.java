/*
 * Authenticates a user name and password against a JBoss security manager looked up by the JNDI
 * name held in securityDomain. It then pushes the subject, principal and password onto the
 * thread's security association. The setters must run before the first authenticate, because
 * initialise runs lazily at that point and fixes the security manager. A null user becomes the
 * nobody principal, which is checked only when shouldValidateUnauthenticatedCalls is true.
 * Otherwise that call gets an empty association and a null subject.
 */
package es.bralera.ibkey.ws;

import java.security.Principal;

import javax.naming.AuthenticationException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;

import org.jboss.security.NobodyPrincipal;
import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.SubjectSecurityManager;

public class JBossAuthenticator {

	private static final long serialVersionUID = 1L;

	protected boolean isInitialised;
	protected boolean shouldValidateUnauthenticatedCalls;

	protected String securityDomain = null;

	/** The security manager used for authentication.*/
	protected SubjectSecurityManager authMgr;

	public JBossAuthenticator() {
	}

	/**
	 * A null domain leaves authMgr null, and authenticate then fails with "No security domain
	 * associated." A lookup failure throws before setInitialised, so the next call tries again.
	 */
	protected void initialise() throws AuthenticationException {
		// Try to acquire the security manager implementation
		authMgr = null;
		if (securityDomain != null) {
			try {
				authMgr = (SubjectSecurityManager)new InitialContext().lookup(securityDomain);
			}
			catch (NamingException e) {
				throw new AuthenticationException(
						"Could not lookup associated security domain " +
						securityDomain);
			}
		}

		setInitialised(true);
	}

	protected Principal getPrincipal(String userName) {
		if (userName == null)
			return NobodyPrincipal.NOBODY_PRINCIPAL;

		return new SimplePrincipal(userName);
	}

	protected Subject validate(Principal userPrincipal, String passwd) throws AuthenticationException {
		char[] passChars =  (passwd != null ? passwd.toCharArray() : null);
		Subject subject = null;
		// The check is skipped only for the nobody principal when unauthenticated calls are not
		// validated, and the method then returns null.
		if(shouldValidateUnauthenticatedCalls || userPrincipal != NobodyPrincipal.NOBODY_PRINCIPAL) {
			subject = new Subject();
			if(!authMgr.isValid(userPrincipal, passChars, subject))
				throw new AuthenticationException(
						"Bad authentication: " + userPrincipal.getName());
		}
		return subject;
	}

	protected void associate(Principal userPrincipal, String passwd, Subject subject) {
		// Uses the same condition as validate. The else branch pushes an empty context so that
		// each successful authenticate pushes exactly one context for the handler to pop.
		if(shouldValidateUnauthenticatedCalls || userPrincipal != NobodyPrincipal.NOBODY_PRINCIPAL)
			SecurityAssociation.pushSubjectContext(subject,
					userPrincipal,
					(passwd != null ? passwd.toCharArray() : null));
		else
			SecurityAssociation.pushSubjectContext(null, null, null);
	}

	public Subject authenticate(String userID, String passwd) throws AuthenticationException {

		// Only the first caller runs initialise under the lock. Later calls skip the block.
		if (!isInitialised)
			synchronized (this) {
				if (!isInitialised)
					initialise();
			}

		if (authMgr == null)
			throw new AuthenticationException("No security domain associated.");

		Principal userPrincipal = getPrincipal(userID);

		// validate runs before associate, so a failed check throws before anything is pushed onto
		// the thread.
		Subject subject = validate(userPrincipal, passwd);
		associate(userPrincipal, passwd, subject);
		return subject;
	}

	public synchronized boolean isInitialised() {
		return isInitialised;
	}

	protected synchronized void setInitialised(boolean isInitialised) {
		this.isInitialised = isInitialised;
	}

	public synchronized boolean isShouldValidateUnauthenticatedCalls() {
		return shouldValidateUnauthenticatedCalls;
	}

	public synchronized void setShouldValidateUnauthenticatedCalls(boolean shouldValidateUnauthenticatedCalls) {
		this.shouldValidateUnauthenticatedCalls = shouldValidateUnauthenticatedCalls;
	}

	public synchronized String getSecurityDomain() {
		return securityDomain;
	}

	public synchronized void setSecurityDomain(String securityDomain) {
		this.securityDomain = securityDomain;
	}

	

}
