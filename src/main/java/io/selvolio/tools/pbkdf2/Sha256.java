/*
 * Provides SHA-256 as a Hash; getHash returns a new instance, so each caller gets its own digest
 * state.
 */
package io.selvolio.tools.pbkdf2;

public class Sha256 extends MessageDigestHash {

	public Sha256() {
		super("SHA-256");
	}

	@Override
	public Hash getHash() {
		return new Sha256();
	}
}
