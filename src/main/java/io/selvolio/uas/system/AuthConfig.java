package io.selvolio.uas.system;

import io.selvolio.uas.server.api.UserAuth;
import io.selvolio.uas.server.api.UserProvider;
import io.selvolio.uas.server.impl.BaseUserAuth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * the user auth of a domain that has its own auth source; null for any other domain
 */
public class AuthConfig {

	static IUserProviderFactory factory = new DefaultUserProviderFactory();

	static Map<String, UserAuth> auths = new ConcurrentHashMap<String, UserAuth>();

	public static UserAuth getUserAuth(String domain) {
		if (domain == null || domain.length() == 0) {
			return null;
		}
		UserAuth ua = auths.get(domain);
		if (ua != null) {
			return ua;
		}
		UserProvider up = factory.getUserProvider(domain);
		if (up == null) {
			return null;
		}
		BaseUserAuth bua = new BaseUserAuth();
		bua.setUserProvider(up);
		auths.put(domain, bua);
		return bua;
	}
}
