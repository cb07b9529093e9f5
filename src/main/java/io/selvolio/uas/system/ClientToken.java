package io.selvolio.uas.system;

import io.selvolio.tools.Tokens;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.extensions.IAuthToken;
import io.selvolio.uas.server.api.Ticket;
import io.selvolio.uas.server.api.User;

/**
 * accepts the client ticket UAC makes ([id, uid, t, s2]) when it comes as uas_st
 */
public class ClientToken implements IAuthToken {

	@Override
	public boolean accpet(String token) {
		String[] ts = Tokens.deserialization(token);
		return ts != null && ts.length == 4;
	}

	@Override
	public User loadUserByToken(String token) {
		Ticket t = GlobalConf.getTerminalAuth().auth(token, null);
		if (t == null) {
			return null;
		}
		return GlobalConf.getUserProvider(t.getDomain()).findByID(t.getUserId(), t.getDomain());
	}
}
