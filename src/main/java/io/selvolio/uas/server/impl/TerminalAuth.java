/*
 * Makes and checks client tickets. genToken pairs the user id with a random 16-character uid and
 * the fixed time field "0". auth accepts four fields only when sign over the first three matches
 * the fourth. sign chains two SHA-256 hex digests; the second mixes in a per-user hash, which
 * comes from GlobalConf or, when a key is given, is an HMAC of the id.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.tools.Bytes;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.HMAC;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.conf.GlobalConf;
import io.selvolio.uas.server.api.Ticket;
import io.selvolio.uas.server.api.TicketAuth;

/**
 * the client ticket UAC.getTicket makes: [id, uid, t, s2] with s1 = hex(h(id+uid+t)) and
 * s2 = hex(h(s1 + userHash(id))); the user hash is GlobalConf's unless a key is given
 */
public class TerminalAuth implements TicketAuth {

	public static final int HASH_256 = 256;

	private String key;

	private int hashType;

	public TerminalAuth(String key, int hashType) {
		this.key = key;
		this.hashType = hashType;
	}

	@Override
	public Ticket auth(String token, String ip) {
		String[] ts = Tokens.deserialization(token);
		if (ts == null || ts.length != 4) {
			return null;
		}
		if (!sign(ts[0], ts[1], ts[2]).equals(ts[3])) {
			return null;
		}
		Ticket t = new Ticket();
		t.setUserId(ts[0]);
		// only the user id is filled in; the ticket carries no domain or expiry.
		return t;
	}

	@Override
	public String genToken(String userId, String account, String authsource, String app, int sessionTimeout, String ua) {
		String uid = Tokens.randomString(16);
		return Tokens.serialization(userId, uid, "0", sign(userId, uid, "0"));
	}

	private String sign(String id, String uid, String t) {
		// the hex text of the first digest, not its raw bytes, is hashed again together with the
		// user hash.
		String s1 = Bytes.toHexString(hash().sum((id + uid + t).getBytes()));
		return Bytes.toHexString(hash().sum((s1 + userHash(id)).getBytes()));
	}

	private String userHash(String id) {
		if (key == null) {
			return GlobalConf.getUserHash(id);
		}
		return HMAC.hmac(key, hash(), id);
	}

	private Hash hash() {
		return new Sha256();
	}

	@Override
	public String getAuthType() {
		return "TT";
	}
}
