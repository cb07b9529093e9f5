package io.selvolio.uas.server.api;

import io.selvolio.uas.system.AuthSource;

/**
 * Resolves the authentication source for a domain name; used by domain-aware lookups.
 */
public interface IAuthSourceManager {
    /**
     * get AuthSource By Domain name
     */
    public AuthSource byDomain(String domain);
}
