package io.selvolio.tools.pbkdf2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A Hash over a JDK MessageDigest: Sha256, Sha1 and MD5 share it. */
abstract class MessageDigestHash implements Hash {

	private final MessageDigest md;

	MessageDigestHash(String algorithm) {
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void reset() {
		md.reset();
	}

	@Override
	public void write(byte[] b) {
		md.update(b);
	}

	@Override
	public void write(byte b) {
		md.update(b);
	}

	@Override
	public void write(byte[] b, int offset, int length) {
		md.update(b, offset, length);
	}

	/** writes b (when not null) and returns the digest; the hash starts over afterwards */
	@Override
	public byte[] sum(byte[] b) {
		if (b != null) {
			md.update(b);
		}
		return md.digest();
	}

	@Override
	public int size() {
		return md.getDigestLength();
	}

	@Override
	public int blockSize() {
		return 64;
	}
}
