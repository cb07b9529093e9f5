/*
 * Looks up a single User by account, ID, email or phone, each lookup with a variant that also
 * takes a domain.
 */
package io.selvolio.uas.server.api;

public interface UserProvider {
    User findByAccount(String account);
    User findByID(String id);
    User findByEmail(String email);
    User findByPhone(String phone);
    User findByAccount(String account,String domain);
    User findByID(String id,String domain);
    User findByEmail(String email,String domain);
    User findByPhone(String phone,String domain);
}
