package io.selvolio.uas.system;

import io.selvolio.uas.server.api.User;

/**
 * the account policy applied to a user after logon (AdditionProccesor)
 */
public interface IAccessPolicy {
	User check(User user, String ip);
}
