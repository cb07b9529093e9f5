/*
 * Interface for the token handlers that Glue.getAuthTokens gathers; each handler takes a token
 * string through accpet and loadUserByToken.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

public interface IAuthToken {
	
	boolean accpet(String token);
	
	User loadUserByToken(String token);
	
}
