/*
 * Converts byte arrays to lower-case hex and back, two characters per byte.
 */
package io.selvolio.tools;

public class Bytes {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String toHexString(byte[] b) {
		char[] c = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xf after the shift drops the sign bits, so byte -1 gives ff.
			c[i * 2] = HEX[(b[i] >> 4) & 0xf];
			c[i * 2 + 1] = HEX[b[i] & 0xf];
		}
		return new String(c);
	}

	public static byte[] hexToBytes(String hex) {
		// Integer division ignores an odd trailing character.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
