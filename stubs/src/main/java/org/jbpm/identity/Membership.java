/* Stand-in for jBPM 3's identity component (jbpm-identity, not served): a user's role in a group, mapped by org/jbpm/identity/hibernate/identity.hbm.xml. */
package org.jbpm.identity;

import java.io.Serializable;

public class Membership implements Serializable {

	private static final long serialVersionUID = 1L;

	long id;
	protected String name;
	protected String role;
	protected User user;
	protected Group group;
}
