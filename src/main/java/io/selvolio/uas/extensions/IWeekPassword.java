/*
 * Contract that judges a password for a user against the request; enable switches it and returns
 * the instance for chaining.
 */
package io.selvolio.uas.extensions;

import javax.servlet.http.HttpServletRequest;

public interface IWeekPassword {
	
	public boolean isWeekpassword(String user,String pass,HttpServletRequest req);
	
public IWeekPassword enable(boolean enable);
}
