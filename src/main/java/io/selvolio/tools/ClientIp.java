/*
 * Picks a request's client address from proxy headers, checked in the listed order, and falls back
 * to the connection's remote address.
 */
package io.selvolio.tools;

import javax.servlet.http.HttpServletRequest;

public class ClientIp {

	private static final String[] HEADERS = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	/** the client's address, as proxies report it, else the peer's */
	public static String getIpAddr(HttpServletRequest req) {
		for (String h : HEADERS) {
			String ip = req.getHeader(h);
			if (ip != null && ip.trim().length() > 0 && !"unknown".equalsIgnoreCase(ip.trim())) {
				// X-Forwarded-For can list several hops, so only the first comma-separated entry
				// is used.
				return ip.split(",")[0].trim();
			}
		}
		return req.getRemoteAddr();
	}
}
