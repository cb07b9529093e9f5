package io.selvolio.uas;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * starts the real webapp (src/main/webapp, its web.xml, the compiled classes) in an embedded
 * Jetty on a free port, once per JVM; answers the base url, e.g. http://localhost:40123
 */
public class WebApp {

	private static String base;

	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		try {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/");
			ctx.setResourceBase("src/main/webapp");
			ctx.setDescriptor("src/main/webapp/WEB-INF/web.xml");
			ctx.setParentLoaderPriority(true);
			ctx.setThrowUnavailableOnStartupException(true);
			server.setHandler(ctx);
			server.start();
			base = "http://localhost:" + connector.getLocalPort();
			return base;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
