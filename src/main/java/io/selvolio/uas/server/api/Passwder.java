/*
 * token issues a string from credentials and session settings; auth resolves it to a Ticket.
 */
package io.selvolio.uas.server.api;

public interface Passwder {
    String token(String account,String password,String app,String refresh,int sessionTimeout,String ua,String extras);

    Ticket auth(String token,String refresh,String ua);
}
