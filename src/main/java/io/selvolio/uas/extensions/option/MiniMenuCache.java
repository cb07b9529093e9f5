/*
 * Caches each application's access list by app id in an LRU cache of capacity 6000, passing 60000
 * as the expiry argument on every put. get returns whatever the cache holds for that id.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.extensions.MenuCache;
import io.selvolio.uas.server.api.Access;

import java.util.List;

public class MiniMenuCache implements MenuCache {
	LRUCache<String,List<Access>> cache = new LRUCache<>(6000);
	@Override
	public List<Access> get(String appId) {
		return cache.get(appId);
	}

	@Override
	public void put(String appId,List<Access> access) {
		cache.put(appId, access, 60000);
	}

}
