/*
 * Caches account access-control records and stores them in the uas_account_acl table. Records are
 * keyed by an id built from the account id and domain. add and update write the row first and then
 * refresh the in-memory LRU cache. find reads from the cache first and falls back to a single-row
 * query by id.
 */
package io.selvolio.uas.manager.impl;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.Alias;
import io.selvolio.uas.manager.api.AccountAccessContrl;
import io.selvolio.uas.manager.api.IAccountAccessContrlManager;

public class AccountAccessContrlManager implements IAccountAccessContrlManager {
	DBBase db=new DBBase();
	static final String tableName="uas_account_acl";
	LRUCache<String,AccountAccessContrl> cache= new LRUCache<>() ;

	/**
	 * Cache lifetime in milliseconds: 1000*60*30 = 1,800,000, which is thirty minutes.
	 */
	static long duration =1000L*60*30;
	@Override
	public AccountAccessContrl add(AccountAccessContrl access) {

		if(access==null ) {
			return null;
		}
		String domain= access.getAccountDomain();
		String id =access.getAccountId();
		if(domain==null|| "".equals(domain)) {
			domain="default";
		}
		// A null or empty domain becomes "default", so account "u1" with no domain gets the key
		// "u1@default". add overwrites any id the caller had set.
		String aid=id+"@"+domain;
		access.setId(aid);
		db.getExecuter().pojo(access).table(tableName)
			.igore("cached")
			.alias(Alias.getAlias(AccountAccessContrl.class))
			.insert();
		cache.put(aid, access,duration);
		return access;
	}

	@Override
	public boolean update(AccountAccessContrl access) {
		if(access==null ) {
			return false;
		}
		String domain= access.getAccountDomain();
		if(domain==null|| "".equals(domain)) {
			domain="default";
		}

		db.getExecuter().pojo(access)
		.table(tableName)
		.alias(Alias.getAlias(AccountAccessContrl.class))
		.id("id")
		.igore("cached")
		.update();
		// The cache key is whatever id the record already holds, so the caller must pass an access
		// whose id was set earlier, for example by add.
		cache.put(access.getId(), access,duration);
		return true;
	}
	String querySql="select * from uas_account_acl where id = ?";
	@Override
	public AccountAccessContrl  find(String id) {
		AccountAccessContrl acl = cache.get(id);
		// Only cache hits are flagged cached. A row loaded from the database is returned without
		// being put into the cache.
		if(acl!=null) {
			acl.setCached(true);
			return acl;
		}
		acl=db
		.getQuery()
		.query(querySql)
		.clazz(AccountAccessContrl.class)
		.alias(Alias.getAlias(AccountAccessContrl.class))
		.igore("cached")
		.param(id)
		.findOne();

		return acl;
	}

	@Override
	public void removeCache(String id) {
		cache.remove(id);
	}

}
