/*
 * Extracts a URL's host by cutting the string rather than by full parsing.
 */
package io.selvolio.tools;

public class URLutils {

	/** host of a url, without scheme, user, port and path */
	public static String getHostFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String s = url.trim();
		int i = s.indexOf("://");
		if (i > -1) {
			s = s.substring(i + 3);
		}
		// Cutting at the first slash, question mark or hash mark leaves only the authority.
		for (char c : new char[] { '/', '?', '#' }) {
			i = s.indexOf(c);
			if (i > -1) {
				s = s.substring(0, i);
			}
		}
		// Drops any user info up to the last @.
		s = s.substring(s.lastIndexOf('@') + 1);
		// A bracketed IPv6 host keeps its brackets and loses only the port; otherwise the text
		// before the first colon is kept, so user@host:8080 gives host.
		i = s.startsWith("[") ? s.indexOf(']') + 1 : s.indexOf(':');
		return i > 0 ? s.substring(0, i) : s;
	}
}
