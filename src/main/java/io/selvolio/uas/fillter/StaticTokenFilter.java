/*
 * Servlet filter that answers every request itself with a JSON or JSONP body and never calls
 * chain.doFilter. A request with "uas_st" is checked through BaseAuthManager together with the
 * client IP, and gets code 0 with a newly generated static cert and the user, or code -1.
 * Otherwise "e=refresh" trades the cert and refreshCert parameters for a new cert, and any other
 * request gets code 3.
 */
package io.selvolio.uas.fillter;

import io.selvolio.tools.ClientIp;
import io.selvolio.tools.Json2String;
import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.server.api.StaticCert;
import io.selvolio.uas.server.api.User;
import io.selvolio.uas.server.impl.BaseAuthManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StaticTokenFilter  implements Filter {

	/**
	 * Built in init from the "key" init parameter; doFilter depends on it, so it stays null until
	 * init has run.
	 */
	BaseAuthManager bam;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String key = filterConfig.getInitParameter("key");
		bam = new BaseAuthManager(key);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		String st = request.getParameter("uas_st");
		String ip = ClientIp.getIpAddr(req);
		Map rest = new HashMap();
		// When uas_st is present it takes priority: both branches return, so the refresh action
		// below is not reached.
		if (st != null) {
			User user = bam.uathServiceToken(ip, st, null);
			if (user != null) {
				StaticCert cert = Glue.getStaticToken().generate(user);
				rest.put("code", 0);
				rest.put("cert", cert);
				rest.put("user", user);
				write(resp, this.fixJsonp(Json2String.asJsonString(rest, "passwd", "salt"), req, resp));
				return;
			} else {
				rest.put("code", -1);
				rest.put("msg", "");
				write(resp, this.fixJsonp(Json2String.asJsonString(rest, "passwd", "salt"), req, resp));
				return;
			}

		}
		String action = request.getParameter("e");
		if ("refresh".equals(action)) {
			String cert = request.getParameter("cert");
			String refreshCert = request.getParameter("refreshCert");
			StaticCert c = Glue.getStaticToken().refresh(cert, refreshCert);
			if (c != null) {
				rest.put("code", 0);
				rest.put("cert", c);
			} else {
				rest.put("code", -1);
				rest.put("msg", "user not exists!");
			}
			write(resp, this.fixJsonp(Json2String.asJsonString(rest, "passwd", "salt"), req, resp));
			return;
		}

		rest.put("code", 3);
		rest.put("msg", "welcome!");
		write(resp, this.fixJsonp(Json2String.asJsonString(rest, "passwd", "salt"), req, resp));
	}

	/**
	 * An IOException is printed and swallowed, so doFilter still returns normally even if the body
	 * was not written.
	 */
	private void write(HttpServletResponse resp, String body) {
		try {
			resp.getWriter().write(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs as an argument before write calls getWriter, so the content type it sets is in place
	 * before the body goes out. With jsonp "cb" and JSON {"code":3} the result is cb({"code":3}).
	 */
	private String fixJsonp(String json, HttpServletRequest req, HttpServletResponse resp) {
		String cb = req.getParameter("jsonp");
		if (!empty(cb)) {
			if (this.checkJonpName(cb)) {
				resp.setContentType("text/plain");
				return "^_^!!!!!!";
			}
			resp.setContentType("application/javascript");
			StringBuilder sb = new StringBuilder();
			sb.append(cb).append('(').append(json).append(')');
			return sb.toString();
		} else {
			resp.setContentType("application/json");
		}
		return json;
	}

	private boolean empty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Returns true when the name is rejected: the first character that is not a letter, digit, _,
	 * $, ., [ or ] ends the scan. So "app.cb[0]" gives false and is used, while "cb()" gives true.
	 */
	private boolean checkJonpName(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean allowed = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '_' || c == '$' || c == '.' || c == '[' || c == ']';
			if (!allowed) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void destroy() {

	}

}
