/*
 * Handles requests with e=2fa-login. Type "refresh" calls reflash on the TFA ability and replies
 * with warnInfo. Any other type checks token and code through tfalogin, then hands the result to
 * dost for type "st" or to doLogin.
 */
package io.selvolio.uas.fillter;

import io.selvolio.uas.extensions.Glue;
import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TFAAction extends LoginAction {

	@Override
	public boolean accept(HttpServletRequest req) {
		String e = req.getParameter("e");
		if("2fa-login".equals(e)) {
			return true;
		}
		return false;
	}

	@Override
	public void action(HttpServletRequest req, HttpServletResponse resp) {
		String code = req.getParameter("code");
		String token = req.getParameter("token");
		String type = req.getParameter("type");
		

		if("refresh".equals(type)) {
			Glue.getTfaAbility().reflash(token,req);
			write(resp, this.fixJsonp(warnInfo(req), req, resp));
			return;
		}
		
		User user = Glue.getTfaAbility().tfalogin(token, code,req);

		// On failure the msg attribute is set, but the null user is still passed to dost or
		// doLogin below.
		if (user == null) {
			req.setAttribute("msg", "验证码错误！");
		}

		if ("st".equalsIgnoreCase(type)) {
			dost(req, resp, user);
		} else {
			doLogin(req, resp, user);
		}

	}

}
