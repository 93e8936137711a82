package es.bralera.ibkey.ws;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Test helper: the war of src/main/webapp in an embedded Jetty on a free local port, started once. */
public class WebServer {

	private static String url;

	public static synchronized String url() throws Exception {
		if (url == null) {
			Server server = new Server(0);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/ibkey");
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ibkey";
		}
		return url;
	}
}
