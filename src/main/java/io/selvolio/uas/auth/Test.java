/*
 * Builds a login request the way DefaultAuth.auth checks it, with sign = md5(key + timestamp) and
 * app_secret = md5(key + sign). It posts the request for app id 9200 and prints the reply.
 */
package io.selvolio.uas.auth;

import io.selvolio.tools.B64;
import io.selvolio.tools.HTTP;
import io.selvolio.tools.Time;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.MD5;
import io.selvolio.uas.auth.vo.OathLogin;

import java.nio.charset.Charset;

public class Test {
	static Charset charset = Charset.forName("utf-8");

	public static void main(String[] args) {
		String key = "YOUR_APP_KEY";
		String timestamp = String.valueOf(Time.getUnixTimestamp());
		String sign = md5(key + timestamp);
		String app_secret = md5(key + sign);
		String appId = "9200";
		OathLogin login = new OathLogin();
		login.setApp_id(appId);
		login.setApp_secret(app_secret);
		login.setTimestamp(timestamp);
		login.setSign(sign);
		HTTP http = new HTTP();
		String str = http.url("http://127.0.0.1:8081/aaa/login/getToken").post(login).asString();
		System.out.println(str);
	}

	static Hash hash = new MD5();

	/**
	 * Same MD5 plus B64 encoding as DefaultAuth, so the values match on the checking side.
	 */
	private static String md5(String str) {
		return B64.encode(hash.getHash().sum(str.getBytes(charset)));
	}
}
