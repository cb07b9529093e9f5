/*
 * Finds users by account, id, mail or cellphone. Each lookup first asks Glue's user cache under a
 * domain-scoped key; on a miss it selects from uas_user, sets the domain on the row and caches it.
 * The one-argument finders pass a null app, which yields unscoped keys. One SQLQuery, bound to the
 * given or GlobalConf data source, serves every lookup.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.UserCache;
import io.selvolio.uas.jdbc.impl.SQLQuery;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.api.UserProvider;

import javax.sql.DataSource;

/**
 * users of table uas_user (passwd and salt loaded), cached through Glue's user cache;
 * what it answers carries the domain it was asked for
 */
public class JDBCUserProvider implements UserProvider {

	private SQLQuery query = new SQLQuery();

	public JDBCUserProvider() {
		this(GlobalConf.getDataSource());
	}

	public JDBCUserProvider(DataSource dataSource) {
		query.setDataSource(dataSource);
	}

	@Override
	public User findByAccount(String account) {
		return findByAccount(account, null);
	}

	@Override
	public User findByID(String id) {
		return findByID(id, null);
	}

	@Override
	public User findByEmail(String email) {
		return findByEmail(email, null);
	}

	@Override
	public User findByPhone(String phone) {
		return findByPhone(phone, null);
	}

	@Override
	public User findByAccount(String account, String app) {
		// an empty app counts as no domain: account "bob" with app "" is looked up as "bob", with
		// app "crm" as "bob@crm".
		String domain = domain(app);
		User u = Glue.getUserCache().byAccount(key(account, domain));
		return u != null ? u : load("account", account, domain);
	}

	@Override
	public User findByID(String id, String app) {
		String domain = domain(app);
		User u = Glue.getUserCache().byId(key(id, domain));
		return u != null ? u : load("id", id, domain);
	}

	@Override
	public User findByEmail(String email, String app) {
		String domain = domain(app);
		User u = Glue.getUserCache().byMail(key(email, domain));
		return u != null ? u : load("mail", email, domain);
	}

	@Override
	public User findByPhone(String phone, String app) {
		String domain = domain(app);
		User u = Glue.getUserCache().byPhone(key(phone, domain));
		return u != null ? u : load("cellphone", phone, domain);
	}

	private User load(String column, String value, String domain) {
		// a null value returns before any query or cache write.
		if (value == null) {
			return null;
		}
		// column only ever comes from the four fixed names the finders pass; the value is a bound
		// parameter.
		User u = query.query("select * from uas_user where " + column + "=?").clazz(User.class).param(value)
				.findOne();
		if (u != null) {
			// the domain is set before caching, so the cached user carries it.
			u.setDomain(domain);
			UserCache cache = Glue.getUserCache();
			cache.cache(u);
		}
		return u;
	}

	// the cache keys a user of a domain as <key>@<domain>
	private String key(String k, String domain) {
		return domain == null ? k : k + "@" + domain;
	}

	private String domain(String domain) {
		return domain == null || domain.length() == 0 ? null : domain;
	}
}
