/*
 * Packs a list of strings into one self-delimiting string and unpacks it. serialization writes a
 * header of length codes followed by the joined fields, and deserialization reads the header back
 * through readLength and slices the rest. randomString makes random alphanumeric strings from a
 * SecureRandom.
 */
package io.selvolio.tools;

import java.security.SecureRandom;

/**
 * Token format: a length code for the field count, a length code per field, then the fields.
 * A length code is one hex digit for 0..13, else 'e' + 4 hex digits, else 'f' + 8 hex digits.
 */
public class Tokens {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static String serialization(String... fields) {
		StringBuilder head = new StringBuilder(lengthCode(fields.length));
		StringBuilder body = new StringBuilder();
		for (String f : fields) {
			// Null fields are written as empty, so they come back as empty strings.
			String s = f == null ? "" : f;
			head.append(lengthCode(s.length()));
			body.append(s);
		}
		return head.append(body).toString();
	}

	private static String lengthCode(int n) {
		// Short lengths fit in one hex digit, so ["ab","xyz"] gives 223abxyz: count 2, lengths 2
		// and 3, then the fields; a length of 20 is written e0014.
		if (n < 14) {
			return Integer.toHexString(n);
		}
		return n <= 0xFFFF ? String.format("e%04x", n) : String.format("f%08x", n);
	}

	/** @return the fields, or null when the token is malformed */
	public static String[] deserialization(String token) {
		if (token == null) {
			return null;
		}
		int[] pos = { 0 };
		long count = readLength(token, pos);
		// The count can be no larger than the token's length, which bounds the array allocated
		// next.
		if (count < 0 || count > token.length()) {
			return null;
		}
		long[] lens = new long[(int) count];
		long total = 0;
		for (int i = 0; i < lens.length; i++) {
			lens[i] = readLength(token, pos);
			if (lens[i] < 0) {
				return null;
			}
			total += lens[i];
		}
		// The declared lengths must add up exactly to the characters after the header, so
		// truncated or padded tokens are rejected.
		if (total != token.length() - pos[0]) {
			return null;
		}
		String[] fields = new String[lens.length];
		for (int i = 0; i < lens.length; i++) {
			fields[i] = token.substring(pos[0], pos[0] + (int) lens[i]);
			pos[0] += (int) lens[i];
		}
		return fields;
	}

	private static long readLength(String s, int[] pos) {
		if (pos[0] >= s.length()) {
			return -1;
		}
		char c = s.charAt(pos[0]++);
		int digits = c == 'e' ? 4 : c == 'f' ? 8 : 0;
		if (digits == 0) {
			// Character.digit gives -1 for a non-hex character, which callers treat as malformed.
			return Character.digit(c, 16);
		}
		if (pos[0] + digits > s.length()) {
			return -1;
		}
		long n = 0;
		for (int i = 0; i < digits; i++) {
			int d = Character.digit(s.charAt(pos[0]++), 16);
			if (d < 0) {
				return -1;
			}
			// Eight hex digits can reach 0xFFFFFFFF, beyond int range, hence the long.
			n = n * 16 + d;
		}
		return n;
	}

	public static String randomString(int length) {
		char[] c = new char[length];
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits.
			c[i] = CHARS.charAt(RANDOM.nextInt(CHARS.length()));
		}
		return new String(c);
	}
}
