/*
 * Contract that sends a code for a phone number and later verifies a submitted code for it.
 */
package io.selvolio.uas.extensions;

import javax.servlet.http.HttpServletRequest;

public interface ISmsLogin {

	boolean sendCode(String phone,HttpServletRequest req);

	boolean verifyCode(String phone, String code);
	
}
