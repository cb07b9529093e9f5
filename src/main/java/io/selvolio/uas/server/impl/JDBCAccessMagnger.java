package io.selvolio.uas.server.impl;

import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.MenuCache;
import io.selvolio.uas.server.api.Access;
import io.selvolio.uas.server.api.AccessMagnger;
import io.selvolio.uas.server.api.Role;

import java.util.List;

/**
 * an app's access rows (cached in Glue's menu cache) and a user's roles in an app
 */
public class JDBCAccessMagnger implements AccessMagnger {

	@Override
	public List<Access> getAccess(String app) {
		MenuCache cache = Glue.getMenuCache();
		List<Access> list = cache.get(app);
		if (list == null) {
			list = GlobalConf.getAccessManager().findAll(app);
			cache.put(app, list);
		}
		return list;
	}

	@Override
	public List<Role> getRole(String userId, String app) {
		return GlobalConf.getRoleManager().byUserId(userId, app);
	}
}
