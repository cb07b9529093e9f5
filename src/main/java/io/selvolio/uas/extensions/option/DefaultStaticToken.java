/*
 * Issues and refreshes static tokens through StaticCertManager, caching certs by token. generate
 * builds a token that carries the user id, the domain, an expiry one day ahead and a SHA-256 over
 * these and a secret key, plus a refresh token. check maps a token back to its user. refresh swaps
 * in a new token when the matching refresh token is given.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.Bytes;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.IStaticToken;
import io.selvolio.uas.server.api.IStaticCertManager;
import io.selvolio.uas.server.api.StaticCert;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.impl.StaticCertManager;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DefaultStaticToken implements IStaticToken {
	
	/**
	 * One hour in milliseconds, used as the lifetime of cache entries.
	 */
	static long exp = 1000*60*60;
	
	IStaticCertManager manager = new StaticCertManager();
	
	LRUCache<String,StaticCert> cache = new LRUCache<>();
	
	@Override
	public User check(String token)
	{
		StaticCert cert = cache.get(token);
		if(cert == null)
		{
			cert = manager.byCert(token);
			// A cache miss is filled from the manager, so later checks of the same token skip it.
			cache.put(token,cert,exp);
		}
		if(cert==null)return null;
		User u = getUserById(cert.getUserId(),cert.getUserDomain());
		return u;
	}
	
	private User getUserById(String id ,String domain)
	{
		User u = GlobalConf.getUserProvider(domain).findByID(id,domain);
		return u;
	}
	
	@Override
	public boolean accept(String token)
	{
		if(token==null)return false;
		return token.startsWith("UAS.C1") || token.startsWith("UAS.C2") ;
	}

	@Override
	public StaticCert refresh(String token, String refreshToken)
	{
		StaticCert cert = cache.get(token);
		if(cert == null)
		{
			cert = manager.byCert(token);
			cache.put(token,cert,exp);
		}
		
		// The cert must exist and its stored refresh token must equal the one given; otherwise the
		// result is null.
		if(cert==null)return null;
		
		//check the refresh token
		if(refreshToken!=null && refreshToken.equals(cert.getRefreshCert()))
		{
			
		}else
		{
			return null;
		}
		
		User u =  getUserById(cert.getUserId(),cert.getUserDomain());
		if(u==null)return null;
		
		//refresh the token
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.add(Calendar.DATE,1);
		Date e = cal.getTime();
		String ky =  Glue.getStaticKey().getKey();
		// The expiry is stored in seconds since the epoch, one calendar day from now.
		cert.setExpires((int)(e.getTime()/1000L));
		String tk = tkh(u.getId(), u.getDomain(), String.valueOf(cert.getExpires()), ky+UUID.randomUUID());
		//update
		cert.setLastRefresh(new Date());
		cert.setStatus(0);
		cert.setCert(tk);
		// After the update the old token is evicted from the cache. The refresh token is not
		// changed, so it stays valid against the new token.
		manager.update(cert);
		cache.remove(token);
		return cert;
	}


	static long exptime = 86400L;
	
	@Override
	public StaticCert generate(User user)
	{
		String u = UUID.randomUUID().toString().replaceAll("-","");
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.add(Calendar.DATE,1);
		Date e = cal.getTime();
		StaticCert cert = new StaticCert();
		String ky =  Glue.getStaticKey().getKey();
		cert.setExpires((int)(e.getTime()/1000L));
		String tk = tkh(user.getId(), user.getDomain(), String.valueOf(cert.getExpires()), ky+u);
		cert.setUserId(user.getId());
		cert.setUserAccout(user.getAccount());
		cert.setLastRefresh(new Date());
		cert.setCreateTime(new Date());
		cert.setStatus(0);
		cert.setUserDomain(user.getDomain());
		cert.setCert(tk);
		// The refresh token hashes the random UUID, the new token and the key together.
		cert.setRefreshCert(hash(u, tk, ky));
		manager.add(cert);
		return cert;
	}

	public String tkh(String id, String domain, String exp, String key) {
		if(domain==null) {
			domain ="";
		}
		String h = hash(id, domain, exp,key);
		// The key enters only the hash. The token carries id, domain, expiry and that hash after
		// the UAS.C1 prefix.
		return "UAS.C1" + Tokens.serialization(id, domain, exp, h);
	}
	
	/**
	 * Feeds each string's bytes in order into one SHA-256 and returns the hex digest, so changing
	 * the argument order changes the result.
	 */
	protected String hash(String ...str) {
		Hash h=new Sha256();
		for(String s: str) {
			h.write(s.getBytes());
		}
		return Bytes.toHexString(h.sum(null));
	}
}
