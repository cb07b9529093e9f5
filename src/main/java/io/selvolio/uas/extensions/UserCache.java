/*
 * Contract for a User cache looked up by id, mail, phone or account. Users are added or removed as
 * whole objects, or removed by one of those keys together with a domain. Lookups take no domain,
 * while keyed removals do.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

public interface UserCache {

	User byId(String id);

	User byMail(String mail);

	User byPhone(String phone);

	User byAccount(String account);

	void cache(User user);
	
	void remove(User user);
	
	void removeById(String id,String domain);
	
	void removeByMail(String mail,String domain);
	
	void removeByPhone(String phone,String domain);
	
	void removeByAccount(String account,String domain);

}
