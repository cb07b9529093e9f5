/*
 * Contract for a captcha: it reports a version string and checks a submitted code for a user, a
 * device and a request.
 */
package io.selvolio.uas.extensions;

import javax.servlet.http.HttpServletRequest;

public interface ICaptcha {
	
	String version();
	
	boolean check(String uid, String code, String device, HttpServletRequest req);
}
