/* Stand-in for jBPM 3's identity component (jbpm-identity, not served): a group, mapped by org/jbpm/identity/hibernate/identity.hbm.xml. */
package org.jbpm.identity;

import java.io.Serializable;

public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	long id;
	protected String name;
	protected String type;

	public String getName() {
		return name;
	}
}
