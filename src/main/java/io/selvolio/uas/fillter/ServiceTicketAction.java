/*
 * Handles e=get-st by reusing the LoginAction flow but ending with dost, so the reply is a service
 * token rather than user data. A ticket parameter is checked as a terminal token and skips
 * two-factor authentication. Without a ticket, the normal credential login applies.
 */
package io.selvolio.uas.fillter;

import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceTicketAction extends LoginAction {
	@Override
	public boolean accept(HttpServletRequest req) {
		String e = req.getParameter("e");
		if ("get-st".equals(e)) {
			 return true;
		 }
		return false;
	}
	@Override
	protected User getUser(HttpServletRequest req, String deviceId, String ip) {
		
		String ticket = req.getParameter("ticket");
		if (ticket != null) {
			// The attribute must be set before action reaches tfa so the ticket login goes
			// straight to dost.
			req.setAttribute("skiptfa", "true");
			return bam.uathTerminalToken(ticket);
		}
		return super.getUser( req,  deviceId,  ip);
	}
	@Override
	protected void doLogin(HttpServletRequest req, HttpServletResponse resp, User user) {
		dost(req, resp, user);
	}
	 
}
