/*
 * The cache holds up to 60000 entries keyed as code@ip, so a lookup must give both the same code
 * and the same IP.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.extensions.IGCodeProvider;
import io.selvolio.uas.server.api.User;

/**
 * Keeps users by code and ip in memory for one hour.
 */
public class GCodeProvider implements IGCodeProvider {
    
	LRUCache<String,User> client = new LRUCache<String,User>(60000);
	
	long oneHour = 1000*60*60L;
	
	@Override
	public void setGcode(String ip,String code,User u) {
		// The given user is changed in place, with ip and guid set, before it is cached.
		u.setIp(ip);
		u.setGuid(code);
		client.put(code+"@"+ip, u ,oneHour);
	}

	@Override
	public User getUserbyGcode(String ip,String code) {
		return client.get(code+"@"+ip);
	}

	@Override
	public void remove(String ip, String code) {
		client.remove(code+"@"+ip);
	}

}
