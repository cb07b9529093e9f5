/*
 * Provides MD5 as a Hash; getHash returns a new instance, so each caller gets its own digest
 * state.
 */
package io.selvolio.tools.pbkdf2;

public class MD5 extends MessageDigestHash {

	public MD5() {
		super("MD5");
	}

	@Override
	public Hash getHash() {
		return new MD5();
	}
}
