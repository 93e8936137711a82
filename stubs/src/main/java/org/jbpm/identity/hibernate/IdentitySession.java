/* Stand-in for jBPM 3's identity component (jbpm-identity, not served): the identity look-ups over a Hibernate session. */
package org.jbpm.identity.hibernate;

import org.hibernate.Session;
import org.jbpm.identity.User;

public class IdentitySession {

	private Session session;

	public IdentitySession(Session session) {
		this.session = session;
	}

	public User getUserByName(String userName) {
		return (User) session.createQuery("select u from org.jbpm.identity.User as u where u.name = :userName")
				.setString("userName", userName).uniqueResult();
	}
}
