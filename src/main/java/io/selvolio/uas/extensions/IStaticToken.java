/*
 * Contract for static tokens: accept tests the format, generate issues a cert for a User, check
 * maps a token to its User, and refresh replaces the token.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.StaticCert;
import io.selvolio.uas.server.api.User;

public interface IStaticToken {
	
	User check(String token);
	
	boolean accept(String token);
	
	StaticCert refresh(String token,String refreshToken);
	
	StaticCert generate(User u);
}
