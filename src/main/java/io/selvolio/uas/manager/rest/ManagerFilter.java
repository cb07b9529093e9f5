/*
 * Before each request, when the session has no uas_user yet, copies the id of a server User stored
 * under uas_user_x into a new client User under uas_user. It then lets the single ManagerRest
 * answer the request, and passes requests it does not accept down the chain.
 */
package io.selvolio.uas.manager.rest;

import io.selvolio.uas.server.api.User;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * the manager REST (/uas/manager/*): hands each request to one ManagerRest
 */
public class ManagerFilter implements Filter {

	/**
	 * One instance shared by every request this filter sees.
	 */
	private final ManagerRest rest = new ManagerRest();

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		// Passing false never creates a session; without one, nothing is copied.
		HttpSession session = req.getSession(false);
		if (session != null && session.getAttribute("uas_user") == null) {
			// the user logged in through the server (AuthFilter) in this session
			Object su = session.getAttribute("uas_user_x");
			if (su instanceof User && ((User) su).getId() != null) {
				io.selvolio.uas.client.api.User u = new io.selvolio.uas.client.api.User();
				u.setId(((User) su).getId());
				// Only the id is copied; the client User's other fields stay unset.
				session.setAttribute("uas_user", u);
			}
		}
		// When accept returns false, the request continues to the next filter or servlet.
		if (!rest.accept(req, resp)) {
			chain.doFilter(request, response);
		}
	}

	@Override
	public void destroy() {
	}
}
