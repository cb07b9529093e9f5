/*
 * Contract with one method, findAll, which returns a list of strings.
 */
package io.selvolio.uas.manager.api;

import java.util.List;

public interface ISSOACLListManager {
    List<String> findAll();
}
