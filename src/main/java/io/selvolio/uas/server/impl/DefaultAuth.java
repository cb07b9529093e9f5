/*
 * Issues and checks signed service tickets. genToken joins the user id, domain, expiry and a
 * random nonce with their HMAC-SHA256 under the key, serializes them through Tokens and encodes
 * the text with TOKEN64. auth reverses these steps and recomputes the HMAC over the first four
 * fields. Both paths use the one sign method, so field order and the | separator must match.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.HMAC;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.server.api.Ticket;
import io.selvolio.uas.server.api.TicketAuth;

import java.nio.charset.Charset;

/**
 * service tickets: TOKEN64 of [id, domain, expire, nonce, sign], the sign an HMAC-SHA256 with the token key
 */
public class DefaultAuth implements TicketAuth {

	static Charset charset = Charset.forName("utf-8");

	private String key;

	// lifetime in ms when genToken gets none; 0 = no limit
	private int timeout;

	public DefaultAuth(String key, int timeout) {
		this.key = key;
		this.timeout = timeout;
	}

	@Override
	public Ticket auth(String token, String ip) {
		String[] ts;
		try {
			ts = Tokens.deserialization(new String(TOKEN64.decode(token), charset));
		} catch (Exception e) {
			return null;
		}
		// any decoding failure, a field count other than 5 or a mismatching sign gives null.
		if (ts == null || ts.length != 5 || !sign(ts[0], ts[1], ts[2], ts[3]).equals(ts[4])) {
			return null;
		}
		Ticket t = new Ticket();
		t.setUserId(ts[0]);
		// genToken writes a null authsource as an empty string, so an empty domain turns back into
		// null here.
		t.setDomain(ts[1].length() == 0 ? null : ts[1]);
		try {
			t.setExpire(Long.parseLong(ts[2]));
		} catch (NumberFormatException e) {
			return null;
		}
		return t;
	}

	@Override
	public String genToken(String userId, String account, String authsource, String app, int sessionTimeout, String ua) {
		int life = sessionTimeout > 0 ? sessionTimeout : timeout;
		// e.g. sessionTimeout 0 with timeout 1800000 gives now + 1800000; when both are 0, expire
		// is "0".
		String expire = String.valueOf(life > 0 ? System.currentTimeMillis() + life : 0);
		String domain = authsource == null ? "" : authsource;
		String nonce = Tokens.randomString(8);
		String tk = Tokens.serialization(userId, domain, expire, nonce, sign(userId, domain, expire, nonce));
		return TOKEN64.encode(tk.getBytes(charset));
	}

	private String sign(String id, String domain, String expire, String nonce) {
		return HMAC.hmac(key, new Sha256(), id + "|" + domain + "|" + expire + "|" + nonce);
	}

	@Override
	public String getAuthType() {
		return "ST";
	}
}
