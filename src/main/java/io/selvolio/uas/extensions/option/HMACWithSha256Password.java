/*
 * Encodes a password as the HMAC helper's result for the password and salt, with SHA-256 as the
 * hash.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.tools.pbkdf2.HMAC;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.extensions.Password;

public class HMACWithSha256Password implements Password{

	@Override
	public String encode(String pwd, String salt) {
		return HMAC.hmac(pwd, salt, new Sha256());
	}
	
}
