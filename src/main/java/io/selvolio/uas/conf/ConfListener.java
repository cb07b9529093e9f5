/*
 * When the web application starts, copies the jdbc.driver, jdbc.url, jdbc.user and jdbc.password
 * context parameters into an AuthSource. It then asks the factory from Glue for a data source
 * built from it and stores that in GlobalConf. Shutdown does nothing.
 */
package io.selvolio.uas.conf;

import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.system.AuthSource;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * builds the data source from the context-params and hands it to GlobalConf
 */
public class ConfListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext ctx = sce.getServletContext();
		AuthSource as = new AuthSource();
		as.setConnDriver(ctx.getInitParameter("jdbc.driver"));
		as.setConnUrl(ctx.getInitParameter("jdbc.url"));
		as.setConnAccount(ctx.getInitParameter("jdbc.user"));
		as.setConnPassword(ctx.getInitParameter("jdbc.password"));
		// A missing parameter arrives as null from getInitParameter and is passed on as it is.
		GlobalConf.setDataSource(Glue.getDataSourceFactory().getDataSource(as));
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}

}
