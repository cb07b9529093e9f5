/*
 * Packs login data into one Tokens string and unpacks it. flat encodes account and password with
 * TOKEN64 and puts random filler after each; unFlat decodes fields 0 and 2 and passes code and
 * domain through.
 */
package io.selvolio.uas.server.impl;

import io.selvolio.tools.Tokens;
import io.selvolio.uas.server.api.IFlattening;

import java.nio.charset.Charset;

/**
 * the login data UAC sends: [TOKEN64(account), r, TOKEN64(password), r, code, domain];
 * unFlat answers [account, password, code, domain], without the domain when it is "."
 */
public class DefaultFlatting implements IFlattening {

	static Charset charset = Charset.forName("utf-8");

	@Override
	public String flat(String account, String password, String authsource, String type) {
		// an absent domain travels as ".", which unFlat drops again.
		String domain = authsource == null || authsource.length() == 0 ? "." : authsource;
		return Tokens.serialization(TOKEN64.encode(account.getBytes(charset)), Tokens.randomString(3),
				TOKEN64.encode(password.getBytes(charset)), Tokens.randomString(4), type, domain);
	}

	@Override
	public String flat(String account, String password, String authsource) {
		return flat(account, password, authsource, "");
	}

	@Override
	public String[] unFlat(String uason) {
		String[] ts = Tokens.deserialization(uason);
		if (ts == null || ts.length < 5) {
			return null;
		}
		try {
			String account = new String(TOKEN64.decode(ts[0]), charset);
			String password = new String(TOKEN64.decode(ts[2]), charset);
			// a five-field string and the "." marker both yield a three-element answer.
			if (ts.length < 6 || ".".equals(ts[5])) {
				return new String[] { account, password, ts[4] };
			}
			return new String[] { account, password, ts[4], ts[5] };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
