/* Stand-in for jBPM 3's identity component (jbpm-identity, not served): a user, mapped by org/jbpm/identity/hibernate/identity.hbm.xml. */
package org.jbpm.identity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	long id;
	protected String name;
	protected String email;
	protected String password;
	protected Set memberships = new HashSet();

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
