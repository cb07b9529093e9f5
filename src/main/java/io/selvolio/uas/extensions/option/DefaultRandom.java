/*
 * Hashes the bytes of the user's hash field with the SHA-256-based Hash and returns hex. A null
 * user or a null hash gives an empty string.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.tools.Bytes;
import io.selvolio.tools.pbkdf2.Hash;
import io.selvolio.tools.pbkdf2.Sha256;
import io.selvolio.uas.extensions.IRandom;
import io.selvolio.uas.server.api.User;

public class DefaultRandom implements IRandom {

	Hash h = new Sha256();
	
	@Override
	public String random(User u) {
		 if(u==null || u.getHash()==null) {
			 return "";
		 }
		 return Bytes.toHexString(h.getHash().sum(u.getHash().getBytes()));
	}

 
}
