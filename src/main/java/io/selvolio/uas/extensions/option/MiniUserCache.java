/*
 * Keeps users in one LRU cache of capacity 50000, storing each user under up to four keys. Each
 * key is a prefix ("account_", "mail_", "phone_", "id_") plus the value, with "@domain" appended
 * when the user has a domain. cache and remove walk the same four keys, skipping null identifiers,
 * so a user is added and dropped consistently. The byX lookups add only the prefix, so a domain
 * user is found only when the argument already ends in "@domain".
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.uas.extensions.UserCache;
import io.selvolio.uas.server.api.User;

public class MiniUserCache implements UserCache {
	
	LRUCache<String,User> userCache = new LRUCache<>(50000); 
	@Override
	public User byId(String id) {		
		return userCache.get("id_"+id);
	}

	@Override
	public User byMail(String mail) {
		return userCache.get("mail_"+mail);
	}

	@Override
	public User byPhone(String phone) {
		return userCache.get("phone_"+phone);
	}

	@Override
	public User byAccount(String account) {
		return userCache.get("account_"+account);
	}

	@Override
	public void cache(User u) {
		if(u==null) {
			return ;
		}
		String domain=u.getDomain();
		String acc =u.getAccount();
		String mail = u.getMail();
		String phone = u.getCellphone();
		String id = u.getId();
		if(acc!=null) {
			userCache.put(fixedDomain("account_"+acc,domain), u);
		}
		if(mail!=null) {
			userCache.put(fixedDomain("mail_"+mail,domain), u);
		}
		if(phone!=null) {
			userCache.put(fixedDomain("phone_"+phone,domain), u);
		}
		if(id!=null) {
			userCache.put(fixedDomain("id_"+id,domain), u);
		}

	}
	/**
	 * A null domain leaves the key bare. For example "id_7" with domain d becomes "id_7@d".
	 */
	private String fixedDomain(String k,String domain) {
		if(domain!=null) {			
			return k+"@"+domain;
		}
		return k;
	}
	@Override
	public void remove(User u) {
		if(u==null) {
			return ;
		}
		String domain=u.getDomain();
		String acc =u.getAccount();
		String mail = u.getMail();
		String phone = u.getCellphone();
		String id = u.getId();
		if(acc!=null) {
			userCache.remove(fixedDomain("account_"+acc,domain));
		}
		if(mail!=null) {
			userCache.remove(fixedDomain("mail_"+mail,domain));
		}
		if(phone!=null) {
			userCache.remove(fixedDomain("phone_"+phone,domain));
		}
		if(id!=null) {
			userCache.remove(fixedDomain("id_"+id,domain));
		}
	}

	/**
	 * Builds "7@d" first, so byId produces the stored key "id_7@d". remove then clears every key
	 * of the user found, and does nothing if none is found.
	 */
	@Override
	public void removeById(String id,String domain) {
		remove(byId(fixedDomain(id,domain)));
	}

	@Override
	public void removeByMail(String mail,String domain) {
		remove(byMail(fixedDomain(mail,domain)));
	}

	@Override
	public void removeByPhone(String phone,String domain) {
		remove(byPhone(fixedDomain(phone,domain)));
	}

	@Override
	public void removeByAccount(String acc,String domain) {
		remove(byAccount(fixedDomain(acc,domain)));
	}

}
