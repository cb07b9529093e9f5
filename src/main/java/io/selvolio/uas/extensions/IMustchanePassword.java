/*
 * Contract that decides from a User and the request whether that user must change the password.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

import javax.servlet.http.HttpServletRequest;

public interface IMustchanePassword {

	boolean mustChange(User u,HttpServletRequest req);
	
}
