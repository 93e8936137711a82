/*
 * Checks that JBossAuthorizator does not refuse a caller who arrives while an earlier call is
 * still reading roles. outcome maps a call to "allowed" or to the refusal message. An anonymous
 * subclass opens a latch as getPrincipal starts and then holds that call for a second, so the main
 * thread's call is sure to overlap it. A user without the allowed role must then still be denied.
 */
package es.bralera.ibkey.ws;

import static org.junit.Assert.assertEquals;

import java.security.Principal;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import javax.naming.AuthenticationException;

import org.jboss.security.SimplePrincipal;
import org.junit.Test;

public class JBossAuthorizatorTest {

	/** "allowed", or why the authorizator refused the principal. */
	static String outcome(JBossAuthorizator authorizator, String user) {
		try {
			authorizator.autorize(Collections.<Principal>singleton(new SimplePrincipal(user)));
			return "allowed";
		} catch (AuthenticationException e) {
			return e.getMessage();
		}
	}

	@Test
	public void aCallDuringTheFirstOneWaitsUntilTheRolesAreRead() throws Exception {
		// Released once the first call has entered getPrincipal.
		final CountDownLatch reading = new CountDownLatch(1);
		final JBossAuthorizator authorizator = new JBossAuthorizator() {
			protected Principal getPrincipal(String userName) {
				reading.countDown();
				try {
					// Keeps the first call inside getPrincipal while the second runs; an
					// interruption only shortens the wait.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return super.getPrincipal(userName);
			}
		};
		authorizator.setSecurityDomain("java:/jaas/ibkey");
		authorizator.setAllowedRoles("tothom");
		// One-element array so the thread can hand its result back; join makes that write visible
		// to the main thread.
		final String[] first = new String[1];
		Thread thread = new Thread() {
			public void run() {
				first[0] = outcome(authorizator, "mvidal");
			}
		};
		thread.start();
		// The second call starts only after the first one is reading roles.
		reading.await();
		assertEquals("allowed", outcome(authorizator, "jsoler"));
		thread.join();
		assertEquals("allowed", first[0]);
		// A principal without the "tothom" role is refused with "Access denied.".
		assertEquals("Access denied.", outcome(authorizator, "convidat"));
	}
}
