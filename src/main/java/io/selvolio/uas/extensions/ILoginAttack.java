/*
 * Contract that records a request as an attempt and answers whether a later request is prevented.
 */
package io.selvolio.uas.extensions;

import javax.servlet.http.HttpServletRequest;

public interface ILoginAttack {

	 void doTry(HttpServletRequest req);
	 
	 boolean prevent(HttpServletRequest req);
	
}
