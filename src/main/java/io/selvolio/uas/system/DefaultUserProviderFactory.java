/*
 * Gives each domain that has a row in uas_auth_source a JDBCUserProvider over a data source that
 * Glue's factory builds from that row. The provider is kept in a map and reused on later calls for
 * the same domain.
 */
package io.selvolio.uas.system;

import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.server.api.IAuthSourceManager;
import io.selvolio.uas.server.api.UserProvider;
import io.selvolio.uas.server.impl.JDBCAuthSourceManager;
import io.selvolio.uas.server.impl.JDBCUserProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * a domain with a row in uas_auth_source gets a provider over its own database
 */
public class DefaultUserProviderFactory implements IUserProviderFactory {

	IAuthSourceManager manager = new JDBCAuthSourceManager();

	Map<String, UserProvider> providers = new ConcurrentHashMap<String, UserProvider>();

	@Override
	public UserProvider getUserProvider(String domain) {
		if (domain == null || domain.length() == 0) {
			return null;
		}
		UserProvider up = providers.get(domain);
		if (up != null) {
			return up;
		}
		AuthSource as = manager.byDomain(domain);
		// a domain without a row is not cached, so it is queried again on each call.
		if (as == null) {
			return null;
		}
		up = new JDBCUserProvider(Glue.getDataSourceFactory().getDataSource(as));
		providers.put(domain, up);
		return up;
	}
}
