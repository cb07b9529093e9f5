/*
 * Contract whose doLogon receives the request, the response, a User and a target string and
 * returns a boolean.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PreLogon {

	boolean doLogon(HttpServletRequest req, HttpServletResponse res, User u,String target);
	
}
