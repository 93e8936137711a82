/*
 * Stand-in for the JBoss 4 host that ibkey was deployed on (not to be had). Chosen by
 * java.naming.factory.initial, its context boots, on first use, a plain stand-in server: a Bitronix JTA
 * transaction manager at java:/TransactionManager (and UserTransaction), an HSQLDB datasource at java:/IBkeyDS, the BPM engine
 * stand-in under es.bralera.ibkey.BPMEngine.Service.local (workflows from es.bralera.bpm.deploy.dir), the
 * sample identity data, a users/roles security domain at each java:/jaas/NAME, and the session beans of
 * every META-INF/ejb-jar.xml on the class path under the names of its jboss.xml. The users.properties,
 * roles.properties and identity.sql it reads are in the folder that stubs.jboss.conf names.
 */
package stubs.jboss;

import es.bralera.bpm.beans.local.BPMEngineLocal;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.apache.log4j.Logger;
import org.jboss.security.SecurityAssociation;

import bitronix.tm.TransactionManagerServices;
import bitronix.tm.resource.jdbc.PoolingDataSource;
import bitronix.tm.resource.jdbc.lrc.LrcXADataSource;

public class HostContextFactory implements InitialContextFactory {

	public static final String DATASOURCE = "java:/IBkeyDS";
	public static final String TRANSACTION_MANAGER = "java:/TransactionManager";
	public static final String SECURITY_DOMAINS = "java:/jaas/";
	static final String JDBC_URL = "jdbc:hsqldb:mem:ibkey;hsqldb.tx=mvcc";

	private static final Map<String, Object> names = new ConcurrentHashMap<String, Object>();
	private static boolean booted;

	private static final Context context = (Context) Proxy.newProxyInstance(HostContextFactory.class.getClassLoader(),
			new Class[] { Context.class }, (proxy, method, args) -> {
				// Only lookup, bind, rebind, unbind, getEnvironment and close work in this stub;
				// any other Context method throws OperationNotSupportedException. Bind also
				// replaces a name that is already bound, where a JNDI context throws
				// NameAlreadyBoundException.
				String name = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
				switch (method.getName()) {
				case "lookup":
					Object found = names.get(name);
					if (found == null && name.startsWith(SECURITY_DOMAINS)) {
						found = new SecurityDomain(name.substring(SECURITY_DOMAINS.length()), conf());
						names.put(name, found);
					}
					if (found == null) throw new NameNotFoundException(name + " not bound");
					return found;
				case "bind":
				case "rebind":
					names.put(name, args[1]);
					return null;
				case "unbind":
					names.remove(name);
					return null;
				case "getEnvironment":
					// This is always an empty table; the environment given to getInitialContext is
					// ignored.
					return new Hashtable();
				case "close":
					return null;
				default:
					throw new OperationNotSupportedException(method.getName());
				}
			});

	public Context getInitialContext(Hashtable environment) {
		boot();
		return context;
	}

	static File conf() {
		return new File(System.getProperty("stubs.jboss.conf"));
	}

	private static synchronized void boot() {
		if (booted) return;
		booted = true;
		try {
			if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null)
				System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", NarrowDelegate.class.getName());
			SecurityAssociation.setServer();

			TransactionManagerServices.getConfiguration().setJournal("null").setServerId("ibkey").setDisableJmx(true)
					.setWarnAboutZeroResourceTransaction(false);
			names.put(TRANSACTION_MANAGER, TransactionManagerServices.getTransactionManager());
			names.put("UserTransaction", TransactionManagerServices.getTransactionManager());
			PoolingDataSource ds = new PoolingDataSource();
			ds.setClassName(LrcXADataSource.class.getName());
			ds.setUniqueName("IBkeyDS");
			ds.setMaxPoolSize(20);
			ds.setAllowLocalTransactions(true);
			ds.setShareTransactionConnections(true);
			ds.getDriverProperties().put("driverClassName", "org.hsqldb.jdbc.JDBCDriver");
			ds.getDriverProperties().put("url", JDBC_URL);
			ds.getDriverProperties().put("user", "SA");
			ds.getDriverProperties().put("password", "");
			ds.init();
			names.put(DATASOURCE, ds);

			names.put(System.getProperty("es.bralera.ibkey.BPMEngine.Service.local"),
					BPMEngineLocal.boot(JDBC_URL, System.getProperty("es.bralera.bpm.deploy.dir")));
			try (Connection con = DriverManager.getConnection(JDBC_URL, "SA", "")) {
				for (String sql : new String(Files.readAllBytes(new File(conf(), "identity.sql").toPath()), "UTF-8").split(";")) {
					if (sql.trim().length() > 0) con.createStatement().execute(sql);
				}
			}
			EJBDeployer.deploy(names);
		} catch (Exception e) {
			Logger.getLogger(HostContextFactory.class).error("The stand-in host did not boot", e);
			throw new IllegalStateException(e);
		}
	}
}
