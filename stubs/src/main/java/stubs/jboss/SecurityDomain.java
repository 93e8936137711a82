/*
 * Stand-in for a JBoss security domain (JaasSecurityManager with the UsersRolesLoginModule): checks a
 * user's password from users.properties (user=password) and answers role questions from roles.properties
 * (user=role1,role2).
 */
package stubs.jboss;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;

import org.jboss.security.AnybodyPrincipal;
import org.jboss.security.RealmMapping;
import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.SubjectSecurityManager;

public class SecurityDomain implements SubjectSecurityManager, RealmMapping {

	private String name;
	private Properties users = new Properties();
	private Properties roles = new Properties();

	/**
	 * Every domain name loads the same two files, whereas JBoss configures each domain separately.
	 */
	public SecurityDomain(String name, File conf) throws Exception {
		this.name = name;
		try (InputStream in = new FileInputStream(new File(conf, "users.properties"))) {
			users.load(in);
		}
		try (InputStream in = new FileInputStream(new File(conf, "roles.properties"))) {
			roles.load(in);
		}
	}

	public String getSecurityDomain() {
		return name;
	}

	public boolean isValid(Principal principal, Object credential) {
		return isValid(principal, credential, null);
	}

	public boolean isValid(Principal principal, Object credential, Subject subject) {
		String password = users.getProperty(principal.getName());
		String given = credential instanceof char[] ? new String((char[]) credential) : (String) credential;
		if (password == null || !password.equals(given)) return false;
		// Only the principal is added here, whereas JBoss's login also adds a Roles group to the
		// subject; roles here come only from getUserRoles.
		if (subject != null) subject.getPrincipals().add(principal);
		return true;
	}

	public Subject getActiveSubject() {
		return SecurityAssociation.getSubject();
	}

	public Principal getPrincipal(Principal principal) {
		return principal;
	}

	public boolean doesUserHaveRole(Principal principal, Set roleSet) {
		Set userRoles = getUserRoles(principal);
		for (Iterator it = roleSet.iterator(); it.hasNext();) {
			Object role = it.next();
			if (role instanceof AnybodyPrincipal || userRoles.contains(role)) return true;
		}
		return false;
	}

	public Set getUserRoles(Principal principal) {
		Set out = new HashSet();
		String list = roles.getProperty(principal.getName());
		if (list != null) {
			for (String role : list.split(",")) out.add(new SimplePrincipal(role.trim()));
		}
		return out;
	}
}
