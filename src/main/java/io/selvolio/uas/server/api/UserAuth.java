/*
 * Authenticates account and password, optionally within a domain; authCode checks a code against
 * tel.
 */
package io.selvolio.uas.server.api;

public interface UserAuth {
    User auth(String account,String password);
    User auth(String account,String password,String domain);
    boolean authCode(String tel,String code);
}
