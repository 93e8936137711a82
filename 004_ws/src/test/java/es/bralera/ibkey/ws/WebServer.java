package es.bralera.ibkey.ws;

import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jboss.security.SecurityAssociation;
import org.jboss.security.SecurityAssociation.SubjectContext;

/** Test helper: the war of src/main/webapp in an embedded Jetty on a free local port, started once. */
public class WebServer {

	private static String url;

	/** The security context the last request left on its pooled thread, or null if it took off just what it put on. */
	public static volatile String leftOnThread;

	/**
	 * synchronized so that concurrent first calls start only one server.
	 */
	public static synchronized String url() throws Exception {
		if (url == null) {
			// Port 0 lets the system pick a free port. The real port is read from the connector
			// after start.
			Server server = new Server(0);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/ibkey");
			// Parent-first loading makes the webapp share the test class path's classes, and so
			// the same SecurityAssociation statics.
			webapp.setParentLoaderPriority(true);
			webapp.addFilter(new FilterHolder(new Filter() {
				public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, ServletException {
					// A marker context goes on first. If the request pops all it pushed, the
					// marker is on top again and leftOnThread becomes null.
					SecurityAssociation.pushSubjectContext(null, null, null);
					SubjectContext before = SecurityAssociation.peekSubjectContext();
					try {
						chain.doFilter(request, response);
					} finally {
						SubjectContext top = SecurityAssociation.popSubjectContext();
						// The comparison is by identity. Any other context on top was left by the
						// request and is recorded as text.
						leftOnThread = top == before ? null : String.valueOf(top);
					}
				}

				public void init(FilterConfig config) {
				}

				public void destroy() {
				}
			}), "/*", EnumSet.of(DispatcherType.REQUEST));
			server.setHandler(webapp);
			server.start();
			url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ibkey";
		}
		return url;
	}
}
