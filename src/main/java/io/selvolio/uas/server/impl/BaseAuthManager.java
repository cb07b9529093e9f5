/*
 * Every user and service-ticket check asks GlobalConf's access control unit first and returns null
 * at once when the client or user is blocked. Failed checks are reported back to the unit with a
 * reason code, and ticket checks end by loading the user from the domain's user provider.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.uas.acu.api.AccessControlUnit;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.exception.TokenExpiredException;
import io.selvolio.uas.server.api.Ticket;
import io.selvolio.uas.server.api.User;

/**
 * logon and tickets for the filters: users through GlobalConf's user auth of the domain,
 * service tickets through its service ticket auth, failures counted by the access control unit
 */
public class BaseAuthManager {

	// lifetime of a service ticket when GlobalConf has none
	static final int DEFAULT_EXPIRE = 1000 * 60 * 30;

	public BaseAuthManager(String key) {
		// A null key leaves GlobalConf as it is; otherwise the key is set before init, in that
		// order.
		if (key != null) {
			GlobalConf.setTokenKey(key);
			GlobalConf.init();
		}
	}

	public User authUser(String account, String password, String ip, String devId, String domain) {
		AccessControlUnit acu = GlobalConf.getAccessControlUnit();
		if (acu.blockClient(ip) || acu.blockUser(account, ip, devId)) {
			return null;
		}
		User user = GlobalConf.getUserAuth(domain).auth(account, password, domain);
		if (user == null) {
			// Only a wrong password is counted; a blocked attempt returns earlier and never
			// reaches this line.
			acu.failLogin(account, ip, devId);
		}
		return user;
	}

	public String genServiceToken(String ip, String userId, String target, String domain) {
		long expire = GlobalConf.getExpire();
		// An expire of 0 or less falls back to 1000 * 60 * 30 = 1800000 ms, that is 30 minutes; a
		// positive value is cast to int.
		int life = expire > 0 ? (int) expire : DEFAULT_EXPIRE;
		return GlobalConf.getServiceTicketAuth().genToken(userId, null, domain, null, life, target);
	}

	public User uathServiceToken(String ip, String token, String devId) {
		AccessControlUnit acu = GlobalConf.getAccessControlUnit();
		if (acu.blockClient(ip)) {
			return null;
		}
		Ticket t = GlobalConf.getServiceTicketAuth().auth(token, ip);
		if (t == null) {
			acu.fail(token, ip, devId, AccessControlUnit.ERROR_ST);
			return null;
		}
		// An expire of 0 means no limit. A past expire is reported as ERROR_EXP and thrown
		// together with the ticket's user and domain, so callers can tell an expired ticket from
		// an unknown one, which returns null.
		if (t.getExpire() > 0 && t.getExpire() < System.currentTimeMillis()) {
			acu.fail(token, ip, devId, AccessControlUnit.ERROR_EXP);
			throw new TokenExpiredException("token expired", t.getExpire()).setId(t.getUserId()).setDomain(t.getDomain());
		}
		return GlobalConf.getUserProvider(t.getDomain()).findByID(t.getUserId(), t.getDomain());
	}

	public User uathTerminalToken(String token) {
		// Terminal tickets skip the block check and the expiry check; only an unknown ticket is
		// reported, as ERROR_TT.
		Ticket t = GlobalConf.getTerminalAuth().auth(token, null);
		if (t == null) {
			GlobalConf.getAccessControlUnit().fail(token, null, null, AccessControlUnit.ERROR_TT);
			return null;
		}
		return GlobalConf.getUserProvider(t.getDomain()).findByID(t.getUserId(), t.getDomain());
	}

	public String getUserHash(String id) {
		return GlobalConf.getUserHash(id);
	}
}
