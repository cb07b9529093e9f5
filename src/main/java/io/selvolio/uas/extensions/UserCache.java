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
	
	void removeByMail(String id,String domain);
	
	void removeByPhone(String id,String domain);
	
	void removeByAccount(String id,String domain);

}
