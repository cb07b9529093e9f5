/*
 * Contract for a client id taken from a request and stored per key, used to decide whether a
 * session is kicked off or refreshed.
 */
package io.selvolio.uas.extensions;

import javax.servlet.http.HttpServletRequest;

public interface IClientDetect {

	String getClientId(HttpServletRequest req);

	String getClientId(String id);
	
	void setClientId(String id, String uid);
	
	boolean kickOff(HttpServletRequest req,String id,String domain);
	
	void reflesh(HttpServletRequest req,String id,String domain);
	
}
