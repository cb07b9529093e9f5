/*
 * Wraps the JDK Base64 codecs to turn bytes into text and back.
 */
package io.selvolio.tools;

import java.util.Base64;

/** Standard Base64. */
public class B64 {

	public static String encode(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	public static byte[] decode(String s) {
		// The MIME decoder ignores characters outside the Base64 alphabet, so input wrapped over
		// several lines still decodes.
		return Base64.getMimeDecoder().decode(s);
	}
}
