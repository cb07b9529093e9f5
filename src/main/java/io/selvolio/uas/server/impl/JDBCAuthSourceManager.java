/*
 * Looks up the row of table uas_auth_source whose domain matches, mapping its columns onto an
 * AuthSource through the query builder of its own DBBase.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.uas.manager.impl.DBBase;
import io.selvolio.uas.server.api.IAuthSourceManager;
import io.selvolio.uas.system.AuthSource;

/**
 * the auth sources of the domains, table uas_auth_source
 */
public class JDBCAuthSourceManager implements IAuthSourceManager {

	DBBase db = new DBBase();

	@Override
	public AuthSource byDomain(String domain) {
		return db.getQuery().query("select * from uas_auth_source where domain=?").clazz(AuthSource.class)
				.param(domain).findOne();
	}
}
