/*
 * Resolves a token and IP to a Ticket, issues tokens and names its auth type.
 */
package io.selvolio.uas.server.api;

public interface TicketAuth {
    Ticket auth(String token,String ip);
    String genToken(String userId, String account, String authsource, String app, int sessionTimeout, String ua);
    String getAuthType();
}
