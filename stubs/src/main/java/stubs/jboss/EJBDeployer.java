/*
 * Stand-in for JBoss's EJB 2.x container: deploys the session beans of every META-INF/ejb-jar.xml on the
 * class path under the JNDI names of the jboss.xml beside it. create() makes the bean, calls
 * setSessionContext and ejbCreate; each business call runs in a container-managed JTA transaction
 * (joined when one is active, rolled back on a RuntimeException); getCallerPrincipal() is the principal
 * that SecurityAssociation holds for the calling thread.
 */
package stubs.jboss;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.Status;
import javax.transaction.TransactionManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jboss.security.SecurityAssociation;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EJBDeployer {

	static void deploy(Map<String, Object> names) throws Exception {
		TransactionManager tm = (TransactionManager) names.get(HostContextFactory.TRANSACTION_MANAGER);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Enumeration<URL> descriptors = loader.getResources("META-INF/ejb-jar.xml");
		while (descriptors.hasMoreElements()) {
			URL ejbJar = descriptors.nextElement();
			Element jboss = parse(new URL(ejbJar.toString().replace("ejb-jar.xml", "jboss.xml")));
			NodeList sessions = parse(ejbJar).getElementsByTagName("session");
			for (int i = 0; i < sessions.getLength(); i++) {
				Element session = (Element) sessions.item(i);
				String ejbName = text(session, "ejb-name");
				boolean remote = text(session, "home") != null;
				Class home = loader.loadClass(text(session, remote ? "home" : "local-home"));
				Class component = loader.loadClass(text(session, remote ? "remote" : "local"));
				Class bean = loader.loadClass(text(session, "ejb-class"));
				names.put(jndiName(jboss, ejbName, remote ? "jndi-name" : "local-jndi-name"),
						Proxy.newProxyInstance(loader, new Class[] { home }, (proxy, method, args) -> {
							// Only create is served, and always through the no-argument ejbCreate
							// whatever create's arguments are; an EJB 2.x container serves every
							// home method and calls the ejbCreate that matches them.
							if (!method.getName().equals("create")) throw new UnsupportedOperationException(method.getName());
							SessionBean instance = (SessionBean) bean.getDeclaredConstructor().newInstance();
							instance.setSessionContext(sessionContext(loader));
							bean.getMethod("ejbCreate").invoke(instance);
							return Proxy.newProxyInstance(loader, new Class[] { component }, new BeanHandler(instance, tm));
						}));
			}
		}
	}

	private static SessionContext sessionContext(ClassLoader loader) {
		return (SessionContext) Proxy.newProxyInstance(loader, new Class[] { SessionContext.class }, (proxy, method, args) -> {
			if (method.getName().equals("getCallerPrincipal")) return SecurityAssociation.getPrincipal();
			throw new UnsupportedOperationException(method.getName());
		});
	}

	private static String jndiName(Element jboss, String ejbName, String element) {
		NodeList sessions = jboss.getElementsByTagName("session");
		for (int i = 0; i < sessions.getLength(); i++) {
			if (ejbName.equals(text((Element) sessions.item(i), "ejb-name"))) return text((Element) sessions.item(i), element);
		}
		throw new IllegalStateException("jboss.xml names no " + element + " for " + ejbName);
	}

	private static Element parse(URL url) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement();
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	static class BeanHandler implements InvocationHandler {

		private SessionBean bean;
		private TransactionManager tm;

		BeanHandler(SessionBean bean, TransactionManager tm) {
			this.bean = bean;
			this.tm = tm;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getName().equals("remove") && method.getParameterTypes().length == 0) {
				bean.ejbRemove();
				return null;
			}
			Method target = bean.getClass().getMethod(method.getName(), method.getParameterTypes());
			// Each call runs as Required whatever trans-attribute ejb-jar.xml sets, unlike an EJB
			// container, which follows that attribute.
			boolean begun = tm.getStatus() == Status.STATUS_NO_TRANSACTION;
			if (begun) tm.begin();
			try {
				Object result = target.invoke(bean, args);
				if (begun) tm.commit();
				return result;
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				boolean systemException = cause instanceof RuntimeException || cause instanceof Error;
				if (begun && systemException) tm.rollback();
				else if (begun) tm.commit();
				else if (systemException) tm.setRollbackOnly();
				// The cause is rethrown unwrapped; an EJB 2.x container wraps a system exception
				// in EJBException or RemoteException and discards the bean instance.
				throw cause;
			}
		}
	}
}
