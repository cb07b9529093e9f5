/*
 * Provides SHA-1 as a Hash; getHash returns a new instance, so each caller gets its own digest
 * state.
 */
package io.selvolio.tools.pbkdf2;

public class Sha1 extends MessageDigestHash {

	public Sha1() {
		super("SHA-1");
	}

	@Override
	public Hash getHash() {
		return new Sha1();
	}
}
