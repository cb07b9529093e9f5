/*
 * Checks app logins and issues and verifies signed access tokens. auth recomputes a B64-encoded
 * MD5 sign from the central key and timestamp, then app_secret from key and sign. genToken and
 * checkToken share one token layout of app id, signature, time and random part. A token passes
 * checkToken only when given the same secret that genToken received as hash.
 */
package io.selvolio.uas.auth;

import io.selvolio.tools.B64;
import io.selvolio.tools.Bytes;
import io.selvolio.tools.Time;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.MD5;
import io.selvolio.tools.pbkdf2.Sha256;

import java.nio.charset.Charset;
import java.util.UUID;

public class DefaultAuth implements IAuth {

	/**
	 * Login window in seconds: 60*60*24 = 86400, so a timestamp a day plus one second off in
	 * either direction is refused.
	 */
	static int duration = 60 * 60 * 24;

	static Charset charset = Charset.forName("utf-8");

//    sign = md5(密钥+时间戳)
//    app_secret = md5（密钥+sign）
//    登录 appid、app_secret、sign、时间戳 
	@Override
	public boolean auth(String app_id, String app_secret, String sign, String timestamp, String key) {
		String signC = md5(key + timestamp);
		if (!signC.equals(sign)) {
			return false;
		}
		int time = Time.getUnixTimestamp();
		// A non-numeric timestamp throws NumberFormatException out of auth, since nothing here
		// catches it.
		int intime = Integer.parseInt(timestamp);
		if (Math.abs(time - intime) > duration) {
			return false;
		}
		String app_secretC = md5(key + sign);

		return app_secretC.equals(app_secret);
	}

	Hash hash = new MD5();

	private String md5(String str) {
		return B64.encode(hash.getHash().sum(str.getBytes(charset)));
	}

	Hash hasher = new Sha256();

	@Override
	public String hash(String key) {
		return Bytes.toHexString(hasher.getHash().sum(key.getBytes(charset)));
	}

	@Override
	public boolean checkToken(String token, String secret) {
		try {
			String[] ks = Tokens.deserialization(token);
			if (ks.length < 4) {
				return false;
			}
			String appid = ks[0];
			String sgin = ks[1];
			String time = ks[2];
			String ramdom = ks[3];
			int now = Time.getUnixTimestamp();
			int create = Integer.parseInt(time);
			int dev = now - create;
			// 允许1小时误差，有效期14小时
			if (dev < -60 * 60 || dev > (14 * 60 * 60)) {
				return false;
			}
			// Must write appid, time and random in the same order as genToken, then finish with
			// the secret.
			Hash h = hasher.getHash();
			h.write(appid.getBytes());
			h.write(time.getBytes());
			h.write(ramdom.getBytes());
			String sgin2 = Bytes.toHexString(h.sum(secret.getBytes()));

			return sgin2.equals(sgin);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String genToken(String hash, String app_id) {
		String ramdom = UUID.randomUUID().toString().replaceAll("-", "");
		String time = String.valueOf(Time.getUnixTimestamp());
		Hash h = hasher.getHash();
		h.write(app_id.getBytes());
		h.write(time.getBytes());
		h.write(ramdom.getBytes());
		String sgin = Bytes.toHexString(h.sum(hash.getBytes()));
		return Tokens.serialization(app_id, sgin, time, ramdom);
	}

	public static void main(String[] srt) {
		DefaultAuth au = new DefaultAuth();
		String tk = au.genToken("qweqwe", "123123");
		System.out.println(tk);
		System.out.println(au.checkToken(tk, "qweqwe"));

	}

	@Override
	public String getAppId(String token) {
		try {
			String[] ks = Tokens.deserialization(token);
			if (ks.length < 4) {
				return null;
			}
			return ks[0];
		} catch (Exception e) {
			return null;
		}
	}

}
