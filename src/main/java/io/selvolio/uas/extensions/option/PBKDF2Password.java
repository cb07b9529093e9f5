/*
 * Hashes a password with PBKDF2 over SHA-256 using the salt and the arguments 100 and 50, and
 * returns the library's string result. A null password or salt logs a warning with the password
 * masked and yields an empty string.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.tools.Log;
import io.selvolio.tools.Logger;
import io.selvolio.tools.pbkdf2.PBKDF2;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.extensions.Password;

public class PBKDF2Password implements Password {
	Log log = Logger.getLogger(PBKDF2Password.class);
	@Override
	public String encode(String pwd, String salt) {
		if(pwd==null||salt==null) {
			log.warn("password or salt is null!pwd:", pwd==null?"null":"******","\tsalt:",salt);
			return "";
		}
		String code = PBKDF2.pbkdf2(pwd, salt, 100, 50, new Sha256());
		return code;
	}

}
