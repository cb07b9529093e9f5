/*
 * Verifies captcha codes. Tokens splits a code into parts, and the third part must equal the
 * SHA-256 hex of the first part plus the Version hash. Each accepted code is kept in an LRU cache,
 * so the same code passes only once.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.khala.utils.LRUCache;
import io.selvolio.tools.Bytes;
import io.selvolio.tools.Tokens;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.extensions.ICaptcha;
import io.selvolio.uas.module.Version;

import javax.servlet.http.HttpServletRequest;

public class Captcha implements ICaptcha{

	private String hash;
	Version version = new Version();
	// a code is taken once
	LRUCache<String, String> used = new LRUCache<>(50000);
	
	@Override
	public String version() {
		// The 256-character random sign is made on the first call and reused by later calls.
		if(hash==null) {
			hash = Tokens.randomString(256);
		}
		return "{version:\"1.0.2\",name:\"dogo\",sign:\""+hash+"\"}";
	}
	
	@Override
	public boolean check(String uid, String code,String device,HttpServletRequest req) {
		Sha256 sha256 = new Sha256();
		String[] rest = Tokens.deserialization(code);
		if(rest==null  || rest.length<3) {
			return false;
		}
		String u = rest[0];
		String s = rest[2];
		String h = Bytes.toHexString(sha256.sum((u+version.getHash()).getBytes()));
		if(!s.equals(h) || used.get(code)!=null) {
			return false;
		}
		used.put(code, code);
		return true;
	}

}
