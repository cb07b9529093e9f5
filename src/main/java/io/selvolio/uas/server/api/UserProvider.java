package io.selvolio.uas.server.api;

public interface UserProvider {
    User findByAccount(String account);
    User findByID(String id);
    User findByEmail(String email);
    User findByPhone(String phone);
    User findByAccount(String account,String app);
    User findByID(String id,String app);
    User findByEmail(String email,String app);
    User findByPhone(String phone,String app);
}
