/*
 * Contract to store, look up and remove a User by an ip and code pair.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.User;

public interface IGCodeProvider {
	void setGcode(String ip,String code,User u);

	User getUserbyGcode(String ip,String code);

	void remove(String ip,String code);
	
}
