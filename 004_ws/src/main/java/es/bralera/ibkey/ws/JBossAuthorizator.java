/*
 * Decides access for a set of principals using a JBoss RealmMapping looked up by security domain
 * name, checked against comma-separated allowed and denied role lists. Setters take effect only
 * before the first autorize call, which builds both role sets once. A denied role on any principal
 * refuses access, even when an earlier principal was allowed. Otherwise at least one principal
 * needs an allowed role.
 */
package es.bralera.ibkey.ws;

import java.security.Principal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.AuthenticationException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jboss.security.AnybodyPrincipal;
import org.jboss.security.RealmMapping;
import org.jboss.security.SimplePrincipal;

public class JBossAuthorizator {

	private static final long serialVersionUID = 1L;

	protected RealmMapping realmMapping;

	/**
	 * Both sets hold Principal objects made by getPrincipal, where "*" becomes the anybody
	 * principal.
	 */
	protected final Set rolesAllowed = new HashSet();

	protected final Set rolesDenied  = new HashSet();

	protected volatile boolean isInitialised;

	private String securityDomain;

	private String allowedRoles;

	private String deniedRoles;

	public JBossAuthorizator() {
	}

	protected void initialise() throws AuthenticationException {

		realmMapping = null;
		if (securityDomain != null) {
			try {
				realmMapping = (RealmMapping) new InitialContext().lookup(securityDomain);
			} catch (NamingException e) {
				throw new AuthenticationException("Could not lookup " +
						"security domain " + securityDomain);
			}
		}

		// With no allowedRoles option the list is "*", which is turned into the anybody principal.
		if (allowedRoles == null)
			allowedRoles = "*";

		// Tokens are not trimmed. For example, "admin, user" yields the roles "admin" and " user"
		// with a leading space.
		StringTokenizer tokenizer = new StringTokenizer(allowedRoles, ",");
		while ( tokenizer.hasMoreTokens() )
			rolesAllowed.add( getPrincipal(tokenizer.nextToken()) );

		// the same for any roles listed as being specifically disallowed
		if (deniedRoles != null) {
			tokenizer = new StringTokenizer(deniedRoles, ",");
			while ( tokenizer.hasMoreTokens() )
				rolesDenied.add( getPrincipal(tokenizer.nextToken()) );
		}

		isInitialised = true;
	}

	protected Principal getPrincipal(String userName) {
		// Never called with null here, since StringTokenizer yields only non-null tokens.
		if (userName.equals("*"))
			return AnybodyPrincipal.ANYBODY_PRINCIPAL;
		else
			return new SimplePrincipal(userName);
	}

	protected boolean doesUserHaveRole(Principal principal, Set roles) {
		return realmMapping.doesUserHaveRole(principal, roles);
	}

	public void autorize(Collection<Principal> allPrincipals) throws AuthenticationException {

		if (!isInitialised)
			synchronized (this) {
				if (!isInitialised)
					initialise();
			}

		if (realmMapping == null)
			throw new AuthenticationException("No security domain associated.");

		Iterator<Principal> allPrincipalsIterator = allPrincipals.iterator();
		boolean accessAllowed = false;
		// Example: principals A, holding an allowed role, then B, holding a denied role. A sets
		// accessAllowed to true, then B resets it to false and stops the loop. An empty collection
		// leaves it false, so access is refused.
		while (allPrincipalsIterator.hasNext()) {
			Principal nextPrincipal = allPrincipalsIterator.next();
			if (doesUserHaveRole(nextPrincipal,rolesDenied)) {
				accessAllowed = false;
				break;
			}
			// Once one principal is allowed, later principals are checked only against the denied
			// roles.
			if (accessAllowed == false && doesUserHaveRole(nextPrincipal,rolesAllowed))
				accessAllowed = true;
		}
		if (!accessAllowed)
			throw new AuthenticationException("Access denied.");
	}

	public synchronized String getSecurityDomain() {
		return securityDomain;
	}

	public synchronized void setSecurityDomain(String securityDomain) {
		this.securityDomain = securityDomain;
	}

	public synchronized String getAllowedRoles() {
		return allowedRoles;
	}

	public synchronized void setAllowedRoles(String allowedRoles) {
		this.allowedRoles = allowedRoles;
	}

	public synchronized String getDeniedRoles() {
		return deniedRoles;
	}

	public synchronized void setDeniedRoles(String deniedRoles) {
		this.deniedRoles = deniedRoles;
	}

}
