/*
 * Derives keyLen bytes from a UTF-8 password and salt by chaining HMAC blocks, and returns them as
 * hex.
 */
package io.selvolio.tools.pbkdf2;

import io.selvolio.tools.Bytes;

import java.nio.charset.StandardCharsets;

/** PBKDF2 (RFC 8018) with HMAC over the given Hash. */
public class PBKDF2 {

	/** @return hex of keyLen derived bytes */
	public static String pbkdf2(String pwd, String salt, int iterations, int keyLen, Hash hash) {
		byte[] p = pwd.getBytes(StandardCharsets.UTF_8);
		byte[] s = salt.getBytes(StandardCharsets.UTF_8);
		byte[] dk = new byte[keyLen];
		// Block i hashes the salt followed by i as a four-byte big-endian counter from 1. With
		// SHA-1's 20-byte output, keyLen 32 takes blocks 1 and 2: all of the first and 12 bytes of
		// the second.
		for (int block = 1, off = 0; off < keyLen; block++) {
			byte[] msg = new byte[s.length + 4];
			System.arraycopy(s, 0, msg, 0, s.length);
			for (int i = 0; i < 4; i++) {
				msg[s.length + i] = (byte) (block >>> (24 - 8 * i));
			}
			byte[] u = HMAC.hmac(p, msg, hash);
			byte[] t = u.clone();
			// Each further round HMACs the previous output and XORs it into the block, so 1
			// iteration gives just the first HMAC.
			for (int c = 1; c < iterations; c++) {
				u = HMAC.hmac(p, u, hash);
				for (int i = 0; i < t.length; i++) {
					t[i] ^= u[i];
				}
			}
			int n = Math.min(t.length, keyLen - off);
			System.arraycopy(t, 0, dk, off, n);
			off += n;
		}
		return Bytes.toHexString(dk);
	}
}
