package io.selvolio.uas.system;

/**
 * service tickets of sessions that logged out
 */
public interface ILogoutST {
	void logout(String st);

	boolean isLogout(String st);
}
