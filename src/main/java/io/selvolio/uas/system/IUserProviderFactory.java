package io.selvolio.uas.system;

import io.selvolio.uas.server.api.UserProvider;

/**
 * the user provider of a domain; null when the domain has none of its own
 */
public interface IUserProviderFactory {
	UserProvider getUserProvider(String domain);
}
