/*
 * Contract for a cache of Access lists keyed by a string.
 */
package io.selvolio.uas.extensions;

import io.selvolio.uas.server.api.Access;

import java.util.List;

public interface MenuCache {
	
    List<Access> get(String key);

	void put(String key, List<Access> access);

}
