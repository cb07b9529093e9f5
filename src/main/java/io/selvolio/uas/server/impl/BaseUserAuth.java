/*
 * setUserProvider must be called before auth, which looks the account up in the given domain; the
 * two-argument auth passes a null domain. A missing account, password, user, passwd or salt gives
 * null, and so does a password that does not match.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.extensions.ISmsLogin;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.api.UserAuth;
import io.selvolio.uas.server.api.UserProvider;

/**
 * checks a password against the user's passwd, encoded with Glue's password and the user's salt
 */
public class BaseUserAuth implements UserAuth {

	private UserProvider userProvider;

	public void setUserProvider(UserProvider userProvider) {
		this.userProvider = userProvider;
	}

	@Override
	public User auth(String account, String password) {
		return auth(account, password, null);
	}

	@Override
	public User auth(String account, String password, String domain) {
		if (account == null || password == null) {
			return null;
		}
		User u = userProvider.findByAccount(account, domain);
		if (u == null || u.getPasswd() == null || u.getSalt() == null) {
			return null;
		}
		if (u.getPasswd().equals(Glue.getPassword().encode(password, u.getSalt()))) {
			return u;
		}
		return null;
	}

	@Override
	public boolean authCode(String tel, String code) {
		ISmsLogin sms = Glue.getSmsLogin();
		// Returns false when Glue has no SMS login configured.
		return sms != null && sms.verifyCode(tel, code);
	}
}
