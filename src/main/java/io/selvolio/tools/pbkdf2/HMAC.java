/*
 * Computes HMAC over any Hash. A key longer than the block size is hashed, then padded with zeros
 * and XORed into the inner and outer pads. The message is hashed after the inner pad, and that
 * digest after the outer pad. getHash supplies a fresh hash for each stage, so no state carries
 * over between them.
 */
package io.selvolio.tools.pbkdf2;

import io.selvolio.tools.Bytes;

import java.nio.charset.StandardCharsets;

/** HMAC (RFC 2104) over any Hash; the String forms answer lower-case hex. */
public class HMAC {

	public static String hmac(String key, Hash hash, String msg) {
		return Bytes.toHexString(hmac(key.getBytes(StandardCharsets.UTF_8), msg.getBytes(StandardCharsets.UTF_8), hash));
	}

	/**
	 * Same as the other String form, with the arguments in a different order.
	 */
	public static String hmac(String key, String msg, Hash hash) {
		return hmac(key, hash, msg);
	}

	static byte[] hmac(byte[] key, byte[] msg, Hash hash) {
		int bs = hash.blockSize();
		// A key longer than the block size, 64 bytes for the MessageDigest hashes, is replaced by
		// its digest.
		if (key.length > bs) {
			key = hash.getHash().sum(key);
		}
		byte[] ipad = new byte[bs];
		byte[] opad = new byte[bs];
		for (int i = 0; i < bs; i++) {
			byte k = i < key.length ? key[i] : 0;
			ipad[i] = (byte) (k ^ 0x36);
			opad[i] = (byte) (k ^ 0x5c);
		}
		Hash inner = hash.getHash();
		inner.write(ipad);
		byte[] in = inner.sum(msg);
		Hash outer = hash.getHash();
		outer.write(opad);
		return outer.sum(in);
	}
}
