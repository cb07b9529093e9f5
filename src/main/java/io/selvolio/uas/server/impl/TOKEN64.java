package io.selvolio.uas.server.impl;

import java.util.Base64;

/** URL-safe Base64 without padding (fits a query string). */
public class TOKEN64 {

	public static String encode(byte[] b) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	public static byte[] decode(String s) {
		return Base64.getUrlDecoder().decode(s);
	}
}
