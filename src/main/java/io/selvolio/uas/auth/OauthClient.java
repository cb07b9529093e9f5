/*
 * Logs apps in against a remote auth server and validates their tokens, caching each app's
 * developer record for twelve hours. setServer must run first, because both login and check post
 * to the shared static server URL with e=auth. login caches the returned hash and issues a token
 * signed with it. check verifies a token locally against the cached hash, falls back to the server
 * on a miss or mismatch, and refreshes the cache on success.
 */
package io.selvolio.uas.auth;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.HTTP;
import io.selvolio.tools.SimpleJson;
import io.selvolio.uas.auth.vo.OathLogin;
import io.selvolio.uas.extensions.Glue;

import java.util.HashMap;
import java.util.Map;

public class OauthClient {
	/**
	 * Keyed by app id and holds up to 10000 entries.
	 */
	LRUCache<String, Devel> cache = new LRUCache<String, Devel>(10000);

	private static String server;

	public static void setServer(String url) {
		server = url;
	}

	static long duration = 1000 * 60 * 60 * 12;

	// 登录返回Token ，获取凭证
	public String login(OathLogin login) {
		HTTP http = new HTTP();
		String str = http.url(server + "?e=auth").postForm(login).asString();
		try {
			SimpleJson sj = new SimpleJson();
			sj.fromString(str);
			@SuppressWarnings("unchecked")
			Map<String, String> data = (Map<String, String>) sj.getRoot();
			String code = data.get("code");
			// A missing code also counts as failure.
			if (!"0".equals(code)) {
				// 返回错误码
				return null;
			}
			String hash = data.get("hash");
			Devel dev = new Devel();
			dev.setHash(hash);
			dev.setKey(login.getApp_id());
			dev.setId(data.get("developerId"));
			dev.setTenant(data.get("tenant"));
			dev.setDomain(data.get("domain"));
			// 获取OAUTH Token
			String token = Glue.getOAuth().genToken(hash, login.getApp_id());
			cache.put(login.getApp_id(), dev, duration);
			return token;
		} catch (Exception e) {
			// Parse errors are printed and login returns null.
			e.printStackTrace();
		}
		return null;
	}

	public EWTTicket check(String token) {
		EWTTicket tk = new EWTTicket();
		String appId = Glue.getOAuth().getAppId(token);
		// For an unparsable token, the ticket is returned with pass false and all fields null.
		if (appId == null) {
			return tk;
		}
		Devel dev = cache.get(appId);
		if (dev == null || dev.getHash() == null) {
			// 缓存中没有，交由服务端验证
		} else {
			tk.setDevId(dev.getId());
			tk.setAppId(dev.getKey());
			
			tk.setPass(Glue.getOAuth().checkToken(token, dev.getHash()));
			// A local mismatch is not final; control falls through to the server check below.
			if (tk.pass) {
				tk.setAppId(appId);
				tk.setDevId(dev.getId());
				tk.setTenant(dev.getTenant());
				tk.setDomain(dev.getDomain());
				return tk;
			}
		}
		HTTP http = new HTTP();
		Map<String, String> param = new HashMap<>();
		param.put("token", token);
		String str = http.url(server + "?e=auth").postForm(param).asString();
		SimpleJson sj = new SimpleJson();
		sj.fromString(str);
		@SuppressWarnings("unchecked")
		Map<String, String> data = (Map<String, String>) sj.getRoot();
		String code = data.get("code");
		if (!"0".equals(code)) {
			// 返回错误码
			tk.setPass(false);
			return tk;
		}
		// The cache is rebuilt from the server's reply so the next check of this app id can pass
		// locally.
		tk.setPass(true);
		dev = new Devel();
		dev.setHash(data.get("hash"));
		dev.setKey(appId);
		dev.setId(data.get("developerId"));
		dev.setTenant(data.get("tenant"));
		dev.setDomain(data.get("domain"));
		cache.put(appId, dev, duration);
		tk.setAppId(appId);
		tk.setDevId(dev.getId());
		tk.setTenant(dev.getTenant());
		tk.setDomain(dev.getDomain());
		return tk;
	}

	/**
	 * Non-static inner class, so each ticket keeps a reference to its OauthClient; pass starts
	 * false.
	 */
	public class EWTTicket {

		private String appId;

		private String devId;

		private boolean pass;

		private String domain;
		
		private String tenant;

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public String getTenant() {
			return tenant;
		}

		public void setTenant(String tenant) {
			this.tenant = tenant;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getDevId() {
			return devId;
		}

		public void setDevId(String devId) {
			this.devId = devId;
		}

		public boolean isPass() {
			return pass;
		}

		public void setPass(boolean pass) {
			this.pass = pass;
		}

	}

}
