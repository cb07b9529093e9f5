/*
 * Looks up an app's access entries and a user's roles within an app.
 */
package io.selvolio.uas.server.api;

import java.util.List;

public interface AccessMagnger {
    List<Access> getAccess(String app);
    List<Role> getRole(String userId,String app);
}
