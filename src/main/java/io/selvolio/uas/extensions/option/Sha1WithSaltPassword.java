/*
 * Hashes a password in two SHA-1 rounds and returns the hex digest of the salt followed by the hex
 * digest of the password. Both rounds hash default-charset bytes. A null password or salt logs a
 * warning with the password masked and returns an empty string.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.tools.Bytes;
import io.selvolio.tools.Log;
import io.selvolio.tools.Logger;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.Sha1;
import io.selvolio.uas.extensions.Password;

public class Sha1WithSaltPassword implements Password {
	Log log = Logger.getLogger(Sha1WithSaltPassword.class);
	@Override
	public String encode(String pwd, String salt) {
		if(pwd==null||salt==null) {
			log.warn("password or salt is null!pwd:", pwd==null?"null":"******","\tsalt:",salt);
			return "";
		}
		Sha1 s1 = new Sha1();
		Hash h1 = s1.getHash();
		Hash h2 = s1.getHash();
		String step1 = Bytes.toHexString(h1.sum(pwd.getBytes()));
		String hpwd = Bytes.toHexString(h2.sum((salt+step1).getBytes()));
		return hpwd;
	}
	/**
	 * Prints the hash of a sample password and salt.
	 */
	public static void main(String[] args) {
		System.out.println(new Sha1WithSaltPassword().encode("123456","qwewesdf2342"));
	}
}
