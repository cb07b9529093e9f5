/*
 * Keeps the servlet request and response for the calling thread in two ThreadLocals. set fills
 * both together, so each thread sees only the pair it was given.
 */
package io.selvolio.uas.system;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * the request and response the current thread serves
 */
public class Current {
	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	public static void set(HttpServletRequest req, HttpServletResponse resp) {
		request.set(req);
		response.set(resp);
	}
}
