/*
 * Stand-in for JBoss's java: URL context factory: with java.naming.factory.url.pkgs=stubs.jboss, names such as
 * java:/TransactionManager and java:/jaas/NAME resolve in the stand-in host, whatever other java: provider
 * (a servlet container's) is on the class path.
 */
package stubs.jboss.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import stubs.jboss.HostContextFactory;

public class javaURLContextFactory implements ObjectFactory {

	public Object getObjectInstance(Object url, Name name, Context nameCtx, Hashtable environment) throws Exception {
		Context context = new HostContextFactory().getInitialContext(environment);
		return url == null ? context : context.lookup(String.valueOf(url));
	}
}
